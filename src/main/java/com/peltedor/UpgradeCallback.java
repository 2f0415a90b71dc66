/*
 * Handles the upgrade-check reply by logging the result as JSON, storing it in the shared FunUtils
 * instance, and then having MainActivity run its upgrade check.
 */
package com.peltedor;

import com.blankj.utilcode.util.GsonUtils;
import com.hjq.http.listener.HttpCallbackProxy;
import com.hjq.http.listener.OnHttpListener;
import com.http.api.UpgrageApi;
import com.http.model.HttpData;
import com.other.FunUtils;
import com.other.MLog;

class UpgradeCallback extends HttpCallbackProxy<HttpData<UpgrageApi.Bean>> {
    final MainActivity activity;

    /**
     * The listener goes to the proxy base, which forwards any callbacks not overridden here.
     */
    UpgradeCallback(MainActivity activity, OnHttpListener listener) {
        super(listener);
        this.activity = activity;
    }

    @Override
    public void onHttpSuccess(HttpData<UpgrageApi.Bean> data) {
        MLog.e("==========>>>> apiUpgrage " + GsonUtils.toJson(data.getResult()));
        // The result is stored before checkUpgradeFor is called, so that check can see the new
        // bean.
        FunUtils.INSTANCE.setUpgradeBean(data.getResult());
        MainActivity.checkUpgradeFor(this.activity);
    }
}
