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

    @Test
    public void listsWhatWasWatchedOpensAndDeletesIt() {
        XgloVideoLookHistoryEntry entry = new XgloVideoLookHistoryEntry();
        entry.setId(201);
        entry.setName("长街十二时辰");
        entry.setDuration(600000);
        entry.setContentPosition(60000);
        XgloVideoLookHistoryDao.getInstance().insertHistory(entry);

        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvHistory);
        View row = list.getChildAt(0);
        assertTrue(texts(row), texts(row).contains("长街十二时辰|剩余09:00未看"));
        row.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(201, detail.getIntExtra("id", 0));

        row.findViewById(R.id.ivDelete).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvEmpty).getVisibility());
        assertTrue(XgloVideoLookHistoryDao.getInstance().queryHistory().isEmpty());
    }
}
