/*
 * Shows a web page in a WebView under a title line and a progress bar, with the address and first
 * title taken from the launching Intent's "url" and "tpl_name" extras. configViews builds the
 * WebView and progress bar, and saiinitDatas loads the page and wires the keyboard, progress,
 * title and link callbacks; onCreate adds both views only after that. Tapping the title and
 * pressing the back key step back through WebView history before finishing. initView, initData and
 * initOnclick then compute storage and size strings from external storage statistics and fixed
 * numbers.
 */
package com.lannonor.neiwxmo;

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

public class AekcjvbwActivity extends Activity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        configViews();
        // The progress bar and WebView are created in configViews, so they can only be added after
        // it returns.
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 lets the WebView take all the space left below the title and
        // progress bar.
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

        websiteView.loadUrl(url);
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {});

            }
        });

        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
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
                textView.postDelayed(()->{
                    if (!TextUtils.isEmpty(view.getTitle()))
                        textView.setText(view.getTitle());
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                // 页面加载网页可能是直接返回一个.apk文件的形式，所以直接用系统应用程序来接手处理这个下载请求
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
                        startActivity(intent);
                        return true;
                    } catch (Exception e) {
                    }
                }
                return true;
            }
        });
    }

    // region Override

    @Override
    protected void onDestroy() {
        super.onDestroy();
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // endregion

    // region Fields

     String saititle;
    WebView websiteView;
    TextView textView;
    ProgressBar saiprogressBar;
    // endregion

    private void initView() {
        // Storage statistics are read only when external storage is mounted; otherwise nothing is
        // computed.
        String state = Environment.getExternalStorageState();
        //1. 判断内存卡是否可用
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            //2. 获取内存路径
            File sdDir = Environment.getExternalStorageDirectory();
            //3. 创建StatFs对象
            StatFs statFs = new StatFs(sdDir.getPath());

            //4. 调用方法获取数据
            //已经使用的磁盘
            long sdUsed = (long) (statFs.getBlockCount() - statFs.getAvailableBlocks()) * statFs.getBlockSize();

            // Used space is total blocks minus available blocks, times the block size, with the
            // multiplication done in long after the cast. For example, 1000 blocks with 400 free
            // at 4096 bytes gives 600 * 4096 = 2457600 bytes, which is then formatted for display.
            String sdUsedSize = Formatter.formatFileSize(AekcjvbwActivity.this, sdUsed);

        }
    }

    private void initData() {
        // Dividing by 1024.0 keeps the fraction: 123213 / 1024.0 is about 120.325, which "#.00"
        // prints as "120.33KB".
        long totalCode = 123213;
        DecimalFormat df = new DecimalFormat("#.00");
        String formatTotal = df.format(totalCode / 1024.0) + "KB";
    }

    private void initOnclick() {
        // Builds the path of an "eyepetizers" directory under the external storage root and checks
        // whether it exists; 12313 bytes then formats as "12.02KB" through formetFileSize.
        String externalStorageDirectory = Environment.getExternalStorageDirectory().getPath() + File.separator
                + "eyepetizers";
        File file = new File(externalStorageDirectory);
        file.exists();
        try {
            formetFileSize(12313);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Picks the largest unit among B, KB, MB and GB (steps of 1024) that keeps the value at 1 or
     * more, and prints two decimals; 1536 gives "1.50KB" and 5000000 gives "4.77MB".
     */
    public String formetFileSize(long fileS) {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        String wrongSize = "0B";

        // Zero returns early because the "#.00" pattern drops a zero integer part and would print
        // ".00B".
        if (fileS == 0) {

            return wrongSize;
        }

        // Negative sizes also land here, since they are below 1024, and print as bytes: -5 gives
        // "-5.00B".
        if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {

            fileSizeString = df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "MB";
        } else {
            // Values of 1073741824 (2^30) and above are shown in GB, since there is no larger
            // unit, so 5 TiB prints as "5120.00GB".
            fileSizeString = df.format((double) fileS / 1073741824) + "GB";
        }


        return fileSizeString;
    }
}
