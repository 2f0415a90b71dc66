/*
 * Sends a vod_id to "/api/vod/del_history". Unlike the add request the id is a String, so the
 * caller passes the exact text to send.
 */
package com.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

public final class CollectDeleteAddApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/api/vod/del_history";
    }

    @HttpRename("vod_id")
    private String vodIds;


    public CollectDeleteAddApi setParams(String vodIds) {
        this.vodIds = vodIds;
        return this;
    }

}
