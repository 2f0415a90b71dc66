/*
 * Update prompt built from an UpgrageApi.Bean, together with a static check that decides whether
 * to show it. The dialog offers update, feedback and a "think again" close, and when is_force is 1
 * the close is hidden and the dialog can't be cancelled. Update launches the configured package if
 * it is installed; otherwise it downloads in-app through XgloUpgradeProgressDg when is_web is 0 or
 * opens the URL in a browser when is_web is 1. check compares the server's version code with the
 * installed one, respects a stored block flag on automatic checks, and for is_same 1 shows the
 * prompt only once per version code.
 */
package com.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.BaseApp;
import com.R;
import com.SPKey;
import com.peltedor.XgloFeedbackActivity;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.IntentUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.http.api.UpgrageApi;
import com.other.FunUtils;
import com.other.MLog;

/**
 * 版本更新对话框
 */
public class XgloUpgradeDg extends Dialog implements View.OnClickListener {

    /**
     * Must be non-null, since onCreate and the click handlers read it without checks.
     */
    private UpgrageApi.Bean xglodata;
    private Context xglocontext;

    public XgloUpgradeDg(Context context, UpgrageApi.Bean model) {
        super(context);
        this.xglocontext = context;
        this.xglodata  = model;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xglo_dg_promptview);
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.4f;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        findViewById(R.id.xglotv_update).setOnClickListener(this);
        findViewById(R.id.tvFeedback).setOnClickListener(this);
        TextView tvThink = findViewById(R.id.xglotv_think);
        tvThink.setOnClickListener(this);
        // setCancelable(false) blocks both back and outside taps, and hiding the close button
        // leaves update and feedback as the only actions.
        if (xglodata.getIs_force() == 1) {
            setCancelable(false);
            tvThink.setVisibility(View.GONE);
        } else {
            tvThink.setVisibility(View.VISIBLE);
            setCancelable(true);
        }
        if (!TextUtils.isEmpty(xglodata.getIntro())) {
            // The intro is handed to txtUrlCLick along with tvDes only when it is non-empty.
            FunUtils.INSTANCE.txtUrlCLick(xglodata.getIntro(), findViewById(R.id.tvDes));
        }
    }

    @Override
    public void onBackPressed() {
        // A second guard on back for forced updates, on top of setCancelable(false).
        if (xglodata.getIs_force() != 1) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tvFeedback) {
            XgloFeedbackActivity.invoke(getContext());
        } else if (view.getId() == R.id.xglotv_think) {//关闭
            dismiss();
        } else if (view.getId() == R.id.xglotv_update) {//立即更新
            String package_name = BaseApp.getInstance().getSysConf().getPackage_name();
            // An installed target package takes priority over any download. The dialog stays open
            // after launching it.
            if (!TextUtils.isEmpty(package_name) && AppUtils.isAppInstalled(package_name)) {
                // 如果存在调起调起
                ActivityUtils.startActivity(IntentUtils.getLaunchAppIntent(package_name));
            } else {
                // An is_web value other than 0 or 1, or 1 with an empty URL, starts nothing, but a
                // non-forced dialog is still dismissed below.
                if (0 == xglodata.getIs_web()) {
                    new XgloUpgradeProgressDg(xglocontext, xglodata.getUrl(), xglodata.getIs_force()).show();
                } else if (1 == xglodata.getIs_web() && (!TextUtils.isEmpty(xglodata.getUrl()))) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(xglodata.getUrl()));
                    xglocontext.startActivity(intent);
                }
                // A forced update keeps the dialog open, so the user can't get past it.
                if (0 == xglodata.getIs_force()) {
                    dismiss();
                }
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * 用于检查版本更新
     *
     * @param byMe      是否手动检测
     * @param upgrade   是否升级包配置  null不升级
     */
    public static boolean check(boolean byMe, UpgrageApi.Bean upgrade) {

        // A null config returns false with no toast, even on a manual check.
        if (null == upgrade) {
            return false;
        }

        try {
            // Example: server version 5 with version 6 installed returns false, with a toast only
            // on a manual check. Equal versions skip this and go on to the checks below.
            if (upgrade.getVersion_code() < AppUtils.getAppVersionCode()) {
                if (byMe) {
                    ToastUtils.showLong("已经是最新版本");
                    return false;
                } else return false;
            }
            Boolean upgradeDialogBlocked = SPUtils.getInstance().getBoolean(SPKey.INSTANCE.getUpgrade_dialog(), false);
            // The stored block flag only suppresses automatic checks; a manual check still goes
            // through.
            if (!byMe && upgradeDialogBlocked) return false;
            if (upgrade.getIs_same() == 1) {

                // The flag is keyed per version, for example "appUpgrade_12" for code 12. Once it
                // is set, later checks for that version return false with no toast, even on a
                // manual check.
                if (!SPUtils.getInstance().getBoolean("appUpgrade_" + upgrade.getVersion_code(), false)) {
                    new XgloUpgradeDg(ActivityUtils.getTopActivity(), upgrade).show();
                    SPUtils.getInstance().put("appUpgrade_" + upgrade.getVersion_code(), true);
                    return true;
                }
            } else {

                // Requires a strictly higher server version, so equal versions only show the
                // "already latest" toast on a manual check.
                if (upgrade.getVersion_code() > AppUtils.getAppVersionCode()) {
                    new XgloUpgradeDg(ActivityUtils.getTopActivity(), upgrade).show();
                    return true;
                } else if (byMe) {
                    ToastUtils.showLong("已经是最新版本");
                }
            }
            MLog.e("========>>> 包升级更新：${it.url}");
            return false;
        } catch (Exception ignore) {
            return false;
        }
    }
}
