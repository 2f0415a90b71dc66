/* Stand-in for the BeiZi ad SDK, which is not served: it has no ad to give. */
package com.beizi.fusion;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAd {
    private final NativeAdListener listener;

    public NativeAd(Context context, String codeId, NativeAdListener listener, long timeout, int count) {
        this.listener = listener;
    }

    /** No fill: reports the failure on the main thread. */
    public void loadAd(float width, float height) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailed(-1));
    }
}
