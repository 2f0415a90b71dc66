package com.other;

import java.util.Locale;

/**
 * 播放时长格式化
 */
public class XgloTimeUtil {

    /** Milliseconds as mm:ss, or HH:mm:ss from one hour on. */
    public static String generateTime(long millis) {
        long totalSeconds = Math.max(0, millis) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = totalSeconds / 60 % 60;
        long hours = totalSeconds / 3600;
        return hours > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
