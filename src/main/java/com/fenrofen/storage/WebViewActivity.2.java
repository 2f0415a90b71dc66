/*
 * Hosts a web page under a title that acts as back and a progress bar. The WebView loads the "url"
 * extra, forwards keyboard height to the page, keeps links in place and also opens ".apk" links
 * through an intent. After the views are built, onCreate runs three size helpers in order.
 * initView computes how many bytes are used on mounted external storage. initData and initOnclick
 * format fixed byte counts, and formetFileSize renders a byte count with 1024-based units and two
 * decimals.
 */
package com.fenrofen.storage;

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

public class WebViewActivity extends Activity {
    String title;
    WebView websiteView;
    TextView textView;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // configViews must run before the layout is built because it creates progressBar and
        // websiteView; the WebView takes all remaining height through weight 1 and height 0.
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        configViews();
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        layout.addView(progressBar);
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        // The title starts as the "tpl_name" extra; tapping it steps back in the page history or,
        // with none left, finishes the activity.
        title = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(title);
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
        progressBar = new ProgressBar(this);
        initWebView();
    }

    void initWebView() {
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Pushes each keyboard height into the page's setKeyBoardHeight function, so height 600
        // runs setKeyBoardHeight(600); the result is ignored, and onDestroy removes the listener.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
                });
            }
        });
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //进度条
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is hidden at 100 percent and shown again on any lower value.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
            }
        });
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The page title replaces the "tpl_name" text 500 ms after load, and only when it
                // is non-empty.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            // Loads every link in this WebView and returns true. URLs ending in ".apk" are also
            // sent out as an ACTION_VIEW intent, with any startActivity exception swallowed.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                if (url.endsWith(".apk"))
                {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        WebViewActivity.this.startActivity(intent);
                    } catch (Exception e) {
                        //没有安装第三方的app才会执行这里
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

    //点击返回上一页面而不是退出浏览器
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the page history first; with none left, default handling closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The calculation only runs when external storage reports MEDIA_MOUNTED.
     */
    private void initView() {

        //内存设备的状态
        String memoryDevice = Environment.getExternalStorageState();
        //判断内存卡是否存在
        //如果存在的话
        if (memoryDevice.equals(Environment.MEDIA_MOUNTED)) {
            //获取内存卡的路径
            File root = Environment.getExternalStorageDirectory();

            // Used bytes are total blocks minus available blocks, times block size: with 4096-byte
            // blocks, 1000 in total and 250 available, 4096 × 1000 − 250 × 4096 = 3,072,000 bytes.
            StatFs sf = new StatFs(root.getPath());
            //获取单个数据块的大小(byte)
            long blockSize = sf.getBlockSize();
            //获取所有数据块数
            long blockCount = sf.getBlockCount();

            //可使用的数据块数
            long availCount = sf.getAvailableBlocks();
            //已使用的存储大小
            long totalSize = blockSize * blockCount - availCount * blockSize;
            // Formats the byte count with the platform size formatter for the current locale.
            Formatter.formatFileSize(this, totalSize);

        }

    }

    /**
     * 123213 / 1024 = 120.325…, which "#.00" rounds to 120.33, giving "120.33KB".
     */
    private void initData() {
        long mSize = 123213;
        DecimalFormat df = new DecimalFormat("#.00");
        String mFileSize = df.format(mSize / 1024d) + "KB";
    }

    /**
     * Builds the path of an "eyepetizers" folder directly under external storage and checks
     * whether it exists. It then formats 12313 bytes: 12313 / 1024 = 12.02…, so "12.02KB".
     */
    private void initOnclick() {
        //根目录路径
        String path = Environment.getExternalStorageDirectory().getPath() + File.separator + "eyepetizers";
        File file1 = new File(path);
        boolean mRes = file1.exists();
        try {
            formetFileSize(12313);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The thresholds are powers of 1024: under 1024 bytes gives "B", under 1,048,576 gives "KB",
     * under 1,073,741,824 gives "MB", and anything larger gives "GB", each with two decimals.
     */
    public String formetFileSize(long fileS) {//使用2进制
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        // Zero is handled first because "#.00" has no required integer digit and would print
        // ".00B".
        if (fileS == 0) return "0B";
        if (fileS < 1024) {
            // Negative input also lands here, so -5 gives "-5.00B".
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            // For example, 5,242,880 bytes / 1,048,576 = 5, giving "5.00MB".
            fileSizeString = df.format((double) fileS / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "GB";
        }
        return fileSizeString;
    }


}
