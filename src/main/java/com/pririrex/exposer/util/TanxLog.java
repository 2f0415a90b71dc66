/*
 * Debug logging helper that writes to the Android log under one fixed tag, each message prefixed
 * with the caller-supplied method name in brackets. Every overload first checks the shared static
 * flag and does nothing while it is false. The overloads take plain text, a map rendered as JSON,
 * a throwable, or several string pieces joined together.
 */
package com.pririrex.exposer.util;

import android.text.TextUtils;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

public class TanxLog {

    /**
     * Shared by every overload and false by default, so nothing is logged until a caller sets it.
     */
    public static boolean enabled;

    public static void log(String method, String message) {
        if (enabled) {
            Log.d("TanxExposerSDK", "[" + method + "] " + message);
        }
    }

    /**
     * Pieces are joined with no separator and empty or null pieces are skipped, e.g. method "m"
     * with ("a", "", "b") gives "[m] ab".
     */
    private static String buildMessage(String method, String... params) {
        StringBuilder builder = new StringBuilder();
        builder.append("[").append(method).append("] ");
        for (String item : params) {
            if (!TextUtils.isEmpty(item)) {
                builder.append(item);
            }
        }
        return builder.toString();
    }

    public static void log(String method, Map<String, Object> messageJson) {
        if (enabled) {
            Log.d("TanxExposerSDK", "[" + method + "] " + new JSONObject(messageJson).toString());
        }
    }

    public static void log(String method, String message, Throwable throwable) {
        if (enabled) {
            Log.d("TanxExposerSDK", "[" + method + "] " + message, throwable);
        }
    }

    /**
     * A call with exactly one message string resolves to the two-argument overload above, so this
     * one handles zero pieces or two or more.
     */
    public static void log(String methodName, String... message) {
        if (enabled) {
            Log.d("TanxExposerSDK", buildMessage(methodName, message));
        }
    }
}
