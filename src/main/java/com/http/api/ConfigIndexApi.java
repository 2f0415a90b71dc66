/*
 * Request for "/api/conf/index" with no parameters. Its Bean only wraps one AdResp and has the
 * same shape as the Bean in AABaseApi.
 */
package com.http.api;

import com.hjq.http.config.IRequestApi;
import com.http.apibean.AdResp;

public final class ConfigIndexApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/api/conf/index";
    }


    public final static class Bean {
        private AdResp adResp;

        public AdResp getAdResp() {
            return adResp;
        }

        public void setAdResp(AdResp adResp) {
            this.adResp = adResp;
        }
    }
}
