/*
 * Requests "/api/vod/history" with a single int vod_id, set through the chainable setParams; the
 * field stays 0 until set.
 */
package com.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

public final class CollectListApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/api/vod/history";
    }


    @HttpRename("vod_id")
    private int vodId;

    public CollectListApi setParams(int vodId) {
        this.vodId = vodId;
        return this;
    }
}
