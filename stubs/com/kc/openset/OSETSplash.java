/* Stand-in for the OpenSet (OSET) ad SDK, which is not served: it has no ad to give. */
package com.kc.openset;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class OSETSplash {
    private static final OSETSplash INSTANCE = new OSETSplash();

    public static OSETSplash getInstance() {
        return INSTANCE;
    }

    /** No fill: reports the error on the main thread. */
    public void show(Activity activity, ViewGroup container, String posId, OSETListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onError("-1", "no ad"));
    }
}
