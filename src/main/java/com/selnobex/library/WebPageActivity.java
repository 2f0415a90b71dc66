/*
 * Shows a web page in a vertical layout with a header TextView, a ProgressBar and a WebView that
 * fills the rest of the screen, using the same flow as the braratra WebViewActivity: configViews
 * and then initWebView create and wire the views before onCreate adds them. Header taps and the
 * back key go back through page history before finishing. After setup, initView reads up to 24
 * bytes from a file into an exactly sized array. initOnclick scans a file in 1 KB chunks for the
 * byte that ends the platform line separator.
 */
package com.selnobex.library;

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
 * 查看网页
 * 网页地址通过 intent 传参 key 固定为 "url"
 */

public class WebPageActivity extends Activity {

    /**
     * Read once when the class loads; initOnclick uses its last character to decide which byte to
     * look for.
     */
    private static final String LINE_SEP = System.getProperty("line.separator");
    TextView textView;
    WebView websiteView;
    ProgressBar progressBar;

    String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // Creates progressBar and websiteView, so it must come before they are added on the next
        // two lines.
        configViews();
        layout.addView(progressBar);
        // Zero height with weight 1 lets the WebView take all the remaining vertical space.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        // Has an empty body and declares no exception, so no try block is needed here.
        initData();
        initOnclick();
    }

    void configViews() {
        Intent intent = getIntent();
        title = intent.getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(title);
        // Header tap goes back in the page history, or finishes the activity when there is none.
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
        progressBar = new ProgressBar(this);
        initWebView();
    }

    void initWebView() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Passes each keyboard height to the page's setKeyBoardHeight function; onDestroy
        // unregisters this listener.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {

                });
            }
        });
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Hides the bar at 100 and shows it again for any lower value.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
            }
        });
        websiteView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read 500 ms after the page finishes and is used only if it is
                // non-empty.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) textView.setText(view.getTitle());
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // All navigation stays in this WebView; ".apk" URLs are also sent to the system,
                // and any exception from that is ignored.
                view.loadUrl(url);
                /**
                 * 如果资源文件为.apk文件，交给系统打开
                 */
                if (url.endsWith(".apk")) {
                    try {
                        Intent download = new Intent();
                        download.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(url);
                        download.setData(uri);
                        startActivity(download);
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
        // Matches the registration in initWebView.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    /**
     * 返回键优先在网页内后退
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true only when a history step was taken.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        InputStream is = null;
        try {
            is = new BufferedInputStream(new FileInputStream(new File("")));
            // Takes a single read of up to 24 bytes; one read call may return fewer bytes than the
            // file holds.
            byte[] tail = new byte[24];
            int bytesRead = is.read(tail);
            // -1 means nothing was read. Otherwise exactly bytesRead bytes are copied, so a read
            // of 10 bytes yields a 10-byte array.
            if (bytesRead != -1) {
                byte[] findHexDec = new byte[bytesRead];
                System.arraycopy(tail, 0, findHexDec, 0, bytesRead);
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
    }

    private void initData() {
    }

    private void initOnclick() {
        InputStream is = null;
        try {
            is = new BufferedInputStream(new FileInputStream(new File("")));
            byte[] tail = new byte[1024];
            int bytesRead;
            // Both "\n" and "\r\n" end with '\n', so only a separator that ends in '\r' takes the
            // else branch.
            if (LINE_SEP.endsWith("\n")) {

                while ((bytesRead = is.read(tail, 0, tail.length)) != -1) {
                    // Only the first bytesRead entries of the buffer hold data from the current
                    // chunk.
                    for (int i = 0; i < bytesRead; ++i) {
                        if (tail[i] == '\n') {
                        }
                    }
                }
            } else {
                while ((bytesRead = is.read(tail, 0, tail.length)) != -1) {
                    for (int i = 0; i < bytesRead; ++i) {
                        if (tail[i] == '\r') {
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the stream only if opening it succeeded; errors while closing are printed.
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
