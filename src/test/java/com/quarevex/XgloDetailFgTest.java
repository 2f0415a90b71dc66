package com.quarevex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.norrevio.backend.Backend;
import com.other.FunUtils;
import com.peltedor.DetailSession;
import com.peltedor.XgloDetailActivity;

import java.io.IOException;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class XgloDetailFgTest {

    private Backend backend;
    private ActivityController<XgloDetailActivity> screen;

    @Before
    public void setUp() throws Exception {
        backend = DetailSession.start();
        screen = DetailSession.openDetail(101);
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
        backend.stop();
    }

    @Test
    public void reportsAProblemWithTheVideo() throws Exception {
        screen.get().findViewById(R.id.tvFeedback).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView issues = dialog.findViewById(R.id.rvIssue);
        DetailSession.until("issues", () -> issues.getChildCount() == 6);
        dialog.findViewById(R.id.tvSure).performClick();
        assertTrue("no tag chosen: the dialog stays", dialog.isShowing());

        issues.getChildAt(1).performClick();
        ((EditText) dialog.findViewById(R.id.etInput)).setText("第12分钟起画面是别的片子");
        dialog.findViewById(R.id.tvSure).performClick();
        assertFalse(dialog.isShowing());
        DetailSession.until("report stored", () -> {
            try {
                return DetailSession.post("/api/feedback/list", "page", "1").contains("第12分钟起画面是别的片子");
            } catch (IOException e) {
                return false;
            }
        });
    }

    @Test
    public void collectsAndUncollectsTheTitle() {
        screen.get().findViewById(R.id.tvCollection).performClick();
        DetailSession.until("collected", () -> FunUtils.INSTANCE.getCollect(101));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        screen.get().findViewById(R.id.tvCollection).performClick();
        DetailSession.until("uncollected", () -> !FunUtils.INSTANCE.getCollect(101));
    }
}
