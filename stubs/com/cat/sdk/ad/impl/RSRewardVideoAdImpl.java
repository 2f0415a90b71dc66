/* Stand-in for one ad network under com.cat.sdk (its SDK is not served): it has no ad to give and reports no fill. */
package com.cat.sdk.ad.impl;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.cat.sdk.ad.ADListener;

public class RSRewardVideoAdImpl {
    private final ADListener.ADRewardListener listener;

    public RSRewardVideoAdImpl(Activity activity, ADListener.ADRewardListener listener, String pp) {
        this.listener = listener;
    }

    /** No fill: reports the failure on the main thread. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onADLoadedFail(-1, "no ad"));
    }

    public void destory() {
    }
}
