/*
 * Wraps one ad SDK for the rest of the app. init hands it the configured app_id, and loadAdView
 * requests a native feed ad and reports the outcome through a callback. insertScreen loads an
 * interstitial and shows it as soon as it is ready. Both loaders post a state-0 stats event
 * through AdManager.apiBack before loading. They then post 1, 2 or 3 as the SDK reports show,
 * click or failure, and interstitials also post 4 on close. Slot ids come from FunUtils by
 * position type.
 */
package com.other;

import android.app.Activity;
import android.view.View;

import com.BaseApp;
import com.Constant;
import com.beizi.fusion.BeiZis;
import com.beizi.fusion.InterstitialAd;
import com.beizi.fusion.InterstitialAdListener;
import com.beizi.fusion.NativeAd;
import com.beizi.fusion.NativeAdListener;
import com.blankj.utilcode.util.ScreenUtils;
import com.http.apibean.AdResp;

public final class AdManagerBeizi {

    public static final AdManagerBeizi INSTANCE = new AdManagerBeizi();
    /**
     * Holds only the latest interstitial: each insertScreen call replaces it, and onAdLoaded reads
     * this field rather than a local, so it checks whichever ad was created last.
     */
    InterstitialAd mInterstitialAd;

    public void init() {

        String appId = FunUtils.INSTANCE.getAdMerchantCodeId("app_id", Constant.INSTANCE.Beizi);
        MLog.e("===========>>>> 初始化appId：" + appId);

        BeiZis.init(BaseApp.getInstance(), appId);
    }

    public void loadAdView(Activity context, AdResp.AdBean adBean, String type, AdManager.FeedAdCallBack callBack) {

        // The request event is posted before the native ad is even built.
        AdManager.INSTANCE.apiBack(adBean);

        String codeId = FunUtils.INSTANCE.getAdMerchantCodeId(type, Constant.INSTANCE.Beizi);
        MLog.e("===========>>>> 信息流广告位：" + codeId);

        NativeAd nativeAd = new NativeAd(context, codeId, new NativeAdListener() {
            @Override
            public void onAdFailed(int i) {
                // The caller first gets false with a null view, then the failure is posted as
                // state 3 with the error code on both sides of "--", so code 3 gives "3--3".
                MLog.e("===========>>> " + i);
                callBack.callBack(false, null);

                AdManager.INSTANCE.apiBack(adBean, 3, AdManager.getErrorString(i,i));
            }

            @Override
            public void onAdLoaded(View view) {
                MLog.e("===========>>>");
                // Only hands the view to the caller; a shown event is counted separately in
                // onAdShown.
                callBack.callBack(true, view);
            }

            @Override
            public void onAdShown() {
                MLog.e("===========>>>");
                AdManager.INSTANCE.apiBack(adBean, 1);
            }

            @Override
            public void onAdClosed() {
                MLog.e("===========>>>");
            }

            @Override
            public void onAdClosed(View view) {
                MLog.e("===========>>>");
            }

            @Override
            public void onAdClick() {
                MLog.e("===========>>>");
                AdManager.INSTANCE.apiBack(adBean, 2);
            }
        }, 5000L, 1);
        // Requests an ad sized to the full screen width in pixels, with 0 as the height argument.
        nativeAd.loadAd(ScreenUtils.getScreenWidth(), 0.0F);
    }

    public void insertScreen(Activity activity, final AdResp.AdBean adBean,String type) {
        String codeId = FunUtils.INSTANCE.getAdMerchantCodeId(type, Constant.INSTANCE.Beizi);
        MLog.e("===========>>>> 插屏广告位：" + codeId);

        AdManager.INSTANCE.apiBack(adBean);

        mInterstitialAd = new InterstitialAd(activity, codeId, new InterstitialAdListener() {
            @Override
            public void onAdFailed(int i) {
                MLog.e("================>>>> onAdFailed " + i + " --->>> " + i);

                AdManager.INSTANCE.apiBack(adBean, 3, AdManager.getErrorString(i,i));
            }

            @Override
            public void onAdLoaded() {
                // Shows the ad only when the SDK reports it loaded, and onto the activity passed
                // to this call.
                if (mInterstitialAd != null) {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.showAd(activity);
                    }
                }
            }

            @Override
            public void onAdShown() {
                AdManager.INSTANCE.apiBack(adBean, 1);
            }

            @Override
            public void onAdClosed() {
                AdManager.INSTANCE.apiBack(adBean, 4);
            }

            @Override
            public void onAdClick() {
                AdManager.INSTANCE.apiBack(adBean, 2);
            }

        }, 5000L, 0);
        // The ad version is set before loadAd starts the request.
        mInterstitialAd.setAdVersion(1);
        mInterstitialAd.loadAd();

    }
}
