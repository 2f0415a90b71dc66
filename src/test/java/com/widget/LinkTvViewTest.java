package com.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.R;
import com.peltedor.AppTestBase;
import com.peltedor.XgloDetailActivity;
import com.pp.hls;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import xyz.doikki.videoplayer.player.VideoView;

public class LinkTvViewTest extends AppTestBase {

    @Test
    public void castsTheEpisodeFromSearchToPlayingAndControlsIt() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String dir = host.getFilesDir().getPath();
        int port = new hls().load("", "com.norrevio", "", dir, dir, "", "1");
        // the page's state when its cast button is tapped
        XgloDetailActivity detail = Robolectric.buildActivity(XgloDetailActivity.class).get();
        detail.videoUri = "http://127.0.0.1:" + port + "/resource.m3u8?src="
                + com.other.Base64Util.encode("http://127.0.0.1:" + backend.getPort() + "/media/demo.m3u8");
        detail.titleView = new PlayTitleView(host);
        detail.titleView.setTitle("长街十二时辰 第1集");
        detail.videoView = new VideoView(host);
        DhcpInfo wifi = new DhcpInfo();
        wifi.ipAddress = 0x0100007f;
        shadowOf((WifiManager) host.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(wifi);

        LinkTvView panel = new LinkTvView(host);
        host.setContentView(panel);
        panel.initLinktv(detail);
        idle(5100);
        ListView devices = panel.findViewById(R.id.lvDevices);
        assertEquals(1, devices.getCount());
        assertEquals(View.GONE, panel.findViewById(R.id.llSelect).getVisibility());

        devices.performItemClick(null, 0, 0);
        View play = panel.findViewById(R.id.ivLkPause);
        waitFor("playing on the renderer", play::isSelected);
        // the player going full screen moves the panel to another parent; polling goes on
        ((ViewGroup) panel.getParent()).removeView(panel);
        host.setContentView(panel);
        idle(100);
        assertEquals("Stand-in renderer", ((TextView) panel.findViewById(R.id.tv_lelink_name)).getText().toString());
        idle(2000);
        assertEquals("00:06", ((TextView) panel.findViewById(R.id.tvLkduration)).getText().toString());
        assertEquals("00:02", ((TextView) panel.findViewById(R.id.tvLkPosition)).getText().toString());

        play.performClick();
        idle(2000);
        assertFalse(play.isSelected());
        assertEquals("00:02", ((TextView) panel.findViewById(R.id.tvLkPosition)).getText().toString());

        panel.findViewById(R.id.llClose).performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void closingBeforeAnyDeviceIsPickedHidesThePanel() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LinkTvView panel = new LinkTvView(host);
        host.setContentView(panel);
        panel.initLinktv(Robolectric.buildActivity(XgloDetailActivity.class).get());

        panel.findViewById(R.id.llClose).performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }

    private static void idle(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Thread.sleep(20);
    }
}
