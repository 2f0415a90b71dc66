package com.peltedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.other.db.XgloSearchHistoryDao;
import com.widget.XgloFlowLayout;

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
        waitFor(() -> activity.findViewById(R.id.rlResultEmpty) != null && activity.findViewById(R.id.rlResultEmpty).isShown());
        assertTrue(texts(activity.findViewById(R.id.rlResultEmpty)).length() > 0);
    }
}
