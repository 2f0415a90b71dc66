/* Stand-in for the OpenSet (OSET) ad SDK, which is not served: it has no ad to give. */
package com.kc.openset.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.kc.openset.OSETVideoListener;

public class OSETRewardVideoCache {
    private static final OSETRewardVideoCache INSTANCE = new OSETRewardVideoCache();
    private OSETVideoListener listener;

    public static OSETRewardVideoCache getInstance() {
        return INSTANCE;
    }

    public OSETRewardVideoCache setOSETVideoListener(OSETVideoListener listener) {
        this.listener = listener;
        return this;
    }

    /** No fill: reports the error on the main thread. */
    public void showAd(Activity activity) {
        OSETVideoListener l = listener;
        new Handler(Looper.getMainLooper()).post(() -> l.onError("-1", "no ad"));
    }
}
