/*
 * Shows a web page under a tappable title line and a progress bar, with all views built in code.
 * The intent extra "url" gives the page and "tpl_name" gives the first title. configViews creates
 * the WebView and progress bar and calls saiinitDatas to load the page and attach the clients, so
 * onCreate can add those views only afterwards. Back presses and title taps step through the
 * WebView history before the activity finishes. Keyboard height changes are sent into the page
 * until onDestroy unregisters the listener, and the remaining init methods turn storage sizes into
 * readable strings.
 */
package com.garsavo.web;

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

public class AltActivity extends Activity {
    /**
     * Both views are created in configViews, so they are null until onCreate has called it; every
     * callback below relies on that.
     */
    ProgressBar saiprogressBar;
    WebView websiteView;

    String saititle;

    TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView=new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // Must run before the two addView calls below, because it is what creates saiprogressBar
        // and websiteView.
        configViews();
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 gives the WebView all vertical space left after the title
        // and the progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }


    void configViews()
    {
        //获取上个页面传递的 标题
        saititle=getIntent().getStringExtra("tpl_name");
        websiteView=new WebView(this);
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title acts like Back: it steps back through page history and closes
                // the activity only when there is none.
                if (websiteView.canGoBack())
                {
                    websiteView.goBack();
                }
                else
                {
                    finish();
                }
            }
        });

        //加载进度条
        saiprogressBar=new ProgressBar(this);
        saiinitDatas();
    }

    /**
     * saititle:标题
     * saiprogressBar:加载进度条
     * websiteView：加载的页面
     */
    void saiinitDatas()
    {
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        //监听软键盘高度
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Calls a page-defined setKeyBoardHeight function with the new height, so a height
                // of 840 becomes javascript:setKeyBoardHeight(840); the result callback ignores
                // whatever the page returns.
                String javaScript = "javascript:setKeyBoardHeight(" + height + ")";
                websiteView.evaluateJavascript(javaScript, value -> { });
            }
        });
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        //网页加载进度条
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden; any lower value shows it again if an earlier load hid
                // it, so each new navigation brings the bar back.
                if (newProgress == 100)
                {
                    saiprogressBar.setVisibility(View.GONE);
                }
                else
                {
                    if (saiprogressBar.getVisibility() == View.GONE)
                    {
                        saiprogressBar.setVisibility(View.VISIBLE);
                    }

                    saiprogressBar.setProgress(newProgress);
                }
            }
        });

        //页面加载完成后显示网页标题，.apk 链接交给系统打开
        websiteView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read 500 ms after the load finishes, on the TextView's handler; a
                // null or empty title keeps the text already shown, which starts as the tpl_name
                // extra.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                },500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String u) {
                // Every intercepted URL is loaded in this same WebView, and returning true tells
                // the WebView not to load it a second time itself.
                view.loadUrl(u);
                // A link ending in .apk is also offered to the system as an ACTION_VIEW intent;
                // any exception from startActivity, such as no app to handle it, is caught and
                // ignored.
                if (u.endsWith(".apk")) {
                    try {
                        Intent i = new Intent();
                        i.setAction(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(u));
                        startActivity(i);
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
        // Pairs with the registration in saiinitDatas; this call takes the window rather than the
        // activity.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //点击返回格式的时候
        //判断是否能后退
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            //如果能后退
            websiteView.goBack();//后退
            return true;//返回true，事件结束，不会实现其他反馈
        }
        return super.onKeyDown(keyCode, event);

    }
    private void initView() {
        //获取外部存储已用空间大小
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File dataDirectory = Environment.getExternalStorageDirectory();
            StatFs dataStatFs = new StatFs(dataDirectory.getPath());
            long dataBlockSize = dataStatFs.getBlockSize();
            long dataTotalBlocks = dataStatFs.getBlockCount();
            long dataAvailableBlocks = dataStatFs.getAvailableBlocks();
            long dataUsedBlocks = dataTotalBlocks - dataAvailableBlocks;
            // Used bytes are (total blocks minus available blocks) times block size: 1,000,000
            // blocks with 400,000 free at 4096 bytes each give 600,000 × 4096 = 2,457,600,000.
            // Longs keep such a product above the int range.
            long dataTotalSize = dataUsedBlocks * dataBlockSize;
            String dataSize = Formatter.formatFileSize(this, dataTotalSize);
        }
    }


    private void initData() {
        // The "#.00" pattern always prints two decimals: 123213 / 1024 ≈ 120.325 gives "120.33KB".
        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        long size = 123213;
        String dataTotalSize = decimalFormat.format((double) size / 1024) + "KB";
    }


    private void initOnclick() {
        String filePath = Environment.getExternalStorageDirectory().getPath() + File.separator + "eyepetizers";
        File file = new File(filePath);
        boolean exist = file.exists();
        try {
            // With 12313 bytes, 12313 / 1024 ≈ 12.024 falls in the KB branch and gives "12.02KB".
            String result = formetFileSize(12313);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the largest 1024-based unit the size reaches: under 1024 stays in B, under 1024² goes
     * to KB, under 1024³ to MB, and anything larger to GB. Every result has two decimals, so 500
     * gives "500.00B" and 1536 gives "1.50KB". Zero is the only case returned as a bare "0B", and
     * a negative size lands in the B branch.
     */
    public String formetFileSize(long file_size) {
        // 初始文件大小显示

        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (file_size == 0) {
            fileSizeString = "0B";
        } else if (file_size < 1024) {
            fileSizeString = df.format((double) file_size) + "B";
        } else if (file_size < 1048576) {
            fileSizeString = df.format((double) file_size / 1024) + "KB";
        } else if (file_size < 1073741824) {
            fileSizeString = df.format((double) file_size / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) file_size / 1073741824) + "GB";
        }
        return fileSizeString;
    }

}
