/*
 * Shows the web page named by the launching Intent's "url" extra in a WebView that fills the
 * screen, with a title TextView above it and a ProgressBar between them. onCreate builds the
 * vertical layout, and configViews creates the WebView and the bar before they are added.
 * saiinitDatas then starts the load and wires up the page-progress, page-finished and link
 * handlers. The title starts as the "tpl_name" extra and is replaced by the page's own title once
 * a page finishes loading. Tapping the title or pressing Back steps back through WebView history
 * and closes the activity only when there is no history left. Changes in soft keyboard height are
 * pushed into the page through JavaScript.
 */
package com.rentetro.vep;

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

public class GeuyidmActivity extends Activity {

    private static final String LINE_SEP = System.getProperty("line.separator");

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
        layout.addView(textView);
        setContentView(layout);
        // This call must come before the two addView calls below, because saiprogressBar and
        // websiteView are still null until configViews creates them.
        configViews();
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 makes the WebView take all the vertical space left after the
        // title and the progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        // If the extra is absent this is null, and the title starts blank until a loaded page
        // supplies its own title.
        saititle = getIntent().getStringExtra("tpl_name");

        websiteView = new WebView(this);

        textView.setText(saititle);
        saiprogressBar = new ProgressBar(this);

        saiinitDatas();
    }

    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");

        websiteView.loadUrl(url);
        WebSettings mWebSettings = websiteView.getSettings();
        //支持js
        mWebSettings.setJavaScriptEnabled(true);
        // Each change in keyboard height calls a global setKeyBoardHeight(height) function that
        // the loaded page must define, and the result is ignored. The listener stays registered
        // until onDestroy.
        KeyboardUtils.registerSoftInputChangedListener(this, height -> {
            websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
            });
        });

        // LOAD_NO_CACHE makes every load fetch from the network instead of the WebView cache.
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                // At 100 the bar is hidden. Any lower value shows it again, so a later navigation
                // that reports 10 makes a hidden bar visible with progress 10.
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

                // The page title is read 500 ms after the page finishes. An empty or null title
                // keeps the previous text, which is either the tpl_name extra or an earlier page's
                // title.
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
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                }
                return true;
            }
        });

        // Tapping the title acts like Back: it goes back in page history, or closes the activity
        // when there is no history.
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
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This removes the keyboard listener registered in saiinitDatas, so it no longer calls
        // into the WebView after the activity is destroyed.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With page history, Back goes back one page and the event is consumed. Without history,
        // the default handling closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (websiteView.canGoBack()) {
                websiteView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        File file = new File("");
        InputStream is = null;
        int maxSize = 24;
        byte[] biytes = new byte[maxSize];
        try {
            is = new BufferedInputStream(new FileInputStream(file));
            int i = is.read(biytes);
            if (i != -1) {
                byte[] byteACT = new byte[i];
                System.arraycopy(biytes, 0, byteACT, 0, i);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void initOnclick() {
        File file = new File("");
        InputStream is = null;
        byte[] buffer = new byte[1024];
        int r = 0;
        try {
            is = new BufferedInputStream(new FileInputStream(file));
            if (LINE_SEP.endsWith("\n")) {
                while ((r = is.read(buffer, 0, buffer.length)) != -1) {
                    for (int i = 0; i < r; i++) {
                        if ((char) buffer[i] == '\n') {
                        }
                    }
                }
            } else {
                while ((r = is.read(buffer, 0, buffer.length)) != -1) {
                    for (int i = 0; i < r; i++) {
                        if ((char) buffer[i] == '\n') {
                        }
                    }
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void initData() {


    }
}
