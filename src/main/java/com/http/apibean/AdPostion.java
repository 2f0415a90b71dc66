/*
 * String codes for ad placements, plus two key names, kept as compile-time constants. The class
 * has no instance state, so callers use only its static fields.
 */
package com.http.apibean;

/**
 * 广告：位置
 */
public final class AdPostion {
    /**
     * Each code is a String, so a code matches only on identical text; "1" and "01" are different
     * codes.
     */
    public static final String SPLASH = "1";
    public static final String PLAY = "2";
    public static final String DOWNLOAD = "3";
    public static final String UPDATE = "4";
    public static final String FEED_HOME = "5";
    public static final String FEED_SEARCH = "6";
    public static final String FEED_DETAIL = "7";
    public static final String INSERT_SCREEN = "8";
    public static final String FEED_PAUSE = "9";
    public static final String HOME_INSERT = "10";
    public static final String FEED_PAUSE_LAND = "11";
    public static final String BANNER = "1006";
    /**
     * These two hold key names rather than placement codes.
     */
    public static final String APPID = "app_id";
    public static final String APPKey = "key";

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }
    }
}
