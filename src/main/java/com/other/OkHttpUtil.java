package com.other;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Blocking GET of a text; "" when it fails.
 */
public class OkHttpUtil {

    public static final OkHttpUtil INSTANCE = new OkHttpUtil();

    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    public String get(String url) {
        try (Response response = mClient.newCall(new Request.Builder().url(url).build()).execute()) {
            return response.isSuccessful() && response.body() != null ? response.body().string() : "";
        } catch (IOException | IllegalArgumentException e) {
            MLog.e(e);
            return "";
        }
    }
}
