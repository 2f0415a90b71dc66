package com.pp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.BaseApp;
import com.norrevio.backend.Backend;
import com.event.VideoDownloadPosition;
import com.other.db.XgloVideoDownloadDao;
import com.peltedor.FullScreenActivity;
import com.peltedor.XgloDetailActivity;
import com.peltedor.XgloDownloadActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import xyz.doikki.videoplayer.player.VideoView;

/** The detail page against the replacement backend, with the engine BaseApp.loadP2pSdk starts. */
@RunWith(RobolectricTestRunner.class)
public class DetailPlaybackTest {

    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start(0);
        BaseApp.getInstance().setCloudHost("http://127.0.0.1:" + backend.getPort());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void verifiedPageHandsThePlayerTheEpisodeThroughTheEnginesPlaylist() throws Exception {
        XgloDetailActivity page = Robolectric.buildActivity(XgloDetailActivity.class,
                new Intent().putExtra("id", 201)).setup().get();
        await(() -> page.videoView.getCurrentPlayState() == VideoView.STATE_PLAYING);
        assertTrue(BaseApp.port >= 7000);
        assertTrue(page.videoUri, page.videoUri.startsWith("http://127.0.0.1:" + BaseApp.port + "/resource.m3u8?src="));
        assertEquals(6000, page.videoView.getDuration());
    }

    @Test
    public void downloadedEpisodeIsListedDoneAndPlaysFromItsLocalCopy() throws Exception {
        XgloDetailActivity page = Robolectric.buildActivity(XgloDetailActivity.class,
                new Intent().putExtra("id", 201)).setup().get();
        await(() -> page.videoView.getCurrentPlayState() == VideoView.STATE_PLAYING);
        EventBus.getDefault().post(new VideoDownloadPosition(0));
        XgloVideoDownloadDao downloads = XgloVideoDownloadDao.getInstance();
        await(() -> downloads.queryHistory().size() == 1);

        Robolectric.buildActivity(XgloDownloadActivity.class).setup();
        await(() -> downloads.queryHistory().get(0).getComplete() == 1);

        backend.stop();
        FullScreenActivity player = Robolectric.buildActivity(FullScreenActivity.class, new Intent()
                .putExtra("videoDownloadEntry", downloads.queryHistory().get(0))).setup().get();
        Field field = FullScreenActivity.class.getDeclaredField("mVideoView");
        field.setAccessible(true);
        VideoView video = (VideoView) field.get(player);
        await(() -> video.getCurrentPlayState() == VideoView.STATE_PLAYING);
        assertEquals(6000, video.getDuration());
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
