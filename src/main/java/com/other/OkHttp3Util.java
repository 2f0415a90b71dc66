package com.other;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Plain GETs outside the API (cloud host, the local P2P server). Callbacks come on a background thread; the response
 * is open while the callback runs.
 */
public class OkHttp3Util {

    private static volatile OkHttp3Util sInstance;
    private final OkHttpClient mClient;

    private OkHttp3Util() {
        mClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    public static OkHttp3Util getInstance() {
        if (sInstance == null) {
            synchronized (OkHttp3Util.class) {
                if (sInstance == null) {
                    sInstance = new OkHttp3Util();
                }
            }
        }
        return sInstance;
    }

    public static void doGet(String url, OkHttpCallBack callBack) {
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            callBack.onFailure(new IOException(e));
            return;
        }
        getInstance().mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    callBack.onSuccess(r);
                }
            }
        });
    }

    public interface OkHttpCallBack {

        void onSuccess(Response response);

        void onFailure(IOException e);
    }
}
