/*
 * Vertical, one-page-at-a-time video feed: a RecyclerView pages through items read once from the
 * "tiktok_data" asset. A single looping VideoView is shared by all pages. Each newly selected page
 * releases it, moves it into that page's container, points it at the item's URL and starts it.
 * vodpause and vodResume let the host hold playback, and the state listener re-pauses playback
 * that starts while held. The fragment pauses the player in onStop and releases it in
 * onDestroyView.
 */
package com.quarevex;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.adapter.TikTokAdapter;
import com.http.apibean.TiktokBean;
import com.other.MLog;
import com.other.OnViewPagerListener;
import com.other.TikTokController;
import com.other.TikTokRenderViewFactory;
import com.other.ViewPagerLayoutManager;
import com.other.cache.PreloadManager;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import xyz.doikki.videoplayer.player.BaseVideoView;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.util.L;

public class TikTokFg extends BaseFg {

    /**
     * Static cache of the parsed asset list, filled on the first successful read and shared by
     * every instance.
     */
    public static List<TiktokBean> tiktokData;
    private RecyclerView mRecyclerView;
    private TikTokAdapter mTikTokAdapter;
    private TikTokController mController;
    private List<TiktokBean> mVideoList = new ArrayList<>();
    /**
     * Position of the page now playing. It starts at 0, so a selection of page 0 is ignored;
     * onInitComplete starts that page explicitly.
     */
    private int mCurPos;
    VideoView mVideoView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    public void initViews(View view) {

        // One player instance is reused for every page instead of one per item.
        mVideoView = new VideoView(getActivity());
        mVideoView.setRenderViewFactory(TikTokRenderViewFactory.create());
        mVideoView.setLooping(true);
        mController = new TikTokController(getActivity());
        mVideoView.setVideoController(mController);

        mVideoView.addOnStateChangeListener(mOnStateChangeListener);

        mRecyclerView = view.findViewById(R.id.xglorecyclerView);
        mTikTokAdapter = new TikTokAdapter(mVideoList);
        final ViewPagerLayoutManager layoutManager = new ViewPagerLayoutManager(getActivity(), OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mTikTokAdapter);
        layoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public void onInitComplete() {
                startPlay(0);
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                // The player is released only when the page leaving is the one playing.
                if (mCurPos == position) {
                    mVideoView.release();
                }
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                if (mCurPos == position) return;
                startPlay(position);
            }

        });
        // addData runs after the adapter is attached, so its notifyDataSetChanged reaches the
        // RecyclerView.
        addData();

    }

    private void startPlay(int position) {
        // The holder comes from the tag of the RecyclerView's first attached child, so the adapter
        // must store its VideoHolder as each item view's tag.
        TikTokAdapter.VideoHolder vh = (TikTokAdapter.VideoHolder) mRecyclerView.getChildAt(0).getTag();
        mVideoView.release();
        // A view can have only one parent, so the player is detached from the previous page's
        // container before it is added below; addView throws for a view that still has a parent.
        removeViewFormParent(mVideoView);

        TiktokBean tiktokBean = mVideoList.get(position);
        // The player receives the address returned by PreloadManager for the item's
        // videoDownloadUrl, not the raw field.
        String playUrl = PreloadManager.getInstance(getActivity()).getPlayUrl(tiktokBean.videoDownloadUrl);
        L.i("startPlay: position: " + position + "  url: " + playUrl);
        mVideoView.setUrl(playUrl);

        mController.addControlComponent(vh.mTikTokView, true);

        // Index 0 puts the video beneath the container's other children.
        vh.mPlayerContainer.addView(mVideoView, 0);
        mVideoView.start();
        mCurPos = position;
    }


    /**
     * Logs switches between normal and full-screen modes. When playback reaches the playing state
     * while vodPause is set, it is paused again at once, so a start or loop during a hold does not
     * stay playing.
     */
    BaseVideoView.SimpleOnStateChangeListener mOnStateChangeListener = new BaseVideoView.SimpleOnStateChangeListener() {


        @Override
        public void onPlayerStateChanged(int playerState) {
            switch (playerState) {
                case VideoView.PLAYER_NORMAL:
                    MLog.e("============>>>  小屏");
                    break;
                case VideoView.PLAYER_FULL_SCREEN:
                    MLog.e( "============>>>  全屏");
                    break;
                default:
            }
        }

        @Override
        public void onPlayStateChanged(int playState) {
            switch (playState) {
                case VideoView.STATE_PLAYING:
                    if (vodPause) mVideoView.pause();
                    break;
            }
        }
    };


    /**
     * Only a FrameLayout parent is detached; a null view or any other parent type is left
     * unchanged.
     */
    public static void removeViewFormParent(View v) {
        //remove parent view first
        if (v == null) return;
        ViewParent parent = v.getParent();
        if (parent instanceof FrameLayout) {
            ((FrameLayout) parent).removeView(v);
        }
    }

    public void addData() {
        // mVideoList is the list the adapter was built with, so its contents are replaced in place
        // rather than swapped for a new list.
        mVideoList.clear();
        mVideoList.addAll(getTiktokDataFromAssets(getActivity()));
        mTikTokAdapter.notifyDataSetChanged();
    }
    /**
     * 从asset中读取数据
     */
    public static List<TiktokBean> getTiktokDataFromAssets(Context context) {
        // The whole asset is read into a buffer of the size available() reports and decoded as
        // UTF-8. On an IOException an empty new list is returned and tiktokData stays null, so the
        // next call tries again.
        try {
            if (tiktokData == null) {
                InputStream is = context.getAssets().open("tiktok_data");
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                String json = new String(buffer, Charset.forName("UTF-8"));
                tiktokData = TiktokBean.arrayTiktokBeanFromData(json);
            }
            return tiktokData;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }
    /**
     * Set while the host holds playback; checked by the state listener when playback starts.
     */
    boolean vodPause=false;
    /**
     * Pauses now and sets the flag so a later start is paused too; vodResume clears the flag
     * before resuming.
     */
    public void vodpause() {
        mVideoView.pause();
        vodPause = true;
    }
    public void vodResume() {
        vodPause = false;
        mVideoView.resume();
    }
    @Override
    public void onStop() {
        super.onStop();
        // Pauses without setting vodPause, and onResume does not resume, so playback stays paused
        // after the fragment returns.
        mVideoView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the player when the view goes away; a new view builds a new VideoView in
        // initViews.
        mVideoView.release();
    }

    @Override
    public int initResourceid() {
        return R.layout.fg_tiktok;
    }

}
