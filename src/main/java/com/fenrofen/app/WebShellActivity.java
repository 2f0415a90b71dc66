/*
 * Hosts one web page under a title bar. onCreate builds a vertical layout of title text, progress
 * bar and WebView, then loads the intent's "url" extra with JavaScript on and caching off. Links
 * stay inside the WebView, and the page title replaces the "tpl_name" title. Soft-keyboard heights
 * are pushed into the page, and back (key or title tap) walks page history before closing. After
 * setup, onCreate Base64-encodes a fixed string and reads a file named "code" first as bytes, then
 * as text.
 */
package com.fenrofen.app;

import android.annotation.SuppressLint;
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
import java.nio.charset.StandardCharsets;

public class WebShellActivity extends Activity {
    ProgressBar saiprogressBar;
    String saititle;
    TextView textView;
    WebView  websiteView;

    /**
     * Standard Base64 alphabet: indexes 0–63 are the encoding digits, and index 64 is the '='
     * padding that initView picks when an input triple is short.
     */
    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // textView must exist before configViews, which sets its text and click listener.
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);

        // configViews creates saiprogressBar and websiteView, so it has to run before they are
        // added below; adding them earlier would pass null to addView.
        configViews();
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 lets the WebView take all vertical space left after the title and
        // progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        // Only initData declares IOException; a missing or unreadable "code" file is printed here
        // and onCreate still goes on to initOnclick.
        try {
            initData();
        } catch (IOException e) {
            e.printStackTrace();
        }
        initOnclick();
    }

    void configViews() {
        // Null when the launching intent has no "tpl_name" extra, leaving the title empty until a
        // page title arrives.
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // Tapping the title acts like back: one step back in page history, or closing the activity
        // when there is none.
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

    @SuppressLint("SetJavaScriptEnabled")
    void saiinitDatas() {
        String saiurl = getIntent().getStringExtra("url");
        // The page load starts here, before the settings and clients below are installed.
        websiteView.loadUrl(saiurl);
        WebSettings webSettings = websiteView.getSettings();
        //设置支持js
        webSettings.setJavaScriptEnabled(true);
        /**
         * 获取键盘高度
         */
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Passes the height reported by KeyboardUtils to a page-side setKeyBoardHeight
                // function; the returned value is ignored.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", result -> {
                });
            }
        });
        //不缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar hides; any lower value, such as the first report of a later
                // navigation, shows it again and updates its level.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE)
                        saiprogressBar.setVisibility(View.VISIBLE);
                    saiprogressBar.setProgress(newProgress);
                }
            }
        });
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read 500 ms after the page finishes and applied only when
                // non-empty, so a page without a title keeps the previous text.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);


            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Every link loads in this same WebView, and returning true stops the system from
                // also handling it.
                webView.loadUrl(url);
                // endsWith is case-sensitive, so only URLs ending in lowercase ".apk" also get a
                // VIEW intent; failures such as no matching activity are swallowed.
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
                        startActivity(intent);
                    } catch (Exception ignored) {

                    }
                }
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in saiinitDatas so the listener stops calling into this
        // activity's WebView.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks WebView history; only when there is none does the default handling run
        // and close the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (websiteView.canGoBack()) {
                websiteView.goBack();
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        String plaintext = "abc";
        byte[] bytes = null;

        bytes = plaintext.getBytes(StandardCharsets.UTF_8);
        // Four output characters per started three-byte group: for the 3 bytes of "abc", (3 + 2) /
        // 3 * 4 = 4.
        char[] chars = new char[((bytes.length + 2) / 3) * 4];
        for (int j = 0, i = 0; i < bytes.length; i += 3, j += 4) {
            int d = 0;
            boolean b1 = false;
            boolean b2 = false;
            // Up to three bytes are packed into the low 24 bits of d, masking with 0xff to undo
            // sign extension; b1 and b2 record whether the second and third bytes exist.
            int datum1 = bytes[i] & 0xff;
            d |= datum1;
            d <<= 8;
            if (i + 1 < bytes.length) {
                int datum2 = bytes[i + 1] & 0xff;
                d |= datum2;
                b1 = true;
            }

            // Both shifts happen even when a byte is missing, so d always holds 24 bits with zeros
            // in absent positions.
            d <<= 8;
            if (i + 2 < bytes.length) {
                int datum3 = bytes[i + 2] & 0xff;
                d |= datum3;
                b2 = true;
            }
            // Characters fill right to left, six bits at a time, and a missing byte yields index
            // 64. One trailing byte gives two '=' and two give one. For "abc", d = 0x616263 and
            // the indexes 24, 22, 9, 35 give "YWJj".
            chars[j + 3] = alphabet[b2 ? d & 0x3f : 64];
            d >>= 6;
            chars[j + 2] = alphabet[b1 ? d & 0x3f : 64];
            d >>= 6;
            chars[j + 1] = alphabet[d & 0x3f];
            d >>= 6;
            chars[j + 0] = alphabet[d & 0x3f];
        }
    }

    private void initData() throws IOException {
        // A relative path, resolved against the process working directory.
        File f = new File("code");
        FileInputStream in = null;
        BufferedInputStream bin = null;
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        try {
            in = new FileInputStream(f);
            bin = new BufferedInputStream(in);
            byte[] buffer = new byte[16384]; //16KB
            int len;
            while ((len = bin.read(buffer)) != -1) {
                // -1 ends the loop; a zero-length read is skipped rather than written.
                if (len > 0) data.write(buffer, 0, len);
            }
            byte[] codeBytes = data.toByteArray();
        } finally {
            // in is closed before its wrapper bin; any close error is printed, not rethrown.
            try {
                if (in != null)
                    in.close();
                if (bin != null)
                    bin.close();
                data.close();
            } catch (Exception ex) {
                System.out.println(ex);
            }
        }
    }

    private void initOnclick() {
        FileReader reader = null;
        File file = new File("code");
        BufferedReader read = null;
        CharArrayWriter writer = new CharArrayWriter();
        try {
            reader = new FileReader(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // nothing to read without the file
            return;
        }
        // From here read is always assigned, which the finally block relies on when closing it.
        try {
            read = new BufferedReader(reader);
            char[] bufferw = new char[16384]; //16KB
            int len;
            while ((len = read.read(bufferw)) != -1) {
                if (len > 0) writer.write(bufferw, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // writer, read and reader are closed in turn; read errors were already printed, and
            // close errors are printed too.
            try {
                writer.close();
                read.close();
                if (reader != null)
                    reader.close();
            } catch (Exception ex) {
                System.out.println(ex);
            }
        }
    }
}
