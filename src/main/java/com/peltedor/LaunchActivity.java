/*
 * Runs the launch screen: it gates startup on a privacy agreement, loads remote configuration and
 * a splash ad, and then opens MainActivity. onCreate leads to checkProtocol and then initData. On
 * a normal launch, initData fires apiAppInit and apiGetAd together and arms two delayed fallbacks.
 * apiAppInit leads on to apiSwitch, and apiGetAd may start a splash ad from cached config. Whether
 * and when to navigate depends on shared boolean flags (initSuccess, switchSuccess, enterMainAct,
 * isLoadAd, canJumpImmediately), which every callback and lifecycle method reads or writes. When
 * started through invoke, the screen skips all network calls, shows a cached ad if there is one,
 * and then finishes.
 */
package com.peltedor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.BaseActivity;
import com.BaseApp;
import com.Constant;
import com.R;
import com.SPKey;
import com.beizi.fusion.AdListener;
import com.beizi.fusion.SplashAd;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.cat.sdk.ad.ADMParams;
import com.cat.sdk.ad.ADSplashAd;
import com.dialog.DialogProtocol;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.http.api.AppAdApi;
import com.http.api.AppInitApi;
import com.http.api.SwitchApi;
import com.http.apibean.AdResp;
import com.http.apibean.XgloSysConf;
import com.http.apibean.XgloUserInfo;
import com.http.model.HttpData;
import com.kc.openset.OSETListener;
import com.kc.openset.OSETSplash;
import com.moqi.sdk.callback.SplashAdCallBack;
import com.moqi.sdk.manager.splash.MQSplashAdView;
import com.other.AdManager;
import com.other.FunUtils;
import com.other.MLog;
import com.other.OkHttp3Util;
import com.other.XgloSpUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

