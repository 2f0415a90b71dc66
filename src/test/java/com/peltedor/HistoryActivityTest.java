package com.peltedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.other.db.XgloVideoLookHistoryDao;
import com.other.xgltable.XgloVideoLookHistoryEntry;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HistoryActivityTest extends AppTestBase {

    private static void watched(int id, String name, long time, long position) {
        XgloVideoLookHistoryEntry entry = new XgloVideoLookHistoryEntry();
        entry.setId(id);
        entry.setName(name);
        entry.setUpdateTime(time);
        entry.setDuration(600000);
        entry.setContentPosition(position);
        XgloVideoLookHistoryDao.getInstance().insertHistory(entry);
    }

    @Test
    public void listsEachWatchedTitleOnceNewestFirstOpensAndDeletesIt() {
        XgloVideoLookHistoryDao dao = XgloVideoLookHistoryDao.getInstance();
        watched(201, "长街十二时辰", 1, 0);
        watched(101, "雾港", 2, 0);
        watched(201, "长街十二时辰", 3, 60000);

        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvHistory);
        assertEquals(2, list.getChildCount());
        View row = list.getChildAt(0);
        assertTrue(texts(row), texts(row).contains("长街十二时辰|剩余09:00未看"));
        row.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(201, detail.getIntExtra("id", 0));

        row.findViewById(R.id.ivDelete).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.tvEmpty).getVisibility());
        assertEquals(101, dao.queryHistory().get(0).getId());
        idle();
        list.getChildAt(0).findViewById(R.id.ivDelete).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvEmpty).getVisibility());
        assertTrue(dao.queryHistory().isEmpty());
    }
}
