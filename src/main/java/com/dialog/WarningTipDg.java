package com.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;

import com.R;
import com.blankj.utilcode.util.AppUtils;

/**
 * Shown when the server asks this user to restart the app; playback stays blocked until the app restarts.
 */
public class WarningTipDg extends Dialog {

    public WarningTipDg(Activity activity) {
        super(activity);
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xglo_dg_warning_tip);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        findViewById(R.id.xglotv_sure).setOnClickListener(v -> {
            dismiss();
            AppUtils.relaunchApp(true);
        });
    }
}
