package com.peltedor;

import com.blankj.utilcode.util.GsonUtils;
import com.hjq.http.listener.HttpCallbackProxy;
import com.hjq.http.listener.OnHttpListener;
import com.http.model.HttpData;
import com.other.MLog;

class MainActivity$6 extends HttpCallbackProxy<HttpData> {
    final MainActivity this$0;

    MainActivity$6(MainActivity activity, OnHttpListener listener) {
        super(listener);
        this.this$0 = activity;
    }

    @Override
    public void onHttpSuccess(HttpData data) {
        if (data.isRequestSuccess()) {
            MLog.e("============>>>> " + GsonUtils.toJson(data));
        }

    }
}
