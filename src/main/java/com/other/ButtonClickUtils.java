package com.other;

/**
 * 防重复点击: the same throttle as XgloAppUtils.isFastClick.
 */
public class ButtonClickUtils {

    public static boolean isFastClick() {
        return XgloAppUtils.isFastClick();
    }
}
