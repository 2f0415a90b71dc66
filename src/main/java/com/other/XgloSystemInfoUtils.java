package com.other;

import java.util.Locale;

/**
 * 文件大小格式化
 */
public class XgloSystemInfoUtils {

    /** Bytes as B, KB, MB or GB with up to two decimals. */
    public static String formetFileSize(long size) {
        if (size < 1024) {
            return Math.max(0, size) + "B";
        } else if (size < 1024L * 1024) {
            return String.format(Locale.US, "%.2fKB", size / 1024f);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", size / 1024f / 1024f);
        }
        return String.format(Locale.US, "%.2fGB", size / 1024f / 1024f / 1024f);
    }
}
