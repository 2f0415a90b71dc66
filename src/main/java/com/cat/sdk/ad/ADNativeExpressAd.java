/*
 * Loads a native express ad for one slot through a UbixNativExpressAdImpl and forwards lifecycle
 * calls to it. The caller's listener goes straight to the impl, which delivers the ad view through
 * onGetAdView. There is no fallback to other sources.
 */
package com.cat.sdk.ad;

import android.app.Activity;
import android.view.View;

import com.cat.sdk.ad.impl.UbixNativExpressAdImpl;
import com.cat.sdk.utils.HttpUtils;

public class ADNativeExpressAd {

    protected Activity activty;
    private String placeId;
    private ADMParams admParams;
    private UbixNativExpressAdImpl ubixNativExpressAd;

    public interface NativeExpressAdListener {

        void onADLoadSuccess();

        void onGetAdView(View view);

        void onADLoadedFail(int code, String msg);

        void onADLoadStart();

        void onADShow();

        void onADClick();

        void onADClose();
    }

    private NativeExpressAdListener listener;

    public ADNativeExpressAd(Activity activity,
                             ADMParams admParams, NativeExpressAdListener listener) {
        this.admParams = admParams;
        this.activty = activity;
        this.listener = listener;
    }

    public ADNativeExpressAd(Activity activity,String pid,NativeExpressAdListener listener){
        this.admParams = new ADMParams.Builder().slotId(pid).build();
        this.activty = activity;
        this.listener = listener;
    }


    public void loadAD(){
        loadUbixNativAd();
        // The report is sent after the load has started, tagged "express123ub" for slot "123".
        HttpUtils.report(activty, "express"+admParams.getSlotId()+"ub");
    }

    /**
     * resume, pause and destory do nothing until loadAD has created the impl.
     */
    public void resume(){
        if(ubixNativExpressAd != null)
            ubixNativExpressAd.onResume();
    }

    public void pause(){
        if(ubixNativExpressAd != null)
            ubixNativExpressAd.onPause();
    }

    public void destory(){
        if(ubixNativExpressAd != null)
            ubixNativExpressAd.destroy();
    }

    private void loadUbixNativAd(){
        // Each loadAD replaces the held impl, so later lifecycle calls reach only the newest one.
        ubixNativExpressAd = new UbixNativExpressAdImpl(activty,admParams,listener);
        ubixNativExpressAd.loadAd();
    }

}
