/*
 * Shows the page from the "url" extra in a WebView under a title line and a spinner, with the same
 * startup order, back handling, keyboard-height forwarding and .apk hand-off as BrowserActivity.
 * Here the WebView is sized by layout weight. initView reads the first bytes of a file, and
 * initOnclick streams a whole file in 1024-byte blocks. Both close their stream in finally.
 */
package com.webapp.viewer;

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
    /**
     * The platform line separator; initOnclick uses it to choose between its two read loops.
     */
    private static final String LINE_SEP = System.getProperty("line.separator");
    TextView textView;
    WebView websiteView;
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
        // Must run before the addView calls below because it creates saiprogressBar and
        // websiteView.
        configViews();
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 gives the WebView all the vertical space left after the
        // title and spinner.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        Intent intent = getIntent();
        saititle = intent.getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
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
        // Runs after both views exist, because the listeners it attaches refer to them.
        saiinitDatas();
    }

    void saiinitDatas() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        //首先需要加载的URL
        websiteView.loadUrl(url);
        //设置运行JavaScript
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        // 监听键盘
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(
                    int height) {
                // For example, a keyboard height of 300 runs setKeyBoardHeight(300) in the page,
                // and the result is discarded.
                websiteView.evaluateJavascript(
                        "javascript:setKeyBoardHeight(" + height +
                                ")", res -> {});
            }
        });
        //设置缓存模式
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress below 100 shows the spinner again after it has been hidden, so every
                // new navigation brings it back.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE) {
                        saiprogressBar.setVisibility(View.VISIBLE);
                    }
                    saiprogressBar.setProgress(newProgress);
                }
            }
        });
        //页面监听
        websiteView.setWebViewClient(new WebViewClient() {
            /**
             * 网页加载完成时调用
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The page title replaces the tpl_name text 500 ms after loading finishes, unless
                // the title is empty.
                textView.postDelayed(() -> {
                    //设置标题
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            //拦截链接跳转
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps every link inside this WebView. URLs ending exactly in
                // ".apk" are also offered to other apps, and any failure is ignored.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    } catch (Exception ignored) {
                        ;
                    }
                }
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in saiinitDatas.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            // 返回键退回
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Makes one read of at most 24 bytes. For example, a 10-byte file gives read = 10 and a
     * 10-byte realByte, and an empty file gives -1, so nothing is copied. A missing file throws
     * FileNotFoundException, which the IOException handler catches.
     */
    private void initView() {
        File file = new File("");
        InputStream is = null;
        try {
            byte[] b = new byte[24];
            int read;
            is = new BufferedInputStream(new FileInputStream(file));
//读取文件，将文件内容放入到b数组中
            if ((read = is.read(b)) != -1) {
                byte[] realByte = new byte[read];
                System.arraycopy(b, 0, realByte, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is null only when opening failed, so this closes exactly the streams that
            // were opened, whether or not the read succeeded.
            if (is != null) {
                try {
//关闭文件流
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    private void initData() {

    }

    /**
     * Reads the file to its end in blocks of up to 1024 bytes. For example, a 2500-byte file gives
     * reads of 1024, 1024 and 452, then -1.
     */
    private void initOnclick() {
        File file = new File("");
        InputStream is = null;

        try {
            is = new BufferedInputStream(new FileInputStream(file));
            byte[] b = new byte[1024];
            int read;
            if (LINE_SEP.endsWith("\n")) {
                while ((read = is.read(b, 0, 1024)) != -1) {
                    // The loop is bounded by read, not b.length, so leftover bytes from an
                    // earlier, longer block are never visited.
                    for (int i = 0; i < read; ++i) {
                        byte current = b[i];
                    }
                }
            } else {
                while ((read = is.read(b, 0, 1024)) != -1) {
                    for (int i = 0; i < read; ++i) {
                        byte current = b[i];
                    }
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, so the file handle is released even after an error in the middle
            // of the read.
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
