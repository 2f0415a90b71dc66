/*
 * Shows one video's detail page and plays its episodes, driven by the id passed to invoke. Startup
 * runs as a chain: make sure remote config is stored, ask a local service on BaseApp.port for a
 * device sign, then load ad config and the episode list. When the list arrives, the last recorded
 * episode is restored and either a pre-play ad overlay is shown or playback starts. P2p episodes
 * first fetch a URL and ck through apiVodCk, and a repeating ticker refreshes the ck once it
 * expires. Episode changes, downloads and ad results arrive as main-thread EventBus events, and
 * pausing saves the watch position, history and play statistics, all keyed on curPosition and
 * videosEntity.
 */
package com.peltedor;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.BaseActivity;
import com.BaseApp;
import com.Constant;
import com.R;
import com.SPKey;
import com.android.cast.dlna.dmc.DLNACastManager;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.FragmentUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.dialog.DetailLandSetPositonPop;
import com.dialog.DetailSpeedPop;
import com.dialog.WarningTipDg;
import com.dialog.XgloSlideCheckDg;
import com.event.AdDownloadEvent;
import com.event.AdPlayEvent;
import com.event.VideoDownloadPosition;
import com.event.VideoSeekToPosition;
import com.quarevex.XgloDetailFg;
import com.quarevex.XgloHomeFg;
import com.quarevex.XgloHomePushFg;
import com.google.android.exoplayer2.util.Assertions;
import com.google.gson.reflect.TypeToken;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.http.api.AppAdApi;
import com.http.api.ConfigIndexApi;
import com.http.api.DetailApi;
import com.http.api.DownloadStatsApi;
import com.http.api.PlayStatsApi;
import com.http.api.RestartApi;
import com.http.api.VodUrlApi;
import com.http.apibean.AdResp;
import com.http.apibean.XgloDownloadAddSuccessEntry;
import com.http.apibean.XgloLastWatchVideo;
import com.http.apibean.XgloSysConf;
import com.http.apibean.XgloVideoBean;
import com.http.apibean.XgloVideosEntity;
import com.http.model.HttpData;
import com.other.AdManager;
import com.other.AdManagerBeiziJuHe;
import com.other.AdManagerOpenSet;
import com.other.AdManagerTD;
import com.other.Base64;
import com.other.ButtonClickUtils;
import com.other.FunUtils;
import com.other.MLog;
import com.other.NetworkUtil;
import com.other.OkHttp3Util;
import com.other.XgloAppUtils;
import com.other.XgloDialogUtils;
import com.other.XgloSpUtils;
import com.other.db.XgloVideoDownloadDao;
import com.other.db.XgloVideoLookHistoryDao;
import com.other.xgltable.XgloVideoDownloadEntity;
import com.other.xgltable.XgloVideoLookHistoryEntry;
import com.pp.hls;
import com.widget.LinkTvView;
import com.widget.MineVideoController;
import com.widget.PlayAdView;
import com.widget.PlayErrorView;
import com.widget.PlayTitleView;
import com.widget.PlayVodControlView;
import com.widget.VideoFastView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import xyz.doikki.videocontroller.component.CompleteView;
import xyz.doikki.videocontroller.component.GestureView;
import xyz.doikki.videocontroller.component.PrepareView;
import xyz.doikki.videoplayer.player.BaseVideoView;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * Serves as the click listener for every button wired in initViews and initPlayer; onClick tells
 * them apart by view id.
 */
