package com.other;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.quarevex.TikTokFg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;

import xyz.doikki.videoplayer.exo.ExoMediaPlayerFactory;
import xyz.doikki.videoplayer.player.BaseVideoView;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.player.VideoViewConfig;
import xyz.doikki.videoplayer.player.VideoViewManager;

@RunWith(RobolectricTestRunner.class)
public class TikTokFeedTest {

    @Test
    public void playsTheFirstClipThenTheNextAfterASwipe() throws Exception {
        // as BaseApp sets it up
        VideoViewManager.setConfig(VideoViewConfig.newBuilder().setPlayerFactory(ExoMediaPlayerFactory.create()).build());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TikTokFg feed = new TikTokFg();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        RecyclerView list = feed.getView().findViewById(R.id.xglorecyclerView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(TikTokFg.tiktokData.get(0).videoDownloadUrl, playing(list, 0));

        list.smoothScrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(TikTokFg.tiktokData.get(1).videoDownloadUrl, playing(list, 1));
    }

    /** The URL of the player on the page at that position (null when the player is not there). */
    private static String playing(RecyclerView list, int position) throws Exception {
        ViewGroup page = (ViewGroup) list.findViewHolderForAdapterPosition(position).itemView;
        View video = page.getChildAt(0);
        if (!(video instanceof VideoView)) return null;
        Field url = BaseVideoView.class.getDeclaredField("mUrl");
        url.setAccessible(true);
        return (String) url.get(video);
    }
}
