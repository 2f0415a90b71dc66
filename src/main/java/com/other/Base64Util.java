package com.other;

import java.nio.charset.StandardCharsets;

/**
 * Base64 of a text as a URL query value (URL-safe alphabet, one line, no padding).
 */
public class Base64Util {

    public static String encode(String str) {
        return android.util.Base64.encodeToString(String.valueOf(str).getBytes(StandardCharsets.UTF_8),
                android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP | android.util.Base64.NO_PADDING);
    }
}
