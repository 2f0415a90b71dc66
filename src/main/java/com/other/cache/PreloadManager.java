package com.other.cache;

import android.content.Context;

/**
 * Gives the feed the URL to play for a video. Nothing is preloaded or cached, so it is the
 * video's own URL.
 */
public class PreloadManager {

    private static PreloadManager sPreloadManager;

    public static PreloadManager getInstance(Context context) {
        if (sPreloadManager == null) {
            synchronized (PreloadManager.class) {
                if (sPreloadManager == null) {
                    sPreloadManager = new PreloadManager();
                }
            }
        }
        return sPreloadManager;
    }

    public String getPlayUrl(String rawUrl) {
        return rawUrl;
    }
}
