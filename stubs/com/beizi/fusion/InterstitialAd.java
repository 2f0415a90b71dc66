/* Stand-in for the BeiZi ad SDK, which is not served: it has no ad to give. */
package com.beizi.fusion;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final InterstitialAdListener listener;

    public InterstitialAd(Context context, String codeId, InterstitialAdListener listener, long timeout, int type) {
        this.listener = listener;
    }

    public void setAdVersion(int version) {
    }

    /** No fill: reports the failure on the main thread. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailed(-1));
    }

    public boolean isLoaded() {
        return false;
    }

    /** Nothing was loaded, so there is nothing to show. */
    public void showAd(Activity activity) {
    }
}
