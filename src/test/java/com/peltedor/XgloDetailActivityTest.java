package com.peltedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.BaseApp;
import com.R;
import com.norrevio.backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class XgloDetailActivityTest {

    private Backend backend;
    private ActivityController<XgloDetailActivity> screen;

    @Before
    public void setUp() throws Exception {
        backend = DetailSession.start();
    }

    @After
    public void tearDown() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        backend.stop();
    }

    @Test
    public void opensATitleAndPlaysItsEpisodeThroughTheEngine() throws Exception {
        screen = DetailSession.openDetail(201);
        XgloDetailActivity activity = screen.get();
        assertEquals("长街十二时辰", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        assertTrue(activity.videoUri, activity.videoUri.startsWith("http://127.0.0.1:" + BaseApp.port + "/resource.m3u8?src="));
        // the player has read the engine's playlist: three segments of 2 s
        DetailSession.until("playlist read", () -> activity.videoView.getDuration() == 6000);
    }
}
