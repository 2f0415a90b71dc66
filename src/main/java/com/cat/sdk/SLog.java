package com.cat.sdk;

import com.cat.sdk.utils.DeveloperLog;

/**
 * Logs the sdk's caught errors through {@link DeveloperLog}.
 */
public class SLog {
    public static void e(Throwable tr) {
        DeveloperLog.LogE(String.valueOf(tr.getMessage()), tr);
    }
}
