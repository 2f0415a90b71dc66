/* Stand-in for the OpenSet (OSET) ad SDK, which is not served: it has no ad to give. */
package com.kc.openset.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.kc.openset.OSETListener;

public class OSETInsertCache {
    private static final OSETInsertCache INSTANCE = new OSETInsertCache();
    private OSETListener listener;

    public static OSETInsertCache getInstance() {
        return INSTANCE;
    }

    public OSETInsertCache setOSETListener(OSETListener listener) {
        this.listener = listener;
        return this;
    }

    /** No fill: reports the error on the main thread. */
    public void showAd(Activity activity) {
        OSETListener l = listener;
        new Handler(Looper.getMainLooper()).post(() -> l.onError("-1", "no ad"));
    }
}
