package com.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.http.apibean.TiktokBean;

import java.util.List;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * Pages of the short-video feed: each page is a full-screen container the shared player is moved
 * into, under a {@link TikTokView} that covers it until it plays and toggles play on a tap.
 */
public class TikTokAdapter extends RecyclerView.Adapter<TikTokAdapter.VideoHolder> {

    private final List<TiktokBean> mVideoBeans;

    public TikTokAdapter(List<TiktokBean> videoBeans) {
        mVideoBeans = videoBeans;
    }

    @NonNull
    @Override
    public VideoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout container = new FrameLayout(parent.getContext());
        container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(new TikTokView(parent.getContext()));
        return new VideoHolder(container);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoHolder holder, int position) {
        holder.mTikTokView.onPlayStateChanged(VideoView.STATE_IDLE);
    }

    @Override
    public int getItemCount() {
        return mVideoBeans == null ? 0 : mVideoBeans.size();
    }

    public static class VideoHolder extends RecyclerView.ViewHolder {

        public TikTokView mTikTokView;
        public FrameLayout mPlayerContainer;

        VideoHolder(View itemView) {
            super(itemView);
            mPlayerContainer = (FrameLayout) itemView;
            mTikTokView = (TikTokView) mPlayerContainer.getChildAt(0);
            itemView.setTag(this);
        }
    }

    /** A page's cover and play mark over the player. */
    public static class TikTokView extends FrameLayout implements IControlComponent {

        private final View mCover;
        private final ImageView mPlay;
        private ControlWrapper mControlWrapper;

        public TikTokView(Context context) {
            super(context);
            mCover = new View(context);
            mCover.setBackgroundResource(R.color.play_cover_bg);
            addView(mCover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mPlay = new ImageView(context);
            mPlay.setImageResource(R.drawable.dkplayer_ic_action_play_arrow);
            addView(mPlay, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            setOnClickListener(v -> {
                if (mControlWrapper != null) mControlWrapper.togglePlay();
            });
        }

        @Override
        public void attach(ControlWrapper controlWrapper) {
            mControlWrapper = controlWrapper;
        }

        @Override
        public View getView() {
            return this;
        }

        @Override
        public void onVisibilityChanged(boolean isVisible, Animation anim) {
        }

        @Override
        public void onPlayStateChanged(int playState) {
            mCover.setVisibility(playState == VideoView.STATE_IDLE ? VISIBLE : GONE);
            mPlay.setVisibility(playState == VideoView.STATE_PAUSED || playState == VideoView.STATE_IDLE ? VISIBLE : GONE);
        }

        @Override
        public void onPlayerStateChanged(int playerState) {
        }

        @Override
        public void setProgress(int duration, int position) {
        }

        @Override
        public void onLockStateChanged(boolean isLocked) {
        }
    }
}
