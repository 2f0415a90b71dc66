package com.peltedor;

import com.blankj.utilcode.util.GsonUtils;
import com.hjq.http.listener.HttpCallbackProxy;
import com.hjq.http.listener.OnHttpListener;
import com.http.api.UpgrageApi;
import com.http.model.HttpData;
import com.other.FunUtils;
import com.other.MLog;

class MainActivity$5 extends HttpCallbackProxy<HttpData<UpgrageApi.Bean>> {
    final MainActivity this$0;

    MainActivity$5(MainActivity activity, OnHttpListener listener) {
        super(listener);
        this.this$0 = activity;
    }

    @Override
    public void onHttpSuccess(HttpData<UpgrageApi.Bean> data) {
        MLog.e("==========>>>> apiUpgrage " + GsonUtils.toJson(data.getResult()));
        FunUtils.INSTANCE.setUpgradeBean(data.getResult());
        MainActivity.access$000(this.this$0);
    }
}