public class XgloDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The id travels under the "id" extra; initViews reads it back with a default of 0, so a
     * caller that leaves it out ends up requesting detail for id 0.
     */
    public static void invoke(Context context, int id) {
        Intent intent = new Intent(context, XgloDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }


    /**
     * rlNoNet and rlLoading are switched as a pair: every failure path hides the loading layout
     * and shows the no-network one, and btnRetry reverses this before running initData again.
     */
    RelativeLayout rlNoNet;
    RelativeLayout rlLoading;
    ImageView ivLoading;
    ImageView ivBack;
    public VideoView videoView;
    /**
     * Holds the last successful VodUrlApi result, not an entry of videosEntity; the ticker reads
     * its id and collection to refresh ck, and onPause treats a non-null value as proof that a
     * playback URL was fetched.
     */
    public XgloVideoBean currentVideoBean;
    MineVideoController controller;
    XgloDetailFg detailFg;
    /**
     * Read from the intent in initViews and sent with the detail, URL, download and stats
     * requests.
     */
    int vodId = 0;

    /**
     * Millisecond time after which the ticker refreshes ck; it stays 0 until the first VodUrlApi
     * success, so no refresh can happen before then because currentVideoBean is also null.
     */
    private long ckExpire = 0;
    private String sek = "";
    /**
     * True while a slide-check dialog for the playback URL is open, so the ticker does not stack
     * further refresh requests on top of it.
     */
    private boolean isShowingCheck = false;
    /**
     * Bound to the main looper so mTicker runs on the UI thread, where it may start requests and
     * dialogs.
     */
    private Handler mTimeHander = new Handler(Looper.getMainLooper());
    //当前集数所在位置
    private int curPosition = 0;
    /**
     * Detail result, null until apiDetail succeeds; ivNextSet and tvChoiceSet test it for null,
     * while most other handlers assume a detail was loaded.
     */
    XgloVideosEntity videosEntity;

    LinkTvView linkTvView;
    PlayAdView playAdView;
    public PlayTitleView titleView;
    FrameLayout flPauseAd;
    /**
     * First posted 1000 ms after playback starts in apiVodCk, it then reposts itself every 100 *
     * 100 = 10000 ms until onDestroy removes it. Once the clock passes ckExpire and no check
     * dialog is open, it calls apiVodCk with updateck true, which swaps the ck without restarting
     * the player. ckExpire only moves forward on a successful response, so while refreshes fail
     * the ticker asks again every 10 seconds.
     */
    private final Runnable mTicker = new Runnable() {
        public void run() {

            if (System.currentTimeMillis() > ckExpire) {
                if (!isShowingCheck) {
                    //播放一会ck就过期了，直接刷新ck
                    apiVodCk(vodId, currentVideoBean.getId(), currentVideoBean.getCollection(), true);
                }
            }
            mTimeHander.postDelayed(mTicker, 100 * 100);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The EventBus registration comes first so events are received as soon as possible;
        // initViews must run before initPlayer because initPlayer uses the videoView it finds, and
        // initData runs last because it can reach apiDetail, which needs detailFg and playAdView.
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.xglo_activity_video_play_detail);
        initViews();
        initPlayer();
        initData();
        // Paired with unbindCastService in onDestroy.
        DLNACastManager.INSTANCE.bindCastService(this);
    }


    /**
     * Reads the id, attaches the detail fragment and starts the restart check alongside the rest
     * of startup.
     */
    private void initViews() {
        rlNoNet = findViewById(R.id.rlNoNet);
        rlLoading = findViewById(R.id.rlLoading);
        findViewById(R.id.btnRetry).setOnClickListener(this);

        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        ivLoading = findViewById(R.id.ivLoading);
        Glide.with(this).load(R.mipmap.zz_gif_loading_1).into(ivLoading);

        videoView = findViewById(R.id.videoView);
        vodId = getIntent().getIntExtra("id", 0);
        MLog.e("=========>>>> 详情视频id =  " + vodId);
        detailFg = new XgloDetailFg();
        // The fragment is attached here so it already exists when the detail response calls
        // loadData and vodPositionChange on it.
        FragmentUtils.add(getSupportFragmentManager(), detailFg, R.id.rlFragment);

        // Runs in parallel with loading; a restart answer blocks playback through userNeedRestart
        // only if it arrives before startPlayNow is reached.
        apiCheckRestart();

    }


    /**
     * Chooses the startup branch by whether a p2p config string is stored: empty means fetch
     * config, which stores the string and calls initData again; otherwise load the p2p SDK when
     * needed and ask for the device sign.
     */
    private void initData() {
        try {
            String config_string = SPUtils.getInstance().getString(SPKey.p2p_config_str);
            if (TextUtils.isEmpty(config_string)) {
                //首次进入，需要去获取配置信息，信息不对无法启动
                apiConfIndex();
            } else {
                // The SDK is loaded only while BaseApp.port is below 7000; apiDeviceSign right
                // after still needs a port above 0 to continue.
                if (BaseApp.port < 7000) {
                    BaseApp.loadP2pSdk();
                }
                apiDeviceSign();
            }

        } catch (Exception e) {
        }
    }

    /**
     * Set by apiCheckRestart; once true, startPlayNow returns early for the rest of this
     * activity's life.
     */
    boolean userNeedRestart = false;

    /**
     * Sends the app id and stored user id; only is_restart equal to 1 sets the flag and shows the
     * warning dialog, and any other result changes nothing.
     */
    private void apiCheckRestart() {
        String appId = FunUtils.INSTANCE.AppID;
        int userId = SPUtils.getInstance().getInt(SPKey.userid);
        EasyHttp.post(this).api(new RestartApi(appId, userId, 0)).request(new HttpCallbackProxy<HttpData<RestartApi.Bean>>(this) {
            @Override
            public void onHttpSuccess(HttpData<RestartApi.Bean> data) {
                if (data.getResult() != null) {
                    if (data.getResult().getIs_restart() == 1) {
                        MLog.e("==========>>> 该用户需要重启");
                        userNeedRestart = true;
                        new WarningTipDg(XgloDetailActivity.this).show();
                    }
                }
            }
        });
    }

    /**
     * On success the config is kept in BaseApp, in the serialized object store and under three
     * SPUtils keys; storing p2p_config_str is what lets the following initData call take the
     * device-sign branch instead of requesting config again.
     */
    private void apiConfIndex() {
        EasyHttp.post(this).api(new ConfigIndexApi()).request(new HttpCallbackProxy<HttpData<XgloSysConf>>(this) {
            @Override
            public void onHttpSuccess(HttpData<XgloSysConf> data) {
                MLog.e("==========>>>> appinit " + GsonUtils.toJson(data.getResult()));
                if (data.isRequestSuccess() && data.getResult() != null) {
                    XgloSysConf sysConf = data.getResult();
                    BaseApp.getInstance().setSysConf(sysConf);
                    XgloSpUtils.putObject(BaseApp.getInstance(), sysConf);
                    SPUtils.getInstance().put(SPKey.p2p_config_str, sysConf.getP2p_config_str());
                    SPUtils.getInstance().put(SPKey.HOST_MAIN, sysConf.getHost_main());
                    SPUtils.getInstance().put(SPKey.HOST_MAIN_BACKUP, sysConf.getHost_main_backup());
                    initData();
                }
            }

            @Override
            public void onHttpFail(Throwable throwable) {
                super.onHttpFail(throwable);
                // A config failure ends startup at the no-network layout; btnRetry is the only way
                // back into initData.
                rlLoading.setVisibility(View.GONE);
                rlNoNet.setVisibility(View.VISIBLE);
            }
        });
    }


    public void apiDeviceSign() {
        if (BaseApp.port > 0) {
            OkHttp3Util.doGet("http://127.0.0.1:" + BaseApp.port + "/control?msg=verify&device_id=" + DeviceUtils.getAndroidID() + "&ts=" + System.currentTimeMillis(), new OkHttp3Util.OkHttpCallBack() {
                @Override
                public void onSuccess(Response response) {
                    String sign = null;
                    try {
                        // If reading the body throws, sign stays null and is just logged; the flow
                        // still goes on to the VPN check and apiDetail.
                        sign = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    MLog.e("============>>>> sign " + sign);
                    // The HTTP callbacks touch views, so both are moved to the UI thread; the
                    // inner runOnUiThread runs at once because it is already called on that
                    // thread.
                    runOnUiThread(() -> {
                        MLog.e("apiDeviceSign：onSuccess");
                        if (NetworkUtil.checkVPN(XgloDetailActivity.this)) {
                            ToastUtils.showLong("网络异常，请检查网络且不要开启VPN模式");
                            return;
                        }
                        runOnUiThread(() -> apiDetail());
                    });

                }

                @Override
                public void onFailure(IOException e) {
                    MLog.e("get失败：" + e.getMessage());
                    runOnUiThread(() -> {
                        rlLoading.setVisibility(View.GONE);
                        rlNoNet.setVisibility(View.VISIBLE);
                    });
                }
            });
        } else {
            rlLoading.setVisibility(View.GONE);
            rlNoNet.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts two independent requests: the ad config, only while the ad SDK is not yet
     * initialized, and the detail. The detail does not wait for the ad response, so its
     * isAdPosExist check may read ad config stored before this response.
     */
    public void apiDetail() {

        if (!BaseApp.getInstance().adInitSuccess) {

            // Read before the request so the success branch can compare the previous stored config
            // with the new one.
            AdResp adResp = XgloSpUtils.getObject(BaseApp.getInstance(), AdResp.class);
            EasyHttp.post(this).api(new AppAdApi()).request(new HttpCallbackProxy<HttpData<AdResp>>(this) {
                @Override
                public void onHttpSuccess(HttpData<AdResp> data) {
                    MLog.e("==========>>>> apiGetAd " + GsonUtils.toJson(data.getResult()));
                    if (data.isRequestSuccess() && data.getResult() != null) {

                        //保存广告配置
                        boolean init = SPUtils.getInstance(SPKey.adConfig).getBoolean(SPKey.INSTANCE.getResetDayAdConf(), true);
                        // The flag defaults to true, so the first time, or after the flag is reset
                        // under that key, the new adsconf is saved directly and the flag set to
                        // false; later calls pass old and new adsconf to adConfigMd5Compare.
                        if (init) {
                            //当天第一次进入，直接保存广告位信息
                            FunUtils.INSTANCE.saveAdConfig(data.getResult().getAdsconf());
                            SPUtils.getInstance(SPKey.adConfig).put(SPKey.INSTANCE.getResetDayAdConf(), false);
                        } else {
                            if (adResp != null) {
                                //非第一次进入比较版本号，确定是否修改广告位
                                FunUtils.INSTANCE.adConfigMd5Compare(adResp.getAdsconf(), data.getResult().getAdsconf());
                            }
                        }


                        // The new ad response is stored both in BaseApp and in the object store,
                        // so the next apiDetail compares against it.
                        BaseApp.getInstance().setAdResp(data.getResult());
                        XgloSpUtils.putObject(BaseApp.getInstance(), data.getResult());
                        try {
                            // A failure in AdManager.init is only logged, so it never stops the
                            // detail flow.
                            AdManager.INSTANCE.init();
                            MLog.e("=================>>> 初次启动 广告初始化");
                        } catch (Exception e) {
                            MLog.e("===========>>> " + e.getMessage());
                        }

                    }

                }
            });

        }

        // Closed by hideDialog in onHttpEnd, which runs after both success and failure.
        showDialog();
        EasyHttp.post(this).api(new DetailApi().setParams(vodId)).request(new HttpCallbackProxy<HttpData<XgloVideosEntity>>(this) {
            @Override
            public void onHttpSuccess(HttpData<XgloVideosEntity> data) {
                if (data.isRequestSuccess()) {
                    rlLoading.setVisibility(View.GONE);
                    rlNoNet.setVisibility(View.GONE);

                    MLog.e("==========>>>> DetailApi " + GsonUtils.toJson(data.getResult()));
                    videosEntity = data.getResult();
                    // A missing detail or an empty episode list is handled like a network failure:
                    // the no-network layout appears and nothing plays.
                    if (videosEntity == null || videosEntity.getMap_list() == null || videosEntity.getMap_list().size() <= 0) {
                        rlLoading.setVisibility(View.GONE);
                        rlNoNet.setVisibility(View.VISIBLE);
                        return;
                    }
                    detailFg.loadData(data.getResult());

                    //查询上一次的历史集数位置,默认位置0
                    int recordPostion = FunUtils.INSTANCE.getRecordPostion(videosEntity.getVod_id());
                    if (recordPostion != -1 && videosEntity.getMap_list().size() > recordPostion) {
                        curPosition = recordPostion;
                        detailFg.vodPositionChange(curPosition);
                    }

                    // When ad position "2" is configured the overlay is shown and playback waits
                    // for tvReward or an AdPlayEvent; otherwise playback starts right away.
                    if (FunUtils.INSTANCE.isAdPosExist("2")) {
                        playAdView.bringToFront();
                        playAdView.setVisibility(View.VISIBLE);
                    } else {
                        startPlay();
                    }
                }
            }

            @Override
            public void onHttpEnd(Call call) {
                super.onHttpEnd(call);
                hideDialog();
            }

            @Override
            public void onHttpFail(Throwable throwable) {
                super.onHttpFail(throwable);
                rlLoading.setVisibility(View.GONE);
                rlNoNet.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Builds the controller's component stack and routes each component's buttons to this
     * activity's onClick; flPauseAd is kept because the paused state loads ads into it.
     */
    private void initPlayer() {
        controller = new MineVideoController(this);
        controller.setEnableOrientation(true);
        PrepareView prepareView = new PrepareView(this);//准备播放界面
        prepareView.setClickStart();
        ImageView thumb = prepareView.findViewById(R.id.thumb);//封面图
        thumb.setImageResource(R.mipmap.icon_video_load_first_bg);
        controller.addControlComponent(prepareView);
        linkTvView = new LinkTvView(this);
        controller.addControlComponent(linkTvView);
        controller.addControlComponent(new CompleteView(this)); //自动完成播放界面 //错误界面
        controller.addControlComponent(new PlayErrorView(this));
        titleView = new PlayTitleView(this);
        titleView.findViewById(R.id.ivLinkTv).setOnClickListener(this);
        controller.addControlComponent(titleView);

        playAdView = new PlayAdView(this);
        playAdView.findViewById(R.id.tvReward).setOnClickListener(this);
        playAdView.findViewById(R.id.tvShare).setOnClickListener(this);
        controller.addControlComponent(playAdView);


        PlayVodControlView vodControlView = new PlayVodControlView(this);
        vodControlView.findViewById(R.id.ivFastForward).setOnClickListener(this);
        vodControlView.findViewById(R.id.tvSpeed).setOnClickListener(this);
        vodControlView.findViewById(R.id.ivNextSet).setOnClickListener(this);
        vodControlView.findViewById(R.id.tvChoiceSet).setOnClickListener(this);
        flPauseAd = vodControlView.findViewById(R.id.flPauseAd);
        controller.addControlComponent(vodControlView);


        GestureView gestureControlView = new GestureView(this);
        controller.addControlComponent(gestureControlView);

        VideoFastView videoFastView = new VideoFastView(this);
        controller.addControlComponent(videoFastView);
        // While the speed gesture is held the player runs at 2.5x; on release it returns to
        // curSpeed rather than 1, so a speed stored in curSpeed survives the gesture.
        controller.setOnSpeedListener(new MineVideoController.OnSpeedListener() {
            @Override
            public void onSpeed() {
                videoView.setSpeed(2.5f);
                videoFastView.onShow();
            }

            @Override
            public void onCancelSpeed() {
                videoView.setSpeed(curSpeed);
                videoFastView.onStop();
            }
        });
        // The controller is fully configured before it is attached and the state listener is
        // added.
        controller.setCanChangePosition(true);
        videoView.setVideoController(controller);
        videoView.addOnStateChangeListener(mOnStateChangeListener);

    }

    private void setPlayerUrl(String url) {
        videoView.setUrl(url);
    }

    /**
     * Sets the title from the show and the current episode. Episodes that isP2pUrl reports as p2p
     * first need a URL and ck from apiVodCk with updateck false, which then sets the URL and
     * starts playback; other episodes start at once without a URL request.
     */
    private void startPlay() {
        titleView.setTitle(videosEntity.getTitle() + " " + videosEntity.getMap_list().get(curPosition).getTitle());
        if (FunUtils.INSTANCE.isP2pUrl(vodId)) {
            //p2p播放方式
            XgloVideoBean videoBean = videosEntity.getMap_list().get(curPosition);
            apiVodCk(vodId, videoBean.getId(), videoBean.getCollection(), false);
        } else {
            startPlayNow();
        }
    }

    /**
     * Does nothing once a restart is required; otherwise hides the ad overlay and stamps
     * recordPlayTime, which statsPlay uses to compute the seconds watched.
     */
    private void startPlayNow() {
        if (userNeedRestart) {
            return;
        }
        playAdView.setVisibility(View.GONE);
        recordPlayTime = System.currentTimeMillis();
        videoView.start();
    }


    /**
     * Requests the playback URL for one episode; updateck false sets the URL and starts playing,
     * while true only hands the new ck to the running stream. The same arguments are reused if a
     * slide check has to be passed first.
     */
    public void apiVodCk(int vodId, int vodMapId, int collection, boolean updateck) {
        showDialog();
        EasyHttp.post(this).api(new VodUrlApi(vodId, vodMapId, collection)).request(new HttpCallbackProxy<HttpData<XgloVideoBean>>(this) {
            @Override
            public void onHttpSuccess(HttpData<XgloVideoBean> data) {
                if (data.isRequestSuccess()) {
                    hideDialog();
                    XgloVideoBean bean = data.getResult();
                    //需要滑动验证
                    if (!TextUtils.isEmpty(bean.getCheck_url())) {
                        isShowingCheck = true;
                        XgloDialogUtils.INSTANCE.showSlideCheck(XgloDetailActivity.this, bean.getCheck_url(), new XgloSlideCheckDg.SlideCheckCallBack() {
                            @Override
                            public void callBack(int err) {
                                if (err == 100) {
                                    apiVodCk(vodId, vodMapId, collection, updateck);
                                    isShowingCheck = false;
                                }
                            }
                        });
                        return;
                    }
                    String vod_url = bean.getVod_url();
                    // expire_time is treated as seconds and widened to long before multiplying, so
                    // it can be compared with currentTimeMillis; for example 5000 becomes 5000000
                    // ms.
                    ckExpire = bean.getExpire_time() * 1000L;
                    sek = bean.getSek();
                    currentVideoBean = bean;
                    MLog.e("============>>> videoUrl = " + vod_url + "  uid= ");

                    // The refresh path decodes ck from Base64 and passes it with vod_url to hls
                    // exec "update_ck"; any exception is printed and the current playback is left
                    // alone.
                    if (updateck) { //刷新ck
                        try {
                            String value = new String(Base64.decode(bean.getCk()));
                            MLog.e("===============>>>  value = " + value);
                            //成功返回0，失败返回-1
                            MLog.e("==========>>>> ck 更新 成功返回0，失败返回-1--->>>> " + new hls().exec("update_ck", vod_url, value));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        // The first-load path builds the URL from vod_url and ck and starts
                        // playing, then restarts the ticker; removing it first means repeated
                        // episode switches never leave two tickers posting.
                        videoUri = XgloAppUtils.videoUrlOne(vod_url, bean.getCk());
                        MLog.e("============>>> videoUri = " + videoUri);
                        setPlayerUrl(videoUri);
                        startPlayNow();
                        mTimeHander.removeCallbacks(mTicker);
                        mTimeHander.postDelayed(mTicker, 1 * 1000);
                    }

                }

            }

            @Override
            public void onHttpEnd(Call call) {
                super.onHttpEnd(call);
                hideDialog();
            }
        });

    }


    /**
     * Reads the current resource configuration; checkState throws IllegalStateException if it is
     * null, otherwise the result is true only in landscape.
     */
    public static boolean isLand(Context context) {
        Resources resources = context.getResources();
        Assertions.checkState(resources.getConfiguration() != null);
        return resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.ivBack) {
            finish();

        } else if (i == R.id.ivLinkTv) {
            linkTvView.initLinktv(this);

        } else if (i == R.id.btnRetry) {
            // Retry needs a connection and is debounced; it then swaps the layouts back to loading
            // and runs the whole initData chain again.
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showLong("网络不可用，请检查网络");
                return;
            }
            if (XgloAppUtils.isFastClick()) {
                return;
            }
            rlNoNet.setVisibility(View.GONE);
            rlLoading.setVisibility(View.VISIBLE);
            initData();

        } else if (i == R.id.tvReward) {
            if (ButtonClickUtils.isFastClick()) {
                return;
            }
            // The ad for position "2" is picked by comparing sdk_id as a string with three
            // constants; a matching SDK shows a reward ad and playback starts later in eventAdPlay
            // when a reward event arrives. With no ad bean or an unknown SDK, playback starts
            // straight away.
            AdResp.AdBean adBean = FunUtils.INSTANCE.getAdBean("2");
            if (adBean != null) {
                String sdk = String.valueOf(adBean.getSdk_id());
                if (sdk.equals(Constant.INSTANCE.TaoDou)) {
                    AdManagerTD.INSTANCE.showRewardAd(this, adBean, "2");
                } else if (sdk.equals(Constant.INSTANCE.OsetSdk)) {
                    AdManagerOpenSet.INSTANCE.showRewardAd(this, adBean, "2", false);
                } else if (sdk.equals(Constant.INSTANCE.Beizijuhe)) {
                    AdManagerBeiziJuHe.INSTANCE.showRewardAd(this, adBean, "2");
                } else {

                    startPlay();
                }
            } else {
                //默认启动视频
                startPlay();
            }

        } else if (i == R.id.tvShare) {
            // Opens the push fragment in a container activity with no arguments.
            startContainerActivity(XgloHomePushFg.class.getCanonicalName(), null);

        } else if (i == R.id.ivFastForward) {
            //快进
            long nowPosition = videoView.getCurrentPosition() + 15000;
            if (nowPosition < videoView.getDuration()) {
                videoView.seekTo(nowPosition);
            }


        } else if (i == R.id.ivNextSet) {
            //下一集
            if (videosEntity != null && curPosition + 1 < videosEntity.getMap_list().size()) {
                eventVideoPostion(new VideoSeekToPosition(curPosition + 1));
            }

        } else if (i == R.id.tvSpeed) {
            //倍数
            DetailSpeedPop speedPop = new DetailSpeedPop(this, videoView, (TextView) v);
            speedPop.showAtLocation(v, Gravity.RIGHT, 0, 0);

        } else if (i == R.id.tvChoiceSet) {
            if (videosEntity == null) {
                return;
            }
            //选集
            DetailLandSetPositonPop setPositonPop = new DetailLandSetPositonPop(this, videosEntity.getType_pid(), videosEntity.getMap_list(), curPosition);
            setPositonPop.showAsDropDown(v, Gravity.RIGHT, 0, 0);
        }
    }

    /**
     * Applied again on every change to STATE_PLAYING and when the speed gesture ends.
     */
    public float curSpeed = 1;

    /**
     * The last URL handed to the player by apiVodCk.
     */
    public String videoUri = "";

    /**
     * Hides ivBack during idle and playback and shows it on error, and ties resume positions,
     * pause ads and auto-advance to player states.
     */
    BaseVideoView.SimpleOnStateChangeListener mOnStateChangeListener = new BaseVideoView.SimpleOnStateChangeListener() {
        @Override
        public void onPlayStateChanged(int playState) {
            switch (playState) {
                case VideoView.STATE_ERROR:
                    ivBack.setVisibility(View.VISIBLE);
                    break;
                case VideoView.STATE_IDLE:
                    ivBack.setVisibility(View.GONE);
                    break;
                case VideoView.STATE_PLAYING:
                    ivBack.setVisibility(View.GONE);
                    int[] videoSize = videoView.getVideoSize();
                    MLog.e("======>>> 视频宽：" + videoSize[0]);
                    MLog.e("======>>> 视频高：" + videoSize[1]);
                    // Each time playback reaches PLAYING, the speed is applied again and the
                    // player seeks to the position saved for this vod and collection unless it is
                    // -1; since PAUSED saves the position, resuming seeks to the same place.
                    videoView.setSpeed(curSpeed);
                    long watchPostion = FunUtils.INSTANCE.getWatchPostion(videosEntity.getVod_id(), videosEntity.getMap_list().get(curPosition).getCollection());
                    if (watchPostion != -1) {
                        videoView.seekTo(watchPostion);
                    }
                    break;
                case VideoView.STATE_PAUSED:
                    //暂停播放，记录当前的位置并展示暂停广告
                    FunUtils.INSTANCE.setWatchPostion(videosEntity.getVod_id(), videosEntity.getMap_list().get(curPosition).getCollection(), videoView.getCurrentPosition());
                    if (ActivityUtils.getTopActivity() instanceof XgloDetailActivity && !BaseApp.getInstance().isBackground) {
                        if (FunUtils.INSTANCE.isAdPosExist("11") && isLand(XgloDetailActivity.this)) {
                            AdManager.INSTANCE.loadInsertAd(XgloDetailActivity.this, flPauseAd, "11", true);
                        } else {
                            AdManager.INSTANCE.loadInsertAd(XgloDetailActivity.this, flPauseAd, "9", false);
                        }
                    }
                    break;
                case VideoView.STATE_PLAYBACK_COMPLETED:
                    // Moves to the next episode through eventVideoPostion; after the last episode
                    // the player stays completed.
                    if (curPosition + 1 < videosEntity.getMap_list().size()) {
                        eventVideoPostion(new VideoSeekToPosition(curPosition + 1));
                    }
                    break;
            }
        }

        @Override
        public void onPlayerStateChanged(int playerState) {
            switch (playerState) {
                case VideoView.PLAYER_NORMAL:
                    MLog.e("============>>>  小屏");
                    break;
                case VideoView.PLAYER_FULL_SCREEN:
                    MLog.e("============>>>  全屏");
                    break;
            }

        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // History is written only once a detail has loaded and a playback URL has been fetched.
        if (videosEntity != null && currentVideoBean != null) {
            insertHistory();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pausing here moves the player to PAUSED, so the listener saves the watch position.
        videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //恢复播放
        videoView.resume();
    }

    @Override
    protected void onDestroy() {
        // The ticker is removed first so it cannot start apiVodCk while the activity is being torn
        // down.
        mTimeHander.removeCallbacks(mTicker);
        DLNACastManager.INSTANCE.unbindCastService(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        videoView.release();
    }


    @Override
    public void onBackPressed() {
        //退出全屏
        if (!videoView.onBackPressed()) {
            // The activity closes only when the player did not consume the back press itself.
            super.onBackPressed();
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void eventVideoPostion(VideoSeekToPosition event) {
        MLog.e("==============>>> 跳转集数 位置 " + event.getPosition());
        if (curPosition == event.getPosition()) {
            //重复点击的是同一集 就不做处理
            return;
        }
        //记录当前的位置
        FunUtils.INSTANCE.setWatchPostion(videosEntity.getVod_id(), videosEntity.getMap_list().get(curPosition).getCollection(), videoView.getCurrentPosition());

        if (curPosition != -1) {
            videoView.release();//先重置当前的播放
        }
        curPosition = event.getPosition();
        detailFg.vodPositionChange(curPosition);

        if (FunUtils.INSTANCE.isAdPosExist("2")) {
            playAdView.bringToFront();
            playAdView.setVisibility(View.VISIBLE);
        } else {
            startPlay();
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void eventVideoDownload(VideoDownloadPosition event) {
        XgloVideoBean videoBean = videosEntity.getMap_list().get(event.getPosition());
        MLog.e("========>>>> 准备下载 " + videosEntity.getTitle() + "  -->>> " + videoBean.getTitle() + " -->> " + videoBean.getCollection());
        apiVideoDownloadVod(videoBean, event.getPosition());
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void eventAdPlay(AdPlayEvent event) {
        MLog.e("============>>> 广告播放完成 开始加载视频");
        if (event.isReward()) {
            startPlay();
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void eventAdDownload(AdDownloadEvent event) {
        if (event.isReward()) {
            detailFg.downRewardCallBack(true);
        }
    }


    /**
     * Uses the same URL request marked with setXz(1). Without a check_url it copies ck and vod_url
     * into the episode bean taken from map_list, changing that shared entry, then continues with
     * loadVideoStart. With a check_url it shows the slide check and requests again only on result
     * 100.
     */
    public void apiVideoDownloadVod(XgloVideoBean videoBean, int position) {
        MLog.e("================>>> apiVideoVod 获取下载剧集 " + videoBean.getCollection());
        EasyHttp.post(this).api(new VodUrlApi(vodId, videoBean.getId(), videoBean.getCollection()).setXz(1)).request(new HttpCallbackProxy<HttpData<XgloVideoBean>>(this) {
            @Override
            public void onHttpSuccess(HttpData<XgloVideoBean> data) {
                if (data.isRequestSuccess()) {
                    if (TextUtils.isEmpty(data.getResult().getCheck_url())) {
                        videoBean.setCk(data.getResult().getCk());
                        videoBean.setVod_url(data.getResult().getVod_url());
                        loadVideoStart(videoBean, position);
                    } else {
                        XgloDialogUtils.INSTANCE.showSlideCheck(XgloDetailActivity.this, data.getResult().getCheck_url(), new XgloSlideCheckDg.SlideCheckCallBack() {
                            @Override
                            public void callBack(int err) {
                                if (err == 100) {
                                    apiVideoDownloadVod(videoBean, position);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Stops when the bean's getVideoUri is empty; otherwise it builds the download URL from
     * vod_url and ck and sends a GET to it. The JSON reply is parsed into a success entry and
     * stored through insertDownloadInfo; onFailure does nothing, so a failed request leaves no
     * record.
     */
    private void loadVideoStart(XgloVideoBean videoBean, int position) {
        if (TextUtils.isEmpty(videoBean.getVideoUri())) {
            MLog.e("=========>>> 下载失败");
            return;
        }
        String down_url = XgloAppUtils.downloadUrl(videoBean.getVod_url(), videoBean.getCk());
        MLog.e("=========>>> 下载地址为：" + down_url);
        OkHttp3Util.doGet(down_url, new OkHttp3Util.OkHttpCallBack() {
            @Override
            public void onSuccess(Response response) {
                String json = "";
                try {
                    json = response.body().string();
                    MLog.e("=========>>> get成功--" + json);

                    XgloDownloadAddSuccessEntry entity = GsonUtils.fromJson(json, new TypeToken<XgloDownloadAddSuccessEntry>() {
                    }.getType());
                    insertDownloadInfo(down_url, videoBean, entity, position);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(IOException e) {
            }
        });
    }

    /**
     * Builds the download record with complete 0 and size 0, taking the stream id and status from
     * the reply; its id is videosEntity.getId, while history uses getVod_id. Then it reports one
     * download to DownloadStatsApi and ignores the response.
     */
    public void insertDownloadInfo(String downUrl, XgloVideoBean videoBean, XgloDownloadAddSuccessEntry entity, int videoposition) {
        MLog.e("=============>>> 下载播放地址：" + downUrl);
        MLog.e("=============>>> 下载视频: " + videoBean.getTitle() + " --->>> " + videoBean.getCollection());
        XgloVideoDownloadEntity item = new XgloVideoDownloadEntity();
        item.setComplete_name(videosEntity.getTitle() + " " + videoBean.getTitle());

        item.setId(videosEntity.getId());
        item.setCoverUrl(videosEntity.getPic());
        item.setName(videosEntity.getTitle());
        item.setLastName(videoBean.getTitle());
        item.setVideoType(videosEntity.getType_pid());
        item.setCollection(videoBean.getCollection());
        item.setUrl(videoBean.getVod_url());
        item.setDown_url(downUrl);
        item.setVideo_position(videoposition);
        item.setComplete(0);
        item.setSize(0L);
        item.setStreamid(entity.getResource());
        item.setStatus(entity.getStatus());
        item.setOrginal_url(videoBean.getVod_url());
        item.setTotal(videosEntity.getTotal());
        XgloVideoDownloadDao.getInstance().insertHistory(item);

        MLog.e("================>>> 下载统计播放");
        EasyHttp.post(this)
                .api(new DownloadStatsApi(vodId, videosEntity.getTitle()
                        , videoBean.getCollection(), 1))
                .request(new HttpCallbackProxy<HttpData>(this) {
                    @Override
                    public void onHttpSuccess(HttpData data) {

                    }
                });

    }

    /**
     * Returns when the position is 0 or less, for example when nothing has played. Otherwise it
     * saves the watch position, writes a history row, stores the last watched video, records the
     * episode index, flags the home history for refresh and reports play statistics.
     */
    void insertHistory() {
        if (videoView.getCurrentPosition() <= 0) {
            return;
        }
        XgloVideoBean videoBean = videosEntity.getMap_list().get(curPosition);
        //记录当前的位置
        FunUtils.INSTANCE.setWatchPostion(videosEntity.getVod_id(), videosEntity.getMap_list().get(curPosition).getCollection(), videoView.getCurrentPosition());

        XgloVideoLookHistoryEntry item = new XgloVideoLookHistoryEntry();
        item.setId(videosEntity.getVod_id());
        item.setName(videosEntity.getTitle() + " " + videoBean.getTitle());
        item.setCoverUrl(videosEntity.getPic());
        item.setVideoDesc(videosEntity.getIntro());
        item.setVideoType(videosEntity.getType_pid());
        item.setUrl(videoBean.getVod_url());
        item.setUpdateTime(System.currentTimeMillis());
        item.setCurrent(curPosition);
        // An unknown duration stores 0 for both position and duration, so the history row never
        // holds a position without a matching duration.
        if (videoView.getDuration() <= 0) {
            item.setContentPosition(0L);
            item.setDuration(0L);
        } else {
            item.setContentPosition(videoView.getCurrentPosition());
            item.setDuration(videoView.getDuration());
        }
        item.setTotal(videosEntity.getTotal());
        XgloVideoLookHistoryDao.getInstance().insertHistory(item);

        XgloSpUtils.putObject(this, new XgloLastWatchVideo(videosEntity.getVod_id()
                , item.getName(), item.getContentPosition()));
        //保存记录的集数位置
        FunUtils.INSTANCE.setRecordPostion(videosEntity.getVod_id(), curPosition);

        //更新首页观看历史
        XgloHomeFg.updateHomeHistory = true;

        statsPlay();
    }

    /**
     * Set in startPlayNow and never reset by statsPlay, so each report counts the time since the
     * last start, including time spent paused.
     */
    long recordPlayTime = 0;


    /**
     * Skips a duration of 0 or less, a start time that is not in the past and videos longer than 8
     * * 3600 = 28800 seconds. The values are sent in whole seconds: a duration of 2700000 ms gives
     * 2700, a start 90000 ms ago gives 90, and a position of 600000 ms gives 600.
     */
    public void statsPlay() {
        if (videoView.getDuration() <= 0) {
            return;
        }
        if (System.currentTimeMillis() - recordPlayTime <= 0) {
            return;
        }
        long duration = videoView.getDuration() / 1000;
        if (duration > 8 * 3600) {
            return;
        }
        EasyHttp.post(this)
                .api(new PlayStatsApi(videosEntity.getType_pid(), videosEntity.getVod_id()
                        , videosEntity.getTitle(), String.valueOf(videosEntity.getMap_list().get(curPosition).getCollection())
                        , duration
                        , (System.currentTimeMillis() - recordPlayTime) / 1000
                        , videoView.getCurrentPosition() / 1000
                ))
                .request(new HttpCallbackProxy<HttpData>(this) {
                    @Override
                    public void onHttpSuccess(HttpData data) {
                        LogUtils.e("==========>>>> appinit " + GsonUtils.toJson(data.getResult()));
                    }
                });
    }
}
