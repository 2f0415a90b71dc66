/*
 * Shows the web page named by the intent's "url" extra in a WebView that fills the screen below a
 * title text and a progress bar, all built in code. onCreate builds a vertical layout, and
 * configViews creates the views and calls saiinitDatas, which starts the load and installs the
 * clients that drive the progress bar and the title. Both a tap on the title and the hardware back
 * key step back through the WebView history before the activity closes. The soft-keyboard listener
 * registered during setup is removed in onDestroy. After the layout is complete, onCreate runs
 * three helpers that read the file at an empty path.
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

public class WebViewerActivity extends Activity {

    /**
     * Created in configViews, so every member that touches it must run after that call in
     * onCreate.
     */
    WebView websiteView;
    ProgressBar saiprogressBar;
    TextView textView;
    /**
     * Holds the "tpl_name" extra, which stays as the title text until a loaded page reports a
     * non-empty title.
     */
    String saititle;

    /**
     * The platform line separator, "\n" on Linux-based systems; initOnclick branches on whether it
     * ends with "\n".
     */
    private static final String LINE_SEP = System.getProperty("line.separator");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // Must run before the two addView calls below, because it is what creates saiprogressBar
        // and websiteView; adding them earlier would pass null views to the layout.
        configViews();
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 gives the WebView all the vertical space left over after the
        // title and the progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        initView();
        initData();
        initOnclick();
    }

    /**
     * Creates the web view and progress bar and sets up the title view
     */
    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // The title works as a back button: it steps back one page while the WebView has history,
        // and finishes the activity only when none is left.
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
        saiinitDatas();
    }

    /**
     * Loads the url from the intent and configures the web view
     */
    void saiinitDatas() {
        String route = getIntent().getStringExtra("url");
        // A missing "url" extra reaches loadUrl as null; the settings and clients below are
        // applied after this call, within the same method.
        websiteView.loadUrl(route);
        WebSettings websiteOptions = websiteView.getSettings();
        websiteOptions.setJavaScriptEnabled(true);

        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Passes each reported keyboard height to the page's global setKeyBoardHeight
                // function, so a height of 0 becomes setKeyBoardHeight(0); the empty callback
                // discards the script's result.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {});
            }
        });

        // Makes every load go to the network rather than to the HTTP cache.
        websiteOptions.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // A value of 100 hides the bar, and any lower value shows it again if it was
                // hidden, so a new load after a finished one brings the bar back.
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
                // Reads the title 500 ms after the page finishes and replaces the text only when
                // the title is non-empty, so a page without a title keeps the previous text.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView, and returning true keeps the system
                // from handing it to another app; a link ending in ".apk" is also sent out as a
                // VIEW intent, and any failure to start that activity is ignored.
                view.loadUrl(url);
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
        // Removes the listener registered in saiinitDatas, looked up by this window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    /**
     * Set back key listen event
     *
     * @param keyCode Key code value
     * @param event   Event
     * @return true if the web view went back
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key only while there is WebView history; otherwise the default
        // handling runs, which closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reads the first 24 bytes of the file at an empty path
     */
    private void initView() {
        BufferedInputStream bis = null;
        // Opening the empty path throws an IOException, which is caught and printed; if at least
        // one byte is read, the first len bytes (at most 24) are copied into an array of exactly
        // that size, so 10 bytes read give a 10-byte array.
        try {
            File file = new File("");
            byte[] head = new byte[24];
            bis = new BufferedInputStream(new FileInputStream(file));

            int len = bis.read(head);
            if (len != -1) {
                byte[] newBuf = new byte[len];
                java.lang.System.arraycopy(head, 0, newBuf, 0, len);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // bis stays null when the FileInputStream constructor throws, so close is attempted
            // only on a stream that was actually opened.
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

    /**
     * Reads the file at an empty path in 1024-byte chunks
     */
    private void initOnclick() {
        BufferedInputStream bis = null;
        try {
            File file = new File("");
            bis = new BufferedInputStream(new FileInputStream(file));
            byte[] data = new byte[1024];
            int len;
            // Both branches run the same loop, which reads up to 1024 bytes at a time until read
            // returns -1 and visits each byte that was read.
            if (LINE_SEP.endsWith("\n")) {
                while ((len = bis.read(data, 0, 1024)) != -1) {
                    for (int i = 0; i < len; i++) {
                        byte b = data[i];
                    }
                }
            } else {
                while ((len = bis.read(data, 0, 1024)) != -1) {
                    for (int i = 0; i < len; i++) {
                        byte b = data[i];
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the stream whether reading ended normally or by an exception; a failure to
            // close is printed rather than thrown.
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
