/* Stand-in for the MoQi (TaoDou) ad SDK, which is not served: it has no ad to give. */
package com.moqi.sdk.manager.feed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.moqi.sdk.callback.FeedNativeAdCallBack;

public class MQFeedNativeLoader {
    private FeedNativeAdCallBack callBack;

    public MQFeedNativeLoader(Activity activity, String posId, int count) {
    }

    public void setNativeAdCallBack(FeedNativeAdCallBack callBack) {
        this.callBack = callBack;
    }

    /** No fill: reports the failure on the main thread. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> callBack.onAdFail(-1, "no ad"));
    }
}
