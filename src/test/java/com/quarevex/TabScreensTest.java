package com.quarevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.peltedor.AppTestBase;
import com.peltedor.ContainerActivity;
import com.peltedor.LaunchActivity;
import com.peltedor.MainActivity;
import com.peltedor.XgloSearchActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The tab screens, each reached from the main screen the launcher opens, against the replacement backend. */
public class TabScreensTest extends AppTestBase {
    private MainActivity main;

    @Before
    public void launchToTheMainScreen() {
        Robolectric.buildActivity(LaunchActivity.class).setup();
        Intent intent = await("main screen opened", () -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(MainActivity.class.getName()) ? next : null;
        });
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void homeShowsTheChannelsAndTheFirstChannelsBlocks() {
        RecyclerView rows = main.findViewById(R.id.xglorecyclerView);
        List<String> shown = await("home rows", () -> textList(rows).contains("热播剧集") ? textList(rows) : null);
        assertEquals(Arrays.asList("推荐", "电视剧"), textList(main.findViewById(R.id.magicIndicator)));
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
        TextView pageCode = await("invite code", () -> {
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
        View screen = main.getWindow().getDecorView();
        List<String> shown = await("ranked rows", () -> textList(screen).contains("1.") ? textList(screen) : null);
        assertTrue(shown.contains("热播榜"));
        assertTrue(shown.contains("评分榜"));
        assertEquals("长街十二时辰", shown.get(shown.indexOf("1.") + 1));
        assertEquals("小狐狸的森林", shown.get(shown.indexOf("2.") + 1));
    }

    @Test
    public void filmLibraryFilterNarrowsTheResults() {
        main.findViewById(R.id.xglotab2).performClick();
        RecyclerView results = main.findViewById(R.id.rvResult);
        List<String> shown = await("film library", () -> textList(results).contains("星际搬运工") ? textList(results) : null);
        assertTrue(shown.containsAll(Arrays.asList("雾港夜行", "北方来信")));

        RecyclerView rvType = main.findViewById(R.id.rvType);
        for (int i = 0; i < rvType.getChildCount(); i++) {
            if (((TextView) rvType.getChildAt(i)).getText().toString().equals("科幻")) {
                rvType.getChildAt(i).performClick();
            }
        }
        shown = await("narrowed results", () -> textList(results).contains("北方来信") ? null : textList(results));
        assertEquals(Arrays.asList("7.2", "星际搬运工"), shown);
    }

    @Test
    public void searchResultsListTheMatches() {
        main.findViewById(R.id.xgloupView).performClick();
        XgloSearchActivity search = Robolectric.buildActivity(XgloSearchActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.xgloetSearch)).setText("雾港");
        search.findViewById(R.id.tvSearch).performClick();
        List<String> shown = await("search results", () -> {
            View results = search.findViewById(R.id.rvResult);
            return results != null && textList(results).contains("雾港夜行") ? textList(results) : null;
        });
        assertEquals(Arrays.asList("8.6", "电影", "雾港夜行", "大陆 · 2024", "地区：大陆", "导演：林远", "主演：周青,许若"), shown);
    }

    private String openMineCode() {
        main.findViewById(R.id.xglotab5).performClick();
        return await("mine code", () -> {
            TextView tv = main.findViewById(R.id.tvMineCode);
            return tv.getText().length() > 0 ? tv.getText().toString() : null;
        });
    }
}
