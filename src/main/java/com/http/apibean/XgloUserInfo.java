package com.http.apibean;

/**
 * Account of the signed-in (or device) user; field names are the reply keys. free_time is epoch seconds.
 */
public class XgloUserInfo {

    private String token;
    private int user_id;
    private String account;
    private String nickname;
    private int login_type;
    private int is_show;
    private int invite_num;
    private long free_time;

    public String getToken() {
        return token;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getAccount() {
        return account;
    }

    public String getNickname() {
        return nickname;
    }

    public int getLogin_type() {
        return login_type;
    }

    public int getIs_show() {
        return is_show;
    }

    public int getInvite_num() {
        return invite_num;
    }

    public long getFree_time() {
        return free_time;
    }
}
