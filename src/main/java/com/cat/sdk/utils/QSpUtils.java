package com.cat.sdk.utils;

import android.content.Context;

/**
 * The sdk's own preferences file.
 */
public class QSpUtils {
    public static final String SP_NAME = "cat_sdk";
    public static final String MY_APP_KEY = "my_app_key";

    public static String getFromSP(Context context, String key, String defValue) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putToSP(Context context, String key, String value) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
