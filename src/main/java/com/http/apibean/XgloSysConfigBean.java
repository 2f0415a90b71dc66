/*
 * Top-level holder that joins a user info object with the system settings. Both start null, and
 * sys_conf has no defaults until setDefaultData is called on it.
 */
package com.http.apibean;

public class XgloSysConfigBean {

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
