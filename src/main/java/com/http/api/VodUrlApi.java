/*
 * Asks "/api/vod/play_url" for the play address of one video, map id and collection, all set by
 * the constructor.
 */
package com.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

public final class VodUrlApi implements IRequestApi {

    /**
     * Starts at 0 and changes only through the chainable setXz, which can be called after the
     * constructor.
     */
    @HttpRename("xz")
    private int xz = 0;

    @Override
    public String getApi() {
        return "/api/vod/play_url";
    }

    @HttpRename("vod_id")
    private int vodId;
    @HttpRename("vod_map_id")
    private int vodMapId;
    @HttpRename("collection")
    private int collection;

    public VodUrlApi(int vodId, int vodMapId, int collection) {
        this.vodId = vodId;
        this.vodMapId = vodMapId;
        this.collection = collection;
    }

    public VodUrlApi setXz(int xz) {
        this.xz = xz;
        return this;
    }
}
