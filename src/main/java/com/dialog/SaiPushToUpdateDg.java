package com.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;

import com.Constant;
import com.R;
import com.blankj.utilcode.util.ToastUtils;
import com.http.apibean.AdResp;
import com.other.AdManagerBeiziJuHe;
import com.other.AdManagerOpenSet;
import com.other.AdManagerTD;
import com.other.FunUtils;
import com.peltedor.XgloDetailActivity;

/**
 * Asks the user to watch a reward ad (ad position "4") to urge the next episode; the ad managers confirm
 * with a toast when it closes, and without an ad the toast comes at once.
 */
public class SaiPushToUpdateDg extends Dialog {
    private final Activity activity;

    public SaiPushToUpdateDg(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xglo_dg_push_update);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        findViewById(R.id.xgloiv_close).setOnClickListener(v -> dismiss());
        findViewById(R.id.xglotv_sure).setOnClickListener(v -> {
            dismiss();
            AdResp.AdBean adBean = FunUtils.INSTANCE.getAdBean("4");
            String sdk = adBean == null ? "" : String.valueOf(adBean.getSdk_id());
            if (sdk.equals(Constant.INSTANCE.TaoDou)) {
                AdManagerTD.INSTANCE.showRewardAd((XgloDetailActivity) activity, adBean, "4");
            } else if (sdk.equals(Constant.INSTANCE.OsetSdk)) {
                AdManagerOpenSet.INSTANCE.showRewardAd((XgloDetailActivity) activity, adBean, "4", false);
            } else if (sdk.equals(Constant.INSTANCE.Beizijuhe)) {
                AdManagerBeiziJuHe.INSTANCE.showRewardAd((XgloDetailActivity) activity, adBean, "4");
            } else {
                ToastUtils.showLong("已发送催更消息，作者会尽快更新");
            }
        });
    }
}
