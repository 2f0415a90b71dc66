package com.cat.sdk.utils;

import android.content.Context;

/**
 * Global parameters of the sdk, kept in its preferences file; a missing one reads as "".
 */
public class Util {
    public static String ReadGlobalParam(Context context, String key) {
        return QSpUtils.getFromSP(context, key, "");
    }
}
