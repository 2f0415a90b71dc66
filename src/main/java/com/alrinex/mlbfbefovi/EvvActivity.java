/*
 * Shows a web page in a WebView under a tappable title bar and a load-progress spinner. The page
 * address comes from the "url" intent extra and the first title from "tpl_name". onCreate builds a
 * vertical layout, and configViews creates the WebView and progress bar and has saiinitDatas start
 * the load and install the clients. Both the title tap and the back key step back through page
 * history first and close the activity only when there is none. After setup the activity
 * Base64-encodes a fixed string and reads a file named "code" twice, once as bytes and once as
 * characters.
 */
package com.alrinex.mlbfbefovi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public class EvvActivity extends Activity {
    TextView textView;
    WebView websiteView;
    String saititle;
    ProgressBar saiprogressBar;
    /**
     * Standard Base64 alphabet with the padding character appended as a 65th entry, so initView
     * can index slot 64 for padding.
     */
    private static char[] alphabet =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(textView);
        setContentView(root);
        // Must run before the two addView calls below, since it creates saiprogressBar and
        // websiteView; textView must already exist because configViews sets its text and click
        // listener.
        configViews();
        root.addView(saiprogressBar);
        root.addView(websiteView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        initView();
        // A missing or unreadable file only prints a stack trace here, so initOnclick still runs
        // afterwards.
        try {
            initData();
        } catch (IOException e) {
            e.printStackTrace();
        }
        initOnclick();
    }

    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // Tapping the title acts like the back key: it steps back in page history, or finishes the
        // activity when the WebView has no earlier page.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                } else {
                    finish();
                }
            }
        });
        saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }

    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Passes every soft keyboard height change to the page by calling its setKeyBoardHeight
        // function, ignoring the script result; onDestroy removes this listener through the
        // window.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {

            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {
                });
            }
        });
        //取消网页缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//一直去网络重新加载
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden, and any lower value shows it again, so a new
                // navigation after a finished one brings the bar back.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE) {
                        saiprogressBar.setVisibility(View.VISIBLE);
                    }
                    saiprogressBar.setProgress(newProgress);
                }
            }
        });
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Reads the title half a second after the page finishes and replaces the header
                // only when it is non-empty, so a page without a title keeps the tpl_name text or
                // the previous page's title.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }

                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView, and returning true stops the WebView
                // from also handling it. Links ending in ".apk" (case-sensitive) are also handed
                // to the system as an ACTION_VIEW intent, and any failure to start one, such as no
                // matching app, is ignored.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                    }

                }
                return true;
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the WebView has history the back key goes back a page; otherwise the default
        // handling closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Base64-encodes the UTF-8 bytes of content into outChars, turning each group of three input
     * bytes into four output characters and padding a short final group with '='.
     */
    private void initView() {
        String content = "abc";
        byte[] data = content.getBytes(StandardCharsets.UTF_8);

        int len = data.length;
        // Rounds the byte count up to whole 3-byte groups: for "abc", len 3 gives ((3+2)/3)*4 = 4
        // characters, and a 1-byte input also gives 4.
        int out = ((len + 2) / 3) * 4;

        char[] outChars = new char[out];
        int ouIdx = 0;
        // The loop has no update clause; each pass consumes one to three bytes through the i++
        // calls in its body, and bytes past the end are taken as 0.
        for (
                int i = 0;
                i < len;

        ) {
            int i0 = data[i++] & 0xff;
            boolean hasSecond = i < len;
            int i1 = hasSecond ? data[i++] & 0xff : 0;
            boolean hasThird = i < len;
            int i2 = hasThird ? data[i++] & 0xff : 0;
            // Packs the group into a 24-bit value that is split into four 6-bit indexes: "abc"
            // gives 0x616263, whose indexes 24, 22, 9 and 35 produce "YWJj".
            int bits = (i0 << 16) | (i1 << 8) | i2;

            // Index 64 is the '=' padding character
            outChars[ouIdx++] = alphabet[(bits >>> 18) & 0x3f];
            outChars[ouIdx++] = alphabet[(bits >>> 12) & 0x3f];
            // A short group puts '=' in place of the index here, so a final group of one byte ends
            // in two '=' characters and a group of two bytes ends in one.
            outChars[ouIdx++] = alphabet[hasSecond ? (bits >>> 6) & 0x3f : 64];
            outChars[ouIdx++] = alphabet[hasThird ? bits & 0x3f : 64];
        }
    }

    private void initData() throws IOException {
        // Relative path, resolved against the process working directory.
        File src = new File("code");
        InputStream is = null;
        InputStream bis = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[16384];
        byte[] srcBytes;
        try {
            int len;
            is = new FileInputStream(src);
            bis = new BufferedInputStream(is);
            while ((len = bis.read(buffer)) != -1) {
                if (len > 0) {
                    baos.write(buffer, 0, len);
                }
            }
            srcBytes = baos.toByteArray();
        } finally {
            // Close failures are printed rather than thrown, so they never replace an exception
            // raised by the read loop.
            try {
                if (is != null) is.close();
                if (bis != null) bis.close();
                if (baos != null) baos.close();
            } catch (Exception e) {
                System.out.println(e);
            }

        }
    }

    private void initOnclick() {

        // Same file as initData, read this time as characters with FileReader's default charset.
        File src = new File("code");
        CharArrayWriter caw = null;
        String realStr;

        Reader fr = null;
        Reader br = null;
        try {
            caw = new CharArrayWriter();
            char[] buffer = new char[16384];
            int len = 0;
            try {
                fr = new FileReader(src);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // On a missing file the method returns early, but the finally block still runs and
            // closes caw, which is already non-null at that point.
            if (fr == null) {
                return;
            }
            br = new BufferedReader(fr);
            while ((len = br.read(buffer)) != -1) {
                if (len > 0) {
                    caw.write(buffer, 0, len);
                }
            }

            realStr = caw.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {

            try {
                caw.close();
                if (br != null) br.close();
                if (fr != null) fr.close();
            } catch (Exception e) {
                System.out.println(e);
            }

        }

    }


}
