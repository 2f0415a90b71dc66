/*
 * Application class that does its setup only in the main process: it publishes itself as the
 * singleton and sets up toasts, crash handling, the HTTP stack and the video player. The request
 * host comes from a saved main host. A list of backup hosts is rotated by getBackupUrl, and
 * setDomainUrls may append the cloud host to it. Foreground and background callbacks keep
 * isBackground current and can reopen the launch screen after a long absence, with the timeout
 * read from the cached system config. It also caches ad and system config objects on first use,
 * and loadP2pSdk keeps the port returned by hls.load in a static field.
 */
package com;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.multidex.MultiDex;

import com.peltedor.LaunchActivity;
import com.peltedor.MainActivity;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import cat.ereza.customactivityoncrash.config.CaocConfig;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonToken;
import com.hjq.gson.factory.GsonFactory;
import com.hjq.gson.factory.ParseExceptionCallback;
import com.hjq.http.EasyConfig;
import com.hjq.http.config.IRequestInterceptor;
import com.hjq.http.model.HttpHeaders;
import com.hjq.http.model.HttpParams;
import com.hjq.http.request.HttpRequest;
import com.hjq.toast.Toaster;
import com.http.apibean.AdResp;
import com.http.apibean.XgloSysConf;
import com.http.model.RequestHandler;
import com.http.server.ReleaseServer;
import com.other.FunUtils;
import com.other.MLog;
import com.other.OkHttp3Util;
import com.other.XgloSpUtils;
import com.pp.hls;
import com.sadfxg.fasg.App;

import java.net.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import xyz.doikki.videoplayer.exo.ExoMediaPlayerFactory;
import xyz.doikki.videoplayer.player.VideoViewConfig;
import xyz.doikki.videoplayer.player.VideoViewManager;

public class BaseApp extends App {

    /**
     * Backup hosts for getBackupUrl; setDomainUrls replaces the whole list.
     */
    public List<String> domainUrls=new ArrayList<>();
    String cloudHost="";
    ReleaseServer server;
    /**
     * Position in domainUrls that the next getBackupUrl call returns.
     */
    int tagIndex=0;
    public boolean adInitSuccess = false;
    public String channelName = "";
    private long freeOfAdvertTime = 0;
    public boolean isBackground;
    public static int port;
    private AdResp adResp;
    private XgloSysConf sysConf;
    /**
     * Set only when onCreate runs in the main process; in any other process getInstance returns
     * null.
     */
    private static BaseApp sInstance;

    public BaseApp() {
        super(0);
    }

    public static BaseApp getInstance() {
        return sInstance;
    }

    public String getBackupUrl(){
        String tagUrl="";
        if(domainUrls.size()>0){
            // Indices advance round-robin: with three URLs the calls return entries 0, 1, 2, then
            // 0 again. An empty list yields "". If setDomainUrls shrinks the list between calls,
            // rotation restarts at entry 0.
            if(tagIndex>=domainUrls.size()){
                tagIndex=0;
            }
            tagUrl=domainUrls.get(tagIndex);
            tagIndex++;
            if(tagIndex>=domainUrls.size()){
                tagIndex=0;
            }
        }
        return tagUrl;
    }

    /**
     * Needs the server created in initRequest, so it works only after onCreate has run in the main
     * process. Call it before setDomainUrls if the cloud host should be added to the backup list.
     */
    public void setCloudHost(String host){
        cloudHost=host;
        server.setHost(cloudHost);
    }

