/*
 * Hosts a single WebView screen that shows the page named by the "url" intent extra, under a
 * tappable title taken from "tpl_name". onCreate builds a vertical layout of title, progress bar
 * and WebView. saiinitDatas starts the load and installs the clients that drive the progress bar,
 * replace the title once a page finishes, and keep every link inside the WebView. Both title taps
 * and the back key walk the WebView history before closing the activity. The keyboard listener
 * registered during loading is removed again in onDestroy.
 */
package com.norrato.xzwgqyqnou;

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

public class CpmzuActivity extends Activity {
    /**
     * Platform line separator, read only by initOnclick to choose between its two read loops.
     */
    private static final String LINE_SEP = System.getProperty("line.separator");
    String saititle;
    ProgressBar saiprogressBar;
    WebView websiteView;
    TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before configViews runs, because configViews sets its text and click listener.
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // Must come before the two addView calls below: saiprogressBar and websiteView stay null
        // until configViews assigns them.
        configViews();
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 makes the WebView fill whatever vertical space the title and
        // progress bar leave.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }


    void configViews() {
        // Null when the extra is absent; the title then stays blank until a loaded page supplies
        // its own title.
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A title tap acts as an up button: it steps one page back in history, or finishes
                // the activity when there is no history.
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
        websiteView.loadUrl(url);
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Every soft-keyboard height change is passed to the page's global setKeyBoardHeight
        // function, and the result callback ignores whatever it returns. For example, a keyboard
        // opening at 800 px runs setKeyBoardHeight(800).
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")",
                    s -> {
                    });
            }
        });
        // LOAD_NO_CACHE sends every load to the network instead of reusing cached content.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // 100 means loading is done, so the bar hides. Any lower value shows a hidden bar
                // again and updates it; for example, 40 arriving after a finished page makes the
                // bar visible again at 40.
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
                // Waits 500 ms after the page finishes before reading its title. If that title is
                // empty, the previous text stays, whether from tpl_name or from an earlier page.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle()))
                        textView.setText(view.getTitle());
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                {
                    // Each navigation is reloaded in this WebView, and the method returns true, so
                    // no link leaves the app through the default handling.
                    view.loadUrl(url);
                    // .apk links are also handed to an external app
                    if (url.endsWith(".apk")) {
                        // If the ACTION_VIEW intent cannot start, for example because no app
                        // handles the URI, the failure is swallowed and the page load above
                        // continues.
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri uri = Uri.parse(url);
                            intent.setData(uri);
                            startActivity(intent);
                        } catch (Exception e) {
                        }
                    }
                    return true;
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in saiinitDatas, detaching the keyboard listener from this
        // window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first steps through WebView history; only when none is left does default
        // handling finish the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reads at most 24 bytes from the file. When any bytes arrive, they are copied into an array
     * sized to the count read, so 10 bytes read gives a 10-element array. An IOException,
     * including one from opening the path, is printed and does not stop onCreate.
     */
    private void initView() {
        File file = new File("");
        InputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(file));
            byte[] data = new byte[24];
            int read = in.read(data);
            if(read != -1) {
                byte[] newData = new byte[read];
                System.arraycopy(data, 0, newData, 0, newData.length);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the stream whether or not the read threw.
            try {
                if (in != null)
                    in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /* 读取本地文件 */
    private void initOnclick() {
        File file = new File("");
        InputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(file));
            // Reads the file in 1024-byte chunks until read returns -1. len bounds the inner loop,
            // so a short final chunk is never read past its valid bytes. Both LINE_SEP branches
            // run the same loop.
            final int size = 1024;
            byte[] buffer = new byte[size];
            if (LINE_SEP.endsWith("\n")) {
                int len = 0;
                while ((len = in.read(buffer, 0, size)) != -1) {
                    for (int i = 0; i < len; ++i) {
                        byte b = buffer[i];
                    }
                }
            } else {
                int len;
                while ((len = in.read(buffer, 0, size)) != -1) {
                    for (int i = 0; i < len; ++i) {
                        byte b = buffer[i];
                    }
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null)
                    in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * The body is empty, so onCreate's call here does nothing.
     */
    private void initData() {

    }


}
