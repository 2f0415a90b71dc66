/* Stand-in for the MoQi (TaoDou) ad SDK, which is not served: it has no ad to give. */
package com.moqi.sdk;

import android.content.Context;

public class MQSDK {
    private static final MQSDK INSTANCE = new MQSDK();

    public static MQSDK getInstance() {
        return INSTANCE;
    }

    /** Nothing to start. */
    public void initSdk(Context context, String appId, String appKey) {
    }
}
