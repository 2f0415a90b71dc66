/*
 * Wraps a second ad SDK (OSETSDK with its information, insert and reward-video caches) behind a
 * singleton with the same methods as the other ad managers. init sets a user id, registers the app
 * id, and clears BaseApp.adInitSuccess if the SDK reports an init error. Each ad method sends
 * AdManager.apiBack(adBean) before touching the SDK. It then attaches a listener to a shared cache
 * object from getInstance() and starts it with the activity. Listeners report status 1 on show, 2
 * on click and 3 with getErrorString on error; status 4 on close is sent only by the insert and
 * reward paths. The reward path alone keeps state in this object: the rewardTime debounce
 * timestamp.
 */
package com.other;

import android.app.Activity;
import android.view.View;

import com.BaseActivity;
import com.BaseApp;
import com.Constant;
import com.SPKey;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.event.AdDownloadEvent;
import com.event.AdPlayEvent;
import com.http.apibean.AdPostion;
import com.http.apibean.AdResp;
import com.kc.openset.OSETInformationListener;
import com.kc.openset.OSETListener;
import com.kc.openset.OSETSDK;
import com.kc.openset.OSETVideoListener;
import com.kc.openset.ad.OSETInformationCache;
import com.kc.openset.ad.OSETInsertCache;
import com.kc.openset.ad.OSETInsertHorizontal;
import com.kc.openset.ad.OSETRewardVideoCache;
import com.kc.openset.listener.OSETInitListener;
import com.kc.openset.listener.OSETNativeAd;

import org.greenrobot.eventbus.EventBus;

public final class AdManagerOpenSet {
    public static final AdManagerOpenSet INSTANCE = new AdManagerOpenSet();

    public void init(){
        OSETSDK.getInstance().setUserId("aaaa");
        String appId =  FunUtils.INSTANCE.getAdMerchantCodeId("app_id",Constant.INSTANCE.OsetSdk);
        MLog.e("===========>>>> 初始化appId："+appId);
        OSETSDK.getInstance().init(BaseApp.getInstance(), appId, new OSETInitListener() {

            @Override
            public void onSuccess() {
                // Success only logs. Nothing here sets adInitSuccess back to true, so a flag
                // cleared by an earlier error stays cleared.
                MLog.e("===============>>>> AdManagerOpenSet 初始化成功 ");
            }

            @Override
            public void onError(String s) {
                BaseApp.getInstance().adInitSuccess = false;
                MLog.e("===============>>>> AdManagerOpenSet 初始化失败  "+s);
            }

        });
    }

    public void loadAdView(Activity mActivity , AdResp.AdBean adBean,String adPosition,AdManager.FeedAdCallBack callBack){
        AdManager.INSTANCE.apiBack(adBean);
        // The cache is given the screen width and the mapped posId and started before the listener
        // is attached; loadAd(mActivity) is then chained onto the listener setup. The code id is
        // looked up again only for the log line.
        OSETInformationCache.getInstance().setWidth(ScreenUtils.getScreenWidth()).setHeight(0).setPosId(FunUtils.INSTANCE.getAdMerchantCodeId(adPosition,Constant.INSTANCE.OsetSdk)).startLoad();
        MLog.e("===========>>>> 信息流广告位："+FunUtils.INSTANCE.getAdMerchantCodeId(adPosition,Constant.INSTANCE.OsetSdk));

        OSETInformationCache.getInstance().setOSETVideoListener(new OSETInformationListener() {
            @Override
            public void onRenderSuccess(View view) {

            }

            // A render failure reaches callBack as false with null. onRenderSuccess does nothing,
            // because the view is delivered from loadSuccess instead.
            @Override
            public void onRenderFail(View view) {
                callBack.callBack(false,null);
            }

            @Override
            public void loadSuccess(OSETNativeAd osetNativeAd) {
                callBack.callBack(true,osetNativeAd.getExpressView());
            }

            @Override
            public void onShow(View view) {
                AdManager.INSTANCE.apiBack(adBean,1);
            }

            @Override
            public void onVideoPlayError(View view, String s, String s1) {

            }

            @Override
            public void onClick(View view) {
                AdManager.INSTANCE.apiBack(adBean,2);
            }

            // A feed close sends no status 4 and does not call callBack.
            @Override
            public void onClose(View view) {

            }

            // An error reports false to callBack first, then status 3 with both SDK strings.
            @Override
            public void onError(String s, String s1) {
                callBack.callBack(false,null);
                AdManager.INSTANCE.apiBack(adBean,3,AdManager.getErrorString(s,s1));
                MLog.e("================>>>> loadAdView " + s+" --->>> "+s1);
            }
        }).loadAd(mActivity);
    }

