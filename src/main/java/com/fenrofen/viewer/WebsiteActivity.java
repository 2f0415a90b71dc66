/*
 * Shows a web page in a WebView that fills the screen below a tappable title line and a progress
 * bar. onCreate builds the vertical layout. It then calls configViews, which creates the WebView
 * and progress bar and calls saiinitDatas. saiinitDatas reads the url extra, configures the
 * settings, loads the page and installs the keyboard, progress and navigation callbacks. The title
 * starts as the tpl_name extra and is replaced by the page title after each page finishes. Both
 * the title tap and the back key step back through the WebView history first, and the keyboard
 * listener registered during setup is removed in onDestroy.
 */
package com.fenrofen.viewer;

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

public class WebsiteActivity extends Activity {
    /**
     * System line separator, read once when the class loads; its only use is choosing between the
     * two read loops in initOnclick, which consume the stream the same way.
     */
    private static final String LINE_SEP = System.getProperty("line.separator");
    // Reads the first bytes of a file; with an empty path this only prints the failure.
    private void initView() {
        File file = new File("");
        InputStream inStream = null;
        try {
            // At most 24 bytes are read; readSize is -1 for an empty file, otherwise result is
            // trimmed to the count read, so a 10-byte file yields a 10-byte copy.
            byte[] b = new byte[24];
            inStream = new BufferedInputStream(new FileInputStream(file));
            int readSize = inStream.read(b);
            if (readSize != -1) {
                byte[] result = new byte[readSize];
                System.arraycopy(b, 0, result, 0, readSize);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            // The stream is closed only if the FileInputStream was opened; when opening throws,
            // inStream is still null and nothing is closed.
            try {
                if (inStream != null) {
                    inStream.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    // Reads a file to its end without using the bytes; with an empty path this only prints the failure.
    private void initOnclick() {
        File file = new File("");
        InputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(file));
            // Both branches read 1024-byte chunks until read returns -1, visiting only the first
            // read bytes of each chunk since a chunk may be partly filled.
            final byte[] buffer = new byte[1024];
            int read;
            if (LINE_SEP.endsWith("\n")) {
                while ((read = in.read(buffer, 0, 1024)) != -1) {
                    for (int i = 0; i < read; i++) {
                        byte current = buffer[i];
                    }
                }
            } else {
                while ((read = in.read(buffer, 0, 1024)) != -1) {
                    for (int i = 0; i < read; i++) {
                        byte current = (byte) buffer[i];
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shown while a page loads and hidden when progress reaches 100.
     */
    ProgressBar saiprogressBar;
    /**
     * Initial title text from the tpl_name extra; null when the extra is absent.
     */
    String saititle;
    TextView textView;
    WebView websiteView;

    /**
     * Order matters: textView must exist before configViews sets its text and listener, and
     * configViews must run before the addView calls because saiprogressBar and websiteView are
     * null until it creates them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView((textView = new TextView(this)));
        setContentView(layout);
        this.configViews();
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 gives the WebView all vertical space left after the title and
        // progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        this.initView();
        initData();
        initOnclick();
    }

    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);

        // Same rule as the back key: with history, go back one page; with none, finish the
        // activity.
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

        this.saiinitDatas();
    }

    /**
     * Reads the url extra, turns off file access for the WebView and for file URLs, and enables
     * JavaScript.
     */
    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        websiteView.loadUrl(url); // 网址
        webSettings.setJavaScriptEnabled(true); // 设置支持javaScript脚本
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Forwards each soft keyboard height change to the page's setKeyBoardHeight
                // function, e.g. height 300 runs setKeyBoardHeight(300); the result is ignored.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
                });
            }
        });
        // LOAD_NO_CACHE sends every load to the network instead of the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 设置缓存
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden; any lower value re-shows it if an earlier load hid it
                // and sets its progress.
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
                // The title is read 500 ms after the page finishes and applied only if non-empty,
                // so an untitled page keeps the previous text.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);


            }

            // Takes over every navigation: the link is loaded in this same WebView, and returning
            // true stops the WebView's own default load.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                // Links ending in .apk are also sent to the system as a VIEW intent; any failure,
                // such as no app to handle it, is silently dropped.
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

    /**
     * Removes the soft keyboard listener registered in saiinitDatas, keyed by this activity's
     * window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    /**
     * Back with page history steps back one page and consumes the event; other keys, or back with
     * no history, get default handling, which for back closes the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {  //表示按返回键 时的操作
            websiteView.goBack();   //后退
            return true;    //已处理

        }
        return super.onKeyDown(keyCode, event);
    }

    private void initData() {
    }
}
