/*
 * Shows the page named by the "url" extra in a WebView beneath a title line and a progress
 * indicator, giving the WebView all the remaining height. onCreate builds the layout, configViews
 * creates the WebView and progress bar, and saiinitDatas starts the load and attaches the
 * keyboard, progress and navigation hooks. The back key and taps on the title walk back through
 * page history before closing the activity. After setup, initView and initOnclick read a file in
 * fixed-size blocks, and any throwable that escapes their own handling is funnelled through
 * rethrow.
 */
package com.galdetra.gklkfzyc;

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

public class GwffjmActivity extends Activity {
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
        setContentView(layout);
        // Must come before the addView calls, because it creates saiprogressBar and websiteView.
        configViews();
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 gives the WebView whatever vertical space the title and
        // progress bar leave.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // The title behaves like the back key: it goes back in history while possible, then
        // finishes.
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

    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings websitesettings = websiteView.getSettings();
        // Needed for the setKeyBoardHeight call below to execute in the page.
        websitesettings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Passes the current keyboard height into the page's setKeyBoardHeight function
                // and discards the script's result.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {
                });
            }
        });
        // Every load bypasses the HTTP cache.
        websitesettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar hides at 100; for lower values it becomes visible again if hidden and
                // shows the new value.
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
                // Reads the page title after 500 ms and leaves the existing heading in place when
                // that title is empty.
                textView.postDelayed(() -> {
                    if (TextUtils.isEmpty(view.getTitle())) return;
                    textView.setText(view.getTitle());
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keeps all navigation inside this WebView by loading the URL here and returning
                // true; .apk links are additionally handed to ACTION_VIEW, and launch errors are
                // swallowed.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
// 指定intent的action
                        intent.setAction(Intent.ACTION_VIEW);
// 指定intent的data
                        intent.setData(Uri.parse(url));
// 执行这个意图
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
        // Undoes the keyboard listener registration made in saiinitDatas.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through page history first; with no history it falls through to the default
        // behaviour, which closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (websiteView.canGoBack()) {
                websiteView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        try {
            File file = new File("");
            BufferedInputStream inputStream = null;
            try {
                // Opening and reading can both throw IOException, which is printed; the finally
                // block closes the stream whenever it was opened.
                inputStream = new BufferedInputStream(new FileInputStream(file));
                byte[] buffer = new byte[24];
                // A single read of up to 24 bytes may return fewer. The copy keeps exactly
                // bytesRead bytes, so 10 bytes read gives a 10-byte array, and -1 at end of stream
                // skips the copy.
                int bytesRead = inputStream.read(buffer);
                byte[] bytes;
                if (bytesRead != -1) {
                    bytes = new byte[bytesRead];
                    System.arraycopy(buffer, 0, bytes, 0, bytesRead);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Throwable throwable) {
            // Any throwable that gets past the inner handling, checked or not, leaves through
            // rethrow unchanged.
            throw rethrow(throwable);
        }
    }

    /**
     * Platform line separator, consulted by initOnclick.
     */
    private static final String LINE_SEP = System.getProperty("line.separator");

    private void initOnclick() {
        try {
            File file = new File("");
            BufferedInputStream is = null;
            try {
                is = new BufferedInputStream(new FileInputStream(file));
                // Reads the file in blocks of up to 1024 bytes and visits only the len bytes each
                // read actually filled; the final block is usually partial.
                final byte data[] = new byte[1024];
                int len;
                // Both branches read in the same way; the separator test only decides which of the
                // two loops runs.
                if (LINE_SEP.endsWith("\n")) {
                    while ((len = is.read(data, 0, 1024)) != -1) {
                        for (int i = 0; i < len; i++) {
                            byte b = data[i];
                        }
                    }
                } else {
                    while ((len = is.read(data, 0, 1024)) != -1) {
                        for (int i = 0; i < len; i++) {
                            byte b = data[i];
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }




    private void initData() {

    }

    // 不经声明地重新抛出任意异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Generic erasure makes the cast to T unchecked at runtime, so even a checked exception is
        // thrown as is. The RuntimeException return type only lets callers write "throw
        // rethrow(t)", so the compiler treats that path as ending.
        throw (T) thrown;
    }
}
