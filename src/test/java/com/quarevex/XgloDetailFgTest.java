package com.quarevex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.other.FunUtils;
import com.peltedor.AppTestBase;
import com.peltedor.XgloDetailActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class XgloDetailFgTest extends AppTestBase {

    private ActivityController<XgloDetailActivity> screen;

    @Before
    public void setUp() {
        signIn();
        screen = openDetail(101);
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
    }

    @Test
    public void reportsAProblemWithTheVideo() {
        screen.get().findViewById(R.id.tvFeedback).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView issues = dialog.findViewById(R.id.rvIssue);
        waitFor("issues", () -> issues.getChildCount() == 6);
        dialog.findViewById(R.id.tvSure).performClick();
        assertTrue("no tag chosen: the dialog stays", dialog.isShowing());

        issues.getChildAt(1).performClick();
        ((EditText) dialog.findViewById(R.id.etInput)).setText("第12分钟起画面是别的片子");
        dialog.findViewById(R.id.tvSure).performClick();
        assertFalse(dialog.isShowing());
        waitFor("report stored", () -> post("/api/feedback/list", "page", "1").contains("第12分钟起画面是别的片子"));
    }

    @Test
    public void collectsAndUncollectsTheTitle() throws InterruptedException {
        screen.get().findViewById(R.id.tvCollection).performClick();
        waitFor("collected", () -> FunUtils.INSTANCE.getCollect(101));
        assertTrue(post("/api/vod/history", "page", "1").contains("\"vod_id\":101"));
        // past the click throttle, which counts 800 ms of wall time (XgloAppUtils.isFastClick)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(800);
        screen.get().findViewById(R.id.tvCollection).performClick();
        waitFor("uncollected", () -> !FunUtils.INSTANCE.getCollect(101));
    }
}
