/*
 * Sends app_id, user_id and is_use to "/api/user/restart", and the constructor fixes all three.
 * Its Bean extends the imported BaseBean and adds one int, is_restart, which is read and written
 * only through its getter and setter.
 */
package com.http.api;

import com.alimm.tanx.core.ad.bean.BaseBean;
import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

public final class RestartApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/api/user/restart";
    }

    @HttpRename("app_id")
    private String appId;

    @HttpRename("user_id")
    private int userId;

    @HttpRename("is_use")
    private int isUse;

    public RestartApi(String appId, int userId, int isUse) {
        this.appId = appId;
        this.userId = userId;
        this.isUse = isUse;
    }

    public static final class Bean extends BaseBean{

        private int is_restart;

        public int getIs_restart() {
            return is_restart;
        }

        public void setIs_restart(int is_restart) {
            this.is_restart = is_restart;
        }
    }
}
