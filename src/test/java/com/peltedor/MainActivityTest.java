package com.peltedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.R;
import com.dialog.XgloUpgradeDg;
import com.event.XgloHomeTabEvent;
import com.http.apibean.XgloLastWatchVideo;
import com.other.XgloSpUtils;
import com.widget.XgloTabView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MainActivityTest extends AppTestBase {

    @Test
    public void continueWatchingBarOpensTheLastTitle() {
        XgloSpUtils.putObject(RuntimeEnvironment.getApplication(), new XgloLastWatchVideo(201, "长街十二时辰", 60000));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View bar = activity.findViewById(R.id.rlLastWatch);
        assertTrue(texts(bar).contains("长街十二时辰"));
        bar.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(XgloDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(201, detail.getIntExtra("id", 0));
        activity.findViewById(R.id.ivLastWatchClose).performClick();
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void upgradePromptShowsForTheServersVersion() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> shown(XgloUpgradeDg.class));
    }

    @Test
    public void tabsRankEventAndBackTwiceToLeave() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        XgloTabView mine = activity.findViewById(R.id.xglotab5);
        mine.performClick();
        assertTrue(mine.isSelected());
        EventBus.getDefault().post(new XgloHomeTabEvent(XgloHomeTabEvent.Companion.getTAB_RANK()));
        assertTrue(((XgloTabView) activity.findViewById(R.id.xglotab4)).isSelected());
        assertFalse(mine.isSelected());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
