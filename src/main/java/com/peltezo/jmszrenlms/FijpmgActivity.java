/*
 * Shows a web page in a WebView whose address comes from the launching intent's "url" extra,
 * beneath a title line and a progress bar. onCreate puts the title into a vertical layout and
 * installs it first, then calls configViews to create the progress bar and WebView, which start
 * loading through saiinitDatas. After that it appends both views to the installed layout. Page
 * titles replace the "tpl_name" text after each load, and the back key and title taps walk WebView
 * history before closing. Afterwards, initView and initOnclick read a file into local buffers, and
 * initData does nothing.
 */
package com.peltezo.jmszrenlms;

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

public class FijpmgActivity extends Activity {
    WebView websiteView;
    TextView textView;
    ProgressBar saiprogressBar;
    String saititle;
    /**
     * The platform line separator, which initOnclick checks to choose between its two read loops.
     */
    private static final String LINE_SEP = System.getProperty("line.separator");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        // The layout is installed while it holds only the title. The progress bar and WebView are
        // appended to it after configViews creates them.
        setContentView(layout);
        // This call must come before the two addView calls below, since it is what assigns
        // saiprogressBar and websiteView.
        configViews();
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 gives the WebView all vertical space left after the title
        // and progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        saititle = this.getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(FijpmgActivity.this);
        textView.setText(saititle);
        // A tap on the title steps back one page when history allows, and otherwise finishes the
        // activity.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                } else {
                    FijpmgActivity.this.finish();
                }
            }
        });
        saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }

    void saiinitDatas() {
        String surl = this.getIntent().getStringExtra("url");
        // The request goes out before JavaScript, cache mode and the clients are set up below.
        websiteView.loadUrl(surl);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Each soft keyboard height change is forwarded to the page's setKeyBoardHeight function,
        // and the returned value is ignored.
        KeyboardUtils.registerSoftInputChangedListener(FijpmgActivity.this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {

                });
            }
        });
        // Bypasses the WebView cache, so every page is fetched from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // A report of 100 hides the bar. A lower value, such as 55 during a later
                // navigation, makes it visible again and stores 55 as its progress.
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
                // The page title is applied 500 ms after loading finishes, and only when it is
                // non-empty.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle()))
                        textView.setText(view.getTitle());
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is reloaded in this WebView, and returning true stops the
                // WebView from handling the URL itself.
                view.loadUrl(url);
                // URLs ending in ".apk" are additionally offered to other apps through
                // ACTION_VIEW. Failures such as no matching app are ignored.
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    } catch (Exception ignored) {
                    }
                }
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in saiinitDatas and detaches the keyboard listener from this
        // window.
        KeyboardUtils.unregisterSoftInputChangedListener(this.getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press is consumed while the WebView can go back. Otherwise it reaches the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        File file = new File("");
        InputStream is = null;
        try {
            byte[] buffer = new byte[24];
            is = new BufferedInputStream(new FileInputStream(file));
            // read fills at most 24 bytes and may return fewer. It returns -1 when nothing is
            // available, in which case no copy is made.
            int realLen = is.read(buffer);
            if (realLen != -1) {
                byte[] bytes = new byte[realLen];
                // Only the bytes actually read are kept. For example, a 10-byte result yields a
                // 10-byte array rather than the full 24-byte buffer.
                System.arraycopy(buffer, 0, bytes, 0, realLen);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // is stays null if opening the file throws, so close is attempted only for a stream
            // that was opened.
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
        InputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(file));
            // The file is read in chunks of up to 1024 bytes.
            byte[] tmp = new byte[1024];
            int len = -1;
            // The branch depends on whether the platform line separator ends with "\n". Both
            // branches run the same chunked loop.
            if (LINE_SEP.endsWith("\n")) {
                while ((len = in.read(tmp, 0, 1024)) != -1) {

                    // Only the first len bytes of each chunk are valid. A 2500-byte file gives
                    // chunks of 1024, 1024 and 452 bytes before read returns -1.
                    for (int i = 0; i < len; i++) {
                        byte b = tmp[i];
                    }
                }
            } else {
                while ((len = in.read(tmp, 0, 1024)) != -1) {

                    for (int i = 0; i < len; i++) {
                        byte b = tmp[i];
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // in stays null when opening fails, and closing is skipped in that case.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
