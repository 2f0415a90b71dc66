package com.dialog;

import com.peltedor.XgloDetailActivity;

/**
 * The download tip of the episode download popup: XgloDownloadTipDg without a video id.
 */
public class HdsDownloadTipDg extends XgloDownloadTipDg {

    public HdsDownloadTipDg(XgloDetailActivity activity, CallBack callBack) {
        super(activity, 0, callBack);
    }
}
