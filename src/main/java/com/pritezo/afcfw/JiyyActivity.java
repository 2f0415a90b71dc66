/*
 * Shows one full-screen WebView page loaded from the launching Intent's "url" extra and titled
 * from "tpl_name", with a title TextView and a ProgressBar stacked above it. configViews creates
 * the WebView and progress bar, and through saiinitDatas it adds JavaScript, keyboard-height
 * forwarding, progress display and in-view navigation. Back presses and title taps step back
 * through page history before the activity finishes. After setup, onCreate Base64-encodes a fixed
 * string using the class alphabet, then reads a relative file named "code" twice, first as bytes
 * and then as characters.
 */
package com.pritezo.afcfw;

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

public class JiyyActivity extends Activity {

    TextView textView;
    WebView websiteView;
    /**
     * The 64 Base64 symbols in index order, followed by '=' at index 64, which initView uses as
     * padding; one array is shared by all instances.
     */
    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();
    ProgressBar saiprogressBar;
    String saititle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // configViews creates saiprogressBar and websiteView, so it must run before the two
        // addView calls below use them.
        configViews();
        layout.addView(saiprogressBar);
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        try {
            // Only initData declares IOException; a missing or unreadable "code" file is printed
            // here and setup continues with initOnclick.
            initData();
        } catch (IOException e) {
            e.printStackTrace();
        }
        initOnclick();
    }

    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        //加载Textview
        textView.setText(saititle);
        //按钮返回事件
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the title goes back one page, or closes the activity when there is no
                // page history.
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
        String str_url = getIntent().getStringExtra("url");
        websiteView.loadUrl(str_url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //键盘高度监听
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Forwards each keyboard height change to the page's setKeyBoardHeight function
                // and ignores what it returns.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")",
                        value -> {
                        });
            }
        });
        //设置不用缓存,若不设置,加载页面就会是之前缓存的效果
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //进度条
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Hides the bar at 100 and shows it again for any lower value, so each new
                // navigation brings the bar back.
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
                // Waits 500 ms after the page finishes before reading its title; an empty title
                // leaves the text unchanged.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads inside this WebView; returning true tells the WebView the app
                // has handled the navigation.
                view.loadUrl(url);

                // A URL ending in ".apk" is also offered to an ACTION_VIEW handler; if starting it
                // throws, the exception is ignored.
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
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
        //解除监听
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    //监听返回按钮
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while the WebView has history; otherwise default handling finishes
        // the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (websiteView.canGoBack()) {
                websiteView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        String ss = "abc";
        byte[] bytes = ss.getBytes(StandardCharsets.UTF_8);
        // Each started group of 3 input bytes gives 4 output characters, and ((n + 2) / 3) rounds
        // up: 3 bytes give 4 chars, while 4 bytes give ((4 + 2) / 3) * 4 = 8.
        int outChars = ((bytes.length + 2) / 3) * 4;
        char[] dst = new char[outChars];

        int src = 0, dst2 = 0;
        while (src < bytes.length) {
            // Masking with 0xff turns the signed byte into 0..255, so sign bits do not spread into
            // the 24-bit group.
            int i = bytes[src++] & 0xff;
            boolean hasSecond = src < bytes.length;
            // Up to three bytes are packed into one 24-bit value, with absent bytes counted as
            // zero; a single byte 0x61 gives 0x610000.
            i = (i << 8) | (hasSecond ? bytes[src++] & 0xff : 0);
            boolean hasThird = src < bytes.length;
            i = (i << 8) | (hasThird ? bytes[src++] & 0xff : 0);
            // The group is split into four 6-bit indexes from the top, using shifts of 18, 12, 6
            // and 0.
            dst[dst2++] = alphabet[(i >> (6 * 3)) & 0x3f];
            dst[dst2++] = alphabet[(i >> (6 * 2)) & 0x3f];
            // missing input bytes are padded with '=' (index 64)
            dst[dst2++] = alphabet[hasSecond ? (i >> (6 * 1)) & 0x3f : 64];
            // With one leftover byte both final positions pad, giving two symbols then "=="; with
            // two leftover bytes only this last position pads.
            dst[dst2++] = alphabet[hasThird ? i & 0x3f : 64];
        }
    }

    private void initData() throws IOException {
        FileInputStream fileInputStream = null;
        BufferedInputStream bufferedInputStream = null;
        ByteArrayOutputStream bytes = null;
        try {
            // A relative path, resolved against the process working directory;
            // FileNotFoundException from opening it goes up to onCreate.
            File selected_File = new File("code");
            bytes = new ByteArrayOutputStream();
            fileInputStream = new FileInputStream(selected_File);
            bufferedInputStream = new BufferedInputStream(fileInputStream);
            // Reads 16 KB at a time and appends each chunk to the in-memory buffer until read
            // returns -1 at end of file.
            byte[] buffer = new byte[16384];
            int read;
            while ((read = bufferedInputStream.read(buffer)) != -1) {
                if (read > 0) {
                    bytes.write(buffer, 0, read);
                }
            }
            bytes.toByteArray();
        } finally {
            // Runs whether or not reading threw; if one close fails, the error is printed and the
            // closes after it in this block are skipped.
            try {
                if (fileInputStream != null)
                    fileInputStream.close();
                if (bufferedInputStream != null)
                    bufferedInputStream.close();
                if (bytes != null)
                    bytes.close();
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

    private void initOnclick() {
        // Reads the same "code" file as characters in the default charset; unlike initData it
        // handles a missing file itself instead of throwing.
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        CharArrayWriter writer = null;
        try {
            File selected_File = new File("code");
            writer = new CharArrayWriter();
            try {
                fileReader = new FileReader(selected_File);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // A missing file leaves fileReader null, so reading is skipped; the finally block
            // still runs and closes the writer.
            if (fileReader == null) {
                return;
            }
            bufferedReader = new BufferedReader(fileReader);
            char[] buffer = new char[16384];
            int read;
            // The same 16 KB chunk loop as initData, but filling a CharArrayWriter.
            while ((read = bufferedReader.read(buffer)) != -1) {
                if (read > 0) {
                    writer.write(buffer, 0, read);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // writer is assigned before any call here that can fail, so it is closed without a
                // null check.
                writer.close();
                if (bufferedReader != null)
                    bufferedReader.close();
                if (fileReader != null)
                    fileReader.close();
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }
}
