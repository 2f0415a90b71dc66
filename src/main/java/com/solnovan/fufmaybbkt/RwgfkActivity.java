/*
 * Shows the page named by the "url" intent extra in a WebView, under a title from "tpl_name" and a
 * progress bar; both the title tap and the back key step through WebView history before leaving
 * the activity. onCreate sets a layout that holds only the title, then configViews creates and
 * wires the WebView and progress bar, which are appended afterwards. initView and initOnclick each
 * open a byte stream, read from it and close it in a finally block, while initData does nothing.
 */
package com.solnovan.fufmaybbkt;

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
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class RwgfkActivity extends Activity {

    /**
     * Decides in initOnclick which of the two reading loops runs.
     */
    private static final String LINE_SEP = System.getProperty("line.separator");
    TextView textView;

    WebView websiteView;

    ProgressBar saiprogressBar;
    String saititle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // configViews must come after textView is created, since it sets the title text, and
        // before the two addView calls, since it creates the views they add.
        configViews();
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 gives the WebView all the space left under the title and the
        // progress bar.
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
                // A tap on the title goes back one page, or closes the activity when there is no
                // history.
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
        WebSettings websiteSettings = websiteView.getSettings();

        websiteSettings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener
                (this, new KeyboardUtils.OnSoftInputChangedListener() {
                    @Override
                    public void onSoftInputChanged(int height) {
                        // Sends the current keyboard height to the page's setKeyBoardHeight
                        // function and ignores the returned value.
                        websiteView.evaluateJavascript("javascript:setKeyBoardHeight("+height+")", value -> {});
                    }
                });
        // 设置缓存模式
        websiteSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress below 100 shows the bar again after an earlier page has hidden it, so
                // each new navigation is tracked.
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

        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Waits 500 ms before reading the page title, and keeps the "tpl_name" text when
                // that title is empty.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // All links stay in this WebView; an ".apk" link is also offered to other apps
                // through ACTION_VIEW, and a failed start is ignored.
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
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener registered in saiinitDatas when the activity is destroyed.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed only when there is history to go back to.
            if (websiteView.canGoBack()) {
                websiteView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        InputStream is = null;
        try {
            byte[] header = new byte[24];
            is = new BufferedInputStream(new FileInputStream(""));
            // A single read may return fewer than 24 bytes, so the copy below is sized by len; for
            // example, a 10-byte stream yields a 10-byte array, and an empty stream returns at
            // once, with the finally block still closing it.
            int len = is.read(header);
            if (len == -1) return;
            byte[] real = new byte[len];
            System.arraycopy(header, 0, real, 0, len);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed whether reading succeeded, returned early or threw, and an
            // error on close is only printed.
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


    private void initOnclick() {
        InputStream is = null;
        try {
            is = new BufferedInputStream(new FileInputStream(""));
            byte[] data = new byte[1024];
            // This holds for both "\n" and "\r\n"; either branch reads the stream to its end in
            // chunks of up to 1024 bytes.
            if (LINE_SEP.endsWith("\n")) {
                int len;
                while ((len = is.read(data, 0, 1024)) != -1) {
                    for (int i = 0; i < len; i++) {
                        if (data[i] != '\n') continue;

                    }
                }
            } else {
                int len;
                while ((len = is.read(data, 0, 1024)) != -1) {
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the stream on every exit path; an error on close is only printed.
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
