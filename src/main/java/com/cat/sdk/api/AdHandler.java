/*
 * Forwards every message delivered on its looper to a Handler.Callback that it holds only through
 * a weak reference, so a pending message does not keep that callback reachable; once the callback
 * is collected, messages are dropped silently.
 */
package com.cat.sdk.api;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class AdHandler extends Handler {
    private WeakReference<Callback> callbackRef;

    public AdHandler(Callback callback) {
        callbackRef = new WeakReference<>(callback);
    }

    public AdHandler(Callback callback, Looper looper) {
        super(looper);
        callbackRef = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {

        if (callbackRef != null && callbackRef.get() != null) {
            callbackRef.get().handleMessage(msg);
        }
    }

}
