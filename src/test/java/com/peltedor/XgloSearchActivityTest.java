package com.peltedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.google.android.material.tabs.TabLayout;
import com.other.db.XgloSearchHistoryDao;
import com.widget.XgloFlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class XgloSearchActivityTest extends AppTestBase {

    private XgloSearchActivity search(String word) {
        XgloSearchActivity activity = Robolectric.buildActivity(XgloSearchActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.xgloetSearch)).setText(word);
        return activity;
    }

    @Test
    public void suggestionsThenSearchKeepsTheWordInHistory() throws Exception {
        XgloSearchActivity activity = search("长街");
        RecyclerView suggest = activity.findViewById(R.id.rvSuggest);
        waitFor(() -> suggest.getAdapter().getItemCount() > 0);
        TextView button = activity.findViewById(R.id.tvSearch);
        assertEquals("搜索", button.getText().toString());
        button.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llResult).getVisibility());
        assertTrue(XgloSearchHistoryDao.getInstance().queryHistory().stream().anyMatch(e -> e.getContent().equals("长街")));

        XgloSearchActivity again = Robolectric.buildActivity(XgloSearchActivity.class).setup().get();
        XgloFlowLayout history = again.findViewById(R.id.flSearchHistory);
        assertTrue(texts(history).contains("长街|"));
    }

    @Test
    public void searchWithNoMatchShowsItsMessage() throws Exception {
        XgloSearchActivity activity = search("没有这部片");
        activity.findViewById(R.id.tvSearch).performClick();
        assertEquals(Arrays.asList("没有找到相关影片", "意见反馈"), await("the answer", () -> tabTexts(activity, 0)));
    }

    @Test
    public void noMatchWordCoversTheOldSuggestionsAndTakesTheirTaps() {
        XgloSearchActivity activity = search("周");
        RecyclerView suggest = activity.findViewById(R.id.rvSuggest);
        waitFor(() -> textList(suggest).contains("周末去哪儿"));
        ((EditText) activity.findViewById(R.id.xgloetSearch)).setText("没有这部片");
        View empty = activity.findViewById(R.id.rlSearchExtendEmpty);
        waitFor(empty::isShown);
        View lastRow = suggest.getChildAt(suggest.getChildCount() - 1);
        Rect row = new Rect();
        Rect cover = new Rect();
        lastRow.getGlobalVisibleRect(row);
        empty.getGlobalVisibleRect(cover);
        assertTrue(cover.contains(row));
        tap(lastRow);
        assertEquals("没有这部片", ((EditText) activity.findViewById(R.id.xgloetSearch)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.llResult).getVisibility());
    }

    @Test
    public void historyShowsTheTenNewestWordsNewestFirstAfterReopening() {
        XgloSearchHistoryDao.getInstance().clearHistory();
        XgloSearchActivity activity = search("");
        List<String> newestFirst = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            ((EditText) activity.findViewById(R.id.xgloetSearch)).setText("词" + i);
            activity.findViewById(R.id.tvSearch).performClick();
            newestFirst.add(0, "词" + i);
        }
        XgloSearchActivity again = Robolectric.buildActivity(XgloSearchActivity.class).setup().get();
        assertEquals(newestFirst.subList(0, 10), textList(again.findViewById(R.id.flSearchHistory)));
    }

    @Test
    public void everyResultTabStillShowsItsRowsAfterVisitingAllFive() {
        XgloSearchActivity activity = search("周青");
        activity.findViewById(R.id.tvSearch).performClick();
        TabLayout tabs = activity.findViewById(R.id.xglotabLayout);
        List<List<String>> shown = new ArrayList<>();
        for (int tab = 0; tab < 5; tab++) {
            int page = tab;
            tabs.getTabAt(tab).select();
            shown.add(await(tabs.getTabAt(tab).getText() + " tab", () -> tabTexts(activity, page)));
        }
        assertTrue(shown.get(0).containsAll(Arrays.asList("雾港夜行", "长街十二时辰")));
        for (int tab = 0; tab < 5; tab++) {
            tabs.getTabAt(tab).select();
            idle();
            assertEquals(shown.get(tab), tabTexts(activity, tab));
        }
    }

    /** The texts a result tab's page shows in its list or empty view; null while none (not built yet, or loading). */
    private static List<String> tabTexts(XgloSearchActivity activity, int tab) {
        View page = ((FragmentPagerAdapter) activity.viewPager.getAdapter()).getItem(tab).getView();
        if (page == null) {
            return null;
        }
        List<String> texts = textList(page.findViewById(R.id.rvResult));
        texts.addAll(textList(page.findViewById(R.id.rlResultEmpty)));
        return texts.isEmpty() ? null : texts;
    }
}
