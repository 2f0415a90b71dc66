/*
 * Shows a web page in a full-screen WebView under a tappable title and a progress bar, with the
 * address and starting title taken from the launching intent. onCreate calls configViews to build
 * the WebView, bar and clients, then adds them to a vertical layout. Back presses and title taps
 * walk WebView history before closing. The init methods then compute external-storage usage and
 * format byte counts, using formetFileSize to scale a count into B, KB, MB or GB text.
 */
package com.norvatix.sizepage;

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

public class WeldaVikActivity extends Activity {

    TextView textView;
    String saititle;//tpl_name
    WebView websiteView;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // configViews creates saiprogressBar and websiteView, so it must come before the two
        // addView calls that add them.
        configViews();
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 lets the WebView fill the space left below the title and the bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Title taps mirror the back key: go back a page, or finish when history is empty.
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
        // The page address is read only from the "url" extra.
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Sends each soft-keyboard height change into the page's setKeyBoardHeight script
                // function; the script's return value is ignored.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {
                });
            }
        });
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is hidden at 100 and shown again with the current value for anything
                // lower.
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
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After a 500 ms delay the title switches to the page's own title, unless that
                // title is empty or null.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keeps all navigation inside this WebView by loading the link here and returning
                // true.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        // .apk links are also sent out as ACTION_VIEW intents; a failure such as
                        // no handling app is caught and ignored.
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
        // Undoes the keyboard listener registration made in saiinitDatas.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // History comes first: back only reaches the default handler when the WebView cannot
            // go back.
            if (websiteView.canGoBack()) {
                websiteView.goBack(); //goBack()表示返回WebView的上一页面
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);//如果没有上一页面了，就结束Activity
    }

    private void initView() {
        //SD卡是否存在
        boolean isSDCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (isSDCardExist) {
            //获取Android数据存储主目录
            File dataDir = Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(dataDir.getPath());
            //获取SDCard上每个block的size
            long blockSize = statFs.getBlockSize();
            //已使用的Block数量
            long blockavailable = statFs.getBlockCount() - statFs.getAvailableBlocks();
            // Used bytes, e.g. a 4096-byte block with 1000 blocks total and 400 available gives
            // 600 × 4096 = 2,457,600.
            long blockTotals = blockavailable * blockSize;
            Formatter.formatFileSize(this, blockTotals);
        }

    }


    private void initData() {
        long min = 123213;
        // 123213 / 1024.0 is about 120.325, which the "#.00" pattern formats as "120.33KB".
        double num_min = min / 1024.0;
        DecimalFormat dmt = new DecimalFormat("#.00");
        String formetAfter = dmt.format(num_min) + "KB";
    }


    private void initOnclick() {
        // Builds a path from the external storage root, the platform separator and "eyepetizers".
        String videoFile = Environment.getExternalStorageDirectory().getPath() + File.separator + "eyepetizers";
        File file = new File(videoFile);
        file.exists();


        try {
            long m = 12313;
            // 12313 falls in the KB branch of formetFileSize: 12313 / 1024 ≈ 12.024, giving
            // "12.02KB".
            String size = formetFileSize(m);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the unit by comparing with 1024, 1024² and 1024³, then divides by that power and keeps
     * two decimals.
     */
    public String formetFileSize(long fileS) {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        // Zero gets the fixed text "0B"; other values below 1024, negatives included, take the
        // byte branch, e.g. 500 gives "500.00B".
        if (fileS == 0) {
            fileSizeString = "0B";
        } else if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) { // 小于1M
            // Rounding can reach the next unit's size: 1048575 / 1024 ≈ 1023.999 prints as
            // "1024.00KB".
            fileSizeString = df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "GB";
        }
        return fileSizeString;
    }
}
