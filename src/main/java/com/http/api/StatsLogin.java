/*
 * Reports a login action code to "/api/stats/login"; the constructor sets the int once.
 */
package com.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

public final class StatsLogin implements IRequestApi{

    @Override
    public String getApi() {
        return "/api/stats/login";
    }

    @HttpRename("action")
    private int action;

    public StatsLogin(int action) {
        this.action = action;
    }
}
