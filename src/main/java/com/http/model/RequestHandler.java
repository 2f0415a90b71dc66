package com.http.model;

import android.app.Application;

import com.hjq.gson.factory.GsonFactory;
import com.hjq.http.config.IRequestHandler;
import com.hjq.http.request.HttpRequest;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 请求处理类: a reply that is not HTTP 2xx counts as a failed host (IOException, so the request turns to the backup
 * host); otherwise the body is parsed into the listener's type. Any business code is handed on in the envelope.
 */
public final class RequestHandler implements IRequestHandler {

    private final Application mApplication;

    public RequestHandler(Application application) {
        mApplication = application;
    }

    @Override
    public Object requestSuccess(HttpRequest<?> httpRequest, Response response, Type type) throws Exception {
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code() + " " + response.request().url());
        }
        ResponseBody body = response.body();
        String text = body == null ? "" : body.string();
        if (type == Object.class || type == String.class) {
            return text;
        }
        Object result = GsonFactory.getSingletonGson().fromJson(text, type);
        if (result == null) {
            throw new IllegalStateException("empty reply from " + response.request().url());
        }
        return result;
    }

    @Override
    public Throwable requestFail(HttpRequest<?> httpRequest, Throwable throwable) {
        return throwable;
    }
}
