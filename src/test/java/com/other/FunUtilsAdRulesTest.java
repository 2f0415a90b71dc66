package com.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.BaseApp;
import com.SPKey;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.http.apibean.AdResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FunUtilsAdRulesTest {

    @Before
    public void setUp() {
        SPUtils.getInstance().clear();
        SPUtils.getInstance(SPKey.adConfig).clear();
    }

    private static AdResp config(String md5, int oset, int beizi) {
        return new Gson().fromJson("{\"adsconf\":{"
                + "\"5\":{\"md5\":\"" + md5 + "\",\"sdk_list\":[{\"sdk_id\":7,\"tag_id\":\"a\",\"num\":" + oset + "},{\"sdk_id\":9,\"tag_id\":\"b\",\"num\":" + beizi + "}]},"
                + "\"2\":{\"md5\":\"x\",\"sdk_list\":[{\"sdk_id\":7,\"tag_id\":\"c\",\"num\":-1}]},"
                + "\"3\":{\"md5\":\"x\",\"sdk_list\":[{\"sdk_id\":7,\"tag_id\":\"d\",\"num\":-1}]}}}", AdResp.class);
    }

    @Test
    public void playsTakeTurnsUseUpTheDailyCountAndAreRenewedByTheDaySaveOrAChangedMd5() {
        FunUtils f = FunUtils.INSTANCE;
        AdResp resp = config("m1", 1, 2);
        BaseApp.getInstance().setAdResp(resp);
        f.saveAdConfig(resp.getAdsconf());

        assertEquals(7, f.getAdBean("5").getSdk_id());
        assertEquals(9, f.getAdBean("5").getSdk_id());
        assertEquals(9, f.getAdBean("5").getSdk_id());
        assertNull(f.getAdBean("5"));

        f.adConfigMd5Compare(resp.getAdsconf(), config("m1", 5, 5).getAdsconf());
        assertNull(f.getAdBean("5"));
        f.adConfigMd5Compare(resp.getAdsconf(), config("m2", 1, 0).getAdsconf());
        assertEquals(7, f.getAdBean("5").getSdk_id());
        assertNull(f.getAdBean("5"));

        f.saveAdConfig(resp.getAdsconf());
        assertEquals(7, f.getAdBean("5").getSdk_id());
    }

    @Test
    public void rewardGatesStayShutInAdFreeTimeAndWhileDownloadsRemain() {
        FunUtils f = FunUtils.INSTANCE;
        BaseApp.getInstance().setAdResp(config("m", -1, -1));
        assertTrue(f.isAdPosExist("2"));
        assertTrue(f.isAdPosExist("3"));

        BaseApp.getInstance().setFreeTime(System.currentTimeMillis() + 60_000);
        assertFalse(f.isAdPosExist("2"));
        assertFalse(f.isAdPosExist("3"));
        assertTrue(f.isAdPosExist("5"));

        BaseApp.getInstance().setFreeTime(System.currentTimeMillis() - 1);
        SPUtils.getInstance().put(SPKey.VIDEO_DOWNLOAD_COUNT, 1);
        assertTrue(f.isAdPosExist("2"));
        assertFalse(f.isAdPosExist("3"));
        SPUtils.getInstance().put(SPKey.VIDEO_DOWNLOAD_COUNT, 0);
        assertTrue(f.isAdPosExist("3"));
    }
}
