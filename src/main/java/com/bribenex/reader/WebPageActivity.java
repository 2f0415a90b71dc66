/*
 * Shows one web page in a WebView, taking the page from the Intent extra "url" and the first
 * heading from "tpl_name". configViews creates the views and saiinitDatas attaches the keyboard,
 * progress, title and navigation callbacks. onCreate adds the heading, then a progress bar, then
 * the WebView, and weights the WebView to fill the remaining height. After that, initView
 * Base64-encodes a fixed string into a local array. initData and initOnclick each read the whole
 * file at the relative path "code", the first as bytes and the second as characters.
 */
package com.bribenex.reader;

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

public class WebPageActivity extends Activity {
    /**
     * Base64 alphabet with '=' appended at index 64, so index 64 gives the padding character.
     */
    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/="
            .toCharArray();
    TextView textView;
    WebView websiteView;
    ProgressBar saiprogressBar;
    String saititle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        setContentView(layout);
        // configViews creates websiteView and saiprogressBar, so it must run before the addView
        // calls below.
        configViews();
        layout.addView(textView);
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 makes the WebView take all the height left after the heading and
        // the progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        // initData throws IOException, for example FileNotFoundException when "code" does not
        // exist; catching it here lets onCreate still reach initOnclick.
        try {
            initData();
        } catch (IOException e) {
            e.printStackTrace();
        }
        initOnclick();
    }

    void configViews() {
        Intent intent = getIntent();
        saititle = intent.getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // The heading acts as a back button: it steps back through history, or finishes the
        // activity when there is none.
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
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        websiteView.loadUrl(url);
        websiteView.getSettings().setJavaScriptEnabled(true);
        // Passes the keyboard height to the page's setKeyBoardHeight function on every change; the
        // page must define that function.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
                });
            }
        });
        websiteView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is hidden at 100 and shown again when a new load reports a lower value.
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
                // After 500 ms, the heading is replaced with the page title unless the title is
                // empty.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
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
        // Matches the listener registration in saiinitDatas.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through WebView history first and uses the default handling otherwise.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        byte[] bytes = "abc".getBytes(StandardCharsets.UTF_8);

        // Base64-encode the bytes, three input bytes to four output chars; the result is not kept
        char[] encoded = new char[((bytes.length + 2) / 3 * 4)];
        // Each pass takes up to three bytes starting at inIndex and fills four chars starting at
        // outIndex. The array length (n + 2) / 3 * 4 rounds up to whole groups, so 1, 2 or 3 bytes
        // give 4 chars and 4 bytes give 8.
        int inIndex = 0;
        int outIndex = 0;
        while (inIndex < bytes.length) {
            int value = (bytes[inIndex] & 255) << 8;
            int next = inIndex + 1;
            boolean hasSecond = next < bytes.length;
            if (hasSecond) {
                value |= bytes[next] & 255;
            }
            // shifted holds the group as a 24-bit number with the first byte highest and zeros for
            // missing bytes; for "abc" (97, 98, 99) it is 6382179.
            int shifted = (value << 8) | ((inIndex + 2) < bytes.length ? bytes[inIndex + 2] & 255 : 0);
            // The six-bit values are written lowest first. For "abc" they are 24, 22, 9 and 35,
            // giving "YWJj". A missing third byte puts index 64 ('=') here, and a missing second
            // byte also puts it at outIndex + 2, so "a" becomes "YQ==".
            encoded[outIndex + 3] = alphabet[(next + 1) < bytes.length ? shifted & 63 : 64];
            int rest = shifted >> 6;
            encoded[outIndex + 2] = alphabet[hasSecond ? rest & 63 : 64];
            int top = rest >> 6;
            encoded[outIndex + 1] = alphabet[top & 63];
            encoded[outIndex + 0] = alphabet[top >> 6 & 63];
            outIndex += 4;
            // next + 2 equals inIndex + 3, so the loop moves forward one full three-byte group.
            inIndex = next + 2;
        }
    }

    /**
     * Reads "code", resolved against the process working directory, into a byte array 16 KB at a
     * time. A missing file throws FileNotFoundException, which reaches the catch in onCreate.
     */
    private void initData() throws IOException {
        File file = new File("code");
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        InputStream is = null;
        BufferedInputStream bis = null;
        try {
            is = new FileInputStream(file);
            bis = new BufferedInputStream(is);
            byte[] buffer = new byte[16 * 1024];
            int realLen;
            // read returns -1 at end of stream, which ends the loop; a read of 0 bytes writes
            // nothing.
            while ((realLen = bis.read(buffer)) != -1) {
                if (realLen > 0) {
                    baos.write(buffer, 0, realLen);
                }
            }
            byte[] result = baos.toByteArray();
        } finally {
            // The raw stream is closed before its buffered wrapper. A failure while closing is
            // printed and not rethrown, so it never hides an exception raised in the try block.
            try {
                if (is != null) {
                    is.close();
                }
                if (bis != null) {
                    bis.close();
                }
                baos.close();
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

    /**
     * Reads the same "code" file as text, using FileReader's default charset, into a
     * CharArrayWriter 16K chars at a time. Unlike initData, it handles every failure itself: if
     * the file cannot be opened it prints the trace and returns, and read errors are printed.
     */
    private void initOnclick() {
        File file = new File("code");
        CharArrayWriter cac = new CharArrayWriter();
        Reader input = null;
        BufferedReader br = null;
        try {
            input = new FileReader(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        try {
            if (input == null) {
                // the file could not be opened, so there is nothing to read
                return;
            }
            br = new BufferedReader(input);
            char[] buffer = new char[16 * 1024];
            int realLen;
            while ((realLen = br.read(buffer)) != -1) {
                if (realLen > 0) {
                    cac.write(buffer, 0, realLen);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing the CharArrayWriter first does not depend on the reader, and the null
                // checks cover the early return before br is assigned.
                cac.close();
                if (br != null) {
                    br.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (Exception e) {
                System.out.println(e);
            }
        }

    }
}
