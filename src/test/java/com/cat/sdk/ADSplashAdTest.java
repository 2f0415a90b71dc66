package com.cat.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.util.Log;

import com.BaseApp;
import com.cat.sdk.model.CatAd;
import com.cat.sdk.utils.DeveloperLog;
import com.cat.sdk.utils.QSpUtils;
import com.google.gson.Gson;
import com.http.apibean.AdResp;
import com.peltedor.LaunchActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
    public void theSplashWalksTheConfiguredLevelsSkippingUnknownChannelsThenTheLaunchGoesOn() {
        DeveloperLog.debug = true;
        QSpUtils.putToSP(RuntimeEnvironment.getApplication(), "admore_plat", "{\"splash\":["
                + "{\"s_p\":\"s1\",\"s_l\":1,\"s_c\":\"ow\",\"p_p\":\"a\"},"
                + "{\"s_p\":\"s1\",\"s_l\":2,\"s_c\":\"xx\",\"p_p\":\"b\"},"
                + "{\"s_p\":\"s2\",\"s_l\":3,\"s_c\":\"ub\",\"p_p\":\"c\"},"
                + "{\"s_p\":\"s1\",\"s_l\":3,\"s_c\":\"rs\",\"p_p\":\"d\"}]}");
        // the launch splash (position 1) comes from com.cat.sdk, slot s1
        BaseApp.getInstance().setAdResp(new Gson().fromJson("{\"adsconf\":{\"1\":{\"md5\":\"m\",\"sdk_list\":[{\"sdk_id\":10,"
                + "\"tag_id\":\"t\",\"num\":-1}]}},\"adspos\":{\"beizijuhe\":{\"value\":{\"1\":\"s1\"}}}}", AdResp.class));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class).putExtra("backtoFront", true);
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        List<String> sources = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("catDev:ADSplashAd")) {
            if (item.type == Log.ERROR && item.msg.startsWith("splashItem.getSC=")) sources.add(item.msg.substring(17));
        }
        assertEquals(List.of("ow", "rs"), sources);
        assertTrue(activity.isFinishing());
    }
}
