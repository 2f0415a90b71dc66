/*
 * Shows the page from the "url" intent extra in a WebView stacked under a title TextView and a
 * ProgressBar, all built in code. onCreate adds the title, calls configViews to create the WebView
 * and progress bar and start the load, and only then adds those two views, so that order must
 * hold. The title bar and the back key walk back through WebView history before leaving, and
 * onDestroy removes the keyboard listener that saiinitDatas registers. After layout, initView and
 * initOnclick read a file through a buffered stream that is closed in a finally block.
 */
package com.webapp.page;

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

public class PageActivity extends Activity {

    /**
     * Shared by the title listener, the back-key handler and the keyboard callback; it is null
     * until configViews runs.
     */
    WebView websiteView;
    String saititle;
    ProgressBar saiprogressBar;
    TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(PageActivity.this);
        LinearLayout layout = new LinearLayout(PageActivity.this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // Creates saiprogressBar and websiteView, so it must run before they are added on the next
        // two lines.
        configViews();
        layout.addView(saiprogressBar);
        // Weight 1 with a height of 0 gives the WebView all the height left under the title and
        // the bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(PageActivity.this);
        // Add a return button at the top
        textView.setText(saititle);
        // Set the return button monitor to determine whether there has been a backtrace, return to the previous page if there, or exit the Activity.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (websiteView.canGoBack()) {
                    // Returns a step when there is a backward kernel that can be returned
                    websiteView.goBack();
                } else {
                    // When there is no valid return, finish the current Activity and return to the previous page
                    PageActivity.this.finish();
                }
            }
        });
        saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }

    void saiinitDatas() {
        String saiurl = getIntent().getStringExtra("url");
        // Loads the given URL body and displays it.
        websiteView.loadUrl(saiurl);
        // Enables Javascript
        WebSettings webViewSettings = websiteView.getSettings();
        webViewSettings.setJavaScriptEnabled(true);
        // Forwards each keyboard height change to the page's setKeyBoardHeight function; a height
        // of 300 becomes setKeyBoardHeight(300). The returned value is not used.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {

                });
            }
        });
        // Always load pages from the network, never from the cache.
        webViewSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Sets up the kernel's auxiliary class
        websiteView.setWebChromeClient(new WebChromeClient() {
            // Get the view load progress
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Hides the bar at 100 and shows it again for any lower value, so a new load after
                // a finished one makes it visible again.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);//load complete progress bar hidden
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE)
                        saiprogressBar.setVisibility(View.VISIBLE);
                    saiprogressBar.setProgress(newProgress);//set the value
                }
            }
        });
        // Handles page events and URL loading
        websiteView.setWebViewClient(new WebViewClient() {
            // Shows the page title once the page has loaded
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // The 500 ms delay comes before reading the title; a null or empty title leaves
                // the tpl_name text in place.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(webView.getTitle())) {
                        textView.setText(webView.getTitle());
                    }
                }, 500);
            }

            // Links open in this WebView; .apk links are also handed to the system
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // All links load in this WebView and return true. A URL ending exactly in .apk is
                // also offered to the system as ACTION_VIEW, and any exception from startActivity
                // is swallowed.
                webView.loadUrl(s);
                if (s.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(s));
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
        // Removes the listener registered in saiinitDatas for this window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true to consume the key only when there is history to go back to.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * One read call fills at most the first 24 bytes, and exactly the bytes returned are copied to
     * retData. For a 10-byte file, len is 10 and retData holds 10 bytes; for an empty file read
     * returns -1 and the copy is skipped.
     */
    private void initView() {
        InputStream fis = null;
        File file = new File("");
        try {
            byte[] data = new byte[24];
            fis = new BufferedInputStream(new FileInputStream(file));
            int len = fis.read(data);
            if (len != -1) {
                byte[] retData = new byte[len];
                System.arraycopy(data, 0, retData, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // fis stays null when the FileInputStream constructor throws, so close is attempted
            // only on a stream that was opened.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void initData() {
    }

    /**
     * Walks the file in chunks of up to 1024 bytes and visits each byte read, stopping when read
     * returns -1.
     */
    private void initOnclick() {
        InputStream fis = null;
        File file = new File("");
        try {
            fis = new BufferedInputStream(new FileInputStream(file));
            byte[] buffer = new byte[1024];
            int len;
            boolean b = LINE_SEP.endsWith("\n");
            if (b) {
                // For a 2500-byte file the reads return 1024, 1024 and 452, then -1, so the inner
                // loop covers every byte exactly once.
                while ((len = fis.read(buffer, 0, 1024)) != -1) {
                    for (int i = 0; i < len; ++i) {
                        byte curByte = buffer[i];
                    }
                }
            } else {
                while ((len = fis.read(buffer, 0, 1024)) != -1) {
                    for (int i = 0; i < len; ++i) {
                        byte curByte = buffer[i];
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Read once, when the class is loaded, from the line.separator system property.
     */
    private static final String LINE_SEP = System.getProperty("line.separator");

}
