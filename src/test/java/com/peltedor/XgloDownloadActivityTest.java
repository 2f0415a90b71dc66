package com.peltedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.BaseApp;
import com.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.other.XgloAppUtils;
import com.other.db.XgloVideoDownloadDao;
import com.other.xgltable.XgloVideoDownloadEntity;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import xyz.doikki.videoplayer.player.VideoView;

public class XgloDownloadActivityTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<XgloDetailActivity> detail;
    private ActivityController<XgloDownloadActivity> downloads;

    @Before
    public void setUp() throws Exception {
        signIn();
        XgloVideoDownloadDao.getInstance().clearHistory(); // the database helper outlives a test
        detail = openDetail(202);
    }

    @After
    public void tearDown() {
        if (downloads != null) {
            downloads.pause().stop().destroy();
        }
        detail.pause().stop().destroy();
    }

    /** Taps the series' episodes at these positions in the detail screen's download panel; returns the panel. */
    private PopupWindow downloadEpisodes(int... positions) {
        detail.get().findViewById(R.id.tvDownload).performClick();
        PopupWindow panel = shadowOf(app).getLatestPopupWindow();
        RecyclerView episodes = panel.getContentView().findViewById(R.id.recyclerView);
        waitFor("episodes", () -> episodes.getChildCount() > 0);
        for (int i = 0; i < positions.length; i++) {
            episodes.getChildAt(positions[i]).performClick();
            int added = i + 1;
            waitFor("download added", () -> XgloVideoDownloadDao.getInstance().queryHistory().size() == added);
        }
        return panel;
    }

    /** The download screen, opened from the panel's link. */
    private XgloDownloadActivity openDownloads(PopupWindow panel) {
        panel.getContentView().findViewById(R.id.tvDownload).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(XgloDownloadActivity.class.getName(), intent.getComponent().getClassName());
        downloads = Robolectric.buildActivity(XgloDownloadActivity.class, intent).setup();
        return downloads.get();
    }

    private static RecyclerView list(View page) {
        return page.findViewById(R.id.recyclerView);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheEpisodesOfADownloadedTitleInOrderAndDeletesOneTheOthersStillPlayOffline() {
        XgloDownloadActivity activity = openDownloads(downloadEpisodes(1, 0, 2));
        RecyclerView done = list(activity.downloadCompleteFg.getView());
        waitFor("one row for the title", () -> done.getChildCount() == 1 && done.getVisibility() == View.VISIBLE
                && "共3集".equals(text(done.getChildAt(0), R.id.tvSetNum)));
        done.getChildAt(0).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(XgloDownCompleteSecondActivity.class.getName(), intent.getComponent().getClassName());

        XgloDownCompleteSecondActivity episodes = Robolectric.buildActivity(XgloDownCompleteSecondActivity.class, intent).setup().get();
        RecyclerView rows = episodes.findViewById(R.id.recyclerView);
        waitFor("episodes", () -> rows.getChildCount() == 3);
        assertEquals("海风与灯塔", text(episodes.getWindow().getDecorView(), R.id.tvTitle));
        assertEquals("海风与灯塔 第1集", text(rows.getChildAt(0), R.id.tvTitle));
        assertEquals("海风与灯塔 第2集", text(rows.getChildAt(1), R.id.tvTitle));
        assertEquals("海风与灯塔 第3集", text(rows.getChildAt(2), R.id.tvTitle));

        String first = XgloVideoDownloadDao.getInstance().queryHistory().stream()
                .filter(e -> e.getVideo_position() == 0).findFirst().get().getStreamid();
        rows.getChildAt(0).findViewById(R.id.ivMore).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDelete).performClick();
        assertEquals(2, XgloVideoDownloadDao.getInstance().queryHistory().size());
        waitFor("deleted in the engine", () -> engineStatus(first) == -1);

        backend.stop();
        waitFor("rows left", () -> rows.getChildCount() == 2);
        for (int i = 0; i < 2; i++) {
            rows.getChildAt(i).performClick();
            assertEquals(6000, playOffline(shadowOf(app).getNextStartedActivity()));
        }
    }

    /** Plays a finished download in the full-screen player; its duration once it plays. */
    private static long playOffline(Intent intent) {
        ActivityController<FullScreenActivity> player = Robolectric.buildActivity(FullScreenActivity.class, intent).setup();
        VideoView video = (VideoView) ((ViewGroup) player.get().findViewById(android.R.id.content)).getChildAt(0);
        waitFor("playing the download", () -> video.getCurrentPlayState() == VideoView.STATE_PLAYING);
        long duration = video.getDuration();
        player.pause().stop().destroy();
        return duration;
    }

    /** The engine's status of a download (download_info), -1 when it lists none. */
    private static int engineStatus(String resource) {
        try {
            for (JsonElement e : JsonParser.parseString(get("http://127.0.0.1:" + BaseApp.port + "/control?msg=download_info")).getAsJsonArray()) {
                if (resource.equals(e.getAsJsonObject().get("resource").getAsString())) {
                    return e.getAsJsonObject().get("download_status").getAsInt();
                }
            }
            return -1;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void downloadsAnEpisodeAndPausesResumesAndDeletesIt() throws Exception {
        // another download holds the engine's queue, so the episode waits until the gate opens
        CountDownLatch gate = new CountDownLatch(1);
        HttpServer source = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        source.createContext("/", ex -> {
            byte[] body = ex.getRequestURI().getPath().endsWith(".m3u8")
                    ? "#EXTM3U\n#EXTINF:2.0,\na.ts\n#EXT-X-ENDLIST\n".getBytes(StandardCharsets.UTF_8) : new byte[188];
            try {
                gate.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        source.start();
        try {
            get(XgloAppUtils.downloadUrl("http://127.0.0.1:" + source.getAddress().getPort() + "/held.m3u8", ""));
            XgloDownloadActivity activity = openDownloads(downloadEpisodes(0));
            XgloVideoDownloadEntity entity = XgloVideoDownloadDao.getInstance().queryHistory().get(0);
            assertEquals("海风与灯塔 第1集", entity.getComplete_name());

            RecyclerView loading = list(activity.downloadFg.getView());
            waitFor("waiting row", () -> loading.getChildCount() == 1);
            View row = loading.getChildAt(0);
            assertEquals("等待中...", text(row, R.id.tvState));
            assertEquals(0, ((ProgressBar) row.findViewById(R.id.progressBar)).getProgress());

            // a status answer that comes after a download screen is gone starts no new poll
            ActivityController<XgloDownloadActivity> other = Robolectric.buildActivity(XgloDownloadActivity.class, activity.getIntent()).setup();
            XgloDownloadActivity gone = other.get();
            waitFor("its waiting row", () -> list(gone.downloadFg.getView()).getChildCount() == 1);
            other.pause().stop().destroy();
            gone.apiDownloadInfo();
            Field handler = XgloDownloadActivity.class.getDeclaredField("handler");
            handler.setAccessible(true);
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
                assertFalse(((Handler) handler.get(gone)).hasCallbacks(gone.runnable));
            }

            row.performClick();
            waitFor("paused row", () -> "暂停中".equals(text(loading.getChildAt(0), R.id.tvState)));
            waitFor("paused in the engine", () -> engineStatus(entity.getStreamid()) == 3);

            loading.getChildAt(0).performClick();
            gate.countDown();
            RecyclerView done = list(activity.downloadCompleteFg.getView());
            waitFor("finished row", () -> done.getChildCount() == 1 && done.getVisibility() == View.VISIBLE);
            assertEquals("共1集", text(done.getChildAt(0), R.id.tvSetNum));
            XgloVideoDownloadEntity finished = XgloVideoDownloadDao.getInstance().queryHistory().get(0);
            assertEquals(1, finished.getComplete());
            assertTrue(finished.getSize() > 0);

            done.getChildAt(0).findViewById(R.id.ivMore).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tvDelete).performClick();
            assertTrue(XgloVideoDownloadDao.getInstance().queryHistory().isEmpty());
            waitFor("deleted in the engine", () -> engineStatus(entity.getStreamid()) == -1);
        } finally {
            gate.countDown();
            source.stop(0);
        }
    }

    @Test
    public void playsAFinishedDownloadFromTheEngineWithoutTheBackend() throws Exception {
        XgloDownloadActivity activity = openDownloads(downloadEpisodes(0));
        RecyclerView done = list(activity.downloadCompleteFg.getView());
        waitFor("finished row", () -> done.getChildCount() == 1 && done.getVisibility() == View.VISIBLE);
        done.getChildAt(0).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        XgloVideoDownloadEntity entity = (XgloVideoDownloadEntity) intent.getSerializableExtra("videoDownloadEntry");
        assertFalse(entity.getOrginal_url().isEmpty());

        backend.stop();
        assertEquals(6000, playOffline(intent));
    }
}
