package com.peltedor;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.BaseActivity;
import com.Constant;
import com.R;
import com.blankj.utilcode.util.AppUtils;

/**
 * Settings, opened from the mine page: the user agreement, the privacy policy and the version.
 */
public class XgloSetActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xglo_activity_set);
        ((TextView) findViewById(R.id.tvTitle)).setText("设置");
        ((TextView) findViewById(R.id.tvVersion)).setText("当前版本 " + AppUtils.getAppVersionName());
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.tvProtocolUser).setOnClickListener(this);
        findViewById(R.id.tvProtocolPrivate).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivBack) {
            finish();
        } else if (id == R.id.tvProtocolUser) {
            WebInnerActivity.invoke(this, Constant.INSTANCE.getProtocol_user(), "用户协议");
        } else if (id == R.id.tvProtocolPrivate) {
            WebInnerActivity.invoke(this, Constant.INSTANCE.getProtocol_private(), "隐私政策");
        }
    }
}
