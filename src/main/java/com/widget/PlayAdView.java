package com.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.R;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;

/**
 * Gate shown over the player before an episode when the pre-roll ad position is on: watch a
 * reward ad or share to go on. Hidden until the page shows it; it takes every touch meanwhile.
 */
public class PlayAdView extends FrameLayout implements IControlComponent {

    public PlayAdView(Context context) {
        this(context, null);
    }

    public PlayAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVisibility(GONE);
        setClickable(true);
        LayoutInflater.from(getContext()).inflate(R.layout.play_ad_view, this, true);
    }

    @Override
    public void attach(ControlWrapper controlWrapper) {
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
