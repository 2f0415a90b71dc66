/*
 * Opens the page named by the "url" extra in a WebView under a header TextView. The header shows
 * the "tpl_name" extra at first and the page title once the page has loaded. onCreate attaches the
 * header and sets the content view, then configViews creates the WebView and progress bar and runs
 * saiinitDatas, which loads the page and wires up the settings, keyboard listener and clients. The
 * WebView is added to the layout only after that. Header taps and the back key follow the same
 * rule: go back in history if possible, otherwise close. initView and initOnclick each open a file
 * stream, read from it and close it in a finally block.
 */
package com.brisara.reader;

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

public class FilePageActivity extends Activity {
    /**
     * The platform line separator, read once when the class loads; initOnclick checks whether it
     * ends with a newline.
     */
    private static final String LINE_SEP = System.getProperty("line.separator");
    WebView websiteView;
    TextView textView;
    String saititle;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before configViews, which writes its text and listener.
        textView = new TextView(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(textView);

        setContentView(root);
        // Creates websiteView, so it has to run before the addView call below.
        configViews();
        // A height of 0 with weight 1 makes the WebView fill whatever vertical space the header
        // leaves.
        root.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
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
                // Tapping the header goes back one page while history exists; otherwise it
                // finishes the activity.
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

        String url1 = getIntent().getStringExtra("url");
        websiteView.loadUrl(url1);

        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // Forwards every soft-keyboard height change to the page's setKeyBoardHeight script
        // function. The listener is removed in onDestroy.
        KeyboardUtils.registerSoftInputChangedListener(this, height -> {
            websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
            });
        });
        // Turns off cache use, so each load is fetched fresh.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // A value of 100 hides the bar. Anything else shows it again if it was hidden and
                // sets the new value.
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


        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Waits 500 ms after the page finishes before reading its title, and leaves the
                // header unchanged when the title is null or empty.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links open inside this WebView, and returning true tells it the navigation has
                // been handled here.
                view.loadUrl(url);
                // Links ending in .apk are also offered to other apps through ACTION_VIEW, and any
                // exception from starting that intent is swallowed.
                if (url.endsWith(".apk")) {
                    Intent in = new Intent();
                    in.setAction(Intent.ACTION_VIEW);
                    try {
                        in.setData(Uri.parse(url));
                        startActivity(in);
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
        // Releases the keyboard listener registered in saiinitDatas, using this activity's window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override//使webView可以返回
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key while the WebView can go back; otherwise the activity's default
        // back handling applies.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void initView() {
        File file = new File("");
        InputStream inputStream = null;
        try {
            inputStream = new BufferedInputStream(new FileInputStream(file));
            // 设置缓冲的读取大小
            byte[] inputBytes = new byte[24];
            // A single read call returns at most 24 bytes and may return fewer; -1 means the
            // stream was already at its end.
            int len = inputStream.read(inputBytes);
            // 只读取固定字节
            if (len != -1) {
                // Copies only the bytes actually read, so a short read gives a shorter array:
                // reading 10 bytes yields a 10-element array.
                byte[] tempBytes = new byte[len];
                System.arraycopy(inputBytes, 0, tempBytes, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // 关闭
            if (inputStream != null) {
                // Closing in finally runs whether or not reading threw, and a failure to close is
                // only logged.
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    private void initData() {

    }

    private void initOnclick() {
        File file = new File("");
        InputStream inputStream = null;
        try {
            inputStream = new BufferedInputStream(new FileInputStream(file));
            // 设置缓冲的读取大小
            byte[] inputBytes = new byte[1024];
            int len = 0;

            if (LINE_SEP.endsWith("\n")) {
                // Reads in chunks of up to 1024 bytes until read returns -1. Each pass looks only
                // at the first len bytes, because the rest of the buffer may still hold data from
                // an earlier chunk.
                while ((len = inputStream.read(inputBytes, 0, 1024)) != -1) {
                    for (int i = 0; i < len; i++) {
                        byte b = inputBytes[i];
                    }
                }
            }
            else{
                while ((len = inputStream.read(inputBytes, 0, 1024)) != -1) {
                    for (int i = 0; i < len; i++) {
                        byte b = inputBytes[i];
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // 关闭
            if (inputStream != null) {
                // As in initView, the stream is closed on every path, and a close error is printed
                // rather than thrown.
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
