package com.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.BaseApp;
import com.SPKey;
import com.blankj.utilcode.util.SPUtils;
import com.event.AdDownloadEvent;
import com.event.AdPlayEvent;
import com.google.gson.Gson;
import com.http.apibean.AdResp;
import com.moqi.sdk.callback.RewardVideoADCallBack;
import com.peltedor.XgloDetailActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RewardAdGateTest {
    private final List<String> events = new ArrayList<>();
    private XgloDetailActivity detail;

    @Subscribe
    public void onPlay(AdPlayEvent e) {
        events.add("play " + e.isReward());
    }

    @Subscribe
    public void onDownload(AdDownloadEvent e) {
        events.add("download " + e.isReward());
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
        SPUtils.getInstance().clear();
        SPUtils.getInstance(SPKey.adConfig).clear();
        detail = Robolectric.buildActivity(XgloDetailActivity.class).get();
        BaseApp.getInstance().setAdResp(new Gson().fromJson("{\"adsconf\":{"
                + "\"2\":{\"md5\":\"m\",\"sdk_list\":[{\"sdk_id\":10,\"tag_id\":\"a\",\"num\":-1},{\"sdk_id\":4,\"tag_id\":\"b\",\"num\":-1}]},"
                + "\"3\":{\"md5\":\"m\",\"sdk_list\":[{\"sdk_id\":7,\"tag_id\":\"c\",\"num\":-1},{\"sdk_id\":4,\"tag_id\":\"d\",\"num\":-1}]}}}", AdResp.class));
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void withNoFillThePlayAndDownloadGatesGoOn() {
        AdManagerBeiziJuHe.INSTANCE.showRewardAd(detail, FunUtils.INSTANCE.getAdBean("2"), "2");
        AdManagerOpenSet.INSTANCE.showRewardAd(detail, FunUtils.INSTANCE.getAdBean("3"), "3", false);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("play true", "download true"), events);
    }

    @Test
    public void anEarnedRewardOpensTheGatesForTheConfiguredTime() throws Exception {
        BaseApp.getInstance().getSysConf().setVideo_selected_switch(600);
        BaseApp.getInstance().getSysConf().setVideo_download_count(2);
        for (String pos : new String[]{"2", "3"}) {
            FunUtils.INSTANCE.getAdBean(pos); // the second turn of the position goes to TaoDou
            AdManagerTD.INSTANCE.showRewardAd(detail, FunUtils.INSTANCE.getAdBean(pos), pos);
            ShadowLooper.idleMainLooper();
            // the network's reward and close, as it would call them after a watched video
            Field f = AdManagerTD.INSTANCE.rewarVideoTD.getClass().getDeclaredField("callBack");
            f.setAccessible(true);
            RewardVideoADCallBack callBack = (RewardVideoADCallBack) f.get(AdManagerTD.INSTANCE.rewarVideoTD);
            long now = System.currentTimeMillis();
            callBack.onReward();
            callBack.onAdClose();
            if (pos.equals("2")) {
                long until = SPUtils.getInstance().getLong(SPKey.VIDEO_SELECTED_SWITCH);
                assertTrue(until >= now + 600_000 && until <= System.currentTimeMillis() + 600_000);
            }
        }
        assertEquals(List.of("play true", "play true", "download true", "download true"), events);
        assertFalse(FunUtils.INSTANCE.isAdPosExist("2"));
        assertEquals(2, SPUtils.getInstance().getInt(SPKey.VIDEO_DOWNLOAD_COUNT));
        assertFalse(FunUtils.INSTANCE.isAdPosExist("3"));
    }
}
