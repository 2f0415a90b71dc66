/*
 * Request for the "/api/block/category_type" path with no parameters; only getApi is defined.
 */
package com.http.api;

import com.hjq.http.config.IRequestApi;

public final class FilmlibApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/api/block/category_type";
    }


}
