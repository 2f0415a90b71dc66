package com.other;

import com.blankj.utilcode.util.TimeUtils;

/**
 * 日期格式化
 */
public class DateUtil {

    /** e.g. 2026-12-14 09:30:00 */
    public static String formatDateTimeDetail(long millis) {
        return TimeUtils.millis2String(millis, "yyyy-MM-dd HH:mm:ss");
    }
}
