/*
 * Shows the web page named by the intent's "url" extra in a WebView, with a tappable title and a
 * progress bar in a vertical layout built in code. onCreate installs the layout with only the
 * title, then lets configViews create the WebView and progress bar, and only then appends them.
 * Those two views are null until configViews has run. The WebView setup, title behavior and back
 * navigation follow the same pattern as a companion browser screen. Two helpers then read bytes
 * from a file: one reads a short header, the other streams the whole file in blocks.
 */
package com.miveria.reader;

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

public class WebFileActivity extends Activity {
    String saititle;
    TextView textView;
    WebView websiteView;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // Creates websiteView and saiprogressBar, so it must come before they are added to the
        // layout below.
        configViews();
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 lets the WebView fill the space left under the title and progress
        // bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();

    }

    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // Tapping the title goes back one page, or closes the activity when the WebView has no
        // history.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                }else {
                    finish();
                }
            }
        });
        saiprogressBar = new ProgressBar(this);
        saiinitDatas();

    }

    void saiinitDatas() {
        String stringExtra = getIntent().getStringExtra("url");
        websiteView.loadUrl(stringExtra);
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // The keyboard height becomes the argument of a page-side call, e.g. 250 gives
                // "javascript:setKeyBoardHeight(250)"; the returned value is ignored.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
                });
            }
        });
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress 100 hides the bar; any lower value re-shows it, so later navigations
                // display it again.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE) saiprogressBar.setVisibility(View.VISIBLE);
                    saiprogressBar.setProgress(newProgress);
                }
            }
        });
        websiteView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                textView.postDelayed(() -> {
                    // Waits 500 ms after the page finishes before reading its title; an empty
                    // title leaves the current text unchanged.
                    if (!TextUtils.isEmpty(view.getTitle())) textView.setText(view.getTitle()); }, 500); }
            // Every navigation is reloaded inside this WebView and reported as handled. A URL
            // ending in ".apk" is also offered to a VIEW intent, with exceptions ignored.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                if(url.endsWith(".apk")){
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
                        startActivity(intent);
                    } catch (Exception ignored) {
                    }
                }
                return true; }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Only a back press with WebView history is consumed; everything else goes to the default
        // handler.
        if ((keyCode != KeyEvent.KEYCODE_BACK) || !websiteView.canGoBack()) {
            return super.onKeyDown(keyCode, keyEvent);
        }
        websiteView.goBack();
        return true;
    }
    private void initView() {
        InputStream inputStream = null;
        try {
            File filePath = new File("");
            byte[] head = new byte[24];
            inputStream = new BufferedInputStream(new FileInputStream(filePath));
            // read may return fewer than 24 bytes, or -1 on an empty stream.
            int bufferSize = inputStream.read(head);
            if (bufferSize != -1) {
                // The copy is sized to the bytes actually read, e.g. a 10-byte file gives a
                // 10-element array instead of the full 24.
                byte[] newHead = new byte[bufferSize];
                System.arraycopy(head, 0, newHead, 0, bufferSize);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The null check covers the case where opening the stream threw before inputStream was
            // assigned.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * The platform's line separator, read once when the class loads.
     */
    private static final String LINE_SEP = System.getProperty("line.separator");
    private void initOnclick() {
        InputStream inputStream = null;
        try {
            File file = new File("");
            inputStream = new BufferedInputStream(new FileInputStream(file));
            byte data[] = new byte[1024];
            int length;
            if(LINE_SEP.endsWith("\n")) {
                // Reads in blocks of up to 1024 bytes until read returns -1; the inner loop stops
                // at length because the last block is usually partial, e.g. a 2500-byte file gives
                // blocks of 1024, 1024 and 452.
                while ((length = inputStream.read(data, 0, data.length)) != -1) {
                    for (int i = 0; i < length; i++) {
                        byte b = data[i];
                    }
                }
            } else {
                while ((length = inputStream.read(data, 0, data.length)) != -1) {
                    for (int i = 0; i < length; i++) {
                        byte b = data[i];
                    }
                }
            }
        }catch (IOException e) {
            e.printStackTrace();
        }finally {
            // Runs even when a read throws, so the stream is always closed if it was opened.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void initData() {}
}
