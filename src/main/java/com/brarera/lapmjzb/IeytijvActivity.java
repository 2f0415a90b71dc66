/*
 * Shows a web page whose address comes from the launching intent's "url" extra, under a title
 * taken from the "tpl_name" extra. onCreate puts the title TextView into a vertical layout first.
 * configViews then adds the WebView below it, and saiinitDatas loads the page and wires up
 * JavaScript, keyboard-height reporting, progress and navigation callbacks. Both the back key and
 * a tap on the title step back through the WebView history, and close the activity once there is
 * no history left. initView and initOnclick read bytes from a file stream and discard them;
 * initData does nothing.
 */
package com.brarera.lapmjzb;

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

public class IeytijvActivity extends Activity {

    /**
     * Holds the platform line separator; its only use is choosing between the two read loops in
     * initOnclick, which do the same thing.
     */
    private static final String LINE_SEP = System.getProperty("line.separator");
    WebView websiteView;
    ProgressBar saiprogressBar;
    TextView textView;
    String saititle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        configViews();
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        ((LinearLayout) textView.getParent()).addView(websiteView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        textView.setText(saititle);
        // A tap on the title works like the back key: it goes back one page in the WebView
        // history, or finishes the activity when there is nothing to go back to.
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
        // Created before saiinitDatas installs the progress callback that updates it.
        saiprogressBar =new ProgressBar(this);
        saiinitDatas();
    }


    void saiinitDatas() {
        String saiextra = getIntent().getStringExtra("url");
        websiteView.loadUrl(saiextra);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Each soft-keyboard height change is passed to the page's setKeyBoardHeight function; for
        // example, 840 becomes setKeyBoardHeight(840). The script's return value is ignored.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {

                });
            }
        });
        // LOAD_NO_CACHE makes every load go to the network instead of the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                if (progress == 100) {
                    saiprogressBar.setVisibility(View.GONE);
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE)
                        saiprogressBar.setVisibility(View.VISIBLE);
                    saiprogressBar.setProgress(progress);
                }
            }
        });


        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read 500 ms after the page finishes. An empty title leaves the
                // previous text in place, which starts as the tpl_name extra.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle()))
                        textView.setText(view.getTitle());
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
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
        // Removes the keyboard listener that saiinitDatas registered, so it is not left pointing
        // at a destroyed activity.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * Opens the file, reads at most 24 bytes into the buffer, and copies however many arrived into
     * an exactly sized array that is then dropped. An IOException is only printed, and the finally
     * block closes the stream whether or not the read succeeded.
     */
    private void initView() {
        InputStream is0 = null;
        try {
            File file = new File("");
            byte[] buffer = new byte[24];
            is0 = new BufferedInputStream(new FileInputStream(file));
            int blockSize = is0.read(buffer);
            if (blockSize != -1) {
                byte[] bytes = new byte[blockSize];
                System.arraycopy(buffer, 0, bytes, 0, blockSize);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is0 != null) is0.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void initData() {

    }

    /**
     * Reads the whole file in chunks of up to 1024 bytes and touches each byte without using it;
     * both branches run the same loop. Errors are printed and the stream is always closed.
     */
    private void initOnclick() {

        InputStream is0 = null;
        try {
            File file = new File("");
            is0 = new BufferedInputStream(new FileInputStream(file));
            byte[] buffer = new byte[1024];
            if (LINE_SEP.endsWith("\n")) {
                int len = 0;
                while ((len = is0.read(buffer, 0, 1024)) != -1) {
                    for (int i = 0; i < len; ++i) {
                        byte b = buffer[i];
                    }
                }
            } else {
                int len = 0;
                while ((len = is0.read(buffer, 0, 1024)) != -1) {
                    for (int i = 0; i < len; ++i) {
                        byte b = buffer[i];
                    }
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is0 != null) is0.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
