package com.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * The newest app version: is_force 1 forces the update, is_web 1 opens url in a browser instead of downloading it.
 */
public final class UpgrageApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/api/conf/upgrade";
    }

    public final static class Bean {
        private int version_code;
        private int is_force;
        private int is_web;
        private int is_same;
        private String url;
        private String intro;

        public int getVersion_code() {
            return version_code;
        }

        public int getIs_force() {
            return is_force;
        }

        public int getIs_web() {
            return is_web;
        }

        public int getIs_same() {
            return is_same;
        }

        public String getUrl() {
            return url;
        }

        public String getIntro() {
            return intro;
        }
    }
}
