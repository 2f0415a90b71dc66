/*
 * Fetches "/api/vod/info" for one video id, sent as vod_id and set through setParams, which
 * returns this for chaining.
 */
package com.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

public final class DetailApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/api/vod/info";
    }


    @HttpRename("vod_id")
    private int vodId;

    public DetailApi setParams(int vodId) {
        this.vodId = vodId;
        return this;
    }
}
