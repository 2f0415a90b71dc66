/*
 * Fetches switches from "/api/conf/switch" with no parameters. Each Bean pairs a module_id with
 * is_open, both plain ints that the class stores without checking their range.
 */
package com.http.api;

import com.hjq.http.config.IRequestApi;

public final class SwitchApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/api/conf/switch";
    }

    public final static class Bean {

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

}
