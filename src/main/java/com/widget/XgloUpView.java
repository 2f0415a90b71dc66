/*
 * A ViewFlipper that cycles through views given by the caller, sliding each one in and out with
 * R.anim.am_in and R.anim.am_out. The flip interval is set when the view is built, and setViews
 * replaces all children and starts flipping. Only the XML-inflation constructor is provided.
 */
package com.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.R;

import java.util.List;

public class XgloUpView extends ViewFlipper {

    private Context mContext;
    private boolean isSetAnimDuration = false;
    /**
     * The delay between flips is 5000 ms.
     */
    private int interval = 1000 * 5;
    private int animDuration = 500;

    public XgloUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    private void init(Context context, AttributeSet defaultAttrs, int defaultStyle) {
        this.mContext = context;
        setFlipInterval(interval);
        Animation animIn = AnimationUtils.loadAnimation(mContext, R.anim.am_in);
        if (isSetAnimDuration) animIn.setDuration(animDuration);
        setInAnimation(animIn);
        Animation animOut = AnimationUtils.loadAnimation(mContext, R.anim.am_out);
        if (isSetAnimDuration) animOut.setDuration(animDuration);
        setOutAnimation(animOut);
    }

    public synchronized void setViews(List<View> views) {
        // A null or empty list returns early, so the current children and the current flipping
        // state are left unchanged.
        if (views == null || views.size() == 0) return;
        // Each view in the list must not already have a parent, because addView rejects a child
        // that is attached elsewhere.
        removeAllViews();
        for (int i = 0; i < views.size(); i++) {
            addView(views.get(i));
        }
        startFlipping();
    }


    @Override
    public View getCurrentView() {
        return null;
    }
}
