package com.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * The user's own invite code.
 */
public final class MineInviteCodeApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/api/user/invite_code";
    }

    public final static class Bean {
        private String code;

        public String getCode() {
            return code;
        }
    }
}
