/*
 * Starts a banner load for one slot by creating a UbixBannerAdImpl with the caller's params and
 * listener, then sends a usage report. destory releases that impl. Callbacks go from the impl
 * straight to the caller's listener, with no fallback to another source.
 */
package com.cat.sdk.ad;

import android.app.Activity;
import android.widget.FrameLayout;

import com.cat.sdk.ad.impl.UbixBannerAdImpl;
import com.cat.sdk.utils.HttpUtils;

public class ADBannerAd{

    private ADMParams admParams;

    private Activity mActivity;
    private long fetchDelay;

    private ADBannerAdListener listener;
    private UbixBannerAdImpl ubixBannerAd;

    public interface ADBannerAdListener {
        void onADLoadStart();

        void onADLoadSuccess();

        void onADShow();

        void onADLoadedFail(int code, String msg);

        void onADClick();

        void onADClose();
    }

    public ADBannerAd(final Activity activity, ADMParams admParams,
                      ADBannerAdListener listener) {
        this.admParams = admParams;
        this.mActivity = activity;
        this.listener = listener;
        this.fetchDelay = 0;
    }

    public ADBannerAd(final Activity activity, String pid, FrameLayout layout, ADBannerAdListener listener){
        // Only the slot id and layout are set here; width, height and show stay at the builder's
        // default of 0.
        this.admParams = new ADMParams.Builder().slotId(pid).layout(layout).build();
        this.mActivity = activity;
        this.listener = listener;
        this.fetchDelay = 0;
    }


    public void loadAD(){
        loadUbixBannerAd();
        // The report tag joins a prefix, the slot id and the source code, so slot "123" gives
        // "banner123ub".
        HttpUtils.report(mActivity, "banner"+admParams.getSlotId()+"ub");
    }

    public void destory(){
        if(ubixBannerAd != null)
            ubixBannerAd.destroy();
    }

    private void loadUbixBannerAd(){
        ubixBannerAd = new UbixBannerAdImpl(mActivity,admParams,listener);
        ubixBannerAd.loadAd();
    }
}
