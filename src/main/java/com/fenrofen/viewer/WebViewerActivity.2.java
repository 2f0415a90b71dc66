/*
 * Shows a web page from the launching intent's "url" extra beneath a clickable title row and a
 * progress bar, with every view built in code. onCreate adds the title, configViews creates the
 * WebView and progress bar and calls saiinitDatas to configure, load and attach the page
 * listeners. The title tap and back key step through web history before leaving. After setup,
 * three helpers turn storage figures into text: used external storage from StatFs, a fixed byte
 * count in KB, and a size passed through formetFileSize, which picks B, KB, MB or GB.
 */
package com.fenrofen.viewer;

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

public class WebViewerActivity extends Activity {
    ProgressBar saiprogressBar;
    String saititle;
    WebView websiteView;
    TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(textView);
        setContentView(root);
        // Creates the web view and progress bar, so it must come before the addView calls that
        // place them.
        configViews();
        root.addView(saiprogressBar);
        root.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // Tapping the title goes one page back, or closes the activity when there is no history.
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

    void saiinitDatas() {
        String saiurl = getIntent().getStringExtra("url");

        WebSettings webSettings = websiteView.getSettings();
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        websiteView.loadUrl(saiurl);
        webSettings.setJavaScriptEnabled(true);
        // Keyboard height changes go to the page's setKeyBoardHeight script function until
        // onDestroy unregisters the listener for this window.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {
                });
            }
        });
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar hides at 100 and reappears for any lower value, so each new navigation
                // shows it again.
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

                // After 500 ms the page's title replaces the tpl_name text, unless it is empty.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in this view, and returning true cancels the default handling;
                // .apk links are also sent to other apps via ACTION_VIEW, with start failures
                // ignored.
                view.loadUrl(url);
                //设置不用系统浏览器打开,直接显示在当前Webview
                if (url.endsWith(".apk")) {
                    try {
                        Intent mIntent = new Intent();
                        mIntent.setAction(Intent.ACTION_VIEW);
                        mIntent.setData(Uri.parse(url));
                        startActivity(mIntent);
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
        // Back steps through web history and falls through to the default behaviour only at the
        // first page.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();//返回上个页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        String availableExternalMemorySize = "0KB";
        // External storage is measured only when mounted; otherwise the text stays "0KB".
        boolean sdCardExist = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();//SD卡的Block块的size
            long availableBlocks = stat.getAvailableBlocks();//可用的block的数量
            long blockCount = stat.getBlockCount();
            // Total blocks minus available blocks, times block size, is the used space: 4096-byte
            // blocks with 1000 total and 400 free give 600 * 4096 = 2,457,600 bytes before
            // formatting.
            availableExternalMemorySize = Formatter.formatFileSize(this, ((blockCount - availableBlocks) * blockSize));
        }
    }

    private void initData() {
        String availableInternalMemorySize = "0KB";
        DecimalFormat decimal = new DecimalFormat("#.00");
        long dirSize = 123213;
        // 123213 / 1024.0 is about 120.325, which the "#.00" pattern prints as "120.33KB".
        availableInternalMemorySize = decimal.format(dirSize / 1024.0) + "KB";

    }

    private void initOnclick() {
        // A folder named eyepetizers directly under the external storage root.
        String cacheFilePath = Environment.getExternalStorageDirectory().getPath() + File.separator + "eyepetizers";
        File mCacheFile = new File(cacheFilePath);
        mCacheFile.exists();

        long reTime = 12313;
        try {
            // 12313 bytes falls in the KB range: 12313 / 1024 is about 12.02, giving "12.02KB".
            String formetFileSize = formetFileSize(reTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Divides by 1024, 1048576 or 1073741824 depending on the range and prints two decimals, so
     * 1048576 gives "1.00MB"; zero returns "0B" without decimals, and a negative size falls into
     * the byte branch, e.g. -5 gives "-5.00B".
     */
    public String formetFileSize(long fileS) {//将文件大小转换成当前合适的单位
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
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
