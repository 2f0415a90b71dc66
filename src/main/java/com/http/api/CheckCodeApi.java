/*
 * Submits a code to "/api/invite/add_code"; setCode stores it under the "code" key and returns
 * this for chaining.
 */
package com.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

public final class CheckCodeApi  implements IRequestApi {

    @Override
    public String getApi() {
        return "/api/invite/add_code";
    }


    @HttpRename("code")
    private String code;

    public CheckCodeApi setCode(String code) {
        this.code = code;
        return this;
    }

}
