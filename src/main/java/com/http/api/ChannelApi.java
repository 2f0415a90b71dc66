package com.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * The home page's channel tabs, as a list of XgloNavConf.
 */
public final class ChannelApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/api/nav/list";
    }
}
