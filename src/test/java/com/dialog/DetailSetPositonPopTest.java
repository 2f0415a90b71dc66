package com.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.event.VideoSeekToPosition;
import com.google.gson.Gson;
import com.http.apibean.XgloVideoBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DetailSetPositonPopTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<Integer> seeks = new ArrayList<>();

    @Subscribe
    public void onSeek(VideoSeekToPosition event) {
        seeks.add(event.getPosition());
    }

    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    private DetailSetPositonPop popOf(int playType) {
        List<XgloVideoBean> episodes = new ArrayList<>();
        for (int i = 1; i <= 10; i++) {
            episodes.add(new Gson().fromJson("{\"title\":\"第" + i + "集\"}", XgloVideoBean.class));
        }
        return new DetailSetPositonPop(activity, playType, episodes, 0);
    }

    private static View row(DetailSetPositonPop pop, int position) {
        RecyclerView list = pop.getContentView().findViewById(R.id.xglorv_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listShowsTheEpisodesAndPostsTheTappedOne() {
        DetailSetPositonPop pop = popOf(3);
        View second = row(pop, 1);
        assertEquals("第2集", ((TextView) second.findViewById(R.id.tvTitle)).getText().toString());
        second.performClick();
        assertEquals(List.of(1), seeks);
    }

    @Test
    public void reversedGridMapsTheTapBackToTheEpisodeIndex() {
        DetailSetPositonPop pop = popOf(1);
        pop.getContentView().findViewById(R.id.xgloll_catalog_sort).performClick();
        View first = row(pop, 0);
        assertEquals("第10集", ((TextView) first.findViewById(R.id.tvTitle)).getText().toString());
        first.performClick();
        assertEquals(List.of(9), seeks);
    }
}