public final class LaunchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds whichever ad SDK view is shown; cloudrunnable is also posted to and removed from this
     * view, so both calls go through the same handler.
     */
    FrameLayout flAdContainer;
    /**
     * The 5-second fallback runnable is posted on this view and removed from it in goMainFromInit,
     * goMainFromAd and onPause.
     */
    RelativeLayout rlParent;
    /**
     * Static launch image, hidden by each ad SDK's show callback; the post-agreement delayed init
     * is also posted on it.
     */
    ImageView ivLaunchPic;

    /**
     * Kept in a field so the Beizi onAdLoaded callback can reach the instance and show it.
     */
    SplashAd splashAd;
    /**
     * Kept so onDestroy can release the Beizijuhe ad.
     */
    private ADSplashAd adSplashAd;

    /**
     * Set only after apiAppInit returns a successful result with sys_conf; goMainFromInit clears
     * it again after navigating.
     */
    boolean initSuccess;
    /**
     * Set only when SwitchApi returns a non-empty list; cleared together with initSuccess after
     * navigation.
     */
    boolean switchSuccess;
    /**
     * True only when the screen is started through invoke; initData then skips all requests, and
     * goMainFromAd finishes instead of opening MainActivity.
     */
    boolean backtoFront = false;

    /**
     * Posted 3 seconds into initData; if apiAppInit has not succeeded by then, it fetches a cloud
     * domain that retries init, and a successful apiAppInit removes it first.
     */
    Runnable cloudrunnable = new Runnable() {
        @Override
        public void run() {
            if (!initSuccess) {
                apiCloudDomain();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_lanch);
        // Views must be bound before checkProtocol, because the agreement path posts on
        // ivLaunchPic and initData posts on rlParent and flAdContainer.
        initViews();
        checkProtocol();
    }

    private void initViews() {
        // Defaults to false, so a launcher start takes the full init path.
        backtoFront = getIntent().getBooleanExtra("backtoFront", false);

        rlParent = findViewById(R.id.rlParent);
        flAdContainer = findViewById(R.id.flAdContainer);
        ivLaunchPic = findViewById(R.id.ivLaunchPic);
    }

    private void checkProtocol() {
        // Three outcomes: already agreed goes straight to initData; other channels record
        // agreement silently; the isSemChannel channel must confirm in a dialog.
        boolean agree = SPUtils.getInstance().getBoolean(SPKey.AGREE_PRIVATE, false);
        if (!agree) {
            boolean isSemChannel = FunUtils.INSTANCE.isSemChannel();
            if (isSemChannel) {
                DialogProtocol protocol = new DialogProtocol(this);
                protocol.show();
                protocol.setAgreeBack(new DialogProtocol.AgreeBack() {
                    @Override
                    public void agree(boolean agree) {
                        if (agree) {
                            // After agreement, waits 500 ms, then sets the Device-Id header and
                            // runs initData.
                            ivLaunchPic.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    EasyConfig.getInstance().addHeader("Device-Id", DeviceUtils.getAndroidID());
                                    initData();
                                }
                            }, 500);
                        } else {
                            // Declining closes every activity, so the app never reaches initData.
                            ActivityUtils.finishAllActivities();
                        }
                    }
                });
            } else {
                // Stored so the next launch takes the already-agreed path.
                SPUtils.getInstance().put(SPKey.AGREE_PRIVATE, true);
                initData();
            }
        } else {
            initData();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    private void initData() {
        if (!backtoFront) {
            EasyConfig.getInstance().addHeader("Device-Id", DeviceUtils.getAndroidID());
            // Loading dialog; it is dismissed by loadSplashAd, by the ad show callbacks, by
            // goMainFromInit or by the fallback runnable.
            showDialog();
            // The launch count defaults to 1, so the first launch reads 1 and stores 2. On a first
            // launch in the isSemChannel channel, AdManager init is left for later; AdManager then
            // starts from apiGetAd.
            int count = SPUtils.getInstance().getInt(SPKey.launchCount, 1);
            FunUtils.INSTANCE.launchCount = count;
            if (count != 1 || !FunUtils.INSTANCE.isSemChannel()) {
                try {
                    // A failing ad init is only logged, so startup continues without it.
                    AdManager.INSTANCE.init();
                } catch (Exception e) {
                    MLog.e("===========>>> " + e.getMessage());
                }
            }
            // Five-second fallback: it navigates only if enterMainAct is still true, so a running
            // ad blocks it.
            rlParent.postDelayed(runnable, 5 * 1000);
            //--------------- 启动次数统计
            SPUtils.getInstance().put(SPKey.launchCount, count + 1);
            // Fires earlier than the 5-second fallback, which leaves time for the cloud-domain
            // retry of apiAppInit.
            flAdContainer.postDelayed(cloudrunnable, 3 * 1000);
            apiAppInit();
            // Runs right after apiAppInit without waiting for it; a cached ad may start before
            // init returns.
            apiGetAd();
        } else {
            // Returning to the foreground uses the ad config already in memory for position "1"
            // and makes no requests.
            AdResp.AdBean adBean = FunUtils.INSTANCE.getAdBean("1");
            if (adBean != null) {
                isLoadAd = true;
                loadSplashAd(adBean);
            } else {
                // With no ad, goMainFromAd is called directly; on this first call
                // canJumpImmediately is still false, so onResume completes the jump.
                enterMainAct = true;
                goMainFromAd();
            }
        }
    }

    //---------------------- 云域名配置

    public void apiCloudDomain() {
        // The domain comes from a string resource, and the response body is trimmed before it is
        // checked.
        String cloudUrl = FunUtils.INSTANCE.getResourceString(R.string.cloud_domain);
        OkHttp3Util.doGet(cloudUrl, new OkHttp3Util.OkHttpCallBack() {
            @Override
            public void onSuccess(Response response) {
                try {
                    String domain = response.body().string().trim();
                    // An empty body, or one containing "xml", is ignored; the fallback runnable
                    // then still applies.
                    if (!TextUtils.isEmpty(domain) && !domain.contains("xml")) {
                        BaseApp.getInstance().setCloudHost(domain);
                        MLog.e("========>>> 启用云域名初始化 " + domain);
                        // Init is retried against the new cloud host; a failed request is ignored.
                        apiAppInit();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(IOException e) {
            }
        });
    }

    //----------------------- 各种数据拉取

    public void apiAppInit() {
        String account = SPUtils.getInstance().getString(SPKey.account);
        String password = SPUtils.getInstance().getString(SPKey.psd);
        EasyHttp
                .post(this)
                .api(new AppInitApi().setParams(account, password))
                .request(new HttpCallbackProxy<HttpData<AppInitApi.Bean>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<AppInitApi.Bean> result) {
                        MLog.e("==========>>>> appinit " + GsonUtils.toJson(result.getResult()));
                        // Nothing is stored unless the request succeeded with both a result and
                        // sys_conf; otherwise cloudrunnable stays pending.
                        if (result.isRequestSuccess()) {
                            if (result.getResult() != null) {
                                if (result.getResult().getSys_conf() != null) {
                                    XgloSysConf sys_conf = result.getResult().getSys_conf();
                                    BaseApp.getInstance().setSysConf(sys_conf);
                                    // The config is kept in memory and persisted, so later code
                                    // can read it from either.
                                    XgloSpUtils.putObject(BaseApp.getInstance(), sys_conf);
                                    SPUtils.getInstance().put(SPKey.p2p_config_str, sys_conf.getP2p_config_str());
                                    SPUtils.getInstance().put(SPKey.HOST_MAIN, sys_conf.getHost_main());
                                    String host_main_backup = sys_conf.getHost_main_backup();
                                    if (!TextUtils.isEmpty(host_main_backup)) {
                                        SPUtils.getInstance().put(SPKey.HOST_MAIN_BACKUP, host_main_backup);
                                        // Backup hosts are comma-separated, so "a,b" becomes a
                                        // two-element list; this runs only when the value is
                                        // non-empty.
                                        String[] split = sys_conf.getHost_main_backup().split(",");
                                        BaseApp.getInstance().setDomainUrls(Arrays.asList(split));
                                    }
                                    XgloUserInfo userInfo = result.getResult().getUser_info();
                                    // Token, user id and token header are written only when the
                                    // token is non-empty; otherwise any stored token is left as it
                                    // was.
                                    if (!TextUtils.isEmpty(userInfo.getToken())) {
                                        SPUtils.getInstance().put(SPKey.appToken, userInfo.getToken());
                                        SPUtils.getInstance().put(SPKey.userid, userInfo.getUser_id());
                                        EasyConfig.getInstance().addHeader("token", userInfo.getToken());
                                    }
                                    FunUtils.INSTANCE.statsLogin(6);

                                    //-------------- 分享配置
                                    if (!TextUtils.isEmpty(sys_conf.getCloud_share())) {
                                        SPUtils.getInstance().put(SPKey.cloud_share, sys_conf.getCloud_share());
                                    } else {
                                        SPUtils.getInstance().put(SPKey.cloud_share, "");
                                    }
                                    // The flag must be set before goMainFromInit; that call
                                    // navigates only if switchSuccess is already true, so the
                                    // usual jump comes from apiSwitch's callback.
                                    initSuccess = true;
                                    flAdContainer.removeCallbacks(cloudrunnable);
                                    goMainFromInit();
                                    apiSwitch();
                                }
                            }
                        }
                    }
                });
    }

    public void apiGetAd() {
        // The ad config persisted on a previous launch lets the splash ad start without waiting
        // for the network.
        AdResp adResp = XgloSpUtils.getObject(BaseApp.getInstance(), AdResp.class);
        if (adResp != null) {
            BaseApp.getInstance().setAdResp(adResp);
            if (FunUtils.INSTANCE.isAdPosExist("1")) {
                AdResp.AdBean adBean = FunUtils.INSTANCE.getAdBean("1");
                if (adBean != null) {
                    // isLoadAd blocks goMainFromInit, so the ad callbacks alone decide when to
                    // leave.
                    isLoadAd = true;
                    loadSplashAd(adBean);
                }
            }
        }
        EasyHttp
                .post(this)
                .api(new AppAdApi())
                .request(new HttpCallbackProxy<HttpData<AdResp>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<AdResp> result) {
                        MLog.e("==========>>>> apiGetAd " + GsonUtils.toJson(result.getResult()));
                        if (result.isRequestSuccess()) {
                            if (result.getResult() != null) {
                                //----- 重设广告配置
                                SPUtils adSpUtil = SPUtils.getInstance(SPKey.adConfig);
                                // The flag lives in a separate adConfig preferences file and
                                // defaults to true; when true, the full config is saved and the
                                // flag is cleared, otherwise the cached and fresh adsconf go to
                                // adConfigMd5Compare.
                                boolean resetDayAdConf = adSpUtil.getBoolean(SPKey.INSTANCE.getResetDayAdConf(), true);
                                if (resetDayAdConf) {
                                    HashMap<String, AdResp.InfoBean> adsconf = result.getResult().getAdsconf();
                                    FunUtils.INSTANCE.saveAdConfig(adsconf);
                                    adSpUtil.put(SPKey.INSTANCE.getResetDayAdConf(), false);
                                } else {
                                    if (adResp != null) {
                                        FunUtils.INSTANCE.adConfigMd5Compare(adResp.getAdsconf(), result.getResult().getAdsconf());
                                    }
                                }
                                BaseApp.getInstance().setAdResp(result.getResult());
                                // The fresh config replaces the in-memory and persisted copies; it
                                // starts no ad on this launch and is read by the next launch's
                                // cached path.
                                XgloSpUtils.putObject(BaseApp.getInstance(), result.getResult());
                                // Completes the AdManager init that initData put off on a first
                                // isSemChannel launch.
                                if (FunUtils.INSTANCE.launchCount == 1) {
                                    try {
                                        AdManager.INSTANCE.init();
                                        MLog.e("=================>>> 初次启动 广告初始化");
                                    } catch (Exception e) {
                                        MLog.e("===========>>> " + e.getMessage());
                                    }
                                }
                            }
                        }
                    }
                });
    }

    public void apiSwitch() {
        EasyHttp
                .post(this)
                .api(new SwitchApi())
                .request(new HttpCallbackProxy<HttpData<List<SwitchApi.Bean>>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<List<SwitchApi.Bean>> result) {
                        if (result.isRequestSuccess()) {
                            // An empty list counts as failure, and switchSuccess stays false.
                            if (result.getResult() != null && result.getResult().size() > 0) {
                                LogUtils.e("==========>>>> SwitchApi " + GsonUtils.toJson(result.getResult()));
                                FunUtils.INSTANCE.setSwitchBeanList(result.getResult());
                                switchSuccess = true;
                                goMainFromInit();
                            }
                        }
                    }
                });
    }

    //------------------------ 广告相关 -----------------------------------

    boolean isLoadAd = false;
    /**
     * Starts true; each ad branch sets it false while its ad runs and sets it true again on error,
     * skip, completion or close. This keeps the fallback runnable and goMainFromInit from jumping
     * mid-ad.
     */
    boolean enterMainAct = true;

    private void loadSplashAd(AdResp.AdBean adBean) {

        // Offline, no ad is attempted and navigation goes ahead at once.
        if (!NetworkUtils.isConnected()) {
            enterMainAct = true;
            goMainFromAd();
            return;
        }
        // The second apiBack argument is the same per event in every branch: 1 on show, 2 on
        // click, 3 with an error string on failure, and 4 on completion, which only the TaoDou
        // branch reports.
        AdManager.INSTANCE.apiBack(adBean);
        // sdk_id is turned into a string to match the Constant ids; an id that matches none goes
        // to the final else.
        String sdkIdStr = String.valueOf(adBean.getSdk_id());
        hideDialog();
        if (sdkIdStr.equals(Constant.INSTANCE.TaoDou)) {
            MQSplashAdView splashAdView = new MQSplashAdView(LaunchActivity.this, FunUtils.INSTANCE.getAdMerchantCodeId("1", Constant.INSTANCE.TaoDou), flAdContainer);
            // Cleared before loading, so nothing navigates while this SDK owns the screen.
            enterMainAct = false;
            splashAdView.setSplashAdCallBack(new SplashAdCallBack() {
                @Override
                public void onAdSkipped() {
                    enterMainAct = true;
                    goMainFromAd();
                }

                @Override
                public void onAdShow() {
                    hideDialog();
                    ivLaunchPic.setVisibility(View.GONE);
                    AdManager.INSTANCE.apiBack(adBean, 1);
                }

                @Override
                public void onAdClick() {
                    AdManager.INSTANCE.apiBack(adBean, 2);
                }

                @Override
                public void onAdColseType(int type) {
                }

                @Override
                public void onAdComplete() {
                    MLog.e("============>> td 广告展示完成 进入首页");
                    AdManager.INSTANCE.apiBack(adBean, 4);
                    enterMainAct = true;
                    goMainFromAd();
                }

                @Override
                public void onAdFail(int code, String msg) {
                    AdManager.INSTANCE.apiBack(adBean, 3, AdManager.getErrorString(code, msg));
                    enterMainAct = true;
                    goMainFromAd();
                }

                // The close callback for this SDK does not set enterMainAct, so closing only moves
                // on if another callback has already set it.
                @Override
                public void onAdClose() {
                    goMainFromAd();
                }

                @Override
                public void onAdCached() {
                }
            });
            // The view is attached to the container before loadAd is called.
            flAdContainer.addView(splashAdView);
            splashAdView.loadAd();
        } else if (sdkIdStr.equals(Constant.INSTANCE.OsetSdk)) {
            enterMainAct = false;
            String mergantCodeId = FunUtils.INSTANCE.getAdMerchantCodeId("1", Constant.INSTANCE.OsetSdk);
            // This SDK shows straight into the container, with no separate load step.
            OSETSplash.getInstance().show(LaunchActivity.this, flAdContainer, mergantCodeId, new OSETListener() {

                @Override
                public void onShow() {
                    ivLaunchPic.setVisibility(View.GONE);
                    AdManager.INSTANCE.apiBack(adBean, 1);
                }

                @Override
                public void onError(String code, String msg) {
                    MLog.e("================>>>> " + code + " --->>> " + msg);
                    AdManager.INSTANCE.apiBack(adBean, 3, AdManager.getErrorString(code, msg));
                    enterMainAct = true;
                    goMainFromAd();
                }

                @Override
                public void onClick() {
                    AdManager.INSTANCE.apiBack(adBean, 2);
                }

                @Override
                public void onClose() {
                    enterMainAct = true;
                    goMainFromAd();
                }
            });
        } else if (sdkIdStr.equals(Constant.INSTANCE.Beizi)) {
            enterMainAct = false;
            // The ad is loaded first and shown from onAdLoaded; the remaining SDK callbacks decide
            // navigation.
            splashAd = new SplashAd(this, null, FunUtils.INSTANCE.getAdMerchantCodeId("1", Constant.INSTANCE.Beizi), new AdListener() {

                @Override
                public void onAdLoaded() {
                    // Shows only if the field is set, since the callback reads it rather than a
                    // local.
                    if (splashAd != null) {
                        splashAd.show(flAdContainer);
                    }
                }

                @Override
                public void onAdShown() {
                    hideDialog();
                    ivLaunchPic.setVisibility(View.GONE);
                    AdManager.INSTANCE.apiBack(adBean, 1);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    MLog.e("==============>>> onAdFailedToLoad  " + errorCode);
                    AdManager.INSTANCE.apiBack(adBean, 3, AdManager.getErrorString(errorCode, errorCode));
                    enterMainAct = true;
                    goMainFromAd();
                }

                @Override
                public void onAdTick(long millisUntilFinished) {
                }

                @Override
                public void onAdClosed() {
                    enterMainAct = true;
                    goMainFromAd();
                }

                @Override
                public void onAdClicked() {
                    AdManager.INSTANCE.apiBack(adBean, 2);
                }
            }, 5000);
            // Loads at the full screen size in pixels.
            splashAd.loadAd(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
        } else if (sdkIdStr.equals(Constant.INSTANCE.Beizijuhe)) {
            enterMainAct = false;
            // The slot id and container are passed through the builder; the SDK shows into
            // flAdContainer.
            ADMParams params = new ADMParams.Builder()
                    .slotId(FunUtils.INSTANCE.getAdMerchantCodeId("1", Constant.INSTANCE.Beizijuhe))
                    .layout(flAdContainer)
                    .build();
            adSplashAd = new ADSplashAd(this, params, new ADSplashAd.ADSplashAdListener() {
                @Override
                public void onADClose() {
                    enterMainAct = true;
                    goMainFromAd();
                }

                @Override
                public void onADShow() {
                    hideDialog();
                    ivLaunchPic.setVisibility(View.GONE);
                    AdManager.INSTANCE.apiBack(adBean, 1);
                }

                @Override
                public void onADLoadSuccess() {
                }

                @Override
                public void onADLoadedFail(int code, String msg) {
                    AdManager.INSTANCE.apiBack(adBean, 3, AdManager.getErrorString(code, msg));
                    enterMainAct = true;
                    goMainFromAd();
                }

                @Override
                public void onADClick() {
                    AdManager.INSTANCE.apiBack(adBean, 2);
                }
            });
            adSplashAd.loadAD();
        } else {
            // An unknown SDK id leaves enterMainAct as it was, so this call navigates only if it
            // is still true.
            goMainFromAd();
        }
    }

    //---------------------- 其他

    private void goMainFromInit() {
        // Needs init and switch both done, no ad in control, and nothing else having navigated;
        // clearing the three flags afterwards stops later callbacks from opening MainActivity
        // twice.
        if (initSuccess && switchSuccess && enterMainAct && !isLoadAd) {
            rlParent.removeCallbacks(runnable);
            hideDialog();
            startActivity(MainActivity.class);
            initSuccess = false;
            switchSuccess = false;
            enterMainAct = false;
            MLog.e("==========>> 进入首页 从初始化入口 ");
        }
    }

    private void goMainFromAd() {
        // Trace: during the first onCreate, canJumpImmediately is false, so the else branch sets
        // it true; onResume then sees true and calls again, and the jump happens. After an ad
        // click pauses the activity, the same two-step path resumes navigation.
        if (enterMainAct && canJumpImmediately) {
            enterMainAct = false;
            rlParent.removeCallbacks(runnable);
            // The invoke path returns to whatever screen was beneath it instead of opening a new
            // MainActivity.
            if (backtoFront) {
                finish();
            } else {
                startActivity(MainActivity.class);
            }
            MLog.e("==========>> 进入首页 从广告入口 ");
        } else {
            MLog.e("==========>> 广告被点击 ");
            canJumpImmediately = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Completes a jump that an earlier goMainFromAd deferred; it then sets the flag true so
        // the next call navigates directly.
        if (canJumpImmediately) {
            goMainFromAd();
        }
        canJumpImmediately = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While paused, for example after an ad click opens another screen, navigation is deferred
        // and the fallback is cancelled; onResume does not post the fallback again.
        canJumpImmediately = false;
        rlParent.removeCallbacks(runnable);
    }

    /**
     * Fallback started by initData; it clears enterMainAct before starting MainActivity, so
     * goMainFromAd cannot navigate a second time.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (enterMainAct) {
                enterMainAct = false;
                hideDialog();
                startActivity(MainActivity.class);
                MLog.e("==========>> 进入首页 超时延迟5秒 ");
            }
        }
    };

    /**
     * Shows the splash again over a running app; the extra makes initData take the ad-only path
     * and finish afterwards.
     */
    public static void invoke(Context context) {
        Intent intent = new Intent(context, LaunchActivity.class);
        intent.putExtra("backtoFront", true);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the Beizijuhe ad is released here.
        if (adSplashAd != null) {
            adSplashAd.destory();
        }
    }

    public boolean canJumpImmediately = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home key events are consumed, so they do not leave the launch screen.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
