/*
 * Shows a web page in a vertical layout: a header TextView, then a ProgressBar, then a WebView
 * that fills the rest of the screen. onCreate builds the header, calls configViews to create the
 * WebView and progress bar (configViews in turn calls initWebView to load the "url" extra and
 * attach its clients), and only then adds those views. Taps on the header and the back key step
 * back through the page history before the activity finishes. After the layout is built, onCreate
 * also Base64-encodes a fixed string and reads the file "code", first as bytes and then as
 * characters.
 */
package com.braratra.app;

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

/**
 * 查看网页
 * 网页地址通过 intent 传参 key 固定为 "url"
 */

public class WebViewActivity extends Activity {

    /**
     * Indexes 0–63 hold the 64 Base64 digits; index 64 is '=', which initView picks for padding.
     */
    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();
    TextView textView;
    WebView websiteView;
    ProgressBar progressBar;

    /**
     * Starts as the "tpl_name" extra; onPageFinished later replaces the header text with the
     * page's own title.
     */
    String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The TextView must exist before configViews, which sets its text and its click listener.
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // configViews creates progressBar and websiteView, so it has to run before the next two
        // addView calls; otherwise they would be added while still null.
        configViews();
        layout.addView(progressBar);
        // A height of 0 with weight 1 gives the WebView all the vertical space left below the
        // header and the progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        // A missing or unreadable "code" file only prints a stack trace here, so onCreate still
        // goes on to initOnclick.
        try {
            initData();
        } catch (IOException e) {
            e.printStackTrace();
        }
        initOnclick();
    }

    void configViews() {
        Intent intent = getIntent();
        title = intent.getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(title);
        // Same rule as the back key: go back in the page history while possible, otherwise close
        // the screen.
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
        progressBar = new ProgressBar(this);
        initWebView();
    }

    void initWebView() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Each soft-keyboard height change is passed to the page's setKeyBoardHeight function, and
        // the callback ignores the result; onDestroy removes this listener.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {

                });
            }
        });
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden; any lower value shows it again, so a later navigation
                // brings the bar back.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
            }
        });
        websiteView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Waits 500 ms before reading the title, and keeps the current header text when
                // the title is empty.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) textView.setText(view.getTitle());
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation loads in this same WebView, and returning true tells the
                // WebView the app has handled it. For ".apk" URLs, a system ACTION_VIEW intent is
                // also sent, and any exception, such as no matching app, is swallowed.
                view.loadUrl(url);
                /**
                 * 如果资源文件为.apk文件，交给系统打开
                 */
                if (url.endsWith(".apk")) {
                    try {
                        Intent download = new Intent();
                        download.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(url);
                        download.setData(uri);
                        startActivity(download);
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
        // Pairs with the registration made in initWebView.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    /**
     * 返回键优先在网页内后退
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key only while there is history; otherwise the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // Base64 编码，末尾不足三字节时用 '=' 补齐
    private void initView() {
        // "abc" is the bytes 0x61 0x62 0x63, which form the 24-bit value 0x616263. Split into
        // 6-bit groups this is 24, 22, 9, 35, which gives "YWJj".
        String b64 = "abc";
        byte[] data = b64.getBytes(StandardCharsets.UTF_8);
        // Rounds up to whole groups of four characters, for example 3 bytes give 4 characters and
        // 4 bytes give 8.
        char[] out = new char[(data.length + 2) / 3 * 4];
        for (int i = 0, index = 0; i < data.length; i += 3, index += 4) {
            boolean quad = false;
            boolean trip = false;
            // Masking with 0xFF keeps bytes of 0x80 and above as 0–255 instead of negative values.
            int val = ((int) data[i] & 0xFF) << 8;
            if (i + 1 < data.length) {
                val |= ((int) data[i + 1] & 0xFF);
                trip = true;
            }
            // The shift happens even when the middle byte is missing, so the third byte always
            // lands in the lowest 8 bits.
            val <<= 8;
            if (i + 2 < data.length) {
                val |= ((int) data[i + 2] & 0xFF);
                quad = true;
            }
            // Characters are filled from last to first, taking 6 bits each time. With only one
            // input byte both trip and quad are false, so "a" becomes "YQ==".
            out[index + 3] = alphabet[quad ? (val & 0x3F) : 64];
            val >>= 6;
            out[index + 2] = alphabet[trip ? (val & 0x3F) : 64];
            val >>= 6;
            out[index + 1] = alphabet[val & 0x3F];
            val >>= 6;
            out[index] = alphabet[val & 0x3F];
        }
    }

    /**
     * Reads the whole file "code" into memory in 16 KB chunks. If the file is missing,
     * FileNotFoundException propagates to onCreate after the finally block runs.
     */
    private void initData() throws IOException {
        InputStream is = null;
        InputStream inputStream = null;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            is = new FileInputStream(new File("code"));
            inputStream = new BufferedInputStream(is);
            byte[] buffer = new byte[16384];
            int n = 0;
            // read returns -1 at end of stream; only positive counts are written.
            while (-1 != (n = inputStream.read(buffer))) {
                if (n > 0) {
                    output.write(buffer, 0, n);
                }
            }
            output.toByteArray();
        }  finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                // Any failure while closing is printed to standard output instead of being thrown.
                output.close();
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

    /**
     * Reads the same file as characters through FileReader into a CharArrayWriter. A missing file
     * makes it return early, and the finally block still runs.
     */
    private void initOnclick() {
        Reader reader = null;
        CharArrayWriter writer = new CharArrayWriter();
        Reader read = null;
        try {
            File s = new File("code");
            try {
                read = new FileReader(s);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (read == null) {
                return;
            }
            reader = new BufferedReader(read);
            char[] array = new char[16384];
            int n = 0;
            // Same chunked loop as in initData, but over chars.
            while (-1 != (n = reader.read(array))) {
                if (n > 0) {
                    writer.write(array, 0, n);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Only the streams that were opened are closed; errors are printed to standard
                // output.
                writer.close();
                if (reader != null) {
                    reader.close();
                }
                if (read != null) {
                    read.close();
                }
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }
}
