package com.other;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import com.BaseApp;
import com.R;
import com.blankj.utilcode.util.BarUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * App helpers: click throttle, local P2P server addresses, password rule and text styling.
 */
public class XgloAppUtils {

    private static final long MIN_CLICK_DELAY_TIME = 800;
    private static long lastClickTime;

    /** True when the previous click was too recent to act on. */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < MIN_CLICK_DELAY_TIME;
        lastClickTime = now;
        return fast;
    }

    /** Height of the navigation bar. */
    public static int getVirtualBarHeigh(Context context) {
        return BarUtils.getNavBarHeight();
    }

    /** Address on the local P2P server that streams a video as HLS. */
    public static String videoUrlOne(String vodUrl, String ck) {
        return localUrl("/resource.m3u8", vodUrl, ck);
    }

    /** Address on the local P2P server whose GET starts the download of a video. */
    public static String downloadUrl(String vodUrl, String ck) {
        return localUrl("/download", vodUrl, ck);
    }

    private static String localUrl(String path, String vodUrl, String ck) {
        String url = "http://127.0.0.1:" + BaseApp.port + path + "?src=" + Base64Util.encode(vodUrl);
        return TextUtils.isEmpty(ck) ? url : url + "&ck=" + Base64Util.encode(ck);
    }

    /** Letters and digits only, 6 to 16 of them. */
    public static boolean isLetterDigit(String str) {
        return str != null && str.matches("^[a-zA-Z0-9]{6,16}$");
    }

    /** The text with every occurrence of the keyword (any case) in the highlight colour. */
    public static CharSequence matcherSearchTitle(String text, String keyword) {
        String content = text == null ? "" : text;
        SpannableString s = new SpannableString(content);
        if (TextUtils.isEmpty(keyword)) {
            return s;
        }
        int color = BaseApp.getInstance().getColor(R.color.search_keyword);
        Matcher m = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE).matcher(content);
        while (m.find()) {
            s.setSpan(new ForegroundColorSpan(color), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return s;
    }

    /** A score such as "8.5" with its whole part enlarged. */
    public static CharSequence getStyleText(String score) {
        String content = TextUtils.isEmpty(score) ? "0.0" : score;
        SpannableString s = new SpannableString(content);
        int dot = content.indexOf('.');
        s.setSpan(new RelativeSizeSpan(1.3f), 0, dot < 0 ? content.length() : dot, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    /** A count such as "5人" or "30天" with its number bold and enlarged. */
    public static CharSequence getMineStyleText(String text) {
        String content = text == null ? "" : text;
        SpannableString s = new SpannableString(content);
        Matcher m = Pattern.compile("\\d+").matcher(content);
        if (m.find()) {
            s.setSpan(new RelativeSizeSpan(1.5f), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(new StyleSpan(Typeface.BOLD), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return s;
    }
}
