package com.http.apibean;

/**
 * One channel tab of the home page.
 */
public class XgloNavConf {

    private int nav_id;
    private String nav_name;

    public int getNav_id() {
        return nav_id;
    }

    public String getNav_name() {
        return nav_name;
    }
}
