/*
 * Shows a web page inside a vertical layout made of a title TextView, a ProgressBar and a WebView
 * that fills the rest of the screen. The page address comes from the Intent's "url" extra and the
 * starting title from "tpl_name". configViews builds the views and calls saiinitDatas to load the
 * page and wire the clients, so it has to run before onCreate adds those views to the layout.
 * After setup, initView reads up to 24 bytes of a file and initOnclick reads a whole file in
 * 1024-byte chunks, while initData does nothing. Both reading methods catch IOException and close
 * their stream in finally.
 */
package com.telneren.tryn;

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

public class KnicActivity extends Activity {

    ProgressBar saiprogressBar;
    TextView textView;
    WebView websiteView;
    /**
     * Starts as the "tpl_name" extra and is replaced on screen by the page title once one is
     * available.
     */
    String saititle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        textView = new TextView(KnicActivity.this);
        LinearLayout layout = new LinearLayout(KnicActivity.this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);

        // saiprogressBar and websiteView are still null until this call returns, so it must come
        // before the two addView calls.
        configViews();
        layout.addView(saiprogressBar);
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();

    }


    private static final String LINE_SEP = System.getProperty("line.separator");

    private void initData() {

    }

    void configViews() {
        Intent bwgBundleExtra = getIntent();
        saititle = bwgBundleExtra.getStringExtra("tpl_name");

        websiteView = new WebView(KnicActivity.this);

        textView.setText(saititle);
        // A title tap steps back one page if possible, otherwise it finishes the activity.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vi) {
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                } else {
                    finish();
                }
            }
        });


        saiprogressBar = new ProgressBar(KnicActivity.this);
        saiinitDatas();
    }

    void saiinitDatas() {
        Intent urlIntent = getIntent();
        String bwawebsiteTogo = urlIntent.getStringExtra("url");
        websiteView.loadUrl(bwawebsiteTogo);
        WebSettings mwebsiteSet = websiteView.getSettings();
        mwebsiteSet.setJavaScriptEnabled(true);

        // Each change in keyboard height is forwarded to the page's setKeyBoardHeight function; a
        // height of 0 is sent as "javascript:setKeyBoardHeight(0)".
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                String bwaheightStr = "javascript:setKeyBoardHeight(" + height + ")";
                websiteView.evaluateJavascript(bwaheightStr, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        });

        mwebsiteSet.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                //newProgress  最大进度为100
                if (newProgress == 100) {
                    // Any value below 100 shows the bar again, so the bar reappears when a new
                    // navigation starts.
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
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loadUrl keeps every navigation inside this WebView. URLs
                // ending in ".apk" are also passed to another app through a VIEW intent, and
                // failures there are ignored.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent huianintet = new Intent();
                        huianintet.setAction("android.intent.action.VIEW");
                        Uri huianContentUrl = Uri.parse(url);
                        huianintet.setData(huianContentUrl);
                        KnicActivity.this.startActivity(huianintet);
                    } catch (Exception e) {
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read 500 ms after the load finishes, and an empty title leaves the
                // current text in place.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500L);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int bwakeyCode, KeyEvent bwaevent) {
        // Returns true to consume the back key only when the WebView has a page to go back to.
        if ((bwakeyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(bwakeyCode, bwaevent);
    }

    private void initView() {
        BufferedInputStream bis = null;
        try {
            File bwaFileFound = new File("");
            bis = new BufferedInputStream(new FileInputStream(bwaFileFound));
            // A single read fills at most 24 bytes and may return fewer, so the copy is trimmed to
            // the count actually read; 10 bytes read yields a 10-byte array. A return of -1 means
            // the file is empty, and nothing is copied.
            byte[] bwaflood = new byte[24];
            int read = bis.read(bwaflood);
            if (read != -1) {
                byte[] bwagot = new byte[read];
                System.arraycopy(bwaflood, 0, bwagot, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // bis stays null when opening the file throws, so there is nothing to close.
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
        BufferedInputStream bwawebsiteTogo = null;
        try {
            int read;
            File bwaFileFound = new File("");
            bwawebsiteTogo = new BufferedInputStream(new FileInputStream(bwaFileFound));
            byte[] buffer = new byte[1024];
            // isWrite is true when the separator ends in "\n", which covers both "\n" and "\r\n".
            // Both branches read the file the same way.
            boolean isWrite = LINE_SEP.endsWith("\n");
            if (isWrite) {
                // Each read returns up to 1024 bytes, or -1 at the end of the file. The inner loop
                // stops at the count actually read, so bytes left over from an earlier, longer
                // chunk are skipped.
                while ((read = bwawebsiteTogo.read(buffer, 0, buffer.length)) != -1) {
                    for (int i = 0; i < read; i++) {
                        byte b = buffer[i];
                    }
                }
            } else {
                while ((read = bwawebsiteTogo.read(buffer, 0, buffer.length)) != -1) {
                    for (int i = 0; i < read; i++) {
                        byte b = buffer[i];
                    }
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally so it is released whether reading finished or threw.
            if (bwawebsiteTogo != null) {
                try {
                    bwawebsiteTogo.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }


}
