package com.cat.sdk;

import android.content.Context;

import com.cat.sdk.utils.DeveloperLog;
import com.cat.sdk.utils.QSpUtils;

/**
 * Entry point of the sdk: keeps the app key, sets the debug switch and starts the thread pool.
 * The aggregation config ("admore_plat") comes from the ad server, which there is none of here, so
 * none is stored and every format loads its default source.
 */
public class SadManager {
    private static final SadManager INSTANCE = new SadManager();

    public static SadManager getInstance() {
        return INSTANCE;
    }

    public void initAd(Context context, ADMConfig config) {
        QSpUtils.putToSP(context, QSpUtils.MY_APP_KEY, config.getAppKey());
        CatADConfig.getInstance().setDebug(config.isDebug());
        DeveloperLog.enableDebug(context, config.isDebug());
        PoolThreadManager.getInstance().init();
    }
}
