package com.other;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.BaseApp;
import com.google.gson.Gson;
import com.http.apibean.AdResp;
import com.peltedor.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Return-from-background launch: the splash position is looked up and, without an ad, the screen
 * finishes (its cold-start twin opens MainActivity the same way).
 */
@RunWith(RobolectricTestRunner.class)
public class SplashAdLaunchTest {

    private static boolean launchFinishes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class).putExtra("backtoFront", true);
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity.isFinishing();
    }

    @Test
    public void withoutAdConfigTheLaunchGoesOn() {
        BaseApp.getInstance().setAdResp(new AdResp());
        assertTrue(launchFinishes());
    }

    @Test
    public void eachConfiguredNetworkReportsNoFillAndTheLaunchGoesOn() {
        for (int sdk : new int[]{4, 7, 9}) {
            BaseApp.getInstance().setAdResp(new Gson().fromJson("{\"adsconf\":{\"1\":{\"md5\":\"m\",\"sdk_list\":[{\"sdk_id\":" + sdk
                    + ",\"tag_id\":\"t\",\"num\":-1}]}}}", AdResp.class));
            assertTrue("sdk " + sdk, launchFinishes());
        }
    }
}
