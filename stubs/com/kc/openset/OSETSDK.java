/* Stand-in for the OpenSet (OSET) ad SDK, which is not served: it has no ad to give. */
package com.kc.openset;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.kc.openset.listener.OSETInitListener;

public class OSETSDK {
    private static final OSETSDK INSTANCE = new OSETSDK();

    public static OSETSDK getInstance() {
        return INSTANCE;
    }

    public void setUserId(String userId) {
    }

    /** Nothing to start: reports success on the main thread. */
    public void init(Context context, String appId, OSETInitListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onSuccess);
    }
}
