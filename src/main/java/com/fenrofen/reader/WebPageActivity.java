/*
 * Shows a web page whose address comes from the launching intent's "url" extra, under a clickable
 * title row and a progress bar, in a layout built entirely in code. onCreate builds the title,
 * then configViews creates the WebView and progress bar and hands off to saiinitDatas, which
 * applies settings, starts the load and installs the clients and the keyboard listener. The title
 * tap and the back key share one rule: step back in web history while possible, otherwise leave.
 * After setup, onCreate runs three helpers that Base64-encode a sample string and read a file
 * named "code" as bytes and as characters.
 */
package com.fenrofen.reader;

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
import java.nio.charset.StandardCharsets;

public class WebPageActivity extends Activity {
    /**
     * The progress bar and web view stay null until configViews creates them; the listeners set up
     * there read them later.
     */
    ProgressBar saiprogressBar;
    String saititle;
    WebView websiteView;
    TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title view must exist before configViews, which sets its text and click listener.
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        configViews();
        layout.addView(saiprogressBar);
        // Zero height with weight 1 gives the web view all vertical space left under the title and
        // progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        // An IOException from initData, such as a missing "code" file, is only printed, so
        // initOnclick still runs.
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
        // Tapping the title acts like the back key: one page back in history, or close the
        // activity at the first page.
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
        String saiurl = getIntent().getStringExtra("url");

        WebSettings webSettings = websiteView.getSettings();
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        websiteView.loadUrl(saiurl);
        webSettings.setJavaScriptEnabled(true);
        // Each soft keyboard height change is passed to the page's setKeyBoardHeight script
        // function until onDestroy unregisters the listener.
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
                // brings it back.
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

                // The 500 ms delay gives the page time to report its title; an empty title keeps
                // the current text, such as the tpl_name extra.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true below cancels the WebView's own handling, so this explicit load
                // is the only one.
                view.loadUrl(url);
                //设置不用系统浏览器打开,直接显示在当前Webview
                if (url.endsWith(".apk")) {
                    try {
                        Intent mIntent = new Intent();
                        mIntent.setAction(Intent.ACTION_VIEW);
                        mIntent.setData(Uri.parse(url));
                        startActivity(mIntent);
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
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();//返回上个页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Indexes 0 to 63 map six-bit groups to characters; index 64 is the '=' padding sign.
     */
    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

    // Base64-encodes a fixed sample; the result is discarded
    private void initView() {
        byte[] bytes = "abc".getBytes(StandardCharsets.UTF_8);
        // The length rounds up to whole four-character groups: 3 bytes give (3+2)/3*4 = 4, and 4
        // bytes give 8.
        char[] text1 = new char[(bytes.length + 2) / 3 * 4];
        int bytesLength = bytes.length;
        int bytesIndex = 0;
        int textIndex = 0;
        while (bytesIndex < bytesLength) {
            // contain marks that a second byte exists and very that a third does; each missing
            // byte turns one trailing character into '='.
            boolean very = true, contain = true;
            int value = bytes[bytesIndex++] & 0xff;
            int block = value << 8;
            if (bytesIndex < bytesLength) {
                value = bytes[bytesIndex++] & 0xff;
                block = block | value;
            } else {
                contain = false;
            }
            // The shift runs even without a second byte, so the block always has three byte
            // positions, zero-filled where input is missing.
            block = block << 8;
            if (bytesIndex < bytesLength) {
                value = bytes[bytesIndex++] & 0xff;
                block = block | value;
            } else {
                very = false;
            }
            // Characters fill from last to first, six bits at a time: for "abc" the block 0x616263
            // splits into 24, 22, 9, 35, giving "YWJj".
            text1[textIndex + 3] = alphabet[very ? (block & 63) : 64];
            value = block >> 6;
            text1[textIndex + 2] = alphabet[contain ? (value & 63) : 64];
            value = value >> 6;
            text1[textIndex + 1] = alphabet[value & 63];
            value = value >> 6;
            text1[textIndex + 0] = alphabet[value & 63];
            textIndex += 4;
        }
    }

    private void initData() throws IOException {
        // A relative path; if it does not exist FileInputStream throws FileNotFoundException,
        // which reaches onCreate's catch.
        File file = new File("code");
        ByteArrayOutputStream outStr = new ByteArrayOutputStream();
        InputStream in = null;
        BufferedInputStream buf = null;
        int size = 0;
        try {
            in = new FileInputStream(file);

            //用一个数据缓存缓存输入流,避免多次从硬盘读数据
            buf = new BufferedInputStream(in);
            // Chunks of 16 KB are appended using only the count actually read, so a short final
            // chunk adds no stale bytes.
            byte[] temp = new byte[16 * 1024];
            while ((size = buf.read(temp)) != -1) {
                if (size > 0)
                    outStr.write(temp, 0, size);
            }

            outStr.toByteArray();
        } finally {
            // Close errors are printed, not thrown, so they never replace an exception from the
            // read.
            try {
                if (in != null) {
                    in.close();
                }
                if (buf != null)
                    buf.close();
                outStr.close();
            } catch (Exception f) {
                System.out.println(f);
            }
        }
    }

    private void initOnclick() {
        File file = new File("code");
        CharArrayWriter outStr = new CharArrayWriter();
        FileReader in = null;
        BufferedReader buf = null;
        int size = 0;
        try {
            // A missing file is printed and the method returns early; the finally block still
            // closes the writer.
            try {
                in = new FileReader(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (in == null) {
                return;
            }
            buf = new BufferedReader(in);
            char[] temp = new char[16 * 1024];
            while ((size = buf.read(temp)) != -1) {
                if (size > 0)
                    outStr.write(temp, 0, size);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                outStr.close();
                if (buf != null)
                    buf.close();
                if (in != null) {
                    in.close();
                }
            } catch (Exception f) {
                System.out.println(f);
            }
        }
    }
}
