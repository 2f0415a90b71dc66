/*
 * Shows a web page whose address and first heading come from the launching intent's "url" and
 * "tpl_name" extras, inside a vertical layout of a tappable title, a progress bar and a WebView.
 * onCreate first sets the bare title view as content, then configViews swaps in the layout and
 * calls saiinitDatas, which loads the page, enables JavaScript, forwards soft keyboard height
 * changes to the page and installs clients for progress, title and link handling. Back navigation,
 * by title tap or back key, walks the WebView history before closing the activity. The keyboard
 * listener registered during setup is removed in onDestroy.
 */
package com.selnobex.viewer;

import android.annotation.SuppressLint;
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
 * textView and websiteView are created in configViews and then read by the click listener, the web
 * clients and onKeyDown, so configViews must run before any of those can fire.
 */
public class WebPageActivity extends Activity {
    TextView textView;
    WebView websiteView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        // This content lasts only until configViews calls setContentView with the layout, which
        // then holds this same view as its first child.
        setContentView(textView);
        // Must run before the other init calls because it creates websiteView and saiprogressBar
        // and starts the page load.
        configViews();
        initView();
        initData();
        initOnclick();
    }

    String saititle;

    void configViews() {
        // Null when the extra is absent; setText then shows empty text until a page title replaces
        // it.
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // Tapping the title acts as a back button: each tap goes one history step back, and the
        // activity closes once there is no history left.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                } else {
                    finish();
                }
            }
        });
        // Assigned before saiinitDatas runs, so the progress callback installed there never reads
        // a null bar.
        saiprogressBar = new ProgressBar(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        setContentView(layout);
        layout.addView(textView);
        layout.addView(saiprogressBar);
        // MATCH_PARENT in both directions lets the WebView take the space left below the title and
        // the progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Called last so that every view the web callbacks touch already exists.
        saiinitDatas();
    }

    ProgressBar saiprogressBar;

    @SuppressLint("SetJavaScriptEnabled")
    void saiinitDatas() {
        // Null when the launching intent has no "url" extra.
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true); // 支持js
        // Reports the soft keyboard height to the page
        KeyboardUtils.registerSoftInputChangedListener(this, height -> websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", stringValue -> {
        }));
        // Every load goes to the network instead of using cached responses.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // 网页加载进度100时不显示
                // 当进度不等于100时，显示进度条
                if (newProgress == 100) {
                    // Example: a report of 40 makes a hidden bar visible and sets it to 40; a
                    // later 100 hides it again until the next load reports less than 100.
                    saiprogressBar.setVisibility(View.GONE);
                } else {
//                    当进度条不显示时，设置其显示
                    if (saiprogressBar.getVisibility() == View.GONE) {
                        saiprogressBar.setVisibility(View.VISIBLE);
                    }
                    //设置进度条的进度显示
                    saiprogressBar.setProgress(newProgress);
                }
            }
        });
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read 500 ms after the finish callback and used only when non-empty,
                // so an untitled page leaves the current heading, at first tpl_name, unchanged.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded in this same WebView and true is returned, so the
                // default handling never passes a link to another app.
                view.loadUrl(url);

                // Links ending in .apk are also sent to the system as an ACTION_VIEW intent; any
                // exception from startActivity, such as no app to handle it, is ignored and the
                // in-view load stands.
                if (url.endsWith(".apk")) {
                    try {
                        //截获URL处理，例如下载连接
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
        // Pairs with the registration made in saiinitDatas for this activity's window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is consumed only while history exists; with none left the default handling runs,
        // which normally finishes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) { //表示按返回键
            websiteView.goBack(); //后退
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Read once when the class loads; initOnclick branches on whether it ends with a newline.
     */
    private static final String LINE_SEP = System.getProperty("line.separator");

    /**
     * Opens a buffered stream on a File built from an empty path and reads at most 24 bytes; any
     * IOException, including failure to open, is printed, and finally closes the stream only if it
     * was opened.
     */
    private void initView() {
        InputStream in = null;
        File file = new File("");
        try {
            in = new BufferedInputStream(new FileInputStream(file));
            byte[] data = new byte[24];
            int len = in.read(data);
            if (len != -1) {
                // A read returns at most the 24 bytes asked for, so realData holds exactly len of
                // them, for example 10 bytes from a 10-byte read.
                byte[] realData = new byte[len];
                System.arraycopy(data, 0, realData, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    private void initData() {
    }

    /**
     * Reads the same empty-path file in chunks of up to 1024 bytes until read returns -1, visiting
     * the first len bytes of each chunk; both branches run the same loop.
     */
    private void initOnclick() {
        InputStream inputStream = null;
        File file = new File("");
        try {
            inputStream = new BufferedInputStream(new FileInputStream(file));
            byte[] in = new byte[1024];
            if (LINE_SEP.endsWith("\n")) {
                while (true) {
                    // len may be below 1024, so only the first len bytes of the buffer belong to
                    // this read.
                    int len = inputStream.read(in, 0, 1024);
                    if (len == -1) {
                        break;
                    }
                    for (int i = 0; i < len; i++) {
                        byte b = in[i];
                    }
                }
            } else {
                while (true) {
                    int len = inputStream.read(in, 0, 1024);
                    if (len == -1) {
                        break;
                    }
                    for (int i = 0; i < len; i++) {
                        byte b = in[i];
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // inputStream stays null when opening the file threw, so there is nothing to close.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
