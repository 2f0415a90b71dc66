/*
 * Requests "/api/user/info"; setId sets id, the only field in these requests without an
 * @HttpRename key.
 */
package com.http.api;

import com.hjq.http.config.IRequestApi;

public final class UserInfoApi implements IRequestApi{


    @Override
    public String getApi() {
        return "/api/user/info";
    }

    private int id;

    public UserInfoApi setId(int id) {
        this.id = id;
        return this;
    }
}
