package com.gs.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

public class ObjectOps {
    public static int seedA = 0xfffffe38;

    public static int probeA() { return seedA; }

    public static void dismiss(AlertDialog dialog) {
        dialog.dismiss();
    }

    public static Field findField(Class<?> cls, String name) throws NoSuchFieldException {
        return cls.getDeclaredField(name);
    }

    public static Class<?> classOf(Object o) {
        return o.getClass();
    }

    public static Object alertOf(AlertDialog dialog) {
        return dialog;
    }

    public static void logException(Exception e) {
        Log.e("PromptDialog", "", e);
    }

    public static void logError(IOException e) {
        Log.e("PromptDialog", "", e);
    }

    public static void startActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }

    public static Bitmap decodeAsset(AssetManager assets, String name) throws IOException {
        try (InputStream is = assets.open(name)) {
            return BitmapFactory.decodeStream(is);
        }
    }

    public static void setTextColor(TextView tv, int color) {
        tv.setTextColor(color);
    }

    public static void setTextSize(TextView tv, int size) {
        tv.setTextSize(size);
    }

    public static Window windowOf(AlertDialog dialog) {
        return dialog.getWindow();
    }

    public static void setBackground(Window window, Drawable drawable) {
        window.setBackgroundDrawable(drawable);
    }
}
