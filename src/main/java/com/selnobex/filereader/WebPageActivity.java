/*
 * Shows a web page full screen under a title bar. The URL and the starting title come from the
 * intent's "url" and "tpl_name" extras, a progress bar follows loading, and the page title
 * replaces the bar text once the load ends. Back presses and title taps step back through the
 * WebView history before the activity closes. After the layout is built, initView reads up to the
 * first 24 bytes of a file into an array of exactly the read size. initOnclick then streams the
 * whole file in 1024-byte blocks, using one of two identical loops chosen by the platform line
 * separator, and initData does nothing.
 */
package com.selnobex.filereader;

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
    ProgressBar progressBar;
    WebView websiteView;
    String title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The title view must exist before configViews, which sets its text and its click
        // listener.
        layout.addView(textView = new TextView(this));
        setContentView(layout);
        configViews();
        // The progress bar and the WebView are created inside configViews, so they are added
        // afterwards. Height 0 with weight 1 gives the WebView all the remaining space.
        layout.addView(progressBar);
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }
    void configViews() {
        title = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(title);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A title tap goes one page back, or finishes the activity when the history is
                // empty.
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                } else {
                    finish();
                }
            }
        });
        progressBar = new ProgressBar(this);
        initDatas();
    }
    void initDatas() {
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);

        // Each keyboard height change is forwarded to the page's setKeyBoardHeight function.
        // onDestroy removes this listener.
        KeyboardUtils.registerSoftInputChangedListener(WebPageActivity.this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {

                });
            }
        });

        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar hides at 100 and is shown again by any later progress below 100.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
            }
        });
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After a 500 ms delay, a non-empty page title replaces the tpl_name text; an
                // empty title leaves that text in place.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // All links load in this WebView, and returning true keeps other apps from taking
                // them. URLs ending in .apk are also sent to ACTION_VIEW, and failures there are
                // ignored.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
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
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back navigates the WebView history first and falls through to the default handling,
        // which closes the activity, only when there is none.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initData() {

    }

    // Reads the first bytes of the file and copies them into a new array
    private void initView() {
        File filePath = new File("");
        InputStream inputStream = null;
        byte[] buffer = null;
        try {
            // At most 24 bytes are read, and a single read call may return fewer even when the
            // file is longer.
            buffer = new byte[24];
            inputStream = new BufferedInputStream(new FileInputStream(filePath));
            int available  = inputStream.read(buffer);
            // read returns -1 only at end of stream, so an empty file skips the copy. Otherwise
            // data is trimmed to the count; for example, a 10-byte file gives a 10-byte array.
            if (available!=-1) {
                byte[] data;
                data = new byte[available];
                System.arraycopy(buffer, 0, data,0, available);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally whether reading succeeded or not. It is still null
            // when FileInputStream throws, for example with FileNotFoundException for a missing
            // file, which the catch above handles as an IOException.
            if (inputStream!=null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Reads the whole file in 1024-byte chunks and walks over each byte
    private void initOnclick() {
        File filePath = new File("");
        InputStream inputStream = null;
        try {
            inputStream = new BufferedInputStream(new FileInputStream(filePath));
            byte[] buffer = new byte[1024];
            // Both branches run the same loop. The choice depends only on whether the platform
            // line separator ends with a newline.
            if (LINE_SEP.endsWith("\n")) {
                int available;
                // Each read fills up to 1024 bytes, and only the first count of them are visited,
                // so leftover bytes from an earlier, longer block are never touched. For example,
                // a 2500-byte file may come back as 1024, 1024 and 452 before -1.
                while ((available = inputStream.read(buffer, 0, 1024)) != -1) {
                    for (int i = 0; i < available; ++i) {
                        byte b = buffer[i];
                    }
                }
            } else {
                int n;
                int count;
                while ((count=inputStream.read(buffer, 0, 1024)) != -1) {
                    for (n = 0; n < count; ++n) {
                        byte b = buffer[n];
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream!=null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * The platform line separator is read once when the class loads. It only decides which of the
     * two loops in initOnclick runs.
     */
    private static final String LINE_SEP = System.getProperty("line.separator");

}
