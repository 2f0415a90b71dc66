/*
 * Shows one web page in a WebView, taking its address from the Intent's "url" extra and its first
 * title from "tpl_name", with the views stacked vertically. In onCreate, the title is added to the
 * layout first, configViews then creates the WebView and progress bar and installs the clients,
 * and only after that are those two views added. initView and initOnclick each open a fixed path
 * and read bytes from it, handling stream opening and closing themselves. Back navigation, from
 * the title or the Back key, steps through WebView history before finishing.
 */
package com.pelrivan.tvtons;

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

public class DquifaActivity extends Activity {
    WebView websiteView;
    TextView textView;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // Must come before the two addView calls below, because progressBar and websiteView are
        // null until configViews creates them.
        configViews();
        layout.addView(progressBar);
        // Height 0 with weight 1 lets the WebView take all the space left below the title and the
        // progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    String title;

    void configViews() {
        title = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(title);
        // The title works as a back button: previous page if there is one, otherwise the activity
        // closes.
        textView.setOnClickListener(v -> {
            if (websiteView.canGoBack()) {
                websiteView.goBack();
            } else {
                finish();
            }
        });
        progressBar = new ProgressBar(this);
        initWebView();
    }

    void initWebView() {
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // Passes each keyboard height change to the page's setKeyBoardHeight function and ignores
        // the result; the listener is removed in onDestroy.
        KeyboardUtils.registerSoftInputChangedListener(this, height -> {
            websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {
            });
        });

        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int progress) {
                super.onProgressChanged(webView, progress);
                // Progress 100 hides the bar. Lower values make it visible again and update it, so
                // each new navigation shows the bar.
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE)
                        progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(progress);
                }
            }
        });
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Reads the page title 500 ms after the page finishes; a null or empty title
                // leaves the current label unchanged.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // All navigation stays in this WebView, and returning true stops the system from
                // handling it. ".apk" URLs are additionally sent to ACTION_VIEW, with failures
                // ignored.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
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
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes back in WebView history while possible; otherwise the default handling closes
        // the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reads at most the first 24 bytes of the file. A failure to open or read it is caught as an
     * IOException and logged.
     */
    private void initView() {
        String sdCardPath = "";
        File file = new File(sdCardPath);
        InputStream ins = null;
        try {
            byte[] data = new byte[24];
            ins = new BufferedInputStream(new FileInputStream(file));
            int read = ins.read(data);
            // read returns -1 only for an empty file. Otherwise buf is sized to the actual count,
            // so a 10-byte file gives a 10-byte copy rather than 24 bytes.
            if (read != -1) {
                byte[] buf = new byte[read];
                System.arraycopy(data, 0, buf, 0, buf.length);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // ins stays null if opening the file failed, so closing is attempted only for a stream
            // that was actually opened.
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void initOnclick() {
        String sdCardPath = "";
        File file = new File(sdCardPath);
        InputStream ins = null;
        try {
            // Reads the file in 1024-byte chunks until read returns -1. Only the first read bytes
            // of each chunk are visited, because the last chunk may be partial.
            ins = new BufferedInputStream(new FileInputStream(file));
            byte[] data = new byte[1024];
            // LINE_SEP is a static field, set when the class is loaded, so it already holds the
            // system line separator here.
            if (LINE_SEP.endsWith("\n")) {
                int read = 0;
                while ((read = ins.read(data, 0, data.length)) != -1) {
                    for (int i = 0; i < read; i++) {
                        byte b = data[i];
                    }
                }
            } else {
                int read = 0;
                while ((read = ins.read(data, 0, data.length)) != -1) {
                    for (int i = 0; i < read; i++) {
                        byte b = data[i];
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the stream on both success and failure; a close error is
            // only logged.
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static final String LINE_SEP = System.getProperty("line.separator");

    private void initData() {

    }

}
