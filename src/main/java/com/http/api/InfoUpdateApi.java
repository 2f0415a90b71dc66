/*
 * Sends a new nickname to "/api/user/info", the same path UserInfoApi uses; setParams stores it
 * and returns the instance for chaining.
 */
package com.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

public final class InfoUpdateApi  implements IRequestApi{
    @Override
    public String getApi() {
        return "/api/user/info";
    }


    @HttpRename("nickname")
    private String nickname;


    public InfoUpdateApi setParams(String nickname) {
        this.nickname = nickname;
        return this;
    }
}
