/*
 * Shows a web page from the launching intent's "url" extra in a vertical layout holding a title
 * TextView, a ProgressBar and a full-height WebView. onCreate creates the title first. configViews
 * then creates the WebView and bar, and through saiinitDatas starts the load and wires the
 * progress, title and navigation callbacks; only after that are the bar and WebView added to the
 * layout. The title starts as the "tpl_name" extra and is replaced by the page title after each
 * load finishes. The back key and title taps step back through WebView history before closing, and
 * initView and initOnclick then read from a file stream, printing any IOException.
 */
package com.fenrofen.browser;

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

/**
 * 普通Webview
 *
 */
public class WebViewActivity extends Activity {
    /**
     * Read once from the system properties; initOnclick checks whether it ends in "\n" to choose a
     * branch.
     */
    private static final String LINE_SEP = System.getProperty("line.separator");
    WebView websiteView;
    ProgressBar saiprogressBar;
    TextView textView;
    String saititle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // Must run after textView exists, because configViews writes the title into it, and before
        // the next two addView calls, because it creates saiprogressBar and websiteView, which are
        // null until then.
        this.configViews();
        layout.addView(saiprogressBar);
        // As the last child, the WebView is laid out with the height left below the title and
        // progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        Intent intent = getIntent();
        // Null when the extra is absent; the title then shows empty until a page title arrives.
        saititle = intent.getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // Tapping the title does the same as the back key in onKeyDown: go back in history, or
        // finish the activity when there is none.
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

    /**
     * Starts loading the "url" extra, then turns JavaScript on and disables the cache. It also
     * attaches the keyboard-height bridge and the progress and navigation callbacks.
     */
    void saiinitDatas() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // 给 WebView 加上键盘监听
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Sends every soft-keyboard height change to the page by calling its
                // setKeyBoardHeight function; the script's result is ignored.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {
                });
            }
        });
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);


        websiteView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // 网页加载完成时，progressBar隐藏
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);
                } else {
                    // 网页未加载完成，按照记载进度设置progressBar
                    if (saiprogressBar.getVisibility() == View.GONE)
                        saiprogressBar.setVisibility(View.VISIBLE);
                    // Reached only below 100, after the bar was shown again if an earlier load had
                    // hidden it. For example, 100 hides it and a later 10 shows it again.
                    saiprogressBar.setProgress(newProgress);
                }
            }
        });


        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // j加载完成后 获取页面标题动态显示
                textView.postDelayed(() -> {
                    // Runs 500 ms after onPageFinished; an empty or null title keeps the current
                    // text, such as the tpl_name extra.
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView, and returning true tells the WebView
                // not to load it a second time.
                view.loadUrl(url);
                // 如果是apk 直接外部打开 不用等到下载完成
                if (url.endsWith(".apk")) {
                    try {
                        // Only URLs ending exactly in ".apk" get here, so ".APK" or a trailing
                        // query string does not match. They are also handed to an ACTION_VIEW
                        // intent, and any exception from startActivity, such as no app for the
                        // URI, is dropped.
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
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener that saiinitDatas registered for this activity.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while the WebView has history; otherwise the default handling runs
        // and closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        InputStream fis = null;
        try {
            String filePath = "";
            File f = new File(filePath);
            fis = new BufferedInputStream(new FileInputStream(f));

            // 只读取一次
            byte[] buf = new byte[24];
            // One read returns at most 24 bytes and may return fewer, so only len bytes are
            // copied.
            int len = fis.read(buf);
            if (len != -1) {
                // -1表示达到了输入的结尾
                byte[] encode = new byte[len];
                System.arraycopy(buf, 0, encode, 0, encode.length);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // fis stays null when the stream could not be opened, so it is closed only if it
                // exists.
                if(fis != null)
                    fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void initData() {

    }


    private void initOnclick() {
        InputStream fis = null;
        try {
            String filePath = "";
            File f = new File(filePath);
            fis = new BufferedInputStream(new FileInputStream(f));

            byte[] buf = new byte[1024];
            int len;
            if (LINE_SEP.endsWith("\n")) {
                // Reads in chunks of up to 1024 bytes until read returns -1, visiting each byte of
                // every chunk.
                while ((len = fis.read(buf, 0, 1024)) != -1) {
                    for (int i = 0; i < len; i++) {
                        byte b = buf[i];
                    }
                }
            } else {
                while ((len = fis.read(buf, 0, 1024)) != -1) {
                    for (int i = 0; i < len; i++) {
                        byte b = buf[i];
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if(fis != null)
                    fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
