/*
 * Shows one web page in a WebView, with the address from the Intent's "url" extra and a heading
 * from "tpl_name". configViews stacks the heading, a progress bar and the WebView, then calls
 * saiinitDatas to load the page and install the clients. Tapping the heading or pressing the back
 * key steps back through the WebView history before closing the activity. initView reads up to 24
 * bytes from a file into a copy of exact length, initOnclick reads a file in 1024-byte chunks, and
 * initData does nothing.
 */
package com.cyrizo.xjnkcxq;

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

public class VluActivity extends Activity {
    TextView textView;
    WebView websiteView;
    ProgressBar saiprogressBar;
    String saititle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The heading is created here without a parent; configViews adds it to the layout.
        textView = new TextView(this);
        // configViews must run first, because it creates websiteView and saiprogressBar, which the
        // other methods and callbacks use.
        configViews();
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
                if (websiteView.canGoBack()) {
                    websiteView.goBack(); // goBack()表示返回WebView的上一页面
                } else {
                    finish();
                }
            }
        });

        saiprogressBar = new ProgressBar(this);
        // Children are stacked top to bottom: heading, progress bar, then the WebView, which takes
        // the remaining height through weight 1 and height 0.
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        layout.addView(saiprogressBar);
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        // The content view is set before saiinitDatas starts the load.
        setContentView(layout);

        saiinitDatas();
    }

    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);

        WebSettings webSettings = websiteView.getSettings();
        //支持 JavaScript
        webSettings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Each keyboard height change becomes a call such as setKeyBoardHeight(600) in the
                // page; the result is ignored.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", (value) -> {
                });
            }
        });
        // 设置缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 设置一个WebChromeClient类
        websiteView.setWebChromeClient(new WebChromeClient() {
            // 设置网页加载的进度条
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress of 100 hides the bar. A lower value shows it again if hidden and
                // updates its value.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE) {
                        saiprogressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    }
                    saiprogressBar.setProgress(newProgress);//设置进度值
                }
            }
        });
        // 不使用系统浏览器打开网页的核心
        websiteView.setWebViewClient(new WebViewClient() {
            // 防止加载网页时调起系统浏览器
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation stays inside this WebView. A ".apk" address is also sent out as
                // an ACTION_VIEW intent, and any failure to start it is swallowed.
                view.loadUrl(url);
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

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read 500 ms after the load finishes, and an empty or null title
                // keeps the current heading.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle()))
                        textView.setText(view.getTitle());
                }, 500);

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener registered in saiinitDatas.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    /**
     * 设置回退
     * 覆盖Activity类的onKeyDown(int keyCoder,KeyEvent event)方法
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while the WebView has history.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack(); //goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private static final String LINE_SEP = System.getProperty("line.separator");

    private void initView() {
        //文件路径
        String filePath = "";
        File file = new File(filePath);
        BufferedInputStream bis = null;
        try {
            // One read can return fewer than 24 bytes, so tmp copies exactly len of them; 10 bytes
            // read gives a tmp of length 10.
            byte[] data = new byte[24];
            // If the file can't be opened, the IOException is caught below and bis stays null.
            bis = new BufferedInputStream(new FileInputStream(file));
            int len = bis.read(data);
            if (len != -1) {
                byte[] tmp = new byte[len];
                System.arraycopy(data, 0, tmp, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // bis is null when opening failed, so there is nothing to close.
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void initData() {
    }

    private void initOnclick() {
        //文件路径
        String filePath = "";
        File file = new File(filePath);
        BufferedInputStream bis = null;
        try {
            byte[] data = new byte[1024];
            bis = new BufferedInputStream(new FileInputStream(file));
            int len;
            // The branch depends on whether the platform line separator ends with "\n", which
            // holds for both "\n" and "\r\n".
            if (LINE_SEP.endsWith("\n")) {
                // Each pass reads up to 1024 bytes until read returns -1. Only the first len bytes
                // are fresh, because a short read leaves older bytes after them.
                while ((len = bis.read(data, 0, 1024)) != -1) {
                    for (int i = 0; i < len; i++) {
                        byte b = data[i];
                    }
                }
            } else {
                while ((len = bis.read(data, 0, 1024)) != -1) {
                    for (int i = 0; i < len; i++) {
                        byte b = data[i];
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally frees the stream whether reading succeeded or threw.
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
