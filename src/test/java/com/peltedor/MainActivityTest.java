package com.peltedor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.Constant;
import com.R;
import com.dialog.XgloUpgradeDg;
import com.dialog.XgloUpgradeProgressDg;
import com.event.XgloHomeTabEvent;
import com.http.apibean.XgloLastWatchVideo;
import com.other.XgloSpUtils;
import com.widget.XgloTabView;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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
    public void upgradePromptDownloadsTheServersVersion() throws Exception {
        startApp();
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> shown(XgloUpgradeDg.class));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ShadowDialog.getShownDialogs().stream().filter(XgloUpgradeDg.class::isInstance).findFirst().get()
                .findViewById(R.id.xglotv_update).performClick();
        XgloUpgradeProgressDg progress = (XgloUpgradeProgressDg) ShadowDialog.getLatestDialog();
        TextView percent = progress.findViewById(R.id.xglotv_progress);
        waitFor("downloaded", () -> "100%".equals(percent.getText().toString()) && !progress.isShowing()
                && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/com/norrevio/backend/media/app.apk")),
                Files.readAllBytes(Paths.get(Constant.INSTANCE.PATH_APK, "app.apk")));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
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
