/*
 * Displays one web page from the "url" Intent extra in a WebView under a TextView heading that
 * first shows "tpl_name" and later the page title. configViews creates the WebView and ProgressBar
 * and sets up loading through saiinitDatas; onCreate then stacks the bar and the WebView under the
 * heading, giving the WebView the leftover height. Back and a tap on the heading step back through
 * WebView history before finishing. initView, initData and initOnclick then work out used external
 * storage and sample byte sizes, and formetFileSize formats bytes as a two-decimal B/KB/MB/GB
 * string.
 */
package com.selnobex.storage;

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

    ProgressBar saiprogressBar;
    String saititle;
    WebView websiteView;

    TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        configViews();
        // Must come after configViews, which is what creates saiprogressBar and websiteView;
        // before that both fields are null.
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 stretches the WebView over all the height left after the
        // heading and the progress bar.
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
                    // Uses the heading as a back control: it goes back a page while history exists
                    // and finishes on the first page.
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
        websiteView.loadUrl(saiurl);

        final WebSettings websettings = websiteView.getSettings();
        websettings.setJavaScriptEnabled(true);

        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
                @Override
                public void onSoftInputChanged(int height) {
                    // Passes every soft-keyboard height change into the page as
                    // setKeyBoardHeight(height); the page must define that function.
                    websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {});
                }
            });

        websettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView webView, int newProgress) {
                    super.onProgressChanged(webView, newProgress);
                    // The bar disappears at 100 and comes back with the first lower value of the
                    // next load.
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
                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    // All links stay in this WebView, and true stops the WebView from loading them
                    // a second time. ".apk" links are also handed to ACTION_VIEW, and any
                    // exception from startActivity is caught and dropped.
                    webView.loadUrl(url);
                    if (url.endsWith(".apk")) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri uri = Uri.parse(url);
                            intent.setData(uri);
                            startActivity(intent);
                        } catch (Exception e) {
                        }
                    }
                    return true;
                }

                @Override
                public void onPageFinished(WebView webView, String url) {
                    super.onPageFinished(webView, url);
                    // Waits 500 ms before reading the title; a null or empty title keeps the
                    // heading unchanged.
                    textView.postDelayed(() -> {
                            if (!TextUtils.isEmpty(webView.getTitle())) {
                                textView.setText(webView.getTitle());
                            }
                        }, 500);
                }
            });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener registered in saiinitDatas.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history and only finishes the activity through the default
        // handling on the first page.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        // Used space on external storage; the formatted result is not used
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());

            // Used space is total blocks minus available blocks, times the block size: 1000 blocks
            // with 400 free at 4096 bytes each gives 2457600 bytes.
            long count = stat.getBlockCount() - stat.getAvailableBlocks();
            long size = stat.getBlockSize() * count;

            Formatter.formatFileSize(this, size);
        }

    }

    private void initData() {
        long size = 123213;
        // 123213 / 1024.0 = 120.325..., formatted as "120.33KB".
        String sizeStr = new DecimalFormat("#.00").format(size / 1024.0) + "KB";
    }

    private void initOnclick() {
        String cacheDir = Environment.getExternalStorageDirectory().getPath()
            + File.separator + "eyepetizers";
        boolean isExist = new File(cacheDir).exists();
        try {
            long size = 12313;
            // 12313 falls in the KB branch: 12313 / 1024 = 12.024..., giving "12.02KB".
            formetFileSize(size);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 格式化单位
     */
    public String formetFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        // Zero is returned directly because "#.00" would format it as ".00", with no digit before
        // the point.
        if (size == 0) {
            return "0B";
        } else if (size < 1024) {
            // Each limit is the next power of 1024: 1023 gives "1023.00B", 1048576 gives "1.00MB"
            // and 1073741824 gives "1.00GB". Negative sizes land in this branch.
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
