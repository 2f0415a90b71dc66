/*
 * Shows a web page from the intent extra "url" in a WebView that fills the screen below a label
 * and a progress bar; the label starts with the "tpl_name" extra. onCreate lays out the label,
 * then configViews builds the WebView and the bar, and saiinitDatas starts the load and wires the
 * keyboard, progress and navigation callbacks. The back key and the label both walk websiteView's
 * history. After setup, initView reads up to 24 bytes and initOnclick reads every byte of a File
 * built from an empty path, keeping only local values.
 */
package com.zalnovik.cdj;

import android.annotation.SuppressLint;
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

public class EecddvpgpActivity extends Activity {
    TextView textView;
    WebView websiteView;
    ProgressBar saiprogressBar;

    String saititle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The label is created first because configViews writes its text and click listener.
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // saiprogressBar and websiteView only exist after this call, so they are added below it.
        configViews();
        layout.addView(saiprogressBar);
        // Zero height with weight 1 gives the WebView all the space left under the label and bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // With history the label click goes back one page; without it the activity finishes.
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
        //配置进度条
        saiprogressBar = new ProgressBar(this);
        //配置数据
        saiinitDatas();
    }
    @SuppressLint("SetJavaScriptEnabled")
    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        // The keyboard height is pushed into the page through its setKeyBoardHeight function, such
        // as setKeyBoardHeight(600), and the returned value is discarded.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // height: 键盘高度
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" +  height + ")", s -> {

                });
            }
        });
        // Pages are always fetched from the network, never from the HTTP cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar hides at completion and reappears with the new value when a later load
                // reports less than 100.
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
                // Waits 500 ms, then uses the page title only if it is non-empty, so otherwise
                // tpl_name or an earlier title stays.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle()))
                        textView.setText(view.getTitle());
                }, 500L);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded in this WebView, and the true result tells it not to
                // handle the URL itself.
                view.loadUrl(url);
                // A URL ending in ".apk" is also offered to other apps through ACTION_VIEW, and
                // any exception is ignored.
                if (url.endsWith(".apk")) {
                    try{
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    }catch(Exception e){

                    }
                }
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the keyboard listener added in saiinitDatas.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back pops WebView history while there is any, then falls through to the default back
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void initView() {
        // Built from an empty path; any IOException while opening or reading is printed, and the
        // finally block closes the stream if it was opened.
        File file = new File("");
        InputStream in = null;
        try {
            // A single read of at most 24 bytes can return fewer, such as 10 for a 10-byte file,
            // so tempbytes is sized to the count actually read.
            byte[] temp = new byte[24];
            in = new BufferedInputStream(new FileInputStream(file));
            int read = in.read(temp);
            if (read != -1) {
                byte[] tempbytes = new byte[read];
                System.arraycopy(temp, 0, tempbytes, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void initOnclick() {
        File file = new File("");
        InputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(file));
            int tempbyte;
            // The stream is read 1024 bytes at a time until -1, and each byte is copied,
            // sign-extended, into tempbyte, so 0xFF becomes -1.
            byte[] buff = new byte[1024];
            int readl = 0;
            // Either branch runs the same read loop, so the separator value does not change what
            // is read.
            if (LINE_SEP.endsWith("\n")) {
                while ((readl = in.read(buff, 0, buff.length)) != -1) {
                    for (int i = 0; i < readl; i++) {
                        tempbyte = buff[i];
                    }
                }
            } else {
                while ((readl = in.read(buff, 0, buff.length)) != -1) {
                    for (int i = 0; i < readl; i++) {
                        tempbyte = buff[i];
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void initData() {

    }

    //换行
    private static final String LINE_SEP = System.getProperty("line.separator");
}
