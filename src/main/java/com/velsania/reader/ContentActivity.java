/*
 * Shows a web page in a WebView under a tappable title and a progress spinner, using the "url" and
 * "tpl_name" intent extras for the address and the first title. onCreate builds the layout in
 * steps around configViews, which creates the WebView and progress bar and calls saiinitDatas to
 * start the load and attach the clients. The chrome client drives the progress bar, the view
 * client keeps navigation in the WebView and copies the page title into the header, and a keyboard
 * listener forwards the soft-input height to page script. Back walks history before closing.
 */
package com.velsania.reader;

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

public class ContentActivity extends Activity {
    /**
     * Read once from the system property when the class loads.
     */
    private static final String LINE_SEP = System.getProperty("line.separator");
    WebView websiteView;
    TextView textView;
    String saititle;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before configViews, which sets its text and click listener.
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        // The content view holds only the title at first; the other views are appended once
        // configViews has created them.
        setContentView(layout);
        configViews();
        // saiprogressBar and websiteView are null until configViews runs, so these addView calls
        // must stay after it; the bar lands between title and WebView.
        layout.addView(saiprogressBar);
        // Zero height with weight 1 makes the WebView fill the remaining vertical space.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");

        websiteView = new WebView(this);
        textView.setText(saititle);
        // Same as Back: goes one page back in WebView history, or finishes the activity when there
        // is none.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (websiteView.canGoBack()) websiteView.goBack();
                else finish();
            }
        });
        saiprogressBar = new ProgressBar(this);

        // Runs inside configViews, so the page load begins before the WebView has been added to
        // the layout.
        saiinitDatas();
    }

    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Each keyboard height change runs setKeyBoardHeight with the height on the page, e.g.
        // setKeyBoardHeight(0) when it closes; the result is discarded.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        });
        // Every load bypasses the WebView cache and goes to the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // 100 hides the bar; a lower value such as 25 makes it visible again and sets
                // progress to 25.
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
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Because true is returned, the WebView does no default handling and this explicit
                // load is what performs the navigation.
                view.loadUrl(url);
                // Addresses ending in .apk are also sent to other apps via ACTION_VIEW, and any
                // failure to start one is ignored.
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

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Waits 500 ms before reading the page title, and leaves the header unchanged if
                // the title is empty.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) textView.setText(view.getTitle());
                }, 500);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the keyboard listener registered in saiinitDatas.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through WebView history while there is any, and otherwise falls through to
        // default handling, which closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        File file = new File("");
        BufferedInputStream bufferedInputStream = null;
        try {
            bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
            byte[] bytes = new byte[24];
            int read = bufferedInputStream.read(bytes);
            if (read != -1) {
                byte[] b2 = new byte[read];
                System.arraycopy(bytes, 0, b2, 0, read);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    private void initData() {
    }

    private void initOnclick() {
        File file = new File("");
        BufferedInputStream bufferedInputStream = null;
        try {
            bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
            byte[] buf2 = new byte[1024];
            int k;
            if (LINE_SEP.endsWith("\n")) {
                while ((k = bufferedInputStream.read(buf2, 0, 1024)) != -1) {
                    for (int i = 0; i < k; ++i) {
                        byte b = buf2[i];
                    }
                }
            } else {
                while ((k = bufferedInputStream.read(buf2, 0, 1024)) != -1) {
                    for (int i = 0; i < k; ++i) {
                        byte b = buf2[i];
                    }
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }
}
