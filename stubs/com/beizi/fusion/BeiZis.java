/* Stand-in for the BeiZi ad SDK, which is not served: it has no ad to give. */
package com.beizi.fusion;

import android.content.Context;

public class BeiZis {
    /** Nothing to start. */
    public static void init(Context context, String appId) {
    }
}
