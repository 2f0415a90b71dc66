/*
 * Reports an ad event to "/api/stats/ads". The constructor fixes all four parameters and the class
 * has no setters, so each report needs a new instance.
 */
package com.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

public final class AdStatsApi implements IRequestApi{
    @Override
    public String getApi() {
        return "/api/stats/ads";
    }

    @HttpRename("tag_id")
    private String tagid;
    @HttpRename("is_click")
    private int isClick;
    @HttpRename("count")
    private int count;
    @HttpRename("errcode")
    private String errcode;

    public AdStatsApi(String tagid, int isClick, int count, String errcode) {
        this.tagid = tagid;
        this.isClick = isClick;
        this.count = count;
        this.errcode = errcode;
    }
}
