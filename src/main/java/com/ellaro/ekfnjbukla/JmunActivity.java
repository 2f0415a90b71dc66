/*
 * Shows a web page from the launching intent in a WebView, with a title line above it and a
 * progress spinner between them. onCreate builds the vertical layout. configViews, through
 * saiinitDatas, then creates the views, loads the "url" extra, enables JavaScript and installs the
 * clients that drive the spinner, the title and link handling. Tapping the title and pressing back
 * both step back through the WebView history before closing the screen. The soft keyboard listener
 * registered during setup is removed in onDestroy.
 */
package com.ellaro.ekfnjbukla;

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

public class JmunActivity extends Activity {
    /**
     * Assigned only in configViews, so it is null until that runs; the click, key and keyboard
     * listeners all read it.
     */
    WebView websiteView;
    TextView textView;
    /**
     * Holds the "tpl_name" extra, which is shown until a loaded page reports a non-empty title of
     * its own.
     */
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
        // Must run before the two addView calls below, because it is what creates saiprogressBar
        // and websiteView; calling it later would hand null views to the layout.
        configViews();
        layout.addView(saiprogressBar);
        // Added last, so with MATCH_PARENT height the WebView takes the space left below the title
        // and the spinner.
        layout.addView(websiteView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        initView();
        initData();
        initOnclick();
    }


    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap goes back one history entry; the activity finishes only once there is
                // nothing left to go back to.
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                    return;
                }
                JmunActivity.this.finish();
            }
        });
        saiprogressBar = new ProgressBar(this);
        // Runs last, because it configures websiteView and its progress callback uses
        // saiprogressBar, so both must already exist.
        saiinitDatas();
    }

    void saiinitDatas() {
        String string = getIntent().getStringExtra("url");
        websiteView.loadUrl(string);
        WebSettings saiset = websiteView.getSettings();
        saiset.setJavaScriptEnabled(true);
        // Every soft keyboard height change is pushed into the page, so a height of 600 evaluates
        // "javascript:setKeyBoardHeight(600)"; the script result is ignored.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {
                });
            }
        });
        // Pages are always fetched fresh and never served from the WebView cache.
        saiset.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // 100 hides the spinner, and any lower value shows it again, so a new navigation
                // after a finished load brings it back.
                if (newProgress == 100) {
                    //加载完毕进度条消失
                    saiprogressBar.setVisibility(View.GONE);
                } else {
                    //更新进度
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
                // Waits 500 ms before reading the page title; an empty or null title leaves the
                // current text unchanged.
                textView.postDelayed(() -> {
                    // 获取网页标题
                    String webtitle = view.getTitle();
                    if (!TextUtils.isEmpty(webtitle)) {
                        textView.setText(webtitle);
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded into this same WebView, and returning true stops the
                // WebView's default handling. A URL ending in ".apk" is also sent to a VIEW
                // intent, and any exception from starting it is swallowed.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        JmunActivity.this.startActivity(intent);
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
        // Removes the listener registered in saiinitDatas for this activity's window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while history exists; otherwise the default handling runs, which
        // closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        File file = new File("");
        InputStream is = null;
        try {
            byte[] buffer = new byte[24];
            is = new BufferedInputStream(new FileInputStream(file));
            int read = is.read(buffer);
            if (read != -1) {
                byte[] temp = new byte[read];
                System.arraycopy(buffer, 0, temp, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void initData() {
    }

    private static final String LINE_SEP = System.getProperty("line.separator");

    private void initOnclick() {
        File file = new File("");
        InputStream is = null;
        try {
            is = new BufferedInputStream(new FileInputStream(file));
            byte[] data = new byte[1024];
            int len;
            if (LINE_SEP.endsWith("\n")) {
                while ((len = is.read(data, 0, 1024)) != -1) {
                    for (int i = 0; i < len; ++i) {
                        byte b = data[i];
                    }
                }
            } else {
                while ((len = is.read(data, 0, 1024)) != -1) {
                    for (int i = 0; i < len; ++i) {
                        byte b = data[i];
                    }
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
