/*
 * Hosts one web page in a WebView, with a tappable title bar above it and a progress bar between
 * them. onCreate builds the vertical layout. configViews then creates the WebView and the progress
 * bar, and through saiinitDatas it starts loading the "url" extra and sets up JavaScript,
 * keyboard, progress and navigation handling. Only after that are the views added to the layout,
 * so configViews must run before those addView calls. Tapping the title or pressing the back key
 * steps back through WebView history, and closes the activity once no history is left. onDestroy
 * removes the keyboard listener registered during loading.
 */
package com.renravia.riwxouru;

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

public class OkbActivity extends Activity {

    /**
     * The platform line separator; its only use is choosing between the two read loops in
     * initOnclick.
     */
    private static final String LINE_SEP = System.getProperty("line.separator");
    TextView textView;
    String saititle;
    WebView websiteView;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The TextView is assigned inline so configViews can set its text and click handler. As
        // the first child, it sits at the top of the screen.
        layout.addView(textView = new TextView(this));
        setContentView(layout);
        // Must run before the two addView calls below, because saiprogressBar and websiteView stay
        // null until configViews creates them.
        configViews();
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 makes the WebView take all vertical space left below the
        // title and the progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        // The header starts with the "tpl_name" extra. A page title can replace it later in
        // onPageFinished.
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // Tapping the title acts as a back button: it goes back in WebView history when possible,
        // and otherwise closes the activity.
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
        saiprogressBar = new ProgressBar(this);
        // Runs last, so websiteView already exists when loading starts. The progress callback it
        // installs uses saiprogressBar, which was created just above.
        saiinitDatas();
    }


    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings webSetting = websiteView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Passes the soft keyboard height into the page as a call to setKeyBoardHeight, so
                // a height of 300 evaluates setKeyBoardHeight(300). The result callback ignores
                // whatever the script returns.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {
                });
            }
        });

        // LOAD_NO_CACHE sends every load to the network instead of the WebView cache.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                // At 100 the bar is hidden. Any lower value shows it again if an earlier load had
                // hidden it, so each new navigation shows its progress.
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

                // The title is read 500 ms after the page finishes, not immediately. It replaces
                // the header only when non-empty, so a page without a title keeps the previous
                // text.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Every link is loaded in this same WebView, and returning true tells the WebView
                // the navigation was handled here.
                webView.loadUrl(url);
                // URLs ending in .apk are also handed to the system as an ACTION_VIEW intent. Any
                // exception from startActivity, such as no app being able to handle the intent, is
                // swallowed.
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
        // Removes the soft-input listener that saiinitDatas registered on this activity's window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            // 点击返回按钮的时候，如果WebView可以返回，
            // 则让WebView返回。否则退出当前Acitity.
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(new File("")));
            // Reads at most 24 bytes in one call. When anything is read, buffer receives exactly
            // that many bytes, so a read of 10 gives a 10-byte copy.
            byte[] tail = new byte[24];
            int read = bis.read(tail);
            if (read != -1) {
                byte[] buffer = new byte[read];
                System.arraycopy(tail, 0, buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the stream whether or not reading failed. The null check covers the case
            // where opening the file threw before bis was assigned.
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }



    private void initOnclick() {
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(new File("")));
            byte[] buffer = new byte[1024];
            int cur;
            if (LINE_SEP.endsWith("\n")) {
                // Reads the stream in chunks of up to 1024 bytes until read returns -1. The inner
                // loop visits only the cur bytes actually filled in each chunk.
                while ((cur = bis.read(buffer, 0, buffer.length)) != -1) {
                    for (int i = 0; i < cur; ++i) {
                        byte b = buffer[i];
                    }
                }
            } else {
                while ((cur = bis.read(buffer, 0, buffer.length)) != -1) {
                    for (int i = 0; i < cur; ++i) {
                        byte b = buffer[i];
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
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

}
