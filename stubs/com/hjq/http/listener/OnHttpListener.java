/* Stand-in for EasyHttp's OnHttpListener: the callbacks of one request, on the main thread. */
package com.hjq.http.listener;

import okhttp3.Call;

public interface OnHttpListener<T> {

    default void onHttpStart(Call call) {
    }

    default void onHttpSuccess(T result, boolean cache) {
        onHttpSuccess(result);
    }

    void onHttpSuccess(T result);

    void onHttpFail(Throwable throwable);

    default void onHttpEnd(Call call) {
    }
}
