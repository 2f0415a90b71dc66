/*
 * Writes error-level Android log lines under the catDev tag, but only while the static debug flag
 * is on.
 */
package com.cat.sdk.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;

public class DeveloperLog {
    private static final String TAG = "catDev";

    public static boolean debug = false;

    public static void enableDebug(Context context, boolean debug) {
        // Turns debug on when the argument is true or when log.txt exists in the app's files
        // directory; a null context skips the file check.
        DeveloperLog.debug = debug || (context != null && new File(context.getFilesDir(), "log.txt").exists());
    }

    public static void LogE(String content) {
        if (!debug) {
            return;
        }
        Log.e(TAG, content);
    }

    public static void LogE(String tag, String content) {
        if (!debug) {
            return;
        }
        Log.e(TAG + ":" + tag, content);
    }

    public static void LogE(String content, Throwable tr) {
        if (!debug) {
            return;
        }
        Log.e(TAG, content, tr);
    }
}
