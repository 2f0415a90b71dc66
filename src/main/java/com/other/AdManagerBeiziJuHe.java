/*
 * Wraps one ad SDK (SadManager with its ADNativeExpressAd, ADInteractionAd and ADRewardVideoAd
 * classes) behind a singleton that has a setup call and three ad-type methods. init registers the
 * app key with the SDK and runs before the others. Each ad method maps the position string to a
 * slot id through FunUtils, builds an ADMParams, attaches a new listener and calls loadAD. Each ad
 * method calls AdManager.apiBack(adBean) before loading, and its listener then reports status 1 on
 * show, 2 on click, 3 with an error string on failure and 4 on close. Reward outcomes reach the
 * rest of the app only through SPUtils values and EventBus events.
 */
package com.other;

import android.app.Activity;
import android.view.View;

import com.BaseApp;
import com.Constant;
import com.SPKey;
import com.peltedor.XgloDetailActivity;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cat.sdk.ADMConfig;
import com.cat.sdk.SadManager;
import com.cat.sdk.ad.ADInteractionAd;
import com.cat.sdk.ad.ADMParams;
import com.cat.sdk.ad.ADNativeExpressAd;
import com.cat.sdk.ad.ADRewardVideoAd;
import com.event.AdDownloadEvent;
import com.event.AdPlayEvent;
import com.http.apibean.AdResp;

import org.greenrobot.eventbus.EventBus;

public final class AdManagerBeiziJuHe {
    /**
     * Single shared instance; this class keeps no fields, so calls share only whatever state the
     * SDK holds.
     */
    public static final AdManagerBeiziJuHe INSTANCE = new AdManagerBeiziJuHe();

    public void init() {
        // The "app_id" entry under the Beizijuhe merchant supplies the SDK key, and the built
        // config has debug turned off.
        String appId = FunUtils.INSTANCE.getAdMerchantCodeId("app_id", Constant.INSTANCE.Beizijuhe);
        MLog.e("===========>>>> 初始化appId：" + appId);
        ADMConfig adConfig = new ADMConfig.Builder()
                .appKey(appId)
                .debug(false)
                .build();
        SadManager.getInstance().initAd(BaseApp.getInstance(), adConfig);
    }

    /**
     * Loads a feed ad for the slot mapped from adPosition. callBack receives true with the
     * rendered view from onGetAdView, or false with null when loading fails or the ad is closed.
     */
    public void loadAdView(Activity mActivity, AdResp.AdBean adBean, String adPosition, AdManager.FeedAdCallBack callBack) {
        AdManager.INSTANCE.apiBack(adBean);

        String adId = FunUtils.INSTANCE.getAdMerchantCodeId(adPosition, Constant.INSTANCE.Beizijuhe);
        MLog.e("===========>>>> 信息流广告位：" + adId);
        ADMParams adParams = new ADMParams.Builder().slotId(adId).build();

        ADNativeExpressAd nativeExpressAd = new ADNativeExpressAd(mActivity, adParams, new ADNativeExpressAd.NativeExpressAdListener() {
            @Override
            public void onADLoadStart() {

            }

            @Override
            public void onADLoadSuccess() {

            }

            @Override
            public void onGetAdView(View view) {
                callBack.callBack(true, view);
            }

            @Override
            public void onADShow() {
                AdManager.INSTANCE.apiBack(adBean, 1);
            }

            @Override
            public void onADLoadedFail(int code, String msg) {
                MLog.e("===========>>> " + code);
                callBack.callBack(false, null);
                AdManager.INSTANCE.apiBack(adBean, 3, AdManager.getErrorString(code, code));
            }

            @Override
            public void onADClick() {
                AdManager.INSTANCE.apiBack(adBean, 2);
            }

            @Override
            public void onADClose() {
                // A close reaches callBack as false with a null view, the same signal as a load
                // failure, and then status 4 is sent.
                callBack.callBack(false, null);
                AdManager.INSTANCE.apiBack(adBean, 4);
            }
        });

        nativeExpressAd.loadAD();
    }

