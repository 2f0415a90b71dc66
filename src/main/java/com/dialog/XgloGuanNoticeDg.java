/*
 * Shows a notice text in a dimmed modal that can't be dismissed and records the user's answer in
 * SPUtils. Agree stores true under the guan-notice key. Not-agree stores the current time in
 * milliseconds under a separate key. Because the back key is swallowed and outside taps are
 * ignored, only these two buttons close the dialog. Links in the notice are made clickable through
 * FunUtils.txtUrlCLick.
 */
package com.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.R;
import com.SPKey;
import com.blankj.utilcode.util.SPUtils;
import com.other.FunUtils;

public class XgloGuanNoticeDg extends Dialog {
    private String xgloguanNotice;

    public XgloGuanNoticeDg(Context context, String notice) {
        super(context);
        xgloguanNotice = notice;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xglo_dg_guan_notice);

        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        // The 0.6 dim amount only takes effect together with FLAG_DIM_BEHIND, which is added just
        // after.
        params.dimAmount = 0.6f;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setCanceledOnTouchOutside(false);

        findViewById(R.id.xglotvNotAgree).setOnClickListener(view -> {
            SPUtils.getInstance().put(SPKey.INSTANCE.getGuanNoticeNo(), System.currentTimeMillis());
            dismiss();
        });
        findViewById(R.id.xglotvAgree).setOnClickListener(view -> {
            SPUtils.getInstance().put(SPKey.INSTANCE.getGuanNotice(), true);
            dismiss();
        });
        showPrivacyTip();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the dialog can't be cancelled that way.
        if (keyCode== KeyEvent.KEYCODE_BACK){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showPrivacyTip() {
        TextView xglotvTip=findViewById(R.id.xglotvTip);
        xglotvTip.setText(xgloguanNotice);
        FunUtils.INSTANCE.txtUrlCLick(xgloguanNotice, xglotvTip);
    }
}
