/*
 * Request for the "/api/ads/get_conf" path with no parameters; only getApi is defined.
 */
package com.http.api;

import com.hjq.http.config.IRequestApi;

public final class AppAdApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/api/ads/get_conf";
    }

}
