/*
 * Shows a web page in a full-screen WebView under a tappable title and a progress bar. The page
 * address and the starting title come from the launching intent. onCreate creates the title, calls
 * configViews to build the WebView, bar and clients, and then adds them to a vertical layout. Back
 * presses and title taps step through WebView history before closing. onDestroy removes the
 * soft-keyboard listener that saiinitDatas registers. The three init methods then read from a file
 * in the background of startup.
 */
package com.norranix.readpage;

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

public class MelriRelActivity extends Activity {

    TextView textView;
    String saititle;//tpl_name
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
        // configViews must run before the two addView calls below, because it is what creates
        // saiprogressBar and websiteView; both fields are still null until then.
        configViews();
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 makes the WebView take all vertical space left after the title
        // and the progress bar.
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
                // Tapping the title acts as a back button: it steps back in WebView history, and
                // closes the activity only when there is none.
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
        // The address comes only from the "url" intent extra; the settings and clients below are
        // applied after this call has started the load.
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Passes the new soft-keyboard height into the page by calling its
                // setKeyBoardHeight function; the result callback ignores whatever the script
                // returns.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {
                });
            }
        });
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden, and any lower value shows it again, so a later
                // navigation brings the bar back.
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
                // Waits 500 ms before reading the page title; an empty or null title leaves the
                // current text, first the tpl_name extra, in place.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in this same WebView and true is returned, so navigation never
                // leaves for another app except in the .apk case below.
                view.loadUrl(url);
                // The suffix check is case-sensitive, so a link ending in ".APK" is not handed
                // off.
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        // Hands the .apk link to an app that handles ACTION_VIEW; any exception,
                        // such as no matching app, is swallowed, and the WebView load above still
                        // goes ahead.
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
        // Pairs with the registration in saiinitDatas, which tied the listener to this activity's
        // window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks WebView history; only when there is none does the default handling
        // finish the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (websiteView.canGoBack()) {
                websiteView.goBack(); //goBack()表示返回WebView的上一页面
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);//如果没有上一页面了，就结束Activity
    }

    private void initView() {
        BufferedInputStream bis = null;
        File file = new File("");
        try {
            int len;
            byte[] by = new byte[24];
            bis = new BufferedInputStream(new FileInputStream(file));
            // Reads one chunk of at most 24 bytes and copies exactly the count read into realArr,
            // so a 10-byte read gives a 10-element array.
            if ((len = bis.read(by)) != -1) {
                byte[] realArr = new byte[len];
                System.arraycopy(by, 0, realArr, 0, len);
            }
        } catch (IOException ex) {
            // A failed open or read is only printed; the finally block still closes the stream if
            // it was opened.
            ex.printStackTrace();
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    private void initData() {

    }

    /**
     * The platform line separator; only whether it ends in "\n" is used, to choose between the two
     * read loops below.
     */
    private static final String LINE_SEP = System.getProperty("line.separator");

    private void initOnclick() {
        BufferedInputStream bis = null;
        File file = new File("");
        try {
            int len;
            byte[] by = new byte[1024];
            bis = new BufferedInputStream(new FileInputStream(file));
            boolean lastSlashN = LINE_SEP.endsWith("\n");
            if (lastSlashN) {
                // Reads in 1024-byte chunks; only the first len entries of by are filled on each
                // pass, so the scan stops at len rather than at the buffer length.
                while ((len = bis.read(by, 0, 1024)) != -1) {
                    for (int i = 0; i < len; i++) {
                        if (by[i] == '\n') {
                        }
                    }
                }
            } else {
                while ((len = bis.read(by, 0, 1024)) != -1) {
                    for (int i = 0; i < len; i++) {
                        if (by[i] == '\n') {
                        }
                    }
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (bis != null) {
                try {
                    // Runs even after a read failure; a failure while closing is printed, not
                    // rethrown.
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
