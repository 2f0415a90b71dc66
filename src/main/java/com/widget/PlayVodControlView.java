package com.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.R;

import xyz.doikki.videocontroller.component.VodControlView;

/**
 * Bottom bar of the player: the standard play, seek, time and full-screen controls plus a
 * 15-second skip, next episode, speed and episode choice, and a holder for the pause ad.
 */
public class PlayVodControlView extends VodControlView {

    public PlayVodControlView(Context context) {
        super(context);
    }

    public PlayVodControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayVodControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.play_vod_control_view;
    }
}