    /**
     * Replaces the list with the given urls, then appends cloudHost unless it is empty or already
     * present; for example urls [a, b] with cloudHost c gives [a, b, c]. Duplicates inside urls
     * are kept.
     */
    public void setDomainUrls(List<String> urls){
        domainUrls.clear();
        domainUrls.addAll(urls);
        if(!TextUtils.isEmpty(cloudHost) && !urls.contains(cloudHost)){
            domainUrls.add(cloudHost);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files before onCreate, so classes stored in them can be
        // loaded.
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Other processes of the app also create this Application; the check keeps the singleton,
        // listeners and HTTP setup to the main process.
        if (isMainProcess()) {
            // Must come before initRequest, which reads BaseApp.getInstance() for the cache
            // directory.
            sInstance = this;
            Toaster.init(BaseApp.this);
            initUtils();
            initCrash();
            initRequest();
            appStatusChange();
        }
    }

    private boolean isMainProcess() {
        //判断是否在主进程
        ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);

        // A process counts as main only if both its pid equals this process's pid and its name
        // equals the application's process name.
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();

        String mainProcessName = this.getApplicationInfo().processName;

        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    private void initUtils() {
        Utils.init(this);
        ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER, 0, 0).setBgColor(getColor(R.color.color_183d41)).setTextColor(getColor(R.color.white));
        AppUtils.registerAppStatusChangedListener(new Utils.OnAppStatusChangedListener() {
            // Time of the last move to the background; it starts at the time the listener was
            // created.
            Long backTime = System.currentTimeMillis();

            @Override
            public void onForeground(Activity activity) {
                //从后台返回超过配置时长后展示开屏广告
                if (ActivityUtils.isActivityExistsInStack(MainActivity.class)) {
                    // Code 4 is reported here on foreground and code 3 in onBackground, both only
                    // while MainActivity is in the stack.
                    FunUtils.INSTANCE.statsLogin(4);

                    // Any exception while reading the config or opening the screen is swallowed,
                    // so the isBackground update after this block still runs.
                    try {
                        long readTime = getSysConf().getShow_ad_time();
                        // show_ad_time is scaled by 1000 to compare with milliseconds; with a
                        // value of 30, the launch screen reopens only after more than 30000 ms in
                        // the background.
                        if ((System.currentTimeMillis() - backTime) > readTime * 1000) {
                            backTime = -1L;

                            // The launch screen is opened over the current top activity only when
                            // ad position "1" exists.
                            if(FunUtils.INSTANCE.isAdPosExist("1")) {
                                Activity topActivity = ActivityUtils.getTopActivity();
                                LaunchActivity.invoke(topActivity);
                            }
                        }
                    } catch (Exception ignored) {
                    }

                }

                isBackground = false;
            }

            @Override
            public void onBackground(Activity activity) {
                // Stores the time that onForeground uses to measure how long the app was away.
                backTime = System.currentTimeMillis();
                isBackground = true;
                if (ActivityUtils.isActivityExistsInStack(MainActivity.class)) {
                    FunUtils.INSTANCE.statsLogin(3);
                }
            }
        });
    }

    /**
     * With silent background mode, a crash while the app is in the background shows no error
     * screen; crashes closer together than 2000 ms are handled by the library's own restart rules.
     */
    private void initCrash() {
        //初始化全局异常
        CaocConfig.Builder.create()
                .backgroundMode(CaocConfig.BACKGROUND_MODE_SILENT) //背景模式
                .enabled(true) //是否启动全局异常捕获
                .showErrorDetails(true) //是否显示错误详细信息
                .showRestartButton(true) //是否显示重启按钮
                .trackActivities(true) //是否跟踪Activity
                .minTimeBetweenCrashesMs(2000) //崩溃的间隔时间(毫秒)
                .errorDrawable(R.mipmap.ic_launcher) //错误图标
                .apply();
    }

