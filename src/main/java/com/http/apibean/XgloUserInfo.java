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

    public void setToken(String token) {
        this.token = token;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getLogin_type() {
        return login_type;
    }

    public void setLogin_type(int login_type) {
        this.login_type = login_type;
    }

    public int getIs_show() {
        return is_show;
    }

    public void setIs_show(int is_show) {
        this.is_show = is_show;
    }

    public int getInvite_num() {
        return invite_num;
    }

    public void setInvite_num(int invite_num) {
        this.invite_num = invite_num;
    }

    public long getFree_time() {
        return free_time;
    }

    public void setFree_time(long free_time) {
        this.free_time = free_time;
    }
}
