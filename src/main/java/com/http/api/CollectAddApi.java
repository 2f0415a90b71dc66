/*
 * Adds one video id, sent as vod_id, to "/api/vod/add_history"; setParams stores it and returns
 * the same instance.
 */
package com.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

public final class CollectAddApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/api/vod/add_history";
    }

    @HttpRename("vod_id")
    private int vodId;


    public CollectAddApi setParams(int vodId) {
        this.vodId = vodId;
        return this;
    }
}
