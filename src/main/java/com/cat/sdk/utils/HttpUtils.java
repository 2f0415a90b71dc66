package com.cat.sdk.utils;

import android.content.Context;

/**
 * Load reports to the ad server. There is no ad server here, so nothing is sent.
 */
public class HttpUtils {
    public static void report(Context context, String tag) {
    }
}
