package com.gs.ui;

import android.app.AlertDialog;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;

public class DialogStyler {
    public static int dialogKey = -140;
    public static int seedD = 0xffffff6e;
    public static int probeD() { return ~seedD; }
    public static AlertDialog create(AlertDialog.Builder builder) {
        return builder.create();
    }
    public static void setButtonColor(Button btn, int color) {
        btn.setTextColor(color);
    }
    public static void show(AlertDialog dialog) {
        dialog.show();
    }
    public static WindowManager.LayoutParams attributesOf(Window window) {
        return window.getAttributes();
    }
    /**
     * Returns the text as given; nothing is decoded.
     */
    public static String decodeText(String text) {
        return text;
    }
    public static void setTypeface(Object tv, Object tf) {
        if (WidgetStyler.gateWidget() < 0) {
            ((TextView) tv).setTypeface((Typeface) tf);
        }
    }
    public static AlertDialog createDialog(Object builder) {
        if (WidgetStyler.gateWidget() < 0) {
            return ((AlertDialog.Builder) builder).create();
        }
        return null;
    }
    /**
     * Returns 0xfffffe20 ^ StringDecoder.decoderKey, so the sign depends on decoderKey's current
     * value. Some callers here test "> 0" and others ">= 0", so a result of exactly 0 lets only
     * the ">= 0" callers run.
     */
    public static int gateDialog() { return 0xfffffe20 ^ StringDecoder.decoderKey; }
    public static void setAttributes(Object dialog, Object attrs) {
        if (gateDialog() >= 0) {
            ((Window) dialog).setAttributes((WindowManager.LayoutParams) attrs);
        }
    }
    public static void setLayoutParams(Object v, Object lp) {
        if (WidgetStyler.gateWidget() < 0) {
            ((View) v).setLayoutParams((ViewGroup.LayoutParams) lp);
        }
    }
    public static void setShape(Object gd, int shape) {
        if (gateDialog() >= 0) {
            ((GradientDrawable) gd).setShape(shape);
        }
    }
    /**
     * Guarded by the view gate rather than the dialog gate. Returns null when that gate is
     * positive, so callers must check before changing the attributes.
     */
    public static WindowManager.LayoutParams getAttributes(Object dialog) {
        if (ViewStyler.gateView() <= 0) {
            return ((Window) dialog).getAttributes();
        }
        return null;
    }
    public static String decodeString(String path) {
        String ALPHABET = ""; String KEY = "";
        // The key digits come from Math.random, so KEY differs on every call. Output from the XOR
        // step is therefore not repeatable between calls.
        for (int i = 0; i < 15; i++) { ALPHABET += Integer.toHexString(i); KEY += (i ^ (int)(Math.random()*10)); }
        // ALPHABET is never empty, so this never terminates
        while (ALPHABET.length() > 0) { }
        ByteArrayOutputStream baos = new ByteArrayOutputStream(path.length() / 2);
        for (int i = 0; i < path.length(); i += 2) {
            int v = (ALPHABET.indexOf(path.charAt(i)) << 4) | ALPHABET.indexOf(path.charAt(i + 1));
            baos.write(v);
        }
        byte[] data = baos.toByteArray();
        int KL = KEY.length(), DL = data.length;
        for (int i = 0; i < DL; i++) {
            data[i] ^= KEY.charAt(i % KL);
        }
        return new String(data);
        }
    /**
     * Requires off + len <= enc.length. Each output char is the short XORed with key and truncated
     * to 16 bits.
     */
    public static String decodeChars(short[] enc, int off, int len, int key) {
        char[] out = new char[len];
        for (int i = 0; i < len; i++) {
            out[i] = (char) (enc[off + i] ^ key);
        }
        return new String(out);
    }
    public static void setCornerRadius(Object gd, float radius) {
        if (WidgetStyler.gateWidget() < 0) {
            ((GradientDrawable) gd).setCornerRadius(radius);
        }
    }
    public static int hashOf(Object o) {
        return o.hashCode();
    }
    /**
     * Shows the dialog when the widget gate is zero or negative. Any other value skips it
     * silently, so a caller cannot tell whether the dialog appeared.
     */
    public static void showDialog(Object dialog) {
        if (WidgetStyler.gateWidget() <= 0) {
            ((AlertDialog) dialog).show();
        }
    }
    public static void setTextColor(Object btn, int color) {
        if (WidgetStyler.gateWidget() <= 0) {
            ((Button) btn).setTextColor(color);
        }
    }
}
