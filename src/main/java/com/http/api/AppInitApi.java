/*
 * Sends account and password to "/api/user/init" through the chainable setParams. The nested Bean
 * holds the reply as a user info object and a system config object, and both stay null until set.
 */
package com.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;
import com.http.apibean.XgloSysConf;
import com.http.apibean.XgloUserInfo;

public final class AppInitApi implements IRequestApi{

    @Override
    public String getApi() {
        return "/api/user/init";
    }


    @HttpRename("account")
    private String account;
    @HttpRename("password")
    private String password;

    /**
     * Overwrites both fields on every call and returns this, so one instance can be reused; a null
     * argument leaves that field null.
     */
    public AppInitApi setParams(String account, String password) {
        this.account = account;
        this.password = password;
        return this;
    }

    public final static class Bean {

        private XgloUserInfo user_info;
        private XgloSysConf sys_conf;

        public XgloUserInfo getUser_info() {
            return user_info;
        }

        public void setUser_info(XgloUserInfo user_info) {
            this.user_info = user_info;
        }

        public XgloSysConf getSys_conf() {
            return sys_conf;
        }

        public void setSys_conf(XgloSysConf sys_conf) {
            this.sys_conf = sys_conf;
        }
    }
}
