package com.quarevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.blankj.utilcode.util.ClipboardUtils;
import com.google.android.material.appbar.AppBarLayout;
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
        List<String> shown = textList(homeRows());
        assertEquals(Arrays.asList("推荐", "电视剧"), textList(main.findViewById(R.id.magicIndicator)));
        assertTrue(shown.contains("本周推荐"));
        assertTrue(shown.contains("长街十二时辰"));
    }

    @Test
    public void homeLoadsMorePageByPageAndRefreshesBackToPageOne() {
        RecyclerView rows = homeRows();
        View layout = main.findViewById(R.id.xglosrlayout);
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        idle();
        drag(layout, -300);
        waitFor("page 2 loaded", () -> rows.getTranslationY() == 0);
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        idle();
        drag(layout, -300);
        waitFor("page 3 empty: the end row", () -> textList(rows).contains("—— 已经到底了 ——"));

        rows.scrollToPosition(0);
        idle();
        drag(layout, 300);
        waitFor("page 1 again, without the end row", () -> rows.getAdapter().getItemCount() == 12);
    }

    @Test
    public void homeHotSearchRowSwitchesRankTabsOpensATitleAndItsTenthRowOpensTheRankTab() {
        RecyclerView rows = homeRows();
        RecyclerView hot = await("hot-search row", () -> {
            rows.scrollBy(0, 100);
            return main.findViewById(R.id.rvHotSearch);
        });
        RecyclerView tabs = main.findViewById(R.id.rvRankTab);
        assertEquals(Arrays.asList("热播榜", "评分榜"), textList(tabs));
        assertEquals(Arrays.asList("1", "长街十二时辰"), textList(hot).subList(0, 2));
        tabs.getChildAt(1).performClick();
        idle();
        assertEquals(Arrays.asList("1", "小狐狸的森林"), textList(hot).subList(0, 2));
        hot.getChildAt(0).findViewById(R.id.layoutVideo).performClick();
        assertEquals(401, shadowOf(main).getNextStartedActivity().getIntExtra("id", 0));
        View tenth = await("tenth row", () -> {
            hot.scrollToPosition(9);
            return hot.getLayoutManager().findViewByPosition(9);
        });
        assertTrue(textList(tenth).contains("更多 ›"));
        tenth.findViewById(R.id.layoutMore).performClick();
        assertTrue(main.findViewById(R.id.xglotab4).isSelected());
    }

    @Test
    public void minePageShowsTheUserAndTheInviteCode() {
        String code = openMineCode();
        assertTrue(code, code.matches("我的邀请码：[0-9A-Z]+"));
        waitFor("user shown", () -> ((TextView) main.findViewById(R.id.tvId)).length() > 0);
        assertTrue(((TextView) main.findViewById(R.id.tvId)).getText().toString().matches("用户ID:[0-9]+"));
        assertEquals("点击登录", ((TextView) main.findViewById(R.id.tvLogin)).getText().toString());
        main.findViewById(R.id.tvCopy).performClick();
        assertEquals(code, "我的邀请码：" + ClipboardUtils.getText());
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
        page.findViewById(R.id.tvCopy).performClick();
        assertEquals(code, "我的邀请码：" + ClipboardUtils.getText());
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
        RecyclerView results = openFilmLibrary();
        List<String> shown = textList(results);
        assertTrue(shown.containsAll(Arrays.asList("雾港夜行", "北方来信")));

        choose(R.id.rvType, "科幻");
        shown = await("narrowed results", () -> textList(results).contains("北方来信") ? null : textList(results));
        assertEquals(Arrays.asList("科幻", "7.2", "星际搬运工"), shown);
    }

    @Test
    public void filmLibraryNoMatchCoversTheOldRows() {
        RecyclerView results = openFilmLibrary();
        choose(R.id.rvArea, "美国");
        waitFor("narrowed results", () -> !textList(results).contains("雾港夜行"));
        choose(R.id.rvYear, "2024");
        waitFor("no match", () -> textList(main.findViewById(R.id.rlEmpty)).contains("没有找到数据"));
        // The filters scroll away, as a finger's swipe up does, and bring the rows onto the screen.
        ((AppBarLayout) main.findViewById(R.id.appbarLayout)).setExpanded(false, false);
        idle();
        tap(results.getChildAt(0));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void filmLibraryFilterLoadsItsPageTwoAfterAnotherFilterReachedItsEnd() {
        RecyclerView results = openFilmLibrary();
        choose(R.id.rvChannel, "综艺");
        waitFor("variety shows", () -> textList(results).contains("家族旅行记"));
        choose(R.id.rvArea, "大陆");
        waitFor("one title", () -> !textList(results).contains("家族旅行记"));
        ((AppBarLayout) main.findViewById(R.id.appbarLayout)).setExpanded(false, false);
        idle();
        View layout = main.findViewById(R.id.refreshLayout);
        drag(layout, -300);
        waitFor("its end", () -> textList(layout).contains("No More Data"));
        choose(R.id.rvArea, "韩国");
        waitFor("page 1", () -> textList(results).contains("家族旅行记"));
        results.scrollToPosition(results.getAdapter().getItemCount() - 1);
        idle();
        drag(layout, -300);
        waitFor("page 2", () -> textList(results).contains("厨房大作战"));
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

    /** The home page's rows, once its blocks are in. */
    private RecyclerView homeRows() {
        return await("home rows", () -> {
            // Looked up each time, in the home pager: until its channel pages are in, the first such list is the short-video tab's.
            RecyclerView rows = main.findViewById(R.id.xgloHomeviewPager).findViewById(R.id.xglorecyclerView);
            return rows != null && textList(rows).contains("热播剧集") ? rows : null;
        });
    }

    /** The film library tab's result list, once its first titles are in. */
    private RecyclerView openFilmLibrary() {
        main.findViewById(R.id.xglotab2).performClick();
        RecyclerView results = main.findViewById(R.id.rvResult);
        return await("film library", () -> textList(results).contains("星际搬运工") ? results : null);
    }

    /** Taps the filter of this row that reads this text. */
    private void choose(int row, String text) {
        RecyclerView filters = main.findViewById(row);
        for (int i = 0; i < filters.getChildCount(); i++) {
            if (((TextView) filters.getChildAt(i)).getText().toString().equals(text)) {
                filters.getChildAt(i).performClick();
            }
        }
    }

    /** A finger's drag from the middle of the view, up (dy < 0) or down. */
    private static void drag(View view, int dy) {
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 16, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    private String openMineCode() {
        main.findViewById(R.id.xglotab5).performClick();
        return await("mine code", () -> {
            TextView tv = main.findViewById(R.id.tvMineCode);
            return tv.getText().length() > 0 ? tv.getText().toString() : null;
        });
    }
}