    /**
     * Shows an interstitial straight away with showAd, with no separate load step in this method.
     * The position string chooses the SDK class.
     */
    public void insertScreen(Activity mActivity,AdResp.AdBean adBean, String adPosition){
        AdManager.INSTANCE.apiBack(adBean);

        MLog.e("===================>>>> insertScreen "+FunUtils.INSTANCE.getAdMerchantCodeId(adPosition,Constant.INSTANCE.OsetSdk));
        // FEED_PAUSE_LAND goes to the horizontal interstitial, and any other position uses
        // OSETInsertCache. Both listeners report the same four statuses, and neither reports back
        // to the caller.
        if (AdPostion.FEED_PAUSE_LAND.equals(adPosition)) {
            OSETInsertHorizontal.getInstance().setOSETListener(new OSETListener() {
                        @Override
                        public void onShow() {
                            AdManager.INSTANCE.apiBack(adBean,1);
                        }

                        @Override
                        public void onClick() {
                            AdManager.INSTANCE.apiBack(adBean,2);
                        }

                        @Override
                        public void onClose() {
                            AdManager.INSTANCE.apiBack(adBean,4);
                        }

                        @Override
                        public void onError(String s, String s1) {
                            MLog.e("================>>>> " + s+" --->>> "+s1);
                            AdManager.INSTANCE.apiBack(adBean,3,AdManager.getErrorString(s,s1));
                        }

                    }).showAd(mActivity);
        } else {
            OSETInsertCache.getInstance().setOSETListener(new OSETListener() {
                @Override
                public void onShow() {
                    AdManager.INSTANCE.apiBack(adBean,1);
                }

                @Override
                public void onClick() {
                    AdManager.INSTANCE.apiBack(adBean,2);
                }

                @Override
                public void onClose() {
                    AdManager.INSTANCE.apiBack(adBean,4);
                }

                @Override
                public void onError(String s, String s1) {
                    MLog.e("================>>>> " + s+" --->>> "+s1);
                    AdManager.INSTANCE.apiBack(adBean,3,AdManager.getErrorString(s,s1));
                }
            }).showAd(mActivity);

        }
    }

    /**
     * Time in milliseconds of the last reward request that passed the debounce; the starting value
     * of 0 lets the first call through.
     */
    long rewardTime = 0L;
    /**
     * Shows a rewarded video with a loading dialog on mActivity and applies the position's reward
     * rule when the video closes.
     */
    public void showRewardAd(BaseActivity mActivity , AdResp.AdBean adBean,String adPosition, boolean showPercentage){
        long currentTimeMillis = System.currentTimeMillis();
        // A call within 2000 ms of the last accepted call returns at once and leaves rewardTime
        // unchanged. For example, after a call accepted at 10,000 ms, a call at 11,500 (gap 1,500)
        // is dropped, while a call at 12,000 (gap 2,000) is accepted and becomes the new mark.
        if (currentTimeMillis - rewardTime < 2000) {
            return;
        }else rewardTime = currentTimeMillis;
        // The dialog is hidden only in onShow or onError; if neither callback fires, it stays up.
        mActivity.showDialog();

        AdManager.INSTANCE.apiBack(adBean);
        OSETRewardVideoCache.getInstance()
                .setOSETVideoListener(new OSETVideoListener() {
                    // Created fresh with each listener, so a reward from one video never carries
                    // over into the next.
                    boolean isReward = false;
                    @Override
                    public void onLoad() {

                    }

                    @Override
                    public void onShow(String s) {
                        mActivity.hideDialog();
                        AdManager.INSTANCE.apiBack(adBean,1);
                    }

                    @Override
                    public void onServiceResponse(int i) {

                    }

                    @Override
                    public void onReward(String s, int i) {
                        MLog.e("==============>>> 触发激励奖励回调");
                        isReward = true;
                    }

                    @Override
                    public void onVideoStart() {

                    }

                    @Override
                    public void onVideoEnd(String s) {

                    }

                    @Override
                    public void onClick() {
                        AdManager.INSTANCE.apiBack(adBean,2);
                    }

                    @Override
                    public void onClose(String s) {
                        MLog.e("========》》》 rewardVideoAd ic_close");
                        // Position "2" posts AdPlayEvent(isReward), so a close without a reward
                        // posts false; with a reward it first stores now +
                        // getVideo_selected_switch()*1000 ms. Position "3" likewise resets
                        // VIDEO_DOWNLOAD_COUNT only when rewarded.
                        if (adPosition.equals("2")) {//精选视频看视频
                            if (isReward) {
                                SPUtils.getInstance().put(SPKey.VIDEO_SELECTED_SWITCH, System.currentTimeMillis() + (BaseApp.getInstance().getSysConf().getVideo_selected_switch()*1000));
                            }
                            EventBus.getDefault().post(new AdPlayEvent(isReward));
                            MLog.e("========》》》 rewardVideoAd ic_close");
                        }else if (adPosition.equals("3")) {//下载视频看视频计数刷新
                            if (isReward) {
                                SPUtils.getInstance().put(SPKey.VIDEO_DOWNLOAD_COUNT, BaseApp.getInstance().getSysConf().getVideo_download_count());
                            }
                            EventBus.getDefault().post(new AdDownloadEvent(isReward));
                        }else if (adPosition.equals("4")) {//催更看视频
                            ToastUtils.showLong("已发送催更消息，作者会尽快更新");
                        }
                        AdManager.INSTANCE.apiBack(adBean,4);
                    }

                    // An error hides the dialog and, for positions "2" and "3", posts events with
                    // true without writing any SPUtils value. Position "4" shows the same toast as
                    // on a close.
                    @Override
                    public void onError(String code, String message) {
                        mActivity.hideDialog();
                        MLog.e(" =====>>> onError ${code} + ${message}"+code+"--->>>"+message);
                        AdManager.INSTANCE.apiBack(adBean,3,AdManager.getErrorString(code,message));

                        if (adPosition.equals("2")) {//精选视频看视频计数重置
                            EventBus.getDefault().post(new AdPlayEvent(true));
                        }else if (adPosition.equals("3")) {//下载视频看视频计数重置
                            EventBus.getDefault().post(new AdDownloadEvent(true));
                        }else if (adPosition.equals("4")) {
                            ToastUtils.showLong("已发送催更消息，作者会尽快更新");
                        }
                    }
                })
                .showAd(mActivity);

    }

}
