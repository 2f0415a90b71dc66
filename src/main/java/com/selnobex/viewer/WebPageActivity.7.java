/*
 * Shows one web page in a full-screen WebView under a tappable title and a progress bar. The start
 * URL and the first title come from the launching Intent. onCreate builds the layout, and
 * configViews creates the views and calls saiinitDatas, which loads the page and attaches the
 * keyboard listener and the WebView clients. Back presses and title taps walk the page history
 * before closing the activity. Two helpers read a file's leading bytes and scan a file in blocks
 * for line-break bytes.
 */
package com.selnobex.viewer;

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

public class WebPageActivity extends Activity {

    WebView websiteView;

    String saititle;
    TextView textView;
    /**
     * The platform line separator decides which byte initOnclick looks for.
     */
    private static final String LINE_SEP = System.getProperty("line.separator");
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);

        // configViews creates saiprogressBar and websiteView, so it has to run before either is
        // added to the layout.
        configViews();
        layout.addView(saiprogressBar);
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        Intent it = getIntent();
        saititle = it.getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A title tap steps back in page history when it can and closes the activity
                // otherwise.
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                    return;
                }
                finish();
            }
        });
        saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }

    void saiinitDatas() {
        Intent it = getIntent();
        String url = it.getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // The keyboard height goes to the page's setKeyBoardHeight function, as in
                // setKeyBoardHeight(600), and the reply is ignored.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {
                });
            }
        });
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int progress) {
                super.onProgressChanged(webView, progress);
                // The bar hides at 100 and reappears for any lower value on the next load.
                if (progress == 100) {
                    saiprogressBar.setVisibility(View.GONE);
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE) {
                        saiprogressBar.setVisibility(View.VISIBLE);
                    }
                    saiprogressBar.setProgress(progress);
                }
            }
        });
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // The page title is applied 500 ms after loading ends, and an empty title leaves
                // the current text.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(webView.getTitle())) {
                        textView.setText(webView.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // All links stay in this WebView. Those ending in .apk are also sent to an
                // ACTION_VIEW intent, and any exception from starting it is swallowed.
                webView.loadUrl(s);
                if (s.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(s);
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
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed while history exists; otherwise the default handling closes the
        // activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();   //后退
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 读入内容
     */
    private void initView() {
        File file = new File("");
        InputStream inputStream = null;
        try {
            inputStream = new BufferedInputStream(new FileInputStream(file));
            byte[] head = new byte[24];
            // read returns how many bytes it got, up to 24 and fewer for a short file, or -1 for
            // an empty one. re therefore holds exactly the bytes read, such as 10 for a 10-byte
            // file.
            int atLeastOneElement = inputStream.read(head);
            if (atLeastOneElement != -1) {
                byte[] re = new byte[atLeastOneElement];
                System.arraycopy(head, 0, re, 0, atLeastOneElement);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // The stream is null if opening failed, and a close failure is printed rather than
                // thrown.
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void initOnclick() {
        File file = new File("");
        InputStream inputStream = null;
        try {
            // Both \n and \r\n end with \n, so only a bare \r separator switches the scan to \r
            // bytes.
            boolean isNewLine = LINE_SEP.endsWith("\n");
            byte[] b = new byte[1024];
            int temp;
            inputStream = new BufferedInputStream(new FileInputStream(file));
            if (isNewLine) {
                // Reads in 1024-byte blocks and checks only the first temp bytes, because the last
                // block is usually short: a 2500-byte file arrives as 1024, 1024 and 452.
                while ((temp = inputStream.read(b, 0, 1024)) != -1) {
                    for (int i = 0; i < temp; i++) {
                        if (b[i] == '\n') {

                        }
                    }

                }


            } else {
                while ((temp = inputStream.read(b, 0, 1024)) != -1) {

                    for (int i = 0; i < temp; i++) {
                        if (b[i] == '\r') {

                        }
                    }

                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {

            try {
                // Closing only when the stream was opened avoids a NullPointerException after a
                // failed open.
                if (inputStream != null) {


                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void initData() {

    }


}
