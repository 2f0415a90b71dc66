/* Stand-in for com.cat.sdk's load reports to its ad server (not rebuilt): nothing is sent. */
package com.cat.sdk.utils;

import android.content.Context;

public class HttpUtils {
    public static void report(Context context, String tag) {
    }
}
