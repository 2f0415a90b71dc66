package com.widget;

import android.content.Context;
import android.util.AttributeSet;

import xyz.doikki.videocontroller.component.ErrorView;

/**
 * Error layer of the detail player: shown when playback fails, with a retry that replays.
 */
public class PlayErrorView extends ErrorView {

    public PlayErrorView(Context context) {
        super(context);
    }

    public PlayErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
