/*
 * Shows one web page in a full-screen WebView under a tappable title and a progress bar. The start
 * URL and the first title come from the launching Intent. onCreate builds the layout, and
 * configViews creates the views and calls saiinitDatas, which loads the page and attaches the
 * keyboard listener and the WebView clients. Back presses and title taps walk the page history
 * before closing the activity. A few helpers measure storage and format byte counts as text.
 */
package com.aldaren.shell;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.Formatter;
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

import java.io.File;
import java.text.DecimalFormat;

public class WebBrowserActivity extends Activity {

    WebView websiteView;

    String saititle;
    TextView textView;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);

        // configViews creates saiprogressBar and websiteView, so it must run before they are
        // added; the WebView then fills the height left below the title and the bar.
        configViews();
        layout.addView(saiprogressBar);
        layout.addView(websiteView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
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

                // Tapping the title acts like Back: it steps back in history if possible and
                // otherwise closes the activity.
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
        // Each keyboard height change is pushed to the page, so a height of 720 runs
        // setKeyBoardHeight(720); onDestroy removes this listener.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {
                });
            }
        });
        // LOAD_NO_CACHE makes every load go to the network instead of reusing cached responses.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int progress) {
                super.onProgressChanged(webView, progress);
                // A value of 100 hides the bar; any lower value, such as 15 when the next page
                // starts, shows it again.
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
                // After a 500 ms delay the page title replaces the tpl_name title, unless the page
                // title is empty.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(webView.getTitle())) {
                        textView.setText(webView.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Every link opens in this WebView, and returning true marks it as handled. A URL
                // ending in .apk is also handed to another app via ACTION_VIEW, and a failure to
                // start that app is ignored. The suffix match is case-sensitive.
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
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();   //后退
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 读取sd卡内存
     */
    private void initView() {
        // Used space is block size times blocks in use, so 4096 * (1000 - 400) gives 2457600
        // bytes.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            long availableBlocks = stat.getAvailableBlocks();
            String sdCapacity2 = Formatter.formatFileSize(this, blockSize
                    * (totalBlocks - availableBlocks));
        }
    }

    private void initData() {
        long bytes =  123213;
        DecimalFormat df = new DecimalFormat("#.00");
        // 123213 / 1024.0 = 120.325..., which the pattern renders as 120.33KB.
        String sdCapacity_ = df.format(bytes / 1024.0) + "KB";
    }

    private void initOnclick() {


        //判断是否存在文件
        String filePath = Environment.getExternalStorageDirectory().getPath() + File.separator + "eyepetizers";
        File file = new File(filePath);
        boolean isOk  = file.exists();
        try {
            // 12313 / 1024 = 12.02, so this gives 12.02KB.
            String capacity = formetFileSize(12313);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Uses the largest 1024-step unit that keeps the number at least 1 and shows two decimals, so
     * 1536 gives 1.50KB and 1073741824 gives 1.00GB. Zero is special-cased because the pattern has
     * no required integer digit and would print .00. Negative sizes take the byte branch, so -5
     * gives -5.00B.
     */
    public String formetFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (size == 0) {
            fileSizeString = "0B";
        } else if (size < 1024) {
            fileSizeString = df.format((double) size) + "B";
        } else if (size < 1048576) {
            fileSizeString = df.format((double) size / 1024) + "KB";
        } else if (size < 1073741824) {
            fileSizeString = df.format((double) size / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) size / 1073741824) + "GB";
        }
        return fileSizeString;
    }


}
