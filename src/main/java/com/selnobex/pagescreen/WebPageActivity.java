/*
 * Displays one web page in a code-built WebView, placed in a vertical LinearLayout below a
 * clickable title TextView and a ProgressBar. onCreate assembles the layout, configViews reads the
 * "tpl_name" and "url" extras and creates the WebView and ProgressBar, then initWebView loads the
 * URL and installs the chrome and view clients. Loading progress toggles the bar, a finished page
 * swaps in its own title after 500 ms, and keyboard height changes are sent to the page through
 * JavaScript. Tapping the title or pressing back moves back in WebView history before the activity
 * closes.
 */
package com.selnobex.pagescreen;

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
 * Hosts a single page: a title TextView heads the content view, and the WebView and ProgressBar are
 * built in code from the launching Intent's extras.
 */
public class WebPageActivity extends Activity {

    /**
     * Assigned in configViews; every listener dereferences it, so it must exist before loading or
     * input events arrive.
     */
    WebView websiteView;
    ProgressBar progressBar;

    /**
     * Set from the "tpl_name" extra; null if the Intent lacks it.
     */
    String title;


    /**
     * Built before configViews because that method sets its text and click handler.
     */
    TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView =new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // Has to precede the addView calls below, as progressBar and websiteView stay null until
        // it runs.
        configViews();
        layout.addView(progressBar);
        // Zero height with weight 1 makes the WebView take all remaining vertical space under the
        // title and bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews(){
        title=getIntent().getStringExtra("tpl_name");
        websiteView=new WebView(WebPageActivity.this);
        textView.setText(title);
        // Tapping the title goes back one page when history allows, otherwise it finishes the
        // activity.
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
        progressBar =new ProgressBar(WebPageActivity.this);
        initWebView();
    }

    void initWebView(){
        String url=getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true); //启用 js
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
              // A keyboard of height 600 produces "javascript:setKeyBoardHeight(600)"; the empty
              // callback discards the result, so a page without that function simply gets a failed
              // call.
              websiteView.evaluateJavascript("javascript:setKeyBoardHeight("+height+")", value -> {});
            }
        });
        // Bypasses the WebView cache so content is loaded from the network every time.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

            websiteView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // Hides the bar at 100; any smaller value re-shows a hidden bar, e.g. 100
                    // followed by 10 makes it visible at progress 10.
                    if (newProgress == 100) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        if (progressBar.getVisibility() == View.GONE)
                            progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(newProgress);
                    }
                }
            });
            websiteView.setWebViewClient(new WebViewClient(){

                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // view.getTitle() is evaluated when the runnable fires half a second later,
                    // and only a non-empty title overwrites the one from the extra.
                    textView.postDelayed(()->   {
                        if (!TextUtils.isEmpty(view.getTitle())) {
                            textView.setText(view.getTitle());
                        }
                    },500);
                }

                // Each clicked URL is loaded here and true is returned so the WebView takes no
                // further action; for ".apk" URLs an ACTION_VIEW Intent is also started, with any
                // exception ignored.
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);

                    //如果链接地址以 .apk 结尾则调用 系统安装界面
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
        // Removes the listener registered in initWebView, keeping it from calling into this
        // WebView after destruction.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page while there is one; otherwise the key falls through to
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // Reads the first bytes of a file at an empty path; the result is not used.
    private void initView() {
        File file = new File("");
        InputStream ins = null;
        try {
            byte[] data = null;
            byte[] buffer = new byte[24];
            ins = new BufferedInputStream(new FileInputStream(file));
            int readBytes = ins.read(buffer);
            if (readBytes != -1) {
                data = new byte[readBytes];
                System.arraycopy(buffer, 0, data, 0, readBytes);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    private void initData() {
    }

    private static final String LINE_SEP = System.getProperty("line.separator");
    // Reads a file at an empty path to its end; the bytes are not used.
    private void initOnclick() {
        File file = new File("");
        InputStream ins = null;
        try {
            ins = new BufferedInputStream(new FileInputStream(file));
            byte[] buffer = new byte[1024];
            int readBytes;
            if (LINE_SEP.endsWith("\n")) {
                while ((readBytes = ins.read(buffer, 0, 1024)) != -1) {
                    for (int i = 0; i < readBytes; i++) {
                        byte c = buffer[i];
                    }
                }
            } else {
                while ((readBytes = ins.read(buffer, 0, 1024)) != -1) {
                    for (int i = 0; i < readBytes; i++) {
                        byte c = buffer[i];
                    }
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }


    }
}
