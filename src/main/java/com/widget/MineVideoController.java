package com.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import xyz.doikki.videocontroller.StandardVideoController;

/**
 * The standard controller plus hold-to-speed: a long press while playing and unlocked asks for
 * fast playback until the finger is lifted.
 */
public class MineVideoController extends StandardVideoController {

    public interface OnSpeedListener {
        void onSpeed();

        void onCancelSpeed();
    }

    private OnSpeedListener mOnSpeedListener;
    private boolean mSpeeding;

    public MineVideoController(Context context) {
        super(context);
    }

    public MineVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MineVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnSpeedListener(OnSpeedListener listener) {
        mOnSpeedListener = listener;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        if (mOnSpeedListener != null && !isLocked() && mControlWrapper != null && mControlWrapper.isPlaying()) {
            mSpeeding = true;
            mOnSpeedListener.onSpeed();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        if (mSpeeding && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            mSpeeding = false;
            mOnSpeedListener.onCancelSpeed();
        }
        return super.onTouch(v, event);
    }
}
