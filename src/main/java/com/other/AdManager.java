/*
 * Central entry point for ad work, reached through the single INSTANCE. init starts each ad SDK
 * whose configured app_id passes validAppId, but only while the network is connected. The load
 * methods ask FunUtils for an ad bean for a position, then dispatch by the bean's sdk_id to the
 * matching per-SDK manager. That manager calls apiBack to post a stats event at each stage.
 * loadInsertScreenAdHoliday throttles itself through a time stored in SPUtils, and loadInsertAd
 * retries failed feed loads through a counter shared by all its callers.
 */
package com.other;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.BaseActivity;
import com.BaseApp;
import com.Constant;
import com.SPKey;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.lifecycle.ActivityLifecycle;
import com.hjq.http.listener.HttpCallbackProxy;
import com.hjq.http.listener.OnHttpListener;
import com.http.api.AdStatsApi;
import com.http.apibean.AdPostion;
import com.http.apibean.AdResp;
import com.http.model.HttpData;

import java.util.Objects;

public final class AdManager {

    public static final AdManager INSTANCE = new AdManager();
    public static final int preAdCount = 1;


    /**
     * The success flag is set as soon as the network check passes, before any SDK is started.
     */
    public void init() {
        if (!NetworkUtils.isConnected()) {
            return;
        }

        BaseApp.getInstance().adInitSuccess = true;

        if (validAppId(Constant.INSTANCE.TaoDou)) {
            AdManagerTD.INSTANCE.init();
        }
        if (validAppId(Constant.INSTANCE.OsetSdk)) {
            AdManagerOpenSet.INSTANCE.init();
        }

        if (validAppId(Constant.INSTANCE.Beizi)) {
            AdManagerBeizi.INSTANCE.init();
        }

        if (validAppId(Constant.INSTANCE.Beizijuhe)) {
            AdManagerBeiziJuHe.INSTANCE.init();
        }

    }

    //### 检测 app_id 是否可用，可用为true
    private boolean validAppId(String adSdk) {
        // validAppId is false only when the configured id equals the string "1"; any other value,
        // null included, counts as valid.
        String app_id = FunUtils.INSTANCE.getAdMerchantCodeId("app_id", adSdk);
        return !Objects.equals(app_id, "1");
    }

    //### 统计
    public void apiBack(AdResp.AdBean bean) {
        // These overloads default state to 0 and desc to "".
        apiBack(bean, 0);
    }

    public void apiBack(AdResp.AdBean bean, int state) {
        apiBack(bean, state, "");
    }

