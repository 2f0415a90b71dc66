/*
 * Logs the outcome of an OkHttp request made through OkHttp3Util: the exception message on
 * failure, or the full response body text on success.
 */
package com.peltedor;

import com.other.MLog;
import com.other.OkHttp3Util;

import java.io.IOException;

import okhttp3.Response;

class DeviceSignCallback implements OkHttp3Util.OkHttpCallBack {
    final MainActivity activity;

    DeviceSignCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(IOException e) {
        MLog.e("=========>>> getSign failed " + e.getMessage());
    }

    @Override
    public void onSuccess(Response response) {
        try {
            // string() reads the whole body into memory at once, and an OkHttp response body can
            // be read only once.
            MLog.e("=========>>> getSign success " + response.body().string());
        } catch (Exception e) {
        }

    }
}
