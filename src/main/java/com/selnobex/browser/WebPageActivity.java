/*
 * Shows the page named by the "url" extra in a WebView beneath a title bar and progress bar, the
 * title starting as the "tpl_name" extra. onCreate builds the layout, then configViews creates the
 * WebView and bar and calls saiinitDatas to load the page and attach the clients before the views
 * are added. Back navigation from the key or a title tap walks the WebView history and finishes
 * the activity once it is empty. After setup, initView and initOnclick each open a file stream and
 * read through it, printing any I/O error instead of throwing it.
 */
package com.selnobex.browser;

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

public class WebPageActivity extends Activity {

    TextView textView;
    WebView websiteView;
    String saititle;
    ProgressBar saiprogressBar;
    /**
     * Read once from the line.separator system property when the class loads; initOnclick branches
     * on whether it ends with a newline.
     */
    private static final String LINE_SEP = System.getProperty("line.separator");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);

        configViews();
        layout.addView(saiprogressBar);
        // Zero height with weight 1 gives the WebView all space below the title and bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews(){
        Intent intent = getIntent();
        saititle = intent.getStringExtra("tpl_name");

        websiteView = new WebView(this);

        textView.setText(saititle);

        // A title tap steps back through the WebView history and finishes the activity only when
        // there is none left.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

    void saiinitDatas(){
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");

        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);//让webview支持js

        KeyboardUtils.registerSoftInputChangedListener(WebPageActivity.this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Each keyboard change calls the page's setKeyBoardHeight with the new height,
                // e.g. 840 runs setKeyBoardHeight(840); the result is ignored.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {

                });
            }
        });
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar hides at exactly 100; a lower value such as 35 shows it again and
                // updates its progress.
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

        websiteView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // The page title is read 500 ms after loading finishes and is applied only if
                // non-empty, so a page without a title keeps the previous text.
                textView.postDelayed(() -> {

                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());

                    }
                }, 500);
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links always load in this WebView and true is returned; ".apk" URLs are also
                // offered to other apps through ACTION_VIEW, and any failure to start that intent
                // is ignored.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent webintent = new Intent();
                        webintent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(url);
                        webintent.setData(content_url);
                        startActivity(webintent);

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
        // Removes the keyboard listener registered in saiinitDatas when the activity goes away.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while history exists; otherwise default handling finishes the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();//返回上一页面
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void initView() {
        File file = new File("");
        InputStream is = null;
        try {
            // At most 24 bytes are read in one call; read may return fewer, e.g. 10 for a 10-byte
            // file, and the copy keeps exactly that many, while -1 at end of stream skips the
            // copy.
            byte[] buffer = new byte[24];
            is = new BufferedInputStream(new FileInputStream(file));
            int readBytes = is.read(buffer);
            if (readBytes != -1) {
                byte[] bytes = new byte[readBytes];
                System.arraycopy(buffer, 0, bytes, 0, readBytes);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally whether reading succeeded or threw; it stays null if
            // opening the file failed, leaving nothing to close.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void initOnclick() {
        File file = new File("");
        InputStream is = null;
        try {
            is = new BufferedInputStream(new FileInputStream(file));
            byte[] buffer = new byte[1024];
            int len;
            if (LINE_SEP.endsWith("\n")) {
                // Each pass reads up to 1024 bytes and len bounds the inner loop, so leftover
                // bytes from an earlier, longer pass are never visited; e.g. a 2500-byte file
                // typically gives passes of 1024, 1024 and 452.
                while ((len = is.read(buffer, 0, 1024)) != -1) {
                    for (int i = 0; i < len; ++i) {
                        byte b = buffer[i];
                    }
                }
            } else {
                while ((len = is.read(buffer, 0, 1024)) != -1) {
                    for (int i = 0; i < len; ++i) {
                        byte b = buffer[i];
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing happens in finally so the stream is released even when a read throws; a
            // close failure is only printed.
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
}
