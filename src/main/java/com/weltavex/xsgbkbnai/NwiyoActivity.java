/*
 * Shows a web page named by the starting Intent in a WebView, with a tappable title line above and
 * a progress bar between them, and also holds storage-size helpers. onCreate builds the layout in
 * two steps around configViews, which creates the WebView and bar and loads the page through
 * saiinitDatas. Back navigation walks WebView history from both the title and the back key, and
 * the title text follows the page title. The helpers turn byte counts into text such as "12.02KB"
 * through formetFileSize and DecimalFormat.
 */
package com.weltavex.xsgbkbnai;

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

public class NwiyoActivity extends Activity {
    TextView textView;
    ProgressBar saiprogressBar;
    WebView websiteView;
    String saititle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before configViews, which sets its text and click handler.
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);

        // Must run before the next two lines, because it creates the bar and WebView they add.
        configViews();
        layout.addView(saiprogressBar);
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();

    }

    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);

        // Tapping the title goes back one page, or closes the Activity once history is empty.
        textView.setOnClickListener((view) -> {
            if (websiteView.canGoBack()) {
                websiteView.goBack();
            } else {
                finish();
            }
        });
        saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }

    void saiinitDatas() {
        String burl = getIntent().getStringExtra("url");
        websiteView.loadUrl(burl);

        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);

        // Keyboard height changes are forwarded to the page's setKeyBoardHeight, e.g.
        // setKeyBoardHeight(600); removed in onDestroy.
        KeyboardUtils.registerSoftInputChangedListener(this, height -> websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {
        }));
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // 100 hides the bar; any lower value shows it again, so 10, 60, 100 shows,
                // updates, then hides it.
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
                // The title is taken 500 ms after the page finishes, and only if non-empty.
                textView.postDelayed(()->{
                    if(!TextUtils.isEmpty(view.getTitle())){
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links always load in this WebView; true marks the navigation as handled.
                view.loadUrl(url);

                // .apk links also go out as a VIEW intent; a failure to start it is silently
                // dropped.
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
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
        // Back walks WebView history first; with none left the default handling finishes the
        // Activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    private void initView() {
        // Storage is measured only when external storage is mounted.
        if (android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {   //判断sd卡是否存在
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            // Used bytes are used blocks times block size; the block difference is widened to long
            // before the multiply, e.g. (1000 - 400) * 4096 = 2,457,600.
            long sdUsedSize = (long) (stat.getBlockCount() - stat.getAvailableBlocks()) * stat.getBlockSize();
            Formatter.formatFileSize(this, sdUsedSize);
        }
    }

    private void initData() {
        // 123213 / 1024.0 = 120.325..., which "#.00" prints as "120.33KB".
        double size = 123213 / 1024.0d;
        DecimalFormat df = new DecimalFormat("#.00");
        String str = df.format(size) + "KB";


    }

    private void initOnclick() {

        String dirsPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "eyepetizers";
        File localPath = new File(dirsPath);
        boolean isHaveCache = false;
        if (localPath.exists()) {
            isHaveCache = true;
        }
        String fileSize = "1.0M";
        long size1 = 12313;
        try {
            // 12313 is under 1048576, so this yields 12313 / 1024 = 12.02..., i.e. "12.02KB",
            // replacing the "1.0M" default; an exception leaves the default.
            fileSize = formetFileSize(size1);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Picks the largest unit whose threshold the value reaches, using powers of 1024, and always
     * prints two decimals except for zero.
     */
    public String formetFileSize(long fileS) {

        // "#.00" drops a leading zero, so 0.5 prints as ".50".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        // Zero is returned as "0B" without decimals, unlike 1 which gives "1.00B".
        if (fileS == 0) {
            return "0B";
        }
        // Below 1024 the value is printed in bytes, e.g. 512 gives "512.00B"; negative values also
        // land here.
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
