/*
 * Static factories that wrap a caller's view in a shared base layout and return a Dialog in the
 * BaseDialog style, not yet shown. Both inflate xglo_dialog_baseview, make its background
 * transparent, place the view in xglocontent_container with left, right and bottom margins, and
 * dim the screen behind by 0.5. The bottom variant uses the horizontal activity margin, anchors
 * the window to the screen bottom with a slide animation and stretches it to full width. The
 * normal variant uses dialog_margin and lets the window wrap its content. The caller must call
 * show(), and the view passed in must not already have a parent.
 */
package com.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.R;

public class XgloSimpleDialog {
    /**
     * 从底部弹出自定义样式的Dialog
     *
     * @param context  Context
     * @param view     自定义样式
     * @param cancelable  Dialog是否可以取消
     * @return Dialog
     */
    public static Dialog createBottomDialog(Context context, View view, boolean cancelable) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        // Inflated with a null root, so the layout's own root parameters are dropped; the
        // container below gets explicit parameters instead.
        ViewGroup dialogLayout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.xglo_dialog_baseview, null, false);
        dialogLayout.setBackgroundColor(Color.TRANSPARENT);
        ViewGroup viewGroup = dialogLayout.findViewById(R.id.xglocontent_container);
        // getDimension returns pixels as a float, and the int casts below truncate it, so for
        // example 16.7 becomes a 16 px margin.
        float margin = context.getResources().getDimension(R.dimen.activity_horizontal_margin);
        layoutParams.leftMargin = (int) margin;
        layoutParams.rightMargin = (int) margin;
        layoutParams.bottomMargin = (int) margin;
        viewGroup.setLayoutParams(layoutParams);
        Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setCancelable(cancelable);
        dialog.setContentView(dialogLayout);
        Window dialogWindow = dialog.getWindow();
        // Dialog.getWindow can return null, so window styling is skipped in that case rather than
        // failing.
        if (dialogWindow != null) {
            dialogWindow.setWindowAnimations(R.style.dialog_slide_bottom_anim);
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setDimAmount(0.5f);
            WindowManager.LayoutParams layoutParam = dialogWindow.getAttributes();
            layoutParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(layoutParam);
        }
        // addView throws IllegalStateException if the view is already attached to another parent.
        viewGroup.addView(view);
        return dialog;
    }

    /**
     * 弹出自定义样式的Dialog
     *
     * @param context  Context
     * @param view     自定义样式
     * @param cancelable  Dialog是否可以取消
     * @return Dialog
     */
    public static Dialog createNormalDialog(Context context, View view, boolean cancelable) {
        // Same container setup as the bottom variant, but the dialog window itself keeps its
        // default position and wraps its content.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        ViewGroup dialogLayout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.xglo_dialog_baseview, null, false);
        dialogLayout.setBackgroundColor(Color.TRANSPARENT);
        ViewGroup viewGroup = dialogLayout.findViewById(R.id.xglocontent_container);
        float margin = context.getResources().getDimension(R.dimen.dialog_margin);
        layoutParams.leftMargin = (int) margin;
        layoutParams.rightMargin = (int) margin;
        layoutParams.bottomMargin = (int) margin;
        viewGroup.setLayoutParams(layoutParams);
        Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setCancelable(cancelable);
        dialog.setContentView(dialogLayout);
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setDimAmount(0.5f);
            WindowManager.LayoutParams layoutParam = dialogWindow.getAttributes();
            layoutParam.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParam.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(layoutParam);
        }
        viewGroup.addView(view);
        return dialog;
    }
}
