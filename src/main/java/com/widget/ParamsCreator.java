/*
 * Gives a default circle radius and spacing in pixels, chosen from the display width and density
 * read once when the object is built. Both getters bucket the width at 1400, 1000, 700 and 500
 * pixels, and within each bucket every density branch returns the same value.
 */
package com.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ParamsCreator {

    private int screenWidth;

    private int densityDpi;

    /**
     * The width and density are read once here, so later getters use these values.
     */
    public ParamsCreator(Context context) {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        densityDpi = dm.densityDpi;
    }

    /**
     * Width picks the radius: 1080 px gives 48, 720 px gives 34, and 480 px gives 30.
     */
    public int getDefaultCircleRadius() {
        int radiusPx;
        if (screenWidth >= 1400) {
            radiusPx = 50;
        } else if (screenWidth >= 1000) {
            if (densityDpi >= 480) {
                radiusPx = 48;
            } else {
                radiusPx = 48;
            }
        } else if (screenWidth >= 700) {
            if (densityDpi >= 320) {
                radiusPx = 34;
            } else if (densityDpi >= 240) {
                radiusPx = 34;
            } else {
                radiusPx = 34;
            }
        } else if (screenWidth >= 500) {
            if (densityDpi >= 320) {
                radiusPx = 30;
            } else if (densityDpi >= 240) {
                radiusPx = 30;
            } else {
                radiusPx = 30;
            }
        } else {
            radiusPx = 30;
        }
        return radiusPx;
    }



    /**
     * Spacing follows the same width buckets: 1440 px gives 12, 720 px gives 8, and 600 px gives
     * 5.
     */
    public int getDefaultCircleSpacing() {
        int spacingPx;
        if (screenWidth >= 1400) {
            spacingPx = 12;
        } else if (screenWidth >= 1000) {
            if (densityDpi >= 480) {
                spacingPx = 12;
            } else {
                spacingPx = 12;
            }
        } else if (screenWidth >= 700) {
            if (densityDpi >= 320) {
                spacingPx = 8;
            } else if (densityDpi >= 240) {
                spacingPx = 8;
            } else {
                spacingPx = 8;
            }
        } else if (screenWidth >= 500) {
            if (densityDpi >= 320) {
                spacingPx = 5;
            } else if (densityDpi >= 240) {
                spacingPx = 5;
            } else {
                spacingPx = 5;
            }
        }else{
            spacingPx = 5;
        }
        return spacingPx;
    }

}
