/* Stand-in for the MoQi (TaoDou) ad SDK, which is not served: it has no ad to give. */
package com.moqi.sdk.callback;

public interface RewardVideoADCallBack {
    void onVideoCached(String id);

    void onReward();

    void onVideoComplete();

    void onADLoad();

    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onAdFail(int code, String msg);
}
