/*
 * Hosts the five bottom tabs, each backed by one fragment in a single container, and runs start-up
 * work once the screen is built. onCreate registers with EventBus, binds the tab views, adds the
 * fragments, then shows the continue-watching bar and starts the network requests. onDestroy
 * undoes the EventBus and receiver registrations. A tab change always goes through onClick,
 * whether it comes from a tap or from an XgloHomeTabEvent. xglocurrentTab decides which fragment
 * is shown, and whether the short-video fragment plays or pauses across tab changes and
 * stop/restart.
 */
package com.peltedor;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.BaseActivity;
import com.BaseApp;
import com.R;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.FragmentUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dialog.XgloUpgradeDg;
import com.event.XgloHomeTabEvent;
import com.event.XgloMineRedDot;
import com.hjq.http.EasyHttp;
import com.http.api.OcpcApi;
import com.http.api.UpgrageApi;
import com.http.apibean.XgloLastWatchVideo;
import com.other.FunUtils;
import com.other.OkHttp3Util;
import com.other.XgloSpUtils;
import com.quarevex.FilmlibFg;
import com.quarevex.XgloHomeFg;
import com.quarevex.XgloMineFg;
import com.quarevex.XgloRankFg;
import com.quarevex.TikTokFg;
import com.sevice.XgloNetBroadcastReceiver;
import com.widget.XgloTabView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import yj_dcc_loader.Loader;
import yj_dcc_loader.hidden.Hidden0;

public class MainActivity extends BaseActivity implements View.OnClickListener {


    XgloTabView xglotab1;
    XgloTabView xglotab2;
    XgloTabView xglotab3;
    XgloTabView xglotab4;
    XgloTabView xglotab5;
    FrameLayout flFragment;
    RelativeLayout rlLastWatch;
    TikTokFg tikTokFg;

    /**
     * Registered for CONNECTIVITY_ACTION in onCreate and unregistered in onDestroy, so the two
     * calls must stay paired.
     */
    private XgloNetBroadcastReceiver xglonetworkChangeReceiver = new XgloNetBroadcastReceiver();

    /**
     * Set to xglotab1 in initFragment and compared by reference with xglotab3 in onClick,
     * onRestart and onStop, so it must always hold one of the five tab views.
     */
    private XgloTabView xglocurrentTab;

    private List<Fragment> xglofragments = new ArrayList<>();
    /**
     * Maps the keys 0 to 4 to the tab views; each key is also the position of that tab's fragment
     * in xglofragments.
     */
    private SparseArray xglotabMap = new SparseArray<>();

    /**
     * Time of the last back press that showed the exit toast; starting at zero makes the first
     * press always fall outside the two-second window.
     */
    private long exitTime = 0;


    // The packer's loader has no native bodies to register for MainActivity: its methods are plain Java
    static {
        Loader.registerNativesForClass(4, MainActivity.class);
        Hidden0.special_clinit_4_200(MainActivity.class);
    }

    static void checkUpgradeFor(MainActivity activity) {
        activity.checkUpgrade();
    }

