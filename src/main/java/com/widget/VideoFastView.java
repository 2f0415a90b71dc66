package com.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;

import androidx.appcompat.widget.AppCompatTextView;

import com.R;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;

/**
 * Badge shown while the player runs at 2.5x because the screen is held down.
 */
public class VideoFastView extends AppCompatTextView implements IControlComponent {

    public VideoFastView(Context context) {
        this(context, null);
    }

    public VideoFastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        setText(R.string.play_fast);
        setTextColor(Color.WHITE);
        setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        setPadding(0, 48, 0, 0);
    }

    public void onShow() {
        setVisibility(VISIBLE);
    }

    public void onStop() {
        setVisibility(GONE);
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
