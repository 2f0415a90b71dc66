/*
 * Sends account and password to "/api/user/login". setParams replaces both and returns this; the
 * fields match those of RegisterApi and AppInitApi.
 */
package com.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

public final class LoginApi  implements IRequestApi{

    @Override
    public String getApi() {
        return "/api/user/login";
    }

    @HttpRename("account")
    private String account;
    @HttpRename("password")
    private String password;


    public LoginApi setParams(String account, String password) {
        this.account = account;
        this.password = password;
        return this;
    }

}
