/*
 * Wraps a third ad SDK (MQSDK with its feed and reward-video loaders) behind a singleton that
 * offers init, a feed ad and a rewarded video, with no interstitial. init passes an app id and a
 * key, both looked up through FunUtils, and clears BaseApp.adInitSuccess if initSdk throws. The
 * feed and reward methods return silently when the network is down; otherwise they send
 * AdManager.apiBack(adBean) and load through a loader. Reward loading happens in two steps:
 * onADLoad calls showAD on the loader held in the rewarVideoTD field. Callbacks report statuses 1
 * on show, 2 on click, 3 on failure and 4 on reward close.
 */
package com.other;

import android.app.Activity;

import com.BaseApp;
import com.Constant;
import com.SPKey;
import com.peltedor.XgloDetailActivity;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.event.AdDownloadEvent;
import com.event.AdPlayEvent;
import com.http.apibean.AdResp;
import com.moqi.sdk.MQSDK;
import com.moqi.sdk.callback.FeedNativeAdCallBack;
import com.moqi.sdk.callback.RewardVideoADCallBack;
import com.moqi.sdk.manager.MQNativeAd;
import com.moqi.sdk.manager.MQRewardVideoLoader;
import com.moqi.sdk.manager.feed.MQFeedNativeLoader;

import org.greenrobot.eventbus.EventBus;

public final class AdManagerTD {

    public static final AdManagerTD INSTANCE = new AdManagerTD();

    public void init() {
        String appId = FunUtils.INSTANCE.getAdMerchantCodeId("app_id", Constant.INSTANCE.TaoDou);
        String appKey = FunUtils.INSTANCE.getAdMerchantCodeId("key",Constant.INSTANCE.TaoDou);
        MLog.e("===============>>>> taodou appId $appId  appKey "+ appId+"  ------>>> appKey"+appKey);
        // An Exception from initSdk is caught here and recorded only in the flag, so it does not
        // reach the caller.
        try {
            MQSDK.getInstance().initSdk(BaseApp.getInstance(), appId , appKey);
        }catch (Exception e) {
            BaseApp.getInstance().adInitSuccess = false;
        }
    }

    public void loadAdView(Activity mActivity , AdResp.AdBean adBean,String adPosition, AdManager.FeedAdCallBack callBack) {
        // With no connection the method returns before apiBack and without calling callBack, so
        // the caller gets no result at all.
        if (!NetworkUtils.isConnected())return;

        AdManager.INSTANCE.apiBack(adBean);
        MQFeedNativeLoader mqFeedNativeLoader = new MQFeedNativeLoader(mActivity, FunUtils.INSTANCE.getAdMerchantCodeId(adPosition,Constant.INSTANCE.TaoDou),1);
        mqFeedNativeLoader.setNativeAdCallBack(new FeedNativeAdCallBack() {

            @Override
            public void onAdCached(MQNativeAd mqNativeAd) {
                // The cached ad's view goes to callBack with true. A close does nothing, and a
                // failure reports status 3 and then false with null.
                callBack.callBack(true,mqNativeAd.getADView());
            }

            @Override
            public void onAdShow() {
                AdManager.INSTANCE.apiBack(adBean,1);
            }

            @Override
            public void onAdClick() {
                AdManager.INSTANCE.apiBack(adBean,2);
            }

            @Override
            public void onAdClose() {

            }

            @Override
            public void onAdFail(int code, String msg) {
                MLog.e("==========>>>adPosition=$adPosition ${p0}-->>${p1}"+msg);
                AdManager.INSTANCE.apiBack(adBean,3,AdManager.getErrorString(code,msg));
                callBack.callBack(false,null);
            }

            @Override
            public void onVideoStartPlay() {

            }

            @Override
            public void onVideoPlayComplete() {

            }

        });
        mqFeedNativeLoader.loadAd();
    }