    private void initRequest() {
        //初始化okhttp库。
        OkHttp3Util.getInstance();
        // 设置全局解析异常捕获监听
        GsonFactory.setParseExceptionCallback(new ParseExceptionCallback() {

            @Override
            public void onParseObjectException(TypeToken<?> typeToken, String fieldName, JsonToken jsonToken) {
                handlerGsonParseException("解析对象析异常：" + typeToken + "#" + fieldName + "，后台返回的类型为：" + jsonToken);
            }

            @Override
            public void onParseListItemException(TypeToken<?> typeToken, String fieldName, JsonToken jsonToken) {
                handlerGsonParseException("解析 List 异常：" + typeToken + "#" + fieldName + "，后台返回的条目类型为：" + jsonToken);
            }

            @Override
            public void onParseMapItemException(TypeToken<?> typeToken, String fieldName, String mapItemKey, JsonToken jsonToken) {
                handlerGsonParseException("解析 Map 异常：" + typeToken + "#" + fieldName + "，mapItemKey = " + mapItemKey + "，后台返回的条目类型为：" + jsonToken);
            }

            private void handlerGsonParseException(String message) {
            }
        });

        server = new ReleaseServer();
        // A saved main host replaces the host ReleaseServer starts with; an empty saved value
        // keeps that host.
        String host = SPUtils.getInstance().getString(SPKey.HOST_MAIN);
        if(!TextUtils.isEmpty(host)){
            server.setHost(host);
        }
        String hostBak = SPUtils.getInstance().getString(SPKey.HOST_MAIN_BACKUP);
        if(!TextUtils.isEmpty(hostBak)){
            // The saved backups are comma-separated, so "a.com,b.com" becomes [a.com, b.com];
            // cloudHost is still empty at this point, so nothing is appended.
            setDomainUrls(Arrays.asList(hostBak.split(",")));
        }

        //请求框架的初始化
        EasyConfig.with(new OkHttpClient.Builder()
                //设置缓存 响应数据最大为8M
                .cache(new Cache(BaseApp.getInstance().getCacheDir(), 8 * 1024 * 1024))
                .proxy(Proxy.NO_PROXY)
                .connectTimeout(5L, TimeUnit.SECONDS)
                .readTimeout(5L, TimeUnit.SECONDS)
                .writeTimeout(5L, TimeUnit.SECONDS)
                .build())
                //设置服务器配置
                .setServer(server)
                //设置请求处理策略
                .setHandler(new RequestHandler(this))
                //设置请求拦截器
                .setInterceptor(new IRequestInterceptor() {
                    @Override
                    public void interceptArguments(HttpRequest<?> httpRequest, HttpParams params, HttpHeaders headers) {
                        // Runs for each request, so timestamp is fresh on every call. The map from
                        // getHeaderMap is built only once, when this configuration is applied, so
                        // its token and Cur-Time are the values at startup.
                        headers.put("timestamp", String.valueOf(System.currentTimeMillis()));
                    }
                })
                //设置请求重试次数
                .setRetryCount(3)
                //设置请求重试时间
                .setRetryTime(1000)
                // 设置请求头
                .setHeaders(getHeaderMap())
                .into();
        // Video playback goes through the ExoPlayer-based factory, with player logging turned off.
        VideoViewManager.setConfig(VideoViewConfig.newBuilder()
                .setLogEnabled(false)
                .setPlayerFactory(ExoMediaPlayerFactory.create())
                .build());
    }

    private void appStatusChange() {
        AppUtils.registerAppStatusChangedListener(new Utils.OnAppStatusChangedListener() {
            Long backTime = System.currentTimeMillis();
            boolean agreePrivate = false;

            @Override
            public void onForeground(Activity activity) {
            }

            @Override
            public void onBackground(Activity activity) {
            }
        });
    }


