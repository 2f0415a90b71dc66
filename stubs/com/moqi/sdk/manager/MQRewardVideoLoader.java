/* Stand-in for the MoQi (TaoDou) ad SDK, which is not served: it has no ad to give. */
package com.moqi.sdk.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.moqi.sdk.callback.RewardVideoADCallBack;

public class MQRewardVideoLoader {
    private RewardVideoADCallBack callBack;

    public MQRewardVideoLoader(Activity activity, String posId) {
    }

    public void setRewardVideoADCallBack(RewardVideoADCallBack callBack) {
        this.callBack = callBack;
    }

    /** No fill: reports the failure on the main thread. */
    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> callBack.onAdFail(-1, "no ad"));
    }

    /** Nothing was loaded, so there is nothing to show. */
    public void showAD(Activity activity) {
    }
}
