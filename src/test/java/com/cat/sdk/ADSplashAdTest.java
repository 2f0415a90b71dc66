package com.cat.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Log;

import com.cat.sdk.ad.ADMParams;
import com.cat.sdk.ad.ADSplashAd;
import com.cat.sdk.model.CatAd;
import com.cat.sdk.utils.DeveloperLog;
import com.cat.sdk.utils.QSpUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ADSplashAdTest {

    @After
    public void tearDown() {
        CatAd.catAd = null;
        DeveloperLog.debug = false;
    }

    @Test
    public void walksTheConfiguredLevelsSkippingUnknownChannelsThenHandsTheFailureOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SadManager.getInstance().initAd(activity, new ADMConfig.Builder().appKey("k1").debug(true).build());
        assertEquals("k1", QSpUtils.getFromSP(activity, QSpUtils.MY_APP_KEY, ""));
        assertTrue(PoolThreadManager.getInstance().isInit());
        QSpUtils.putToSP(activity, "admore_plat", "{\"splash\":["
                + "{\"s_p\":\"s1\",\"s_l\":1,\"s_c\":\"ow\",\"p_p\":\"a\"},"
                + "{\"s_p\":\"s1\",\"s_l\":2,\"s_c\":\"xx\",\"p_p\":\"b\"},"
                + "{\"s_p\":\"s2\",\"s_l\":3,\"s_c\":\"ub\",\"p_p\":\"c\"},"
                + "{\"s_p\":\"s1\",\"s_l\":3,\"s_c\":\"rs\",\"p_p\":\"d\"}]}");

        List<String> fails = new ArrayList<>();
        new ADSplashAd(activity, new ADMParams.Builder().slotId("s1").build(), new ADSplashAd.ADSplashAdListener() {
            public void onADLoadSuccess() { }
            public void onADShow() { }
            public void onADLoadedFail(int code, String errMsg) { fails.add(code + errMsg); }
            public void onADClose() { }
            public void onADClick() { }
        }).loadAD();
        ShadowLooper.idleMainLooper();

        List<String> sources = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("catDev:ADSplashAd")) {
            if (item.type == Log.ERROR && item.msg.startsWith("splashItem.getSC=")) sources.add(item.msg.substring(17));
        }
        assertEquals(List.of("ow", "rs"), sources);
        assertEquals(List.of("-1no ad"), fails);
    }
}
