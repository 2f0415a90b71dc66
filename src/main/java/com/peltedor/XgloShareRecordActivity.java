package com.peltedor;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.BaseActivity;
import com.BaseApp;
import com.R;
import com.http.apibean.XgloUserInfo;
import com.other.XgloSpUtils;

/**
 * Share record, opened from the mine page: how many friends joined through the user's shares,
 * from the user info the mine page last stored.
 */
public class XgloShareRecordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xglo_activity_share_record);
        ((TextView) findViewById(R.id.tvTitle)).setText("分享记录");
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
        XgloUserInfo userInfo = XgloSpUtils.getObject(BaseApp.getInstance(), XgloUserInfo.class);
        int inviteNum = userInfo == null ? 0 : userInfo.getInvite_num();
        ((TextView) findViewById(R.id.tvInviteCount)).setText("已邀请好友：" + inviteNum + "人");
        findViewById(R.id.tvEmpty).setVisibility(inviteNum > 0 ? View.GONE : View.VISIBLE);
    }
}
