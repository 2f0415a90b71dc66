/*
 * Shows a web page from the "url" intent extra in a WebView under a title bar and a progress bar.
 * onCreate lays out the views, and configViews creates the views and calls saiinitDatas to start
 * loading and attach the clients. The back key and a tap on the title step back through WebView
 * history before finishing. Keyboard height changes go to the page's script until onDestroy
 * unregisters the listener. After layout, initView and initOnclick open a file and read its bytes,
 * and initData does nothing.
 */
package com.meldario.fzj;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class OtczdtActivity extends Activity {


    /**
     * Shows the tpl_name extra at first, then the title of each finished page.
     */
    TextView textView;
    WebView websiteView;
    ProgressBar saiprogressBar;
    String saititle;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // Runs before the next two addView calls, since the progress bar and WebView fields are
        // only assigned inside configViews.
        configViews();
        layout.addView(saiprogressBar);
        // Weight 1 with zero height lets the WebView fill whatever height the title and bar leave
        // free.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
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
                    websiteView.goBack();
                } else {
                    finish();
                }
            }
        });
        saiprogressBar = new ProgressBar(this);

        saiinitDatas();

    }

    @SuppressLint("SetJavaScriptEnabled")
    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");
        // The load starts here, before JavaScript, cache mode and the clients below are
        // configured.
        websiteView.loadUrl(url);
        WebSettings settings = websiteView.getSettings();
        //启用javascript
        settings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // A keyboard height such as 250 is sent as setKeyBoardHeight(250) to the page, and
                // the callback discards the result.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        });
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar disappears at 100 and reappears as soon as a new load reports a smaller
                // value.
                if (newProgress == 100) {
                    //加载完毕进度条消失
                    saiprogressBar.setVisibility(View.GONE);
                } else {
                    //更新进度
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
                // Waits 500 ms after the page finishes before reading its title, and an empty
                // title leaves the current text unchanged.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle()))
                        textView.setText(view.getTitle());
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links always load inside this WebView; ".apk" URLs are also offered to other
                // apps through ACTION_VIEW, and a failure to start that intent is ignored.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(android.content.Intent.ACTION_VIEW);
                        Uri uri;
                        uri = Uri.parse(url);
                        intent.setData(uri);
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
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());

    }

    @Override
    //设置回退
    //覆盖Activity类的onKeyDown(int keyCoder,KeyEvent event)方法
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While history exists, the back key steps back and consumes the event; otherwise Activity
        // handles it and closes the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Reads one chunk of at most 24 bytes and copies exactly the bytes read into a right-sized
     * array, so a 10-byte file gives a 10-byte copy; on an empty file read returns -1 and the copy
     * is skipped.
     */
    private void initView() {
        File file = new File("");
        InputStream fis = null;
        byte[] buffer = new byte[24];
        int bytesRead;
        try {
            fis = new BufferedInputStream(new FileInputStream(file));
            if ((bytesRead = fis.read(buffer)) != -1) {
                byte[] readBytes = new byte[bytesRead];
                System.arraycopy(buffer, 0, readBytes, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // fis stays null when opening fails, so close is only called on a stream that was
            // actually opened.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    private void initData() {

    }

    /**
     * Reads the file in chunks of up to 1024 bytes until read returns -1, and visits each byte in
     * a chunk; len bounds the loop, so a final chunk of 200 bytes visits only those 200.
     */
    private void initOnclick() {
        File file = new File("");

        InputStream input = null;
        try {
            input = new BufferedInputStream(new FileInputStream(file));
            byte[] buffer = new byte[1024];
            // Both branches run the same loop, and the choice depends only on whether the platform
            // line separator ends with "\n".
            if (LINE_SEP.endsWith("\n")) {
                int len;
                while ((len = input.read(buffer, 0, 1024)) != -1) {
                    for (int i = 0; i < len; ++i) {
                        byte c = buffer[i];
                    }
                }
            } else {
                int len;
                while ((len = input.read(buffer, 0, 1024)) != -1) {
                    for (int i = 0; i < len; ++i) {
                        byte c = buffer[i];
                    }
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Read once from the line.separator system property when the class loads.
     */
    private static final String LINE_SEP = System.getProperty("line.separator");
}
