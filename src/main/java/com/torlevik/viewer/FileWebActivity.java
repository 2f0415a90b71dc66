/*
 * Provides the same in-app browser screen as the WebView activity elsewhere: a title text, a
 * progress bar and a WebView that loads the intent's "url" extra and shows its progress and title.
 * onCreate must call configViews before adding the bar and WebView, because configViews creates
 * them. On start it also reads up to the first 24 bytes of a file, and then reads a file in
 * 1024-byte chunks. Failures are printed and do not stop the activity.
 */
package com.torlevik.viewer;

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

public class FileWebActivity extends Activity {

    ProgressBar saiprogressBar;
    TextView textView;
    WebView websiteView;
    String saititle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView = new TextView(this));
        setContentView(layout);
        configViews();
        layout.addView(saiprogressBar);
        // Weight 1 with zero height makes the WebView take the remaining height below the title
        // and bar.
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

    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // The height is inserted into the script text, so a value of 300 runs
                // "javascript:setKeyBoardHeight(300)" in the page.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
                });
            }
        });
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE)//开始加载网页时显示进度条
                        saiprogressBar.setVisibility(View.VISIBLE);
                    saiprogressBar.setProgress(newProgress);//设置进度值
                }
            }
        });
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The 500 ms delay runs before the title is read, and an empty title keeps the
                // current text.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading here and returning true keeps every navigation inside this WebView, and
                // ".apk" links also go to ACTION_VIEW.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception ex) {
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while WebView history exists, otherwise the activity closes as
        // usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    private void initData() {
    }

    private void initView() {

        // A file that cannot be opened raises FileNotFoundException, an IOException, which the
        // catch below prints.
        File file = new File("");
        InputStream is = null;
        try {
            byte[] data = new byte[24];
            is = new BufferedInputStream(new FileInputStream(file));
            // A single read returns up to 24 bytes. A 10-byte file gives len 10, and tmp receives
            // exactly those 10 bytes. An empty file returns -1 and skips the copy.
            int len = is.read(data);
            if (len != -1) {
                byte[] tmp = new byte[len];
                System.arraycopy(data, 0, tmp, 0, len);

            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed only if it was opened, and a failure while closing is also
            // printed.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The platform line separator is "\n" on Unix-like systems and "\r\n" on Windows, and it
     * selects the branch below.
     */
    private static final String LINE_SEP = System.getProperty("line.separator");

    private void initOnclick() {

        File file = new File("");
        InputStream inputStream = null;
        try {
            inputStream = new BufferedInputStream(new FileInputStream(file));
            byte[] buffer = new byte[1024];
            int n;
            if (!LINE_SEP.endsWith("\n")) {
                // Each read returns up to 1024 bytes until -1 at end of file. Only the first n
                // entries are visited, because the rest of the buffer can still hold bytes from an
                // earlier, longer read.
                while ((n = inputStream.read(buffer, 0, buffer.length)) != -1) {
                    for (int i = 0; i < n; ++i) {
                        byte b = buffer[i];
                    }
                }
            } else {
                while ((n = inputStream.read(buffer, 0, buffer.length)) != -1) {
                    for (int i = 0; i < n; ++i) {
                        byte b = buffer[i];
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally so it is released even when a read throws.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
