/*
 * Shows the page named by the "url" extra in a WebView under a title bar that starts with the
 * "tpl_name" extra. onCreate creates the root layout. configViews then adds the WebView, inserts
 * the progress bar between title and WebView, and calls saiinitDatas to load the page and attach
 * the keyboard, progress, title and navigation callbacks. Back, from the hardware key or a title
 * tap, steps through WebView history before closing, and the keyboard listener is removed in
 * onDestroy. initView, initData and initOnclick run after that setup and handle their own I/O
 * errors.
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

public class WebPageActivity extends Activity {
    TextView textView;
    WebView websiteView;
    ProgressBar saiprogressBar;
    String saititle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // The title must be in the root before configViews runs, since configViews reaches the
        // root through textView.getParent().
        root.addView(textView = new TextView(this));
        setContentView(root);
        {
            configViews();
            initView();
            initData();
            initOnclick();
        }
    }

    void configViews() {
        Intent intent = getIntent();
        saititle = intent.getStringExtra("tpl_name");
        // The WebView is appended after the title with MATCH_PARENT width and height, so it fills
        // the space below it.
        websiteView = new WebView(this);
        ((LinearLayout) textView.getParent()).addView(websiteView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        textView.setText(saititle);
        // A title tap goes back in WebView history when it can, otherwise it closes the activity.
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
        // Index 1 puts the progress bar directly under the title, ahead of the WebView added
        // earlier.
        saiprogressBar = new ProgressBar(this);
        ((LinearLayout) textView.getParent()).addView(saiprogressBar, 1);
        // Called last so that the WebView and progress bar both exist before any callback that
        // uses them is attached.
        saiinitDatas();
    }
    void saiinitDatas() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Keyboard height changes are forwarded to the page's setKeyBoardHeight function; the
        // result callback does nothing.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {

                });
            }
        });
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress 100 hides the bar, and any lower value from a later load shows it again
                // with that value.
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
                // The page title is read 500 ms after load finishes, and an empty title leaves the
                // current text unchanged.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is reloaded into this same view, because returning true keeps
                // the WebView from handling it.
                view.loadUrl(url);
                // ".apk" URLs are also offered to other apps through ACTION_VIEW, and launch
                // failures are ignored.
                if (url.endsWith(".apk")) {
                    try {
                        Intent i = new Intent();
                        i.setAction(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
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
        // Pairs with the registration in saiinitDatas and uses this activity's window as the key.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed while the WebView can go back; otherwise the default handling finishes
        // the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (websiteView.canGoBack()) {
                websiteView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Read once at class load; initOnclick branches on whether it ends in a newline.
     */
    private static final String LINE_SEP = System.getProperty("line.separator");

    // Reads up to the first 24 bytes of the file; the copy is not used afterwards.
    private void initView()  {
        File file = new File("");
        InputStream fis = null;
        try {
            // One read fills at most 24 bytes. len can be smaller for a shorter file and is -1 for
            // an empty one.
            final byte[] data = new byte[24];
            fis = new BufferedInputStream(new FileInputStream(file));
            int len = fis.read(data);
            if (len != -1) {
                // Copies exactly the len bytes read, e.g. a 10-byte file gives a 10-byte array.
                byte[] tail = new byte[len];
                System.arraycopy(data, 0, tail, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }  finally {
            // The stream is closed whether or not the read failed, and a close failure is only
            // printed.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException z) {
                    z.printStackTrace();
                }
            }
        }
    }
    // Reads the whole file in 1024-byte chunks without using the bytes.
    private void initOnclick()  {
        File file = new File("");
        InputStream fis = null;
        try {
            fis = new BufferedInputStream(new FileInputStream(file));
            byte[] buffer = new byte[1024];
            int len;
            // Both branches read the file in 1024-byte chunks until read returns -1.
            if (LINE_SEP.endsWith("\n")) {
                while ((len = fis.read(buffer, 0, 1024)) != -1) {
                    for (int i = 0; i < len; ++i) {
                        byte b = buffer[i];
                    }
                }
            } else {
                while ((len = fis.read(buffer, 0, 1024)) != -1) {
                    for (int i = 0; i < len; ++i) {
                        byte b = buffer[i];
                    }
                }
            }
        } catch (IOException e) {
            // An open or read failure is printed here, and the finally block still closes any
            // stream that was opened.
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException z) {
                    z.printStackTrace();
                }
            }
        }
    }

    private void initData()  {
    }
}
