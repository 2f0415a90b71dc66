/* Stand-in for the MoQi (TaoDou) ad SDK, which is not served: it has no ad to give. */
package com.moqi.sdk.manager;

import android.view.View;

public interface MQNativeAd {
    View getADView();
}
