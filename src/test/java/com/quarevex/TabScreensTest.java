package com.quarevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.BaseApp;
import com.R;
import com.norrevio.backend.Backend;
import com.peltedor.ContainerActivity;
import com.peltedor.LaunchActivity;
import com.peltedor.MainActivity;
import com.peltedor.XgloSearchActivity;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The tab screens, each reached from the main screen the launcher opens, against the replacement backend. */
@RunWith(RobolectricTestRunner.class)
public class TabScreensTest {
    private static Backend backend;
    private MainActivity main;

    @BeforeClass
    public static void startBackend() throws IOException {
        backend = Backend.start(0);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void launchToTheMainScreen() {
        BaseApp.getInstance().setCloudHost("http://127.0.0.1:" + backend.getPort());
        Robolectric.buildActivity(LaunchActivity.class).setup();
        Intent intent = await(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(MainActivity.class.getName()) ? next : null;
        });
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void homeShowsTheChannelsAndTheFirstChannelsBlocks() {
        RecyclerView rows = main.findViewById(R.id.xglorecyclerView);
        List<String> shown = await(() -> texts(rows).contains("热播剧集") ? texts(rows) : null);
        assertEquals(Arrays.asList("推荐", "电视剧"), texts(main.findViewById(R.id.magicIndicator)));
        assertTrue(shown.contains("本周推荐"));
        assertTrue(shown.contains("长街十二时辰"));
    }

    @Test
    public void minePageShowsTheUserAndTheInviteCode() {
        String code = openMineCode();
        assertTrue(code, code.matches("我的邀请码：[0-9A-Z]+"));
        assertTrue(((TextView) main.findViewById(R.id.tvId)).getText().toString().matches("用户ID:[0-9]+"));
        assertEquals("点击登录", ((TextView) main.findViewById(R.id.tvLogin)).getText().toString());
    }

    @Test
    public void invitePageShowsTheCodeAndRulesAndShares() {
        String code = openMineCode();
        main.findViewById(R.id.tvInvite).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(XgloHomePushFg.class.getCanonicalName(), intent.getStringExtra("fragment"));
        ContainerActivity page = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
        TextView pageCode = await(() -> {
            TextView tv = page.findViewById(R.id.tvMineCode);
            return tv.getText().length() > 0 ? tv : null;
        });
        assertEquals(code, pageCode.getText().toString());
        assertEquals("好友需为新用户", ((TextView) page.findViewById(R.id.xglotvRule2)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.xglotvRule4).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.flQRCode).getVisibility());

        page.findViewById(R.id.tvShareUrl).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.llCopy));
    }

    @Test
    public void rankShowsItsTabsAndRankedRows() {
        main.findViewById(R.id.xglotab4).performClick();
        List<String> shown = await(() -> texts(main).contains("1.") ? texts(main) : null);
        assertTrue(shown.contains("热播榜"));
        assertTrue(shown.contains("评分榜"));
        assertEquals("长街十二时辰", shown.get(shown.indexOf("1.") + 1));
        assertEquals("小狐狸的森林", shown.get(shown.indexOf("2.") + 1));
    }

    @Test
    public void filmLibraryFilterNarrowsTheResults() {
        main.findViewById(R.id.xglotab2).performClick();
        RecyclerView results = main.findViewById(R.id.rvResult);
        List<String> shown = await(() -> texts(results).contains("星际搬运工") ? texts(results) : null);
        assertTrue(shown.containsAll(Arrays.asList("雾港夜行", "北方来信")));

        RecyclerView rvType = main.findViewById(R.id.rvType);
        for (int i = 0; i < rvType.getChildCount(); i++) {
            if (((TextView) rvType.getChildAt(i)).getText().toString().equals("科幻")) {
                rvType.getChildAt(i).performClick();
            }
        }
        shown = await(() -> texts(results).contains("北方来信") ? null : texts(results));
        assertEquals(Arrays.asList("7.2", "星际搬运工"), shown);
    }

    @Test
    public void searchResultsListTheMatches() {
        main.findViewById(R.id.xgloupView).performClick();
        XgloSearchActivity search = Robolectric.buildActivity(XgloSearchActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.xgloetSearch)).setText("雾港");
        search.findViewById(R.id.tvSearch).performClick();
        List<String> shown = await(() -> {
            View results = search.findViewById(R.id.rvResult);
            return results != null && texts(results).contains("雾港夜行") ? texts(results) : null;
        });
        assertEquals(Arrays.asList("8.6", "电影", "雾港夜行", "大陆 · 2024", "地区：大陆", "导演：林远", "主演：周青,许若"), shown);
    }

    private String openMineCode() {
        main.findViewById(R.id.xglotab5).performClick();
        return await(() -> {
            TextView tv = main.findViewById(R.id.tvMineCode);
            return tv.getText().length() > 0 ? tv.getText().toString() : null;
        });
    }

    /** Runs the main looper until the value is there (HTTP answers arrive on other threads). */
    private static <T> T await(Supplier<T> value) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T t = value.get();
            if (t != null) {
                return t;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    private static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup && view.isShown()) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