    /**
     * Loads an interstitial for the mapped slot. There is no caller callback here, so a failure
     * shows up only in the status 3 report and the log.
     */
    public void insertScreen(Activity mActivity, AdResp.AdBean adBean, String adPosition) {
        String id = FunUtils.INSTANCE.getAdMerchantCodeId(adPosition, Constant.INSTANCE.Beizijuhe);
        MLog.e("===========>>>> 插屏广告位：" + id);
        AdManager.INSTANCE.apiBack(adBean);

        ADMParams adParams = new ADMParams.Builder().slotId(id).build();

        ADInteractionAd interactionAd = new ADInteractionAd(mActivity, adParams, new ADInteractionAd.ADInteractionAdListener() {
            @Override
            public void onADLoadStart() {

            }

            @Override
            public void onADLoadSuccess() {

            }

            @Override
            public void onADShow() {
                AdManager.INSTANCE.apiBack(adBean, 1);
            }

            @Override
            public void onADLoadedFail(int code, String msg) {
                MLog.e("================>>>> onAdFailed " + code + " --->>> " + code);
                AdManager.INSTANCE.apiBack(adBean, 3, AdManager.getErrorString(code, code));
            }

            @Override
            public void onADClick() {
                AdManager.INSTANCE.apiBack(adBean, 2);
            }

            @Override
            public void onADClose() {
                AdManager.INSTANCE.apiBack(adBean, 4);
            }
        });
        interactionAd.loadAD();
    }

    /**
     * Loads a rewarded video. A new listener is built on each call, so its isReward flag starts
     * false every time; only onADReward sets it, and onADClose uses it to tell a granted reward
     * from an early close.
     */
    public void showRewardAd(XgloDetailActivity mActivity, AdResp.AdBean adBean, String adPosition) {
        String codeId = FunUtils.INSTANCE.getAdMerchantCodeId(adPosition, Constant.INSTANCE.Beizijuhe);
        MLog.e("===========>>>> beizi juhe 激励视频：" + codeId);

        AdManager.INSTANCE.apiBack(adBean);

        ADMParams adParams = new ADMParams.Builder().slotId(codeId).build();

        ADRewardVideoAd interactionAd = new ADRewardVideoAd(mActivity, adParams, new ADRewardVideoAd.ADRewardListener() {
            boolean isReward = false;

            @Override
            public void onADLoadStart() {

            }

            @Override
            public void onADLoadSuccess(String adId) {

            }

            @Override
            public void onADShow() {
                AdManager.INSTANCE.apiBack(adBean, 1);
            }

            @Override
            public void onADVideoPlayComplete() {

            }

            // On failure, positions "2" and "3" post their events with true and position "4" still
            // shows the toast. No SPUtils value is written on this path, so the stored unlock time
            // and download count keep their old values.
            @Override
            public void onADLoadedFail(int code, String msg) {
                MLog.e("================>>>> onAdFailed " + code + " --->>> " + msg);
                AdManager.INSTANCE.apiBack(adBean, 3, AdManager.getErrorString(code, msg));

                if (adPosition.equals("2")) {//精选视频看视频计数重置
                    EventBus.getDefault().post(new AdPlayEvent(true));
                } else if (adPosition.equals("3")) {//下载视频看视频计数重置
                    EventBus.getDefault().post(new AdDownloadEvent(true));
                } else if (adPosition.equals("4")) {
                    ToastUtils.showLong("已发送催更消息，作者会尽快更新");
                }
            }

            @Override
            public void onADReward() {
                isReward = true;
            }

            @Override
            public void onADClick() {
                AdManager.INSTANCE.apiBack(adBean, 2);
            }

            // With a reward, position "2" stores now plus getVideo_selected_switch() seconds in
            // milliseconds; for example, 300 at now = 1,000,000 ms stores 1,300,000. With a
            // reward, position "3" resets the stored download count to getVideo_download_count().
            // Position "4" shows the toast, and any other position only sends status 4.
            @Override
            public void onADClose() {
                MLog.e("rewardVideoAd ic_close");
                if (adPosition.equals("2")) {//精选视频看视频
                    if (isReward) {
                        SPUtils.getInstance()
                                .put(SPKey.VIDEO_SELECTED_SWITCH, System.currentTimeMillis() + (BaseApp.getInstance().getSysConf().getVideo_selected_switch() * 1000));
                    }
                    EventBus.getDefault().post(new AdPlayEvent(true));
                } else if (adPosition.equals("3")) {//下载视频看视频计数刷新
                    if (isReward) {
                        SPUtils.getInstance()
                                .put(SPKey.VIDEO_DOWNLOAD_COUNT, BaseApp.getInstance().getSysConf().getVideo_download_count());
                    }
                    EventBus.getDefault().post(new AdDownloadEvent(isReward));
                } else if (adPosition.equals("4")) {//催更看视频
                    ToastUtils.showLong("已发送催更消息，作者会尽快更新");
                }
                AdManager.INSTANCE.apiBack(adBean, 4);
            }
        });
        interactionAd.loadAD();
    }
}
