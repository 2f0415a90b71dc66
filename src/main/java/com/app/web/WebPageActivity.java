/*
 * Shows a web page in a WebView under a title TextView, all built in code, with the address and
 * first heading taken from the "url" and "tpl_name" intent extras. onCreate builds the layout,
 * then configViews creates the WebView, the progress bar and the title's click behaviour, and
 * calls saiinitDatas to load the page and install its settings and callbacks. The Back key and
 * taps on the title both step back through the page history before closing the activity. Soft
 * keyboard height changes are pushed into the page through JavaScript until onDestroy unregisters
 * that listener. The remaining helpers measure external storage and turn byte counts into B, KB,
 * MB or GB strings.
 */
package com.app.web;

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

public class WebPageActivity extends Activity {
    TextView textView;
    WebView websiteView;
    /**
     * Heading from the "tpl_name" extra, kept until a loaded page reports a non-empty title.
     */
    String saititle;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before configViews because configViews sets its text and click listener.
        textView = new TextView(this);
        LinearLayout rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.addView(textView);
        setContentView(rootLayout);
        // Must run before the next addView, since configViews is what creates websiteView; adding
        // a still-null view would fail.
        configViews();
        // MATCH_PARENT height lets the WebView take the space below the title.
        rootLayout.addView(websiteView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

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
                // A tap on the title behaves like the Back key in onKeyDown: one step back in page
                // history, or finish the activity when there is none.
                if (websiteView.canGoBack())
                    websiteView.goBack();
                else
                    finish();
            }
        });
        saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }

    void saiinitDatas() {
        String baseurl = getIntent().getStringExtra("url");
        // The load is started before JavaScript, the cache mode and the clients below are set up.
        websiteView.loadUrl(baseurl);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Each keyboard height change calls the page's setKeyBoardHeight function with the
                // new height; the result callback does nothing.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
                });
            }
        });
        // LOAD_NO_CACHE makes every load fetch from the network instead of the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Reaching 100 hides the bar, and any lower value makes it visible again, so a
                // later navigation brings it back.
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

                // Half a second after a page finishes, the heading is replaced with the page
                // title; an empty or null title leaves the previous heading in place.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle()))
                        textView.setText(view.getTitle());
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView, and returning true stops the WebView
                // from handling it itself. A URL ending in ".apk" is also offered to other apps
                // through an ACTION_VIEW intent, and any failure to start one, such as no app
                // handling it, is swallowed.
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
        // Removes the listener registered in saiinitDatas, so the page is no longer called once
        // the activity is destroyed.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // History is consumed first; only when the WebView cannot go back does the default Back
        // handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        //已用存储空间的大小
        String fileSizeString = "";
        // 首先获取设备总存储空间；只有在内存卡存在的情况下才能获取
        boolean ExistSD = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);// 判断sd卡是否存在
        // Measured only when external storage is mounted; otherwise fileSizeString stays empty.
        if (ExistSD) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            // StatFs reports in blocks, so each count is multiplied by the block size to get
            // bytes; for example, 1000 blocks of 4096 bytes are 4,096,000 bytes.
            StatFs sf = new StatFs(sdcardDir.getPath());
            // 获取存储区域的数目
            long count = sf.getBlockCount();
            //获取block大小
            long blockSize = sf.getBlockSize();
            // 总容量
            long totalSize = count * blockSize;
            // 可用区域的数目
            long availCount = sf.getAvailableBlocks();
            // 可用容量
            long availSize = availCount * blockSize;
            // 已用容量
            long usedSize = totalSize - availSize;

            // formatFileSize turns the used byte count into a short localized size string.
            fileSizeString = Formatter.formatFileSize(this, usedSize);

        }
    }

    private void initData() {
        // Traced with this size: 123213 is at least 1024 but below 1048576, so it takes the KB
        // branch, where 123213 / 1024 = 120.325..., which "#.00" rounds to "120.33KB".
        long size = 123213;
        // "#.00" always prints two decimals, so 512 bytes give "512.00B".
        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        //得到的文件的大小
        String fileSizeString = "";
        //不足1K时转化单位是B
        if (size < 1024) {
            fileSizeString = decimalFormat.format((double) size) + "B";
        } else if (size < 1048576) {
            //超过1K不足1M时转为KB
            fileSizeString = decimalFormat.format((double) size / 1024) + "KB";
        } else if (size < 1073741824) {//超过1M不足1G时转为M
            fileSizeString = decimalFormat.format((double) size / (1024 * 1024)) + "MB";
        } else {//超过1G时转为G
            // The int product 1024 * 1024 * 1024 is 1073741824, which still fits in an int, so the
            // divisor does not overflow.
            fileSizeString = decimalFormat.format((double) size / (1024 * 1024 * 1024)) + "GB";
        }

    }

    private void initOnclick() {
        // The path is the external storage root joined with "eyepetizers" using the platform
        // separator.
        String appDirFolder = Environment.getExternalStorageDirectory().getPath() + File.separator + "eyepetizers";

        File folder = new File(appDirFolder);
        if (folder.exists()) {
        }

        try {
            long order = 12313;
            // 12313 falls in the KB range: 12313 / 1024 = 12.024..., giving "12.02KB".
            String ss = formetFileSize(order);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Zero returns the literal "0B", where "#.00" alone would print ".00B". Negative sizes fall
     * into the B branch, so -5 gives "-5.00B".
     */
    public String formetFileSize(long size) {
        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        //得到的文件的大小
        String fileSizeString = "";
        //不足1K时转化单位是B
        if (size == 0) {
            fileSizeString = "0B";
        } else if (size < 1024) {
            fileSizeString = decimalFormat.format((double) size) + "B";
        } else if (size < 1048576) {
            //超过1K不足1M时转为KB
            fileSizeString = decimalFormat.format((double) size / 1024) + "KB";
        } else if (size < 1073741824) {//超过1M不足1G时转为M
            fileSizeString = decimalFormat.format((double) size / (1024 * 1024)) + "MB";
        } else {//超过1G时转为G
            fileSizeString = decimalFormat.format((double) size / (1024 * 1024 * 1024)) + "GB";
        }
        return fileSizeString;
    }

}
