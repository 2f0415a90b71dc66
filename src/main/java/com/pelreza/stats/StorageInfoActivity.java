/*
 * Shows one web page in a screen built in code: a vertical LinearLayout holds a title TextView, a
 * ProgressBar and a WebView that loads the "url" extra with JavaScript on and caching off.
 * onCreate creates the TextView before configViews, which needs it, and adds the bar and the
 * WebView after configViews creates them. The title click and the back key both step back through
 * WebView history while there is any, otherwise they leave. Then initView works out the used bytes
 * on external storage with StatFs, initData formats a fixed size in KB, and initOnclick builds a
 * directory path under the storage root and formats a byte count with formetFileSize.
 */
package com.pelreza.stats;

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

// App中的一个子Activity，主要用于展示显示WebView的一个Activity
public class StorageInfoActivity extends Activity {
    /**
     * Directory name appended to the external storage root in initOnclick.
     */
    private static final String FB_APP_NAME = "eyepetizers";
    WebView websiteView;
    String saititle;
    TextView textView;
    // 网页加载进度条
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView 一个纵向LinearLayout：标题TextView，其下是进度条和WebView
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Created inline because configViews, called next, sets its text and click listener.
        layout.addView(textView = new TextView(this));
        setContentView(layout);
        configViews();
        // Added only after configViews, which is where these two views are created.
        layout.addView(saiprogressBar);
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    // 配置生成相关的信息 TextView WebView 用于显示相关的连接
    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        // 标题取自tpl_name
        this.textView.setText(saititle);
        // 并设置点击事件，保证能够回退的会回退，否则退出
        this.textView.setOnClickListener((View.OnClickListener) (e) -> {
            if (this.websiteView.canGoBack()) {
                this.websiteView.goBack();
            } else {
                // 直接关闭
                this.finish();
            }
        });
        // 网页加载进度条
        saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }

    // 进行WebView的配置初始化
    void saiinitDatas() {
        // 获取url并加载
        String url = getIntent().getStringExtra("url");
        this.websiteView.loadUrl(url);
        WebSettings ws = this.websiteView.getSettings();
        // Needed so evaluateJavascript in the keyboard listener can call the page's
        // setKeyBoardHeight.
        ws.setJavaScriptEnabled(true);

        // 设置软键盘高度变化监听
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // 当输入法高度发生变化时，将高度传给网页
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {});
            }
        });
        // 不使用缓存
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 设置WebChromeClient，用于更新进度条
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Only 100 hides the bar; a later value such as 40 shows it again at 40.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);
                } else {
                    // 如果没有展示，将其可视化，如果有了那就更新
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
                // 网页加载完成后延时500毫秒，用网页标题更新显示的标题
                textView.postDelayed(() -> {
                    // Null or empty page titles are skipped so the tpl_name text stays.
                    if (!TextUtils.isEmpty(view.getTitle()))
                        textView.setText(view.getTitle());
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 在当前WebView中加载链接，.apk链接同时交给系统打开
                view.loadUrl(url);
                // The link was already loaded above; an .apk URL is also handed to the system, and
                // any failure is ignored.
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        // no-op
                    }
                }
                // True marks the navigation as handled by the loadUrl call above.
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 注销软键盘监听
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());

    }

    // 监听按键事件，重写onKeyDown；
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 这里判断的是物理按键返回 和 检测可以返回
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            // Back is consumed only while history exists; otherwise Activity's default handling
            // runs.
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 计算SD卡已用空间
    private void initView() {
        String sDcardState = Environment.getExternalStorageState();
        // 仅在SD卡已挂载时计算
        if (sDcardState.equals(Environment.MEDIA_MOUNTED)) {
            File sDcard = Environment.getExternalStorageDirectory();

            StatFs statFs = new StatFs(sDcard.getPath());
            // block的总数
            long totalBlocks = statFs.getBlockCount();
            // 一个block的大小
            long blockSize = statFs.getBlockSize();
            // 可用block的数目
            long avaliableBlock = statFs.getAvailableBlocks();

            // 已用空间，由系统格式化为带单位的字符串（Formatter是android.text.format包下的）
            Formatter.formatFileSize(this, (totalBlocks - avaliableBlock) * blockSize);
        }
    }

    private static final long SIZE = 123213L;

    private void initData() {
        // "#.00" always prints two decimals and drops a zero integer part, so 512 bytes gives 0.5
        // and then ".50KB".
        DecimalFormat df = new DecimalFormat("#.00");
        // 以KB为单位格式化
        String size_f = df.format(SIZE / 1024.0) + "KB";
    }

    private void initOnclick() {
        // SD卡根目录下的应用目录
        String rootPath = Environment.getExternalStorageDirectory().getPath() + File.separator + FB_APP_NAME;

        File fbRootFile = new File(rootPath);
        fbRootFile.exists();
        try {
            formetFileSize(12313L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 将字节数格式化为带单位的字符串
    public String formetFileSize(long fileS) {//  注意这里的单位是Byte
        DecimalFormat df = new DecimalFormat("#.00"); //  保留2位小数点
        String fileSizeString = "";
        // Zero gets its own branch because the "#.00" pattern would print it as ".00".
        if (fileS == 0) {
            fileSizeString = "0B";
            return fileSizeString;
        }
        // The limits are 1024, 1024² and 1024³, and each branch divides by the unit below the next
        // limit. For example, 1536 gives "1.50KB", 5,242,880 gives "5.00MB", and a negative input
        // such as -5 falls into this first branch as "-5.00B".
        if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "MB";
        } else {
            // GB is the largest unit, so 2 TiB (2,199,023,255,552 bytes) prints as "2048.00GB".
            fileSizeString = df.format((double) fileS / 1073741824) + "GB";
        }
        return fileSizeString;
    }
}
