package com.other;

import android.util.Log;

/**
 * 日志: the app's one log tag.
 */
public class MLog {

    private static final String TAG = "MLog";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }
}
