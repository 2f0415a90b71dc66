/*
 * Shows a web page whose address and initial title arrive as the "url" and "tpl_name" Intent
 * extras. It uses a title TextView, a ProgressBar and a WebView stacked vertically, with the
 * WebView weighted to take the remaining height. configViews creates the WebView and bar, and
 * saiinitDatas attaches progress, title, keyboard and link handling. Tapping the title or pressing
 * back goes through the WebView history before finishing. After setup, onCreate reads bytes from a
 * File built from an empty path in two helper methods, printing any IOException.
 */
package com.solrirex.bpy;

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

public class UanActivity extends Activity {
    String saititle;
    WebView websiteView;
    TextView textView;
    ProgressBar saiprogressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        // The content view is set while the layout holds only the title. The bar and WebView are
        // created in configViews, so they can only be added after it returns.
        setContentView(layout);
        configViews();
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 gives the WebView all vertical space left below the title
        // and the bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews(){
        Intent intent = getIntent();
        // Only the initial title; onPageFinished overwrites the visible text with the page title
        // but leaves this field as it is.
        saititle = intent.getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (websiteView.canGoBack()){
                    websiteView.goBack();
                }else{
                    finish();
                }
            }
        });
        saiprogressBar = new ProgressBar(this);
        // Runs after both views exist, since the clients it installs use websiteView,
        // saiprogressBar and textView.
        saiinitDatas();
    }



    /**
     webview加载的Url并初始化部分属性功能
     把ProgressBar对象的值更新到proBar中，当WebView加载到100的时候
     让ProgressBar的View为不显示状态即可，否则更新ProgressBar的值
     */
    void saiinitDatas(){
        Intent intent = getIntent();
        String loadUrl = intent.getStringExtra("url");
        websiteView.loadUrl(loadUrl);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //监听键盘变化
        KeyboardUtils.registerSoftInputChangedListener(this, height -> {
            // On each soft-keyboard height change, the page function setKeyBoardHeight receives
            // the height, and the result is ignored; the listener is removed in onDestroy.
            websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {
            });
        });
        //不加载缓存数据
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // 100 hides the bar, and any smaller value re-shows it with that progress. So a
                // new navigation after a finished load, reporting 30, shows the bar at 30.
                if (newProgress == 100){
                    saiprogressBar.setVisibility(View.GONE);
                }else{
                    if (saiprogressBar.getVisibility() == View.GONE){
                        saiprogressBar.setVisibility(View.VISIBLE);
                    }
                    saiprogressBar.setProgress(newProgress);
                }
            }
        });
        // 选择WebViewClient 默认不打开外部浏览器
        websiteView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view,url);
                // Waits 500 ms before reading the page title; a null or empty title keeps the
                // current text.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keeps every navigation inside the WebView by returning true. An ".apk" link is
                // also sent to a VIEW Intent, and failures such as no matching activity are
                // swallowed.
                view.loadUrl(url);
                if (url.endsWith(".apk")){
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    }catch (Exception e){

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

    /**
     * 点击返回上一页面而不是退出浏览器
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * The platform line separator; initOnclick picks its loop by whether it ends in "\n".
     */
    private static final String LINE_SEP = System.getProperty("line.separator");

    private void initView() {
        InputStream inputStream = null;
        try {
            byte[] buffer;
            // Makes a single read of at most 24 bytes, then copies exactly len bytes. For example,
            // 10 bytes read gives a newBuf of length 10.
            buffer = new byte[24];
            inputStream = new BufferedInputStream(new FileInputStream(new File("")));
            int len = inputStream.read(buffer);
            if (len != -1) {
                byte[] newBuf = new byte[len];
                // arraycopy(被拷贝的对象，从哪里开始拷贝，拷贝到哪个对象，从哪里开始复制，拷贝长度)
                System.arraycopy(buffer, 0, newBuf, 0, len);
            }
        } catch (IOException e) {
            // IOExceptions from opening or reading are printed, and the finally block still closes
            // the stream if it was opened.
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void initOnclick() {

        InputStream inputStream = null;
        byte[] buffer;
        try {
            inputStream = new BufferedInputStream(new FileInputStream(new File("")));
            buffer = new byte[1024];
            int len = 0;
            if (LINE_SEP.endsWith("\n")) {
                // Reads in 1024-byte chunks until -1 and visits each byte that was read in the
                // chunk.
                while ((len = inputStream.read(buffer, 0, 1024)) != -1) {
                    for (int i = 0; i < len; i++) {
                        byte b = buffer[i];
                    }
                }
            } else {
                while ((len = inputStream.read(buffer, 0, 1024)) != -1) {

                    for (int i = 0; i < len; i++) {
                        byte b = buffer[i];
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void initData() {

    }
}
