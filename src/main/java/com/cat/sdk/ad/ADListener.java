/*
 * Groups three callback interfaces. ADInteractionAd and ADRewardVideoAd implement the interstitial
 * and reward ones, so source impls report to them rather than to the caller.
 */
package com.cat.sdk.ad;

public class ADListener {

    public static interface ADInteractionAdListener {
        public void onADLoadStart();

        public void onADLoadSuccess();

        public void onADShow();

        public void onADLoadedFail(int code,String msg);

        public void onADClick();

        public void onADClose();
    }

    /**
     * Unlike the other two interfaces, this one has no load-start callback.
     */
    public static interface ADSplashAdListener {

        public void onADLoadSuccess();

        public void onADShow();

        public void onADLoadedFail(int code, String msg);

        public void onADClose();

        public void onADClick();
    }

    public static interface ADRewardListener {

        public void onADLoadStart();

        /**
         * Receives the ecpm as a String, which ADRewardVideoAd passes through unchanged.
         */
        public void onADLoadSuccess(String ecpm);

        public void onADReward();

        public void onADClick();

        public void onADClose();

        public void onADVideoPlayComplete();

        public void onADLoadedFail(int errCode, String errMsg);

        public void onADShow();
    }

}
