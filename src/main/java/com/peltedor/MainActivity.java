package com.peltedor;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.BaseActivity;
import com.event.XgloHomeTabEvent;
import com.event.XgloMineRedDot;
import com.quarevex.TikTokFg;
import com.sevice.XgloNetBroadcastReceiver;
import com.widget.XgloTabView;

import java.util.ArrayList;
import java.util.List;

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

    private XgloNetBroadcastReceiver xglonetworkChangeReceiver = new XgloNetBroadcastReceiver();

    private XgloTabView xglocurrentTab;

    private List<Fragment> xglofragments = new ArrayList<>();
    private SparseArray xglotabMap = new SparseArray<>();

    private long exitTime = 0;


    // The method bodies are registered natively by the loader
    static {
        Loader.registerNativesForClass(4, MainActivity.class);
        Hidden0.special_clinit_4_200(MainActivity.class);
    }

    static native void access$000(MainActivity activity);

    private native void xgloloadP2pSdk();

    @Override
    protected native void onCreate(Bundle savedInstanceState);

    @Override
    protected native void onRestart();

    @Override
    protected native void onStart();

    @Override
    protected native void onStop();

    private native void findView();

    public native void initData();

    @Override
    public native boolean onKeyDown(int keyCode, KeyEvent event);

    @Override
    public native void onClick(View v);

    @Subscribe(threadMode = ThreadMode.MAIN)
    public native void onTabEvent(XgloHomeTabEvent event);

    private native void initFragment();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public native void onRedDotEvent(XgloMineRedDot mineRedDot);

    @Override
    protected native void onDestroy();

    private native void getGdChache();

    native void getUa();

    private native void checkUpgrade();

    private native void apiDeviceSign();

    private native void apiUpgrage();
}
