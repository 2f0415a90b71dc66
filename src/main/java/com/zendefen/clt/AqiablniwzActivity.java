/*
 * Runs the same bare browser: a header, a progress bar and a full-height WebView showing the "url"
 * extra. The progress bar tracks loading, the header takes the page title, and ".apk" links also
 * go to a VIEW intent. After the views are built, the remaining init methods compute storage and
 * size strings without keeping them. initView derives used external-storage bytes from StatFs
 * block counts. initData and initOnclick format fixed byte counts, the latter through
 * formetFileSize, which picks B, KB, MB or GB by binary thresholds.
 */
package com.zendefen.clt;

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

public class AqiablniwzActivity extends Activity {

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
        // Creates the progress bar and WebView added just below, so the order cannot be swapped.
        configViews();
        layout.addView(saiprogressBar);
        // Weight 1 with zero height lets the WebView take all leftover vertical space.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews(){
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // Tapping the header steps back in WebView history, or finishes once no history remains.
        textView.setOnClickListener(view -> {
            if (websiteView.canGoBack()){
                websiteView.goBack();
            }else {
                finish();
            }
        });
        saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }

    void saiinitDatas(){
        String saiurl = getIntent().getStringExtra("url");
        websiteView.loadUrl(saiurl);
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Each keyboard height change is passed to the page, for example as
        // setKeyBoardHeight(700). The callback discards the page's result.
        KeyboardUtils.registerSoftInputChangedListener(this, i -> {
            websiteView.evaluateJavascript("javascript:setKeyBoardHeight("+i+")", s -> {

            });
        });
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar hides at 100 and becomes visible again for any lower progress, showing
                // the new value.
                if (newProgress == 100){
                    saiprogressBar.setVisibility(View.GONE);
                }else {
                    if (saiprogressBar.getVisibility() == View.GONE){
                        saiprogressBar.setVisibility(View.VISIBLE);
                    }
                    saiprogressBar.setProgress(newProgress);
                }
            }


        });
        websiteView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The header updates 500 ms after page finish, and only when the title is
                // non-empty.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())){
                        textView.setText(view.getTitle());
                    }
                },500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after this load keeps navigation in the WebView. Links ending
                // exactly in lowercase ".apk" are also offered to ACTION_VIEW, with errors
                // ignored.
                view.loadUrl(url);
                if (url.endsWith(".apk")){
                    try {
                        Intent serverIt = new Intent();
                        serverIt.setAction("android.intent.action.VIEW");
                        Uri apkurl = Uri.parse(url);
                        serverIt.setData(apkurl);
                        startActivity(serverIt);
                    } catch (Exception e) {
                    }
                }
                return true;
            }
        });
    }
    // Webview结束

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the keyboard listener registered in saiinitDatas.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }

    private void initView() {
        // Used space is (total blocks - available blocks) * block size. For example, 1000 blocks
        // with 400 available at 4096 bytes each gives 600 * 4096 = 2457600 bytes. Formatter then
        // turns that into a readable size string, which is not kept.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //获取sdcard根目录
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long allBlocks = stat.getBlockCount();
            long availableBlocks = stat.getAvailableBlocks();
            String size = Formatter.formatFileSize(this,(allBlocks-availableBlocks) * blockSize);
        }
    }

    private void initData() {
        // "#.00" always prints two decimals and drops a leading zero: 123213 / 1024 = 120.325...
        // gives "120.33KB", while 0.5 would print ".50".
        DecimalFormat df = new DecimalFormat("#.00");
        long total = 123213L;
        String fileSizeString = df.format((double) total / 1024) + "KB";
    }

    private void initOnclick() {
        String auditLogPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "eyepetizers";
        File fileDir = new File(auditLogPath);
        // The existence result is discarded, and the directory is not created.
        fileDir.exists();
        try {
            // 12313 bytes is at least 1024 but below 1048576, so it takes the KB branch: 12313 /
            // 1024 = 12.024... gives "12.02KB".
            formetFileSize(12313L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String formetFileSize(long fileS) {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        // Zero returns early because "#.00" would otherwise print 0 as ".00".
        if (fileS == 0) {
            fileSizeString = "0B";
            return fileSizeString;
        }
        // Thresholds are powers of 1024: 1048576 is 1024², and 1073741824 is 1024³. Values below
        // 1024 keep two decimals, so 512 gives "512.00B", and a negative input such as -5 also
        // lands here as "-5.00B".
        if (fileS < 1024) {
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
