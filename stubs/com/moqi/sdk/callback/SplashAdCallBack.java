/* Stand-in for the MoQi (TaoDou) ad SDK, which is not served: it has no ad to give. */
package com.moqi.sdk.callback;

public interface SplashAdCallBack {
    void onAdSkipped();

    void onAdShow();

    void onAdClick();

    void onAdColseType(int type);

    void onAdComplete();

    void onAdFail(int code, String msg);

    void onAdClose();

    void onAdCached();
}
