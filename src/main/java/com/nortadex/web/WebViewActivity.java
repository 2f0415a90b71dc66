/*
 * Shows the web page from the launching Intent's "url" extra in a WebView under a title and
 * progress bar, with the same setup order: onCreate builds the layout, configViews creates the
 * views, and saiinitDatas configures loading, keyboard reporting, progress, title and link
 * handling. Back navigation walks page history before finishing. onCreate then runs three helpers
 * that compute size strings: total minus available external storage, a fixed kilobyte figure, and
 * a byte count formatted by formetFileSize.
 */
package com.nortadex.web;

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
import android.webkit.ValueCallback;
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

public class WebViewActivity extends Activity {

    WebView websiteView;
    ProgressBar saiprogressBar;
    String saititle;
    TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // configViews must run before the addView calls below, because it creates saiprogressBar
        // and websiteView.
        configViews();
        layout.addView(saiprogressBar);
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
            public void onClick(View view) {
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                } else finish();
            }
        });
        saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }

    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings wSet = websiteView.getSettings();
        // 使用javascript
        wSet.setJavaScriptEnabled(true);
        // Page JavaScript receives the keyboard height through setKeyBoardHeight on every change;
        // onDestroy unregisters this listener.
        KeyboardUtils.registerSoftInputChangedListener(
                this,
                new KeyboardUtils.OnSoftInputChangedListener() {
                    @Override
                    public void onSoftInputChanged(int height) {
                        websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")",
                                new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String value) {
                                    }
                                });
                    }
                });
        wSet.setCacheMode(WebSettings.LOAD_NO_CACHE);


        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Exactly 100 hides the bar; any lower value reshows it and updates its value.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE) {
                        saiprogressBar.setVisibility(View.VISIBLE); //开始加载网页时显示进度条
                    }
                    saiprogressBar.setProgress(newProgress); //设置进度值
                }
            }
        });

        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) textView.setText(view.getTitle());
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url2 = Uri.parse(url);
                        intent.setData(content_url2);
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
        // Back walks page history first; with none left the default handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) { // 表示按返回键时的操作
                websiteView.goBack();  //后退
                return true;    // 已处理
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Runs only when external storage is mounted. freeBlocks is total minus available blocks,
     * turned into bytes by the block size: 1000 total, 400 available and 4096-byte blocks give 600
     * × 4096 = 2,457,600 bytes, then formatted as a readable size.
     */
    private void initView() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long totalBlocks = sf.getBlockCount();
            long blocksSize = sf.getBlockSize();
            long availableBlocks = sf.getAvailableBlocks();
            long freeBlocks = totalBlocks - availableBlocks;
            String spaceSize = Formatter.formatFileSize(this, freeBlocks * blocksSize);
        }

    }

    private void initData() {

        // "#.00" always prints two decimals: 123213 / 1024.0 = 120.325… formats as "120.33", so
        // text becomes "120.33KB".
        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        String text = decimalFormat.format(123213L / 1024.0) + "KB";
    }

    private void initOnclick() {
        // Builds the path of an "eyepetizers" entry directly under the external storage root, then
        // formats 12313 bytes: 12313 / 1024 = 12.02…, giving "12.02KB".
        String eyepetizers = Environment.getExternalStorageDirectory().getPath() + File.separator + "eyepetizers";
        File file = new File(eyepetizers);
        file.exists();
        try {
            formetFileSize(12313L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the largest binary unit the value reaches, using thresholds 1024, 1024² and 1024³, and
     * prints two decimals. Zero returns "0B" directly because "#.00" would print ".00". Negative
     * sizes fall into the bytes branch, so -5 gives "-5.00B". Anything from 1024³ up stays in GB,
     * so 1024⁴ bytes gives "1024.00GB".
     */
    public String formetFileSize(long fileS) {// 将文件大小byte数转换为其他单位
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeStr = "";
        if (fileS == 0L) {
            return "0B";
        } else if (fileS < 1024L) {
            fileSizeStr = df.format((double) fileS) + "B";
        } else if (fileS < 1048576L) {
            fileSizeStr = df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824L) {
            fileSizeStr = df.format((double) fileS / 1048576) + "MB";
        } else {
            fileSizeStr = df.format((double) fileS / 1073741824) + "GB";
        }
        return fileSizeStr;
    }

}
