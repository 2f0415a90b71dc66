/*
 * Shows one web page in a WebView under a TextView title bar, both built in code. The launching
 * intent supplies the page through its "url" extra and the first title through "tpl_name"; once a
 * page finishes loading, the page's own non-empty title replaces that text. onCreate builds the
 * layout, then configViews attaches the WebView and calls saiinitDatas, which loads the page and
 * installs the keyboard, progress and navigation callbacks. Tapping the title and pressing the
 * back key both step back through the WebView history first. When no history is left, the tap
 * closes the activity and the key falls through to default handling.
 */
package com.aldaren.viewer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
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

public class WebBrowserActivity extends Activity {
    WebView websiteView;
    String saititle;
    TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // configViews finds this layout through textView.getParent(), so the title must be
        // attached here before configViews runs, or that cast would find no parent.
        root.addView(textView);
        setContentView(root);

        configViews();

        initView();
        initData();
        initOnclick();
    }
    /**
     * Assigned in configViews before saiinitDatas installs the WebChromeClient that updates it, so
     * it is set before any progress callback can arrive.
     */
    ProgressBar saiprogressBar;
    void configViews() {
        Intent intent = getIntent();
        saititle = intent.getStringExtra("tpl_name");

        // The WebView is appended below the title with MATCH_PARENT in both directions, so it
        // takes the rest of the vertical layout.
        websiteView = new WebView(this);
        ((LinearLayout) textView.getParent()).addView(websiteView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);


        textView.setText(saititle);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title also acts as a back button: it steps back one history entry while one
                // exists and finishes the activity only when the history is empty.
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                } else {
                    finish();
                }
            }
        });

        saiprogressBar = new ProgressBar(this);
        // Runs last so that websiteView and saiprogressBar, which the installed callbacks use, are
        // already assigned.
        saiinitDatas();
    }
    //打开url
    void saiinitDatas() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();

        webSettings.setJavaScriptEnabled(true);


        // Each change in soft-keyboard height is passed to the page by calling its
        // setKeyBoardHeight function, so a height of 600 becomes setKeyBoardHeight(600); the
        // returned value is ignored. The listener stays registered until onDestroy.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(final int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
            }
        });

        // Every load goes to the network and ignores cached copies.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);


        websiteView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden. Any lower value shows the bar again if it was hidden
                // and sets its progress. So after a page finishes at 100, a new navigation
                // reporting 10 makes the bar visible at 10.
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

        websiteView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(final WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read 500 ms after the page finishes. An empty title leaves the
                // current text, so the "tpl_name" value stays for pages that have no title.
                textView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(view.getTitle())) {
                            textView.setText(view.getTitle());
                        }
                    }
                }, 500);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every followed link loads in this same WebView and true is returned, so the
                // WebView's own handling never runs. A URL ending in ".apk" is also offered to
                // other apps through an ACTION_VIEW intent, and any exception from starting it,
                // such as no matching activity, is caught and dropped.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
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
        // Removes the keyboard listener that saiinitDatas registered for this window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only while the WebView has history; otherwise default handling
        // runs, which normally closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private static final String LINE_SEP = System.getProperty("line.separator");

    private void initView() {
        File file = new File("");
        InputStream is = null;
        try {
            // A single read of up to 24 bytes. Only the len bytes actually returned are copied, so
            // a 10-byte file gives len 10 and a 10-element array; an empty file returns -1 and
            // skips the copy.
            byte[] buffer = new byte[24];
            is = new BufferedInputStream(new FileInputStream(file));
            int len = is.read(buffer);
            if (len != -1) {
                byte[] bytes = new byte[len];
                System.arraycopy(buffer, 0, bytes, 0, len);
            }
        } catch (IOException e) {
            // Failures to open or read, including a missing file, are printed and not rethrown, so
            // onCreate carries on.
            e.printStackTrace();
        } finally {
            // is stays null when opening failed, so close is attempted only on a stream that was
            // created.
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
        File file = new File("");
        InputStream is = null;
        try {
            is = new BufferedInputStream(new FileInputStream(file));
            // Both branches read in chunks of up to 1024 bytes until read returns -1, and visit
            // only the len bytes filled each time, for example 300 on a short last chunk.
            byte[] buffer = new byte[1024];
            if (LINE_SEP.endsWith("\n")) {
                while (true) {
                    int len = is.read(buffer, 0, 1024);
                    if (len == -1) break;
                    for (int i = 0; i < len; i++) {
                        byte b = buffer[i];
                    }
                }
            } else {
                while (true) {
                    int len = is.read(buffer, 0, 1024);
                    if (len == -1) break;
                    for (int i = 0; i < len; i++) {
                        byte b = buffer[i];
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

    }

}
