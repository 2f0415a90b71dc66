/*
 * Shows a prompt offering extra video downloads in exchange for watching a rewarded ad, with the
 * reward count read from the app's system config. The close and confirm buttons both report the
 * user's choice through CallBack.clickAd before dismissing. Confirm also looks up the ad for slot
 * "3" and hands it to the ad manager whose sdk id matches, showing the rewarded ad in the owning
 * detail activity. When no manager matches, an AdDownloadEvent(true) is posted on EventBus so the
 * download still goes ahead.
 */
package com.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.BaseApp;
import com.Constant;
import com.R;
import com.peltedor.XgloDetailActivity;
import com.http.apibean.AdResp;
import com.event.AdDownloadEvent;
import com.other.AdManagerBeiziJuHe;
import com.other.AdManagerOpenSet;
import com.other.AdManagerTD;
import com.other.FunUtils;

import org.greenrobot.eventbus.EventBus;

public class XgloDownloadTipDg extends Dialog {
    private CallBack xglocallBack;
    private int xglovod_id;
    private XgloDetailActivity xgloactivity;

    /**
     * The detail activity is kept separately from the dialog context because the ad managers need
     * it as the host for the rewarded ad.
     */
    public XgloDownloadTipDg(XgloDetailActivity activity, int vod_id,CallBack callBack) {
        super(activity);
        this.xgloactivity = activity;
        this.xglovod_id = vod_id;
        this.xglocallBack=callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this has to stay ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xglo_dg_download_tip);
        setCanceledOnTouchOutside(false);
        TextView xglotv_sure = findViewById(R.id.xglotv_sure);
        // The count comes from the global system config at creation time, so a config change after
        // the dialog is built is not reflected until it is created again.
        xglotv_sure.setText("观看广告奖励下载次数" + BaseApp.getInstance().getSysConf().getVideo_download_count()+"次");
        findViewById(R.id.xgloiv_close).setOnClickListener(v -> {
            xglocallBack.clickAd(false);
            dismiss();
        });
        // clickAd(true) runs before the ad is requested, so the caller is told about the choice
        // even if no ad source matches.
        findViewById(R.id.xglotv_sure).setOnClickListener(v -> {
            xglocallBack.clickAd(true);
            xgloloadAd();
            dismiss();
        });
    }

    private void xgloloadAd() {
        AdResp.AdBean adBean = FunUtils.INSTANCE.getAdBean("3", "", false);
        String sdk_Key = "";
        if (adBean!=null){
            sdk_Key = String.valueOf(adBean.getSdk_id());
        }
        // The sdk id is compared with three sdk constants in order, and the first match shows the
        // rewarded ad for slot "3".
        if (sdk_Key.equals(Constant.INSTANCE.TaoDou)) {
            AdManagerTD.INSTANCE.showRewardAd(xgloactivity, adBean, "3");
        } else if (sdk_Key.equals(Constant.INSTANCE.OsetSdk)) {
            AdManagerOpenSet.INSTANCE.showRewardAd(xgloactivity, adBean, "3", false);
        } else if (sdk_Key.equals(Constant.INSTANCE.Beizijuhe)) {
            AdManagerBeiziJuHe.INSTANCE.showRewardAd(xgloactivity, adBean, "3");
        } else {
            // without an ad the download goes on, as the ad managers do when an ad fails
            EventBus.getDefault().post(new AdDownloadEvent(true));
        }
    }

    /**
     * isShow is true when the user chose to watch the ad and false when the dialog was closed.
     */
    public interface CallBack {
        void clickAd(boolean isShow);
    }
}
