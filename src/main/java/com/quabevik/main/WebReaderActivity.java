/*
 * Displays the page from the "url" intent extra in a WebView that fills the space below a title
 * bar and a progress bar, creating the views and WebView clients in the order onCreate calls them.
 * Shared fields hold the views so callbacks can update the title, the progress and the history.
 * Two helpers open a file path through buffered streams: one reads a single block of up to 24
 * bytes, and the other reads to the end of the stream in 1024-byte chunks. Each helper closes its
 * stream in a finally block. The keyboard listener registered during setup is unregistered in
 * onDestroy.
 */
package com.quabevik.main;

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
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class WebReaderActivity extends Activity {
    /**
     * Platform line separator; initOnclick only checks whether it ends with "\n".
     */
    private static final String LINE_SEP = System.getProperty("line.separator");
    TextView textView;
    WebView websiteView;
    String saititle;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // Must precede the two addView calls because it is what creates saiprogressBar and
        // websiteView.
        configViews();
        layout.addView(saiprogressBar);
        // Zero height plus weight 1 gives the WebView whatever height the title and bar leave.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        Intent intent = getIntent();
        saititle = intent.getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title doubles as a back button, leaving the activity only when the WebView
                // has no history.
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
        WebSettings webSettings = websiteView.getSettings();
        // Local file access is disabled both for the WebView and for pages loaded from file URLs.
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        websiteView.loadUrl(url);
        webSettings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Forwards the new keyboard height to the page's setKeyBoardHeight function,
                // discarding its result.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {

                });
            }
        });
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar hides at 100 and reappears when a new load reports less.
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
                // Waits 500 ms before reading the page title; an empty title keeps the "tpl_name"
                // text.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Loading here and returning true keeps every link inside this WebView.
                view.loadUrl(url);
                // URLs ending in ".apk" are also offered to other apps by a VIEW intent, and any
                // exception is ignored.
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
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
        // Pairs with the registration in saiinitDatas.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through history while possible; otherwise the default handler runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        File file = new File("");
        InputStream inputStream = null;
        try {
            byte[] buffer = new byte[24];
            inputStream = new BufferedInputStream(new FileInputStream(file));
            // A single read may return fewer than 24 bytes, and -1 for an empty file; resultBytes
            // is sized to the count actually read, e.g. 10 bytes gives a 10-element array.
            int len = inputStream.read(buffer);//read函数一般情况下读到多少字节就返回多少字节
            if (len != -1) {
                byte[] resultBytes = new byte[len];
                System.arraycopy(buffer, 0, resultBytes, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // 关闭流
            try {
                // Still null when the FileInputStream constructor threw, so there is nothing to
                // close.
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void initOnclick() {
        int ZY_CLONE_EDIT_SIZE = 1024;
        File file = new File("");
        InputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(file));
            // One 1024-byte buffer is reused, and each pass visits only the first len bytes
            // because the last chunk is usually shorter, e.g. a 2500-byte file yields 1024, 1024,
            // then 452.
            byte[] tmp = new byte[ZY_CLONE_EDIT_SIZE];
            int len = 0;
            boolean lastSep = LINE_SEP.endsWith("\n");
            if (lastSep) {
                while ((len = in.read(tmp, 0, ZY_CLONE_EDIT_SIZE)) != -1) {
                    for (int m = 0; m < len; m++) {
                        byte b = tmp[m]; //临时变量
                    }
                }
            } else {
                while ((len = in.read(tmp, 0, ZY_CLONE_EDIT_SIZE)) != -1) {
                    for (int m = 0; m < len; m++) {
                        byte b = tmp[m]; //临时变量
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // 关闭流
            try {
                // Closing the buffered stream also closes the FileInputStream it wraps.
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void initData() {

    }
}