    private void xgloloadP2pSdk() {
        BaseApp.loadP2pSdk();
        apiDeviceSign();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        EventBus.getDefault().register(this);
        findView();
        // initFragment must run after findView because it puts the tab views into xglotabMap and
        // selects xglotab1; initData also reads views, so it comes last.
        initFragment();
        initData();
        registerReceiver(xglonetworkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The feed fragment pauses itself when stopped; it plays again only while its tab is shown.
        if (xglocurrentTab == xglotab3) {
            tikTokFg.vodResume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pauses the feed only when it is the visible tab, mirroring the resume in onRestart.
        if (xglocurrentTab == xglotab3) {
            tikTokFg.vodpause();
        }
    }

    private void findView() {
        xglotab1 = findViewById(R.id.xglotab1);
        xglotab2 = findViewById(R.id.xglotab2);
        xglotab3 = findViewById(R.id.xglotab3);
        xglotab4 = findViewById(R.id.xglotab4);
        xglotab5 = findViewById(R.id.xglotab5);
        flFragment = findViewById(R.id.flFragment);
        rlLastWatch = findViewById(R.id.rlLastWatch);
        // Every tab shares the same normal and selected drawables and differs only in its label.
        xglotab1.bindData("首页", R.drawable.xglo_tab_nor, R.drawable.xglo_tab_sel);
        xglotab2.bindData("片库", R.drawable.xglo_tab_nor, R.drawable.xglo_tab_sel);
        xglotab3.bindData("短视频", R.drawable.xglo_tab_nor, R.drawable.xglo_tab_sel);
        xglotab4.bindData("排行", R.drawable.xglo_tab_nor, R.drawable.xglo_tab_sel);
        xglotab5.bindData("我的", R.drawable.xglo_tab_nor, R.drawable.xglo_tab_sel);
        xglotab1.setOnClickListener(this);
        xglotab2.setOnClickListener(this);
        xglotab3.setOnClickListener(this);
        xglotab4.setOnClickListener(this);
        xglotab5.setOnClickListener(this);
    }

    /**
     * Shows the continue-watching bar for the title last played, which closes by itself after a few
     * seconds, then loads the P2P engine, checks for an upgrade and reports the user agent.
     */
    public void initData() {
        XgloLastWatchVideo lastWatchVideo = XgloSpUtils.getObject(this, XgloLastWatchVideo.class);
        if (lastWatchVideo != null) {
            ((TextView) findViewById(R.id.tvLastWatch)).setText("继续观看：" + lastWatchVideo.getName());
            rlLastWatch.setVisibility(View.VISIBLE);
            rlLastWatch.setOnClickListener(new LastWatchOpenListener(this, lastWatchVideo));
            findViewById(R.id.ivLastWatchClose).setOnClickListener(new LastWatchCloseListener(this));
            rlLastWatch.postDelayed(new LastWatchHideTask(this), 8000);
        }
        // Loading the P2P engine also triggers apiDeviceSign, which runs only if a local port is
        // set by then.
        xgloloadP2pSdk();
        apiUpgrage();
        getUa();
        getGdChache();
    }

    /**
     * Back twice within two seconds leaves the app, the launch screen below included.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: exitTime 0 and a press at 10000 ms gives a gap of 10000, above 2000, so the
            // toast shows and exitTime becomes 10000; a press at 11500 gives 1500 and finishes
            // every activity. Back always returns true here, so it never closes just this screen.
            if (System.currentTimeMillis() - exitTime > 2000) {
                ToastUtils.showShort("再按一次退出");
                exitTime = System.currentTimeMillis();
            } else {
                ActivityUtils.finishAllActivities();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // SparseArray.indexOfValue matches by reference and returns -1 for views not in the map;
        // tapping the tab already selected also does nothing.
        int index = xglotabMap.indexOfValue(v);
        if (index < 0 || v == xglocurrentTab) {
            return;
        }
        // The feed is paused before the switch and resumed only after its fragment is shown again.
        if (xglocurrentTab == xglotab3) {
            tikTokFg.vodpause();
        }
        xglocurrentTab.setonSelected(false);
        xglocurrentTab = (XgloTabView) v;
        xglocurrentTab.setonSelected(true);
        // keyAt turns the map position into the tab key, which indexes xglofragments. For example,
        // tapping xglotab4 gives key 3, so XgloRankFg is shown and the others are hidden.
        FragmentUtils.showHide(xglofragments.get(xglotabMap.keyAt(index)), xglofragments);
        if (xglocurrentTab == xglotab3) {
            tikTokFg.vodResume();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabEvent(XgloHomeTabEvent event) {
        // An index with no tab gives null and is ignored; a valid one goes through onClick, so the
        // play and pause rules still apply.
        View tab = (View) xglotabMap.get(event.getTab());
        if (tab != null) {
            onClick(tab);
        }
    }

    /**
     * The tabs in order: home, film library, short videos, rank, mine. xglotabMap holds each tab
     * view under its index, the index XgloHomeTabEvent carries.
     */
    private void initFragment() {
        tikTokFg = new TikTokFg();
        xglofragments.add(new XgloHomeFg());
        xglofragments.add(new FilmlibFg());
        xglofragments.add(tikTokFg);
        xglofragments.add(new XgloRankFg());
        xglofragments.add(new XgloMineFg());
        xglotabMap.put(0, xglotab1);
        xglotabMap.put(1, xglotab2);
        xglotabMap.put(2, xglotab3);
        xglotabMap.put(3, xglotab4);
        xglotabMap.put(4, xglotab5);
        // Adds all five fragments at once and shows index 0, the home fragment, with the rest
        // hidden.
        FragmentUtils.add(getSupportFragmentManager(), xglofragments, R.id.flFragment, 0);
        xglocurrentTab = xglotab1;
        xglocurrentTab.setonSelected(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRedDotEvent(XgloMineRedDot mineRedDot) {
        // Shows or clears the flag on the last tab, as the event says.
        xglotab5.setFlag(mineRedDot.isShow());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unregisterReceiver(xglonetworkChangeReceiver);
    }

    private void getGdChache() {
    }

    void getUa() {
        // Sends the WebView's default user agent through OcpcApi; UserAgentReportCallback handles
        // the reply.
        EasyHttp.post(this)
                .api(new OcpcApi(WebSettings.getDefaultUserAgent(this)))
                .request(new UserAgentReportCallback(this, this));
    }

    private void checkUpgrade() {
        XgloUpgradeDg.check(false, FunUtils.INSTANCE.getUpgradeBean());
    }

    /**
     * Asks the local P2P server for the device sign, as the detail screen does before it plays.
     */
    private void apiDeviceSign() {
        // A port of zero or less means no local server, and the request is skipped. The URL
        // carries the Android ID and the current time in milliseconds, and DeviceSignCallback
        // receives the reply.
        if (BaseApp.port > 0) {
            OkHttp3Util.doGet("http://127.0.0.1:" + BaseApp.port + "/control?msg=verify&device_id=" + DeviceUtils.getAndroidID() + "&ts=" + System.currentTimeMillis(), new DeviceSignCallback(this));
        }
    }

    private void apiUpgrage() {
        // The upgrade response is handled by UpgradeCallback.
        EasyHttp.post(this)
                .api(new UpgrageApi())
                .request(new UpgradeCallback(this, this));
    }
}
