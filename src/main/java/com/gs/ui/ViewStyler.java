package com.gs.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;

public class ViewStyler {
    public static int mask = 92;
    public static int seedB = 0x58;
    public static int probeB() { return ~seedB; }
    /**
     * Returns the text as given; nothing is decoded.
     */
    public static String decodeText(String text) {
        return text;
    }
    public static Typeface loadTypeface(int style) {
        return Typeface.defaultFromStyle(style);
    }
    public static void setImage(ImageView iv, Drawable drawable) {
        iv.setImageDrawable(drawable);
    }
    public static void copyAttributes(WindowManager.LayoutParams to, WindowManager.LayoutParams from) {
        to.copyFrom(from);
    }
    /**
     * Casts both arguments to WindowManager.LayoutParams, so any other type throws
     * ClassCastException. Returns the change flags from copyFrom, or 0 when the dialog gate is not
     * positive.
     */
    public static int copyLayoutParams(Object to, Object from) {
        if (DialogStyler.gateDialog() > 0) {
            return ((WindowManager.LayoutParams) to).copyFrom((WindowManager.LayoutParams) from);
        }
        return 0;
    }
    public static void setGravity(Object tv, int gravity) {
        if (gateView() < 0) {
            ((TextView) tv).setGravity(gravity);
        }
    }
    public static void setText(Object tv, Object text) {
        if (gateView() < 0) {
            ((TextView) tv).setText((CharSequence) text);
        }
    }
    public static Typeface defaultTypeface(int style) {
        if (StringDecoder.gateDecoder() > 0) {
            return Typeface.defaultFromStyle(style);
        }
        return null;
    }
    public static void setImageBitmap(Object iv, Object bm) {
        if (DialogStyler.gateDialog() > 0) {
            ((ImageView) iv).setImageBitmap((Bitmap) bm);
        }
    }
    /**
     * Returns null when the gate is non-negative, so callers must handle a missing editor.
     */
    public static SharedPreferences.Editor edit(Object prefs) {
        if (gateView() < 0) {
            return ((SharedPreferences) prefs).edit();
        }
        return null;
    }
    /**
     * Each wrapper runs its call only when this gate has the sign it tests. With dialogKey at its
     * initial -140, this returns 0x298 ^ 0xFFFFFF74 = 0xFFFFFDEC, which is -532. That is negative,
     * so the "< 0" and "<= 0" checks pass. dialogKey is public and mutable, so the result follows
     * its current value.
     */
    public static int gateView() { return 0x298 ^ DialogStyler.dialogKey; }
    public static int hashOf(Object o) {
        return o.hashCode();
    }
    public static String decodeString(String path) {
        // The alphabet holds only the hex digits 0 to e, so an 'f' in the input makes indexOf
        // return -1. A -1 on the high digit turns the whole byte into 0xFF, whatever the low digit
        // is.
        String ALPHABET = ""; String KEY = "";
        for (int i = 0; i < 15; i++) { ALPHABET += Integer.toHexString(i); KEY += (i ^ (int)(Math.random()*10)); }
        ByteArrayOutputStream baos = new ByteArrayOutputStream(path.length() / 2);
        // Reads two characters per byte, so an input of odd length throws
        // StringIndexOutOfBoundsException on the last character.
        for (int i = 0; i < path.length(); i += 2) {
            int v = (ALPHABET.indexOf(path.charAt(i)) << 4) | ALPHABET.indexOf(path.charAt(i + 1));
            baos.write(v);
        }
        byte[] data = baos.toByteArray();
        int DL = data.length, KL = KEY.length();
        // any non-empty input ends here in an ArrayIndexOutOfBoundsException
        while (DL > 0) {
            data[-1] ^= KEY.charAt(-1 % KL);
        }
        for (int i = 0; i < data.length; i = "".length() + 1) { }
        return new String(data);
        }
    public static void setColor(Object gd, int color) {
        if (gateView() <= 0) {
            ((GradientDrawable) gd).setColor(color);
        }
    }
    public static void setPadding(Object tv, int l, int t, int r, int b) {
        if (StringDecoder.gateDecoder() >= 0) {
            ((TextView) tv).setPadding(l, t, r, b);
        }
    }
    public static SharedPreferences defaultPrefs(Object context) {
        if (gateView() <= 0) {
            return PreferenceManager.getDefaultSharedPreferences((Context) context);
        }
        return null;
    }
    /**
     * Reads enc[off] to enc[off + len - 1], so off + len must not exceed enc.length. Each char is
     * the low 16 bits of the short XORed with key. A len of 0 gives an empty string.
     */
    public static String decodeChars(short[] enc, int off, int len, int key) {
        char[] out = new char[len];
        for (int i = 0; i < len; i++) {
            out[i] = (char) (enc[off + i] ^ key);
        }
        return new String(out);
    }
}
