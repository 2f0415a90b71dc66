/* Stand-in for com.cat.sdk's event reports to its ad server (not rebuilt): nothing is sent. */
package com.cat.sdk;

import android.content.Context;

public class SReporter {
    private static final SReporter INSTANCE = new SReporter();

    public static SReporter getInstance() {
        return INSTANCE;
    }

    public void eventCollect(Context context, String placeId, int eventId) {
    }
}
