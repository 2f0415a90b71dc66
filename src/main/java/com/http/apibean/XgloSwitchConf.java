/*
 * Pairs a module id with an int is_open value. Both default to 0 until set, and the class does not
 * interpret either.
 */
package com.http.apibean;

public class XgloSwitchConf {

    private int is_open;
    private int module_id;


    public int getIs_open() {
        return is_open;
    }

    public void setIs_open(int is_open) {
        this.is_open = is_open;
    }

    public int getModule_id() {
        return module_id;
    }

    public void setModule_id(int module_id) {
        this.module_id = module_id;
    }
}