    /**
     * Holds the latest reward loader so the listener can show it after loading; each showRewardAd
     * call replaces it.
     */
    MQRewardVideoLoader rewarVideoTD;
    public void showRewardAd(XgloDetailActivity mActivity  , AdResp.AdBean adBean, String adPosition){
        if (!NetworkUtils.isConnected()) return;

        // A dead activity also ends the call before the dialog and before apiBack, so nothing is
        // reported.
        if (!ActivityUtils.isActivityAlive(mActivity)) return;
        mActivity.showDialog();


        AdManager.INSTANCE.apiBack(adBean);
        rewarVideoTD =  new MQRewardVideoLoader(mActivity,FunUtils.INSTANCE.getAdMerchantCodeId(adPosition,Constant.INSTANCE.TaoDou));
        rewarVideoTD.setRewardVideoADCallBack(new RewardVideoADCallBack() {
            boolean isReward = false;
            @Override
            public void onVideoCached(String s) {
                MLog.e("==========>>> onVideoCached");
            }

            @Override
            public void onReward() {
                isReward = true;
            }

            @Override
            public void onVideoComplete() {

            }

            // Loading has finished, so the dialog is hidden and showAD is called on the loader
            // held in rewarVideoTD.
            @Override
            public void onADLoad() {
                MLog.e("==========>>> onADLoad");
                mActivity.hideDialog();
                rewarVideoTD.showAD(mActivity);
            }

            @Override
            public void onAdShow() {
                AdManager.INSTANCE.apiBack(adBean,1);
                MLog.e("==========>>> onADExpose");
            }

            @Override
            public void onAdClick() {
                AdManager.INSTANCE.apiBack(adBean,2);
                MLog.e("==========>>> onADClick");
            }

            // With a reward, position "2" stores now + getVideo_selected_switch()*1000 ms, and it
            // posts AdPlayEvent(isReward) either way. With a reward, position "3" resets
            // VIDEO_DOWNLOAD_COUNT, and it posts AdDownloadEvent(isReward) either way. Status 4
            // follows for every position.
            @Override
            public void onAdClose() {
                MLog.e("rewardVideoAd ic_close");
                if (adPosition.equals("2")) {//精选视频看视频
                    if (isReward) {
                        SPUtils.getInstance().put(SPKey.VIDEO_SELECTED_SWITCH, System.currentTimeMillis() + (BaseApp.getInstance().getSysConf().getVideo_selected_switch()*1000));
                    }
                    EventBus.getDefault().post(new AdPlayEvent(isReward));
                } else if (adPosition.equals("3")) {//下载视频看视频计数刷新
                    if (isReward) {
                        SPUtils.getInstance().put(SPKey.VIDEO_DOWNLOAD_COUNT, BaseApp.getInstance().getSysConf().getVideo_download_count());
                    }
                    EventBus.getDefault().post(new AdDownloadEvent(isReward));
                }else if (adPosition.equals("4")) {//催更看视频
                    ToastUtils.showLong("已发送催更消息，作者会尽快更新");
                }
                AdManager.INSTANCE.apiBack(adBean,4);
    }

            // A failure hides the dialog and posts true for positions "2" and "3" without writing
            // any SPUtils value; position "4" shows the toast.
            @Override
            public void onAdFail(int code, String msg) {
                mActivity.hideDialog();
                MLog.e("==========>>> onError  ${p0} ${p1} ");
                AdManager.INSTANCE.apiBack(adBean,3,AdManager.getErrorString(code,msg));

                if (adPosition.equals("2")) {//精选视频看视频计数重置
                    EventBus.getDefault().post(new AdPlayEvent(true));
                } else if (adPosition.equals("3")) {//下载视频看视频计数重置
                    EventBus.getDefault().post(new AdDownloadEvent(true));
                }else if (adPosition.equals("4")) {
                    ToastUtils.showLong("已发送催更消息，作者会尽快更新");
                }
            }
        });
        rewarVideoTD.loadAD();
    }
}
