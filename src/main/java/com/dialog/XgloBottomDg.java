package com.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;

import com.R;

/**
 * Bottom sheet dialog of a given layout; a click on any of the given views is passed to the listener.
 */
public class XgloBottomDg extends Dialog {
    private final int layoutResId;
    private final int[] clickIds;
    private OnBottomMenuItemClickListener listener;

    public XgloBottomDg(Activity activity, @LayoutRes int layoutResId, int[] clickIds) {
        super(activity, R.style.BaseDialog);
        this.layoutResId = layoutResId;
        this.clickIds = clickIds;
    }

    public void xglosetOnBottomMenuItemClickListener(OnBottomMenuItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutResId);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_slide_bottom_anim);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        for (int id : clickIds) {
            findViewById(id).setOnClickListener(v -> {
                if (listener != null) listener.onBottomMenuItemClick(this, v);
            });
        }
    }

    public interface OnBottomMenuItemClickListener {
        void onBottomMenuItemClick(XgloBottomDg dialog, View view);
    }
}
