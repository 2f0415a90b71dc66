/*
 * Sends account and password to "/api/user/register". setParams replaces both and returns this, in
 * the same shape as LoginApi, and checks neither value for null or empty.
 */
package com.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

public final class RegisterApi  implements IRequestApi {

    @Override
    public String getApi() {
        return "/api/user/register";
    }

    @HttpRename("account")
    private String account;
    @HttpRename("password")
    private String password;


    public RegisterApi setParams(String account, String password) {
        this.account = account;
        this.password = password;
        return this;
    }
}
