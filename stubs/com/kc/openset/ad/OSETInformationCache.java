/* Stand-in for the OpenSet (OSET) ad SDK, which is not served: it has no ad to give. */
package com.kc.openset.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.kc.openset.OSETInformationListener;

public class OSETInformationCache {
    private static final OSETInformationCache INSTANCE = new OSETInformationCache();
    private OSETInformationListener listener;

    public static OSETInformationCache getInstance() {
        return INSTANCE;
    }

    public OSETInformationCache setWidth(int width) {
        return this;
    }

    public OSETInformationCache setHeight(int height) {
        return this;
    }

    public OSETInformationCache setPosId(String posId) {
        return this;
    }

    public void startLoad() {
    }

    public OSETInformationCache setOSETVideoListener(OSETInformationListener listener) {
        this.listener = listener;
        return this;
    }

    /** No fill: reports the error on the main thread. */
    public void loadAd(Activity activity) {
        OSETInformationListener l = listener;
        new Handler(Looper.getMainLooper()).post(() -> l.onError("-1", "no ad"));
    }
}
