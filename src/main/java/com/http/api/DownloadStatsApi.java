/*
 * Reports a download event to "/api/stats/down" with the video id, name, collection and the
 * is_down flag. The constructor takes all the values, and the class has no setter to change them
 * afterward.
 */
package com.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

public final class DownloadStatsApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/api/stats/down";
    }

    @HttpRename("vod_id")
    private int vodId;
    @HttpRename("vod_name")
    private String vodName;
    @HttpRename("collection")
    private int collection;
    @HttpRename("is_down")
    private int isDown;

    public DownloadStatsApi(int vodId, String vodName, int collection, int isDown) {
        this.vodId = vodId;
        this.vodName = vodName;
        this.collection = collection;
        this.isDown = isDown;
    }
}
