/*
 * Shows one web page in a vertical stack: a title TextView, a ProgressBar and a WebView. The URL
 * and the first title come from the launching Intent's "url" and "tpl_name" extras. onCreate
 * depends on configViews to build the WebView and ProgressBar, and configViews calls saiinitDatas
 * to start the load and attach the clients. Tapping the title and pressing the back key both go
 * back through WebView history before closing the activity. The remaining helpers measure used
 * external storage and turn byte counts into B/KB/MB/GB text.
 */
package com.alsato.filesize;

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

public class FileSizeActivity extends Activity {

    TextView textView;

    ProgressBar saiprogressBar;

    String saititle;

    WebView websiteView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title view must exist before configViews runs, because configViews sets its text and
        // click listener.
        textView = new TextView(this);
        // Must run before the addView calls below: it creates websiteView and saiprogressBar, and
        // adding a null child would throw.
        configViews();
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        layout.addView(saiprogressBar);
        // With MATCH_PARENT height in a vertical layout, the WebView takes the space left below
        // the title and progress bar.
        layout.addView(websiteView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        setContentView(layout);
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        // Null when the extra is absent; the TextView then shows no text until a page title
        // arrives.
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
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
        saiprogressBar = new ProgressBar(this);
        // Runs after the progress bar is created, because the chrome client installed here writes
        // to saiprogressBar on every progress callback.
        saiinitDatas();
    }


    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Passes each soft-keyboard height change to a page-defined setKeyBoardHeight function.
        // For example, height 600 becomes the script setKeyBoardHeight(600). The script's result
        // callback is empty.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {
                });
            }
        });
        // LOAD_NO_CACHE makes every load go to the network instead of reusing cached responses.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Hides the bar once a load reaches 100 and shows it again when a later load
                // reports less than 100.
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
                // Reads the title 500 ms after the page finishes. An empty page title leaves the
                // current text, which may still be the Intent's title.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle()))
                        textView.setText(view.getTitle());
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link opens in this WebView, and returning true skips the default handling.
                // A URL ending in ".apk" is also sent to an ACTION_VIEW intent, and any failure to
                // start it is ignored. The check is case-sensitive and fails when a query string
                // follows the file name.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
                        startActivity(intent);
                    } catch (Exception ignored) {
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
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed while page history exists; otherwise the normal back handling
        // runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            // Used bytes = (total blocks − available blocks) × block size. Each factor is cast to
            // long before multiplying so the product cannot overflow int. For example, (1,000,000
            // − 400,000) × 4096 = 2,457,600,000, which is beyond the int range.
            long size = ((long)stat.getBlockCount() - (long)stat.getAvailableBlocks()) * (long) stat.getBlockSize();
            Formatter.formatFileSize(FileSizeActivity.this, size);
        }
    }

    private void initData() {
        long size = 123213L;
        // "#.00" always prints two decimals and drops a leading zero. Here 123213 / 1024 ≈
        // 120.3252, formatted as "120.33KB".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString;
        fileSizeString = df.format((double) size / 1024) + "KB";
    }

    private void initOnclick() {
        //获取文件路径(本地路径)
        String SavePath = Environment.getExternalStorageDirectory().getPath() + File.separator + "eyepetizers";
        File file = new File(SavePath);
        // exists() only checks the path; it creates nothing.
        boolean flag = file.exists();
        try {
            String result = formetFileSize(12313L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 文件大小格式化
     */
    public String formetFileSize(long filesize) {//将文件大小转换成KB/MB/GB
        // Thresholds are powers of 1024: 1024, 1048576 = 1024², 1073741824 = 1024³.
        DecimalFormat df = new DecimalFormat("#.00");//创建格式化对象
        String fileSizeString = "";
        // Zero is handled first; otherwise "#.00" would format it as ".00B".
        if (filesize == 0) return "0B";
        if (filesize < 1024) {//如果文件大小小于1024，文件大小格式化为B
            // Below 1024 the byte count gets two decimals, e.g. 500 → "500.00B". Negative input
            // also lands here, e.g. −5 → "-5.00B".
            fileSizeString = df.format((double) filesize) + "B";
        } else if (filesize < 1048576) {//如果文件大小小于1048576,则文件大小格式化为KB
            // Example: 12313 / 1024 ≈ 12.024 → "12.02KB"; 1536 → "1.50KB".
            fileSizeString = df.format((double) filesize / 1024) + "KB";
        } else if (filesize < 1073741824) {
            //如果文件大小大于1048576,则文件大小格式化为MB
            fileSizeString = df.format((double) filesize / 1048576) + "MB";
        } else {
            //如果文件大小大于1073741824,则文件大小格式化为GB
            fileSizeString = df.format((double) filesize / 1073741824) + "GB";
        }
        return fileSizeString;
    }

}
