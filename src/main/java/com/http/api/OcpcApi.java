/*
 * Sends one ua string to "/api/baidu/ocpc"; the constructor sets it once and there is no setter.
 */
package com.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

public final class OcpcApi  implements IRequestApi {

    @Override
    public String getApi() {
        return "/api/baidu/ocpc";
    }


    @HttpRename("ua")
    private String ua;


    public OcpcApi(String ua) {
        this.ua = ua;
    }
}
