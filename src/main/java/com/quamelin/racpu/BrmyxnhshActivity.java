/*
 * Shows the page from the "url" intent extra in a WebView, with a title TextView that starts out
 * as "tpl_name" and a progress bar above the page. configViews creates the views and starts
 * loading, and onCreate then adds them below the title. Title clicks and the back key step back
 * through web history before finishing the activity. initView, initData and initOnclick then work
 * out used external storage and a few size strings. formetFileSize is the one shared helper that
 * turns a byte count into B, KB, MB or GB text.
 */
package com.quamelin.racpu;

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

public class BrmyxnhshActivity extends Activity {
    String saititle; ProgressBar saiprogressBar; WebView websiteView; TextView textView;
    @Override protected void onCreate(Bundle bundle) {
        super.onCreate(bundle); LinearLayout layout = new LinearLayout(this); layout.setOrientation(LinearLayout.VERTICAL); layout.addView(textView = new TextView(this)); setContentView(layout);
        // configViews must run before the two addView calls, because it creates the bar and the
        // WebView they add.
        configViews(); layout.addView(saiprogressBar); layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f)); initView(); initData(); initOnclick();
    }
    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name"); websiteView = new WebView(this); textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { if (websiteView.canGoBack()) { websiteView.goBack(); } else { finish(); } } });
        saiprogressBar = new ProgressBar(this); saiinitDatas();
    }
    void saiinitDatas() {
        // On a keyboard change the page's setKeyBoardHeight is called with the height, so 500 runs
        // "setKeyBoardHeight(500)".
        String url = getIntent().getStringExtra("url"); websiteView.loadUrl(url); WebSettings settings = websiteView.getSettings(); settings.setJavaScriptEnabled(true); KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() { @Override public void onSoftInputChanged(int height) { websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {}); } });
        // The bar hides at 100 and reappears on any later value below 100.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE); websiteView.setWebChromeClient(new WebChromeClient() { @Override public void onProgressChanged(WebView view, int newProgress) { super.onProgressChanged(view, newProgress); if (newProgress == 100) { saiprogressBar.setVisibility(View.GONE); } else { if (saiprogressBar.getVisibility() == View.GONE) { saiprogressBar.setVisibility(View.VISIBLE); } saiprogressBar.setProgress(newProgress); } } });
        // The title updates 500 ms after load when it is not empty. Links load in place, and
        // ".apk" links also go to ACTION_VIEW, with failures ignored.
        websiteView.setWebViewClient(new WebViewClient() { @Override public void onPageFinished(WebView view, String url) { super.onPageFinished(view, url); textView.postDelayed(() -> { if (!(TextUtils.isEmpty(view.getTitle()))) { textView.setText(view.getTitle()); } }, 500); } @Override public boolean shouldOverrideUrlLoading(WebView view, String url) { view.loadUrl(url); if (url.endsWith(".apk")) { try { Intent inten = new Intent(); inten.setAction(android.content.Intent.ACTION_VIEW); inten.setData(Uri.parse(url)); startActivity(inten); } catch (Exception e) { } } return true; } });
    }
    @Override protected void onDestroy() {
        super.onDestroy(); KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack(); return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    private void initView() {
        // Used bytes are (total − available) blocks times block size, so (10000 − 4000) × 4096
        // gives 24576000 bytes. This runs only when storage is mounted.
        String status = Environment.getExternalStorageState(); if (status.equals(Environment.MEDIA_MOUNTED)) { File pathFile = Environment.getExternalStorageDirectory(); String path = pathFile.getPath(); StatFs fs = new StatFs(path); long count  = fs.getBlockCount(); long size = fs.getBlockSize(); long avCount = fs.getAvailableBlocks(); String str = Formatter.formatFileSize(this,(count - avCount) * size); } else { }
    }
    private void initData() {
        // 123213 / 1024 is 120.325…, which "#.00" formats as "120.33", so the string is
        // "120.33KB".
        long size = 123213; DecimalFormat df = new DecimalFormat("#.00"); String stringBuffer = df.format((double) size / 1024) + "KB"; String str=stringBuffer;
    }
    /**
     * formetFileSize(12313) gives "12.02KB" (12313 / 1024 ≈ 12.02), and the result is discarded.
     */
    private void initOnclick() { String appUrl = Environment.getExternalStorageDirectory().getPath() + File.separator + "eyepetizers"; File appDir = new File(appUrl); if (!appDir.exists()) { } try { formetFileSize(12313); } catch (Exception e) { e.printStackTrace(); } }
    /**
     * The limits are 1024, 1024² and 1024³ bytes, so 1536 gives "1.50KB" and 3221225472 gives
     * "3.00GB". Zero returns "0B" directly, and a negative size takes the byte branch, so -5 gives
     * "-5.00B".
     */
    public String formetFileSize(long fileS) { DecimalFormat df = new DecimalFormat("#.00"); String fileSizeString = ""; if (fileS == 0) { return "0B"; } if (fileS < 1024) { fileSizeString = df.format((double) fileS) + "B"; } else if (fileS < 1048576) { fileSizeString = df.format((double) fileS / 1024) + "KB"; } else if (fileS < 1073741824) { fileSizeString = df.format((double) fileS / 1048576) + "MB"; } else { fileSizeString = df.format((double) fileS / 1073741824) + "GB"; } return fileSizeString; }
}
