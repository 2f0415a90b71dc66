/* Stand-in for the OpenSet (OSET) ad SDK, which is not served: it has no ad to give. */
package com.kc.openset;

import android.view.View;

import com.kc.openset.listener.OSETNativeAd;

public interface OSETInformationListener {
    void onRenderSuccess(View view);

    void onRenderFail(View view);

    void loadSuccess(OSETNativeAd ad);

    void onShow(View view);

    void onVideoPlayError(View view, String code, String msg);

    void onClick(View view);

    void onClose(View view);

    void onError(String code, String msg);
}