    /**
     * Builds the shared request headers from the saved token, app version, channel and device
     * data, reading current values on each call. Device-Id is added only after the saved
     * privacy-agreement flag is true.
     */
    public HashMap<String, String> getHeaderMap() {
        String token = SPUtils.getInstance().getString(SPKey.appToken);
        String version = String.valueOf(AppUtils.getAppVersionCode());
        long curTime = System.currentTimeMillis();
        HashMap<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("Accept", "application/vnd.yourapi.v1.full+json");
        headerMap.put("Sys-Platform", "Android");
        headerMap.put("User-Agent", "Android");
        headerMap.put("Version-Code", version);
        headerMap.put("appid", FunUtils.INSTANCE.AppID);
        headerMap.put("Channel", getChannelName());
        if (SPUtils.getInstance().getBoolean(SPKey.AGREE_PRIVATE, false)) {
            headerMap.put("Device-Id", DeviceUtils.getAndroidID());
        }
        headerMap.put("token", token);
        headerMap.put("prefersex", "1");
        headerMap.put("Cur-Time", String.valueOf(curTime));
        headerMap.put("Mob-Model", Build.MODEL);
        headerMap.put("Mob-Mfr", DeviceUtils.getManufacturer());
        headerMap.put("Sys-Release", Build.VERSION.RELEASE);
        headerMap.put("Screen-Height", ScreenUtils.getScreenHeight() + "");
        headerMap.put("Screen-Width", ScreenUtils.getScreenWidth() + "");
        return headerMap;
    }

    //获取渠道名称
    public String getChannelName() {
        // A non-empty channel is cached. If the UMENG_CHANNEL meta-data is missing, getString
        // yields null, so null is returned and the lookup runs again on the next call.
        if (!TextUtils.isEmpty(channelName)) {
            return channelName;
        }
        try {
            PackageManager pm = getPackageManager();
            if (pm != null) {
                ApplicationInfo appInfo = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo != null && appInfo.metaData != null) {
                    channelName= appInfo.metaData.getString("UMENG_CHANNEL");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channelName;
    }

    public void setFreeTime(long time) {
        freeOfAdvertTime = time;
    }

    public long getFreeTime() {
        return freeOfAdvertTime;
    }

    public void setAdResp(AdResp adResp) {
        this.adResp=adResp;
    }

    /**
     * Loads from storage on first use; if that yields null, the field stays null and the load is
     * tried again on every call.
     */
    public AdResp getAdResp() {
        if(adResp==null){
            adResp= XgloSpUtils.getObject(BaseApp.getInstance(),AdResp.class);
        }
        return adResp;
    }

    /**
     * Never returns null: when nothing is stored, it falls back to a new config filled by
     * setDefaultData.
     */
    public XgloSysConf getSysConf() {
        if(sysConf==null){
            sysConf= XgloSpUtils.getObject(this,XgloSysConf.class);
            if(sysConf==null){
                sysConf=new XgloSysConf();
                sysConf.setDefaultData();
            }
        }
        return sysConf;
    }

    /**
     * Only replaces the copy kept in memory; passing null makes the next getSysConf load from
     * storage again.
     */
    public void setSysConf(XgloSysConf sysConf){
        this.sysConf=sysConf;
    };

    /**
     * Relies on the singleton, so it can be called only after onCreate has run in the main
     * process.
     */
    public static void loadP2pSdk() {

        String p2pmd5 = BaseApp.getInstance().getString(R.string.p2p_secret_md5);
        String p2pappid = BaseApp.getInstance().getString(R.string.p2p_app_id);
        String p2pConfig = SPUtils.getInstance().getString(SPKey.p2p_config_str);

        MLog.e("=============>>>> p2pappid " + p2pappid);
        String cacheDir = BaseApp.getInstance().getExternalFilesDir("").getAbsolutePath();

        MLog.e("=============>>>> 路径 " + BaseApp.getInstance().getExternalFilesDir("").getAbsolutePath());

        // Falls back to the internal cache directory when the external path is empty.
        cacheDir = TextUtils.isEmpty(cacheDir)? BaseApp.getInstance().getCacheDir().getAbsolutePath(): cacheDir;

        hls hls = new hls();
        // The same directory is passed twice, along with the saved config string; the returned int
        // is kept in the static port field for other code to read.
        port = hls.load(BaseApp.getInstance()
                .getString(R.string.p2p_secret_md5), "com.norrevio", BaseApp.getInstance().getString(R.string.p2p_app_id), cacheDir, cacheDir, p2pConfig, "1");
        MLog.e("==========>>> port = "+port);
    }
}
