/* Stand-in for the BeiZi ad SDK, which is not served: it has no ad to give. */
package com.beizi.fusion;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class SplashAd {
    private final AdListener listener;

    public SplashAd(Context context, View skipView, String codeId, AdListener listener, long timeout) {
        this.listener = listener;
    }

    /** No fill: reports the failure on the main thread. */
    public void loadAd(int width, int height) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailedToLoad(-1));
    }

    /** Nothing was loaded, so there is nothing to show. */
    public void show(ViewGroup container) {
    }
}
