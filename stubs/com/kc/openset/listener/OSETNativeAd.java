/* Stand-in for the OpenSet (OSET) ad SDK, which is not served: it has no ad to give. */
package com.kc.openset.listener;

import android.view.View;

public interface OSETNativeAd {
    View getExpressView();
}
