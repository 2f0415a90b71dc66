/* Stand-in for EasyHttp's HttpRequest: sends an API object's fields to the server's host + getApi(), with the global and
   intercepted headers; an I/O failure is retried (as configured) on IRequestServer.getAnotherHost(); the reply is parsed by
   the IRequestHandler into the listener's type argument and handed to the listener on the main thread while its owner lives. */
package com.hjq.http.request;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyConfig;
import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestHandler;
import com.hjq.http.config.IRequestServer;
import com.hjq.http.listener.HttpCallbackProxy;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.model.HttpHeaders;
import com.hjq.http.model.HttpParams;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class HttpRequest<T extends HttpRequest<?>> {

    static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final LifecycleOwner mLifecycleOwner;
    private IRequestApi mRequestApi;

    protected HttpRequest(LifecycleOwner lifecycleOwner) {
        mLifecycleOwner = lifecycleOwner;
    }

    public T api(IRequestApi api) {
        mRequestApi = api;
        return (T) this;
    }

    public void request(OnHttpListener<?> listener) {
        EasyConfig config = EasyConfig.getInstance();
        OnHttpListener callback = listener;
        Type type = resultType(listener);
        HttpParams params = new HttpParams();
        for (Field field : mRequestApi.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                continue;
            }
            field.setAccessible(true);
            HttpRename rename = field.getAnnotation(HttpRename.class);
            try {
                params.put(rename != null ? rename.value() : field.getName(), field.get(mRequestApi));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        HttpHeaders headers = new HttpHeaders();
        for (Map.Entry<String, String> header : config.getHeaders().entrySet()) {
            headers.put(header.getKey(), header.getValue());
        }
        if (config.getInterceptor() != null) {
            config.getInterceptor().interceptArguments(this, params, headers);
        }

        IRequestServer server = config.getServer();
        IRequestHandler handler = config.getHandler();
        Call first = config.getClient().newCall(build(server.getHost(), params, headers));
        post(() -> callback.onHttpStart(first));
        EXECUTOR.execute(() -> {
            Call call = first;
            Object result = null;
            Throwable failure = null;
            for (int attempt = 0; ; attempt++) {
                try (Response response = call.execute()) {
                    result = handler.requestSuccess(this, response, type);
                    failure = null;
                    break;
                } catch (IOException e) {
                    failure = e;
                    if (attempt >= config.getRetryCount()) {
                        break;
                    }
                    try {
                        Thread.sleep(config.getRetryTime());
                    } catch (InterruptedException ignored) {
                        break;
                    }
                    call = config.getClient().newCall(build(server.getAnotherHost(), params, headers));
                } catch (Throwable e) {
                    failure = e;
                    break;
                }
            }
            Object success = result;
            Throwable error = failure == null ? null : handler.requestFail(this, failure);
            Call last = call;
            post(() -> {
                if (error == null) {
                    callback.onHttpSuccess(success, false);
                } else {
                    callback.onHttpFail(error);
                }
                callback.onHttpEnd(last);
            });
        });
    }

    private Request build(String host, HttpParams params, HttpHeaders headers) {
        boolean multipart = false;
        for (Object value : params.getParams().values()) {
            multipart |= value instanceof File;
        }
        RequestBody body;
        if (multipart) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, Object> entry : params.getParams().entrySet()) {
                if (entry.getValue() instanceof File) {
                    File file = (File) entry.getValue();
                    builder.addFormDataPart(entry.getKey(), file.getName(),
                            RequestBody.create(file, MediaType.parse("application/octet-stream")));
                } else {
                    builder.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            body = builder.build();
        } else {
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry<String, Object> entry : params.getParams().entrySet()) {
                builder.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
            body = builder.build();
        }
        Request.Builder request = new Request.Builder().url(host + mRequestApi.getApi()).post(body);
        for (Map.Entry<String, String> header : headers.getHeaders().entrySet()) {
            request.header(header.getKey(), header.getValue());
        }
        return request.build();
    }

    /** Runs a callback on the main thread unless the request's owner has been destroyed by then. */
    void post(Runnable runnable) {
        MAIN.post(() -> {
            if (mLifecycleOwner == null
                    || mLifecycleOwner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
                runnable.run();
            }
        });
    }

    /** The type argument of the listener's HttpCallbackProxy / OnHttpListener; Object when it is erased. */
    static Type resultType(Object listener) {
        for (Class<?> c = listener.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == HttpCallbackProxy.class) {
                return concrete(((ParameterizedType) type).getActualTypeArguments()[0]);
            }
            for (Type face : c.getGenericInterfaces()) {
                if (face instanceof ParameterizedType && ((ParameterizedType) face).getRawType() == OnHttpListener.class) {
                    return concrete(((ParameterizedType) face).getActualTypeArguments()[0]);
                }
            }
        }
        return Object.class;
    }

    private static Type concrete(Type type) {
        return type instanceof Class || type instanceof ParameterizedType ? type : Object.class;
    }
}
