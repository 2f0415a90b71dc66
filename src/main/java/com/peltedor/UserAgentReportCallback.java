/*
 * Handles the reply to an HTTP request and logs the whole reply as JSON, but only when the reply
 * reports success.
 */
package com.peltedor;

import com.blankj.utilcode.util.GsonUtils;
import com.hjq.http.listener.HttpCallbackProxy;
import com.hjq.http.listener.OnHttpListener;
import com.http.model.HttpData;
import com.other.MLog;

class UserAgentReportCallback extends HttpCallbackProxy<HttpData> {
    final MainActivity activity;

    UserAgentReportCallback(MainActivity activity, OnHttpListener listener) {
        super(listener);
        this.activity = activity;
    }

    @Override
    public void onHttpSuccess(HttpData data) {
        // A reply whose isRequestSuccess is false produces no log output; callbacks not overridden
        // here still reach the wrapped listener through the proxy base.
        if (data.isRequestSuccess()) {
            MLog.e("============>>>> " + GsonUtils.toJson(data));
        }

    }
}
