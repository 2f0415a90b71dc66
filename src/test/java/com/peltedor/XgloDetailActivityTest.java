package com.peltedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.BaseApp;
import com.R;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import xyz.doikki.videoplayer.player.VideoView;

public class XgloDetailActivityTest extends AppTestBase {

    private ActivityController<XgloDetailActivity> screen;

    @Before
    public void setUp() {
        signIn();
    }

    @After
    public void tearDown() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void opensATitleAndPlaysItsEpisodeThroughTheEngine() throws Exception {
        screen = openDetail(201);
        XgloDetailActivity activity = screen.get();
        assertEquals("长街十二时辰", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        assertTrue(activity.videoUri, activity.videoUri.startsWith("http://127.0.0.1:" + BaseApp.port + "/resource.m3u8?src="));
        waitFor("playing", () -> activity.videoView.getCurrentPlayState() == VideoView.STATE_PLAYING);
        // the player has read the engine's playlist: three segments of 2 s
        assertEquals(6000, activity.videoView.getDuration());
    }

    @Test
    public void renewingAnExpiredKeyKeepsThePausedEpisodeWhereItIs() throws Exception {
        screen = openDetail(201);
        XgloDetailActivity activity = screen.get();
        waitFor("playing", () -> activity.videoView.getCurrentPlayState() == VideoView.STATE_PLAYING);
        activity.videoView.pause();
        Field expire = XgloDetailActivity.class.getDeclaredField("ckExpire");
        expire.setAccessible(true);
        expire.setLong(activity, 0);
        waitFor("key renewed", () -> {
            try {
                return expire.getLong(activity) > 0;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(VideoView.STATE_PAUSED, activity.videoView.getCurrentPlayState());
    }
}
