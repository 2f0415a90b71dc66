/*
 * Shows one web page, passed in through invoke's extras, in a WebView with a title bar and a
 * progress bar. configViews reads the title and wires the title bar, then xgloinitDatas loads the
 * URL and sets up JavaScript, the keyboard-height call, progress display and link handling. Back,
 * from the key or the title bar's left button, walks back through the WebView history before it
 * closes the screen. The right button closes the screen at once.
 */
package com.peltedor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.R;
import com.blankj.utilcode.util.KeyboardUtils;
import com.widget.XgloTitleView;

public class WebInnerActivity extends Activity {


    WebView xglomWebsite;
    XgloTitleView xglomTitleView;
    ProgressBar xgloprogressBar;

    String xglotitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_website);
        configViews();
    }

    void configViews() {
        // The title bar shows this extra until a loaded page supplies a non-empty title of its
        // own.
        xglotitle = getIntent().getStringExtra("tpl_name");

        xglomWebsite = findViewById(R.id.xgloww_website);
        xglomTitleView = findViewById(R.id.xglotitleView);
        xglomTitleView.setTitle(xglotitle);
        xglomTitleView.setOnClickLeftListener(() -> {
            //判断webview是否可以返回——是：返回当前页；否：finish
            if (xglomWebsite.canGoBack()) {
                xglomWebsite.goBack();
            } else {
                finish();
            }
        });
        xglomTitleView.setOnClickRightListener(() -> finish());


        xgloprogressBar = findViewById(R.id.xgloloading_progress);
        xgloinitDatas();
    }

    void xgloinitDatas() {
        xglomWebsite.loadUrl(getIntent().getStringExtra("url"));

        WebSettings settings = xglomWebsite.getSettings();
        settings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Calls the page's setKeyBoardHeight function with the height from KeyboardUtils
                // each time the soft keyboard changes; the return value is ignored.
                xglomWebsite.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        });


        // With LOAD_NO_CACHE, every load goes to the network and never uses the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);


        //WebChromeClient是辅助WebView处理Javascript的对话框、网站图标、网站title、加载进度等
        xglomWebsite.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Example: progress 40 shows the bar at 40, and 100 hides it; the next page's
                // first update below 100 shows it again.
                if (newProgress == 100) {
                    //加载完毕进度条消失
                    xgloprogressBar.setVisibility(View.GONE);
                } else {
                    //更新进度
                    if (xgloprogressBar.getVisibility() == View.GONE) {

                        xgloprogressBar.setVisibility(View.VISIBLE);
                    }
                    xgloprogressBar.setProgress(newProgress);
                }
            }

        });

        // web视图客户端---帮助WebView处理各种通知、请求事件的
        xglomWebsite.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Reads the page title 500 ms after load; an empty title keeps the one already
                // shown.
                xglomTitleView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        xglomTitleView.setTitle(view.getTitle());
                    }
                }, 500);
            }

            //所有的跳转都会走这里，点击跳转，window.location.href("")，手动调用loadurl跳转都会走这里。
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                //判断扩展名是apk则通过手机中浏览器下载
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    } catch (Exception e) {

                    }
                }
                // Returning true stops the WebView from handling the navigation itself; the
                // loadUrl call above performs it instead.
                return true;
            }


        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the keyboard listener registered in xgloinitDatas.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && xglomWebsite.canGoBack()) {
            xglomWebsite.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * The keys "url" and "tpl_name" must match the ones read in xgloinitDatas and configViews.
     */
    public static void invoke(Context context, String url, String title) {
        Intent intent = new Intent(context, WebInnerActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("tpl_name", title);
        context.startActivity(intent);
    }
}