    /**
     * The Beizi handler passes state 0 when a request starts, 1 when shown, 2 when clicked, 3 on
     * failure and 4 on close. With a BaseActivity on top, the post is bound to it with an empty
     * callback proxy. Otherwise it is tied to the top activity's lifecycle, and its listener only
     * logs on success and ignores failure.
     */
    public void apiBack(AdResp.AdBean bean, int state, String desc) {
        Activity activity = ActivityUtils.getTopActivity();
        if (activity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) ActivityUtils.getTopActivity();
            EasyHttp.post(baseActivity).api(new AdStatsApi(bean.getTag_id(), state, 1, desc)).request(new HttpCallbackProxy<HttpData>(baseActivity) {
            });
        } else {
            EasyHttp.post(new ActivityLifecycle(ActivityUtils.getTopActivity()))
                    .api(new AdStatsApi(bean.getTag_id(), state, 1, desc))
                    .request(new HttpCallbackProxy<>(new OnHttpListener() {
                        @Override
                        public void onHttpSuccess(Object result) {
                            MLog.e("==========>>>");
                        }

                        @Override
                        public void onHttpFail(Throwable throwable) {
                        }
                    }));
        }
    }

    /**
     * Joins message and code with "--": code 3 and message "3" give "3--3".
     */
    public static String getErrorString(Object code, Object msg) {
        return msg + "--" + code;
    }


    /**
     * Home interstitial, loaded on every call with no throttling.
     */
    public void loadInsertScreenAd() {
        AdResp.AdBean adBean = FunUtils.INSTANCE.getAdBean(AdPostion.HOME_INSERT);
        if (adBean != null) {
            loadInsertNew(adBean,AdPostion.HOME_INSERT);
        }
    }

    //### 插屏广告
    public void loadInsertScreenAdHoliday() {
        AdResp.AdBean adBean = FunUtils.INSTANCE.getAdBean(AdPostion.INSERT_SCREEN);
        if (adBean != null) {
            //没有到投放间隔时间
            if (System.currentTimeMillis() < SPUtils.getInstance().getLong(SPKey.INSERT_SCREEN_INTERVAL)){
                return;
            }
            // Stores the next allowed time in epoch ms, before the ad loads, so a failed load
            // still uses up the interval. With insertad_holiday 60, a call at time T blocks
            // further calls until T + 60,000 ms.
            SPUtils.getInstance().put(SPKey.INSERT_SCREEN_INTERVAL,System.currentTimeMillis() + BaseApp.getInstance().getSysConf().getInsertad_holiday() * 1000);

            loadInsertNew(adBean,AdPostion.INSERT_SCREEN);
        }
    }


    /**
     * Picks the SDK by comparing the bean's sdk_id, as a string, with the configured constants; a
     * TaoDou id or any other value matches no branch and nothing is shown.
     */
    public void loadInsertNew(AdResp.AdBean adBean,String type) {
        String sdk_id = String.valueOf(adBean.getSdk_id());
        if (sdk_id.equals(Constant.INSTANCE.OsetSdk)) {
            AdManagerOpenSet.INSTANCE.insertScreen(ActivityUtils.getTopActivity(), adBean,type);
        } else if (sdk_id.equals(Constant.INSTANCE.Beizi)) {
            AdManagerBeizi.INSTANCE.insertScreen(ActivityUtils.getTopActivity(), adBean,type);
        } else if (sdk_id.equals(Constant.INSTANCE.Beizijuhe)) {
            AdManagerBeiziJuHe.INSTANCE.insertScreen(ActivityUtils.getTopActivity(), adBean,type);
        }
    }


    /**
     * Instance state on the singleton, so every feed request shares one count.
     */
    int feedAdCount = 0;

    /**
     * A failing chain runs like this: the count goes 0 to 1, the TaoDou load fails and recurses;
     * it goes 1 to 2, fails again and recurses; at 2 it resets to 0 and stops. A null bean returns
     * without touching the count.
     */
    public void loadInsertAd(Activity activity, ViewGroup adContent, final String type, boolean isNext) {

        // feedAdCount limits a run of failed TaoDou feed loads to two attempts. A success, a
        // hand-off to an interstitial SDK, or reaching the limit resets it to 0.
        if (feedAdCount >= 2) {
            feedAdCount = 0;
            return;
        }

        AdResp.AdBean adBean = FunUtils.INSTANCE.getAdBean(type, "", false);
        if (adBean != null) {
            feedAdCount++;
            String sdk_id = String.valueOf(adBean.getSdk_id());
            if (sdk_id.equals(Constant.INSTANCE.TaoDou)) {
                AdManagerTD.INSTANCE.loadAdView(activity, adBean, type, (success, adView) -> {
                    // The container is cleared before the result is checked, so a failed load
                    // leaves it empty while the retry runs.
                    adContent.removeAllViews();
                    if (success){
                        feedAdCount = 0;
                        // 获取广告view成功
                        adContent.addView(adView);
                        MLog.e("================>>>> loadFeedAd td");
                    }else{
                        loadInsertAd(activity,adContent,type,false);
                    }
                });
            } else if (sdk_id.equals(Constant.INSTANCE.OsetSdk)) {
                // Interstitial SDKs show their own screen rather than filling adContent, and the
                // retry count starts over.
                feedAdCount = 0;
                AdManagerOpenSet.INSTANCE.insertScreen(ActivityUtils.getTopActivity(), adBean,type);
            } else if (sdk_id.equals(Constant.INSTANCE.Beizi)) {
                feedAdCount = 0;
                AdManagerBeizi.INSTANCE.insertScreen(ActivityUtils.getTopActivity(), adBean,type);
            } else if (sdk_id.equals(Constant.INSTANCE.Beizijuhe)) {
                feedAdCount = 0;
                AdManagerBeiziJuHe.INSTANCE.insertScreen(ActivityUtils.getTopActivity(), adBean,type);
            }
        }

    }

    /**
     * Result of a feed load: a success flag and, on success, the ad view; the Beizi handler passes
     * a null view on failure.
     */
    public interface FeedAdCallBack {
        void callBack(Boolean success, View view);
    }
}
