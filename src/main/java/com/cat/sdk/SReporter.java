package com.cat.sdk;

import android.content.Context;

/**
 * Event reports to the ad server. There is no ad server here, so nothing is sent.
 */
public class SReporter {
    private static final SReporter INSTANCE = new SReporter();

    public static SReporter getInstance() {
        return INSTANCE;
    }

    public void eventCollect(Context context, String placeId, int eventId) {
    }
}
