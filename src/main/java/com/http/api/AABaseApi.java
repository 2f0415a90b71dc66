/*
 * Request for the "/wxarticle/chapters/json" path with one nav_id parameter; setParams fills it
 * and returns the same instance so it can be chained into a request call.
 */
package com.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;
import com.http.apibean.AdResp;

public final class AABaseApi implements IRequestApi{

    @Override
    public String getApi() {
        return "/wxarticle/chapters/json";
    }

    @HttpRename("nav_id")
    private int navid;

    public AABaseApi setParams(int navid) {
        this.navid = navid;
        return this;
    }

    /**
     * Response holder with a single AdResp, which stays null until set.
     */
    public final static class Bean  {
        private AdResp adResp;

        public AdResp getAdResp() {
            return adResp;
        }

        public void setAdResp(AdResp adResp) {
            this.adResp = adResp;
        }
    }
}
