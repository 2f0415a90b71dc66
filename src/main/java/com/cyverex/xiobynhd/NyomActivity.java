/*
 * Hosts one web page in a WebView under a tappable title line, taking the address from the "url"
 * intent extra and the first title from "tpl_name". onCreate builds a vertical layout, then
 * configViews creates the views and saiinitDatas loads the page and attaches the progress, title,
 * link and keyboard callbacks. Both a title tap and the Back key step back through WebView history
 * before the activity closes. initView, initData and initOnclick then build storage and size
 * strings with StatFs, DecimalFormat and formetFileSize.
 */
package com.cyverex.xiobynhd;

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

public class NyomActivity extends Activity {
    /**
     * Acts as both the title bar and a back button; it shows the tpl_name extra until a loaded
     * page supplies its own title.
     */
    TextView textView;
    WebView websiteView;
    ProgressBar saiprogressBar;
    String saititle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // Must run before the two addView calls below, because saiprogressBar and websiteView are
        // still null until configViews creates them.
        configViews();
        layout.addView(saiprogressBar);
        // MATCH_PARENT height lets the page take the space left below the title and the progress
        // bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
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
                // A tap walks back one history entry at a time and closes the activity only once
                // there is no page to return to.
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
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings webSettings = this.websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Hands the height reported by KeyboardUtils to a setKeyBoardHeight function that
                // the page itself must define; the script's result is discarded.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + (height) + ")", s -> {
                });
            }
        });
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is hidden at 100 and shown again when a later load reports less, so it
                // reappears on every navigation.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);//加载完毕进度条消失
                } else {
                    //更新进度
                    if (saiprogressBar.getVisibility() == View.GONE)//如果初始为GONE则设置为可见
                        saiprogressBar.setVisibility(View.VISIBLE);
                    saiprogressBar.setProgress(newProgress);
                }
            }
        });
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //get header netsite
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded here in the same WebView; returning true below stops the
                // WebView from also handling it.
                view.loadUrl(url);
                // The match is case-sensitive and on the whole URL, so "a.APK" or "a.apk?x=1" does
                // not start the viewer.
                if (url.endsWith(".apk")) {
                    try {
                        Intent downloadActivity = new Intent();
                        downloadActivity.setAction(Intent.ACTION_VIEW);
                        Uri downloadUri = Uri.parse(url);
                        downloadActivity.setData(downloadUri);
                        // Any exception from starting the viewer, such as no app to handle the
                        // link, is caught and ignored.
                        startActivity(downloadActivity);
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
        // Removes the keyboard listener registered in saiinitDatas.
        KeyboardUtils.unregisterSoftInputChangedListener(this.getWindow());
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back only leaves the activity when the WebView has no earlier page.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    private void initView() {
        // StatFs is queried only while external storage is mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            long totalBlocks = stat.getBlockCount();
            long AvailableExternalMemorySize;
            long TotalExternalMemorySize;
            // Sizes are block counts times block size; with 4096-byte blocks, 1000 total and 250
            // free, used space is 750 × 4096 = 3072000 bytes.
            AvailableExternalMemorySize = availableBlocks * blockSize;
            //SDTotalSize
            TotalExternalMemorySize = totalBlocks * blockSize;

            String ratio = Formatter.formatFileSize(NyomActivity.this, TotalExternalMemorySize - AvailableExternalMemorySize);
        }
    }

    private void initData() {
        DecimalFormat df = new DecimalFormat("#.00");
        long size = 123213;
        // 123213 / 1024.0 = 120.325..., which "#.00" renders as "120.33KB".
        String memorySize = df.format(size / 1024.0) + "KB";

    }

    private void initOnclick() {
        // Points at an "eyepetizers" folder directly under the external storage root.
        String cacheRoot = Environment.getExternalStorageDirectory().getPath() + File.separator + "eyepetizers";
        File CacheRoot = new File(cacheRoot);
        CacheRoot.exists();


        try {
            // 12313 bytes falls in the KB branch: 12313 / 1024 = 12.02..., giving "12.02KB".
            String cachesize = formetFileSize(12313);

        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Picks the largest unit whose limit the value is below (1024, 1024², 1024³) and divides by
     * the unit below it; 1500 gives "1.46KB", 512 gives "512.00B".
     */
    public String formetFileSize(long fileS) {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        // Zero is handled first because "#.00" would print it as ".00" with no leading digit;
        // values under 1 in any unit likewise lose the leading zero.
        if (fileS == 0) {
            return "0B";
        } else if (fileS < 1024) {

            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {

            fileSizeString = df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {

            fileSizeString = df.format((double) fileS / 1048576) + "MB";
        } else {

            fileSizeString = df.format((double) fileS / 1073741824) + "GB";
        }
        return fileSizeString;
    }


}
