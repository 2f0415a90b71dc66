/*
 * Shows a web page in the same way: a title TextView, a ProgressBar and a weighted WebView load
 * the "url" extra, and back navigation steps through the WebView history before closing. onCreate
 * then runs three helpers that compute storage and size strings and keep them only in locals.
 * formetFileSize is the one reusable piece: it turns a byte count into a two-decimal string in B,
 * KB, MB or GB.
 */
package com.melvilia.dglbhti;

import android.annotation.SuppressLint;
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

public class WpkboActivity extends Activity {

    WebView websiteView;
    String saititle;
    TextView textView;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Unlike the progress bar and WebView, the title can be added before configViews because
        // it is created above.
        layout.addView(textView);
        setContentView(layout);
        configViews();
        layout.addView(saiprogressBar);
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    @SuppressLint("SetJavaScriptEnabled")
    void configViews() {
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
        saiinitDatas();
    }

    @SuppressLint("SetJavaScriptEnabled")
    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Calls the page's setKeyBoardHeight function with the new keyboard height
                // whenever it changes; the page's return value is ignored.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {

                });
            }
        });

        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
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
                // Waits 500 ms after the page finishes, then replaces the title only when the page
                // title is non-empty.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }

                }, 500);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // The link loads in place and true is returned. An ".apk" URL also fires a VIEW
                // intent, and any failure to start it is silently dropped.
                view.loadUrl(url);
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
        KeyboardUtils.unregisterSoftInputChangedListener(this.getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();//返回上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only runs when external storage is mounted. Despite the name sizeFree, the value is the used
     * space: (total − available blocks) × block size. For example, 1000 total and 400 available
     * blocks of 4096 bytes give 600 × 4096 = 2,457,600 bytes.
     */
    private void initView() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File path = Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(path.getPath());
            long blocksTotal = statFs.getBlockCount();
            long blocksAvailable = statFs.getAvailableBlocks();
            long total = blocksTotal - blocksAvailable;
            String sizeFree = Formatter.formatFileSize(this, total * statFs.getBlockSize());
        }
    }

    private void initData() {
        // 123213 / 1024 = 120.325…, which the "#.00" pattern rounds to "120.33", giving
        // "120.33KB".
        String format = new DecimalFormat("#.00").format(Double.valueOf(123213D / 1024D)) + "KB";
    }

    private void initOnclick() {
        // Builds the path of an "eyepetizers" directory under the external storage root; flag only
        // records whether it exists.
        String abc = Environment.getExternalStorageDirectory().getPath() + File.separator + "eyepetizers";
        File file = new File(abc);
        boolean flag = file.exists();
        String abcd = "";
        try {
            // 12313 bytes is at least 1024 but under 1048576, so it takes the KB branch: 12313 /
            // 1024 = 12.02…, giving "12.02KB".
            abcd = formetFileSize(12313L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the unit from thresholds of 1024, 1024² and 1024³ bytes and divides once, so 1536
     * gives "1.50KB" and 5,242,880 gives "5.00MB". Negative lengths fall into the byte branch
     * unchanged.
     */
    public String formetFileSize(long fileLength) {
        DecimalFormat fileSizeString = new DecimalFormat("#.00");
        String fileSizeStringa = "";
        // Zero is answered directly, because "#.00" has no required integer digit and would print
        // ".00B".
        if (fileLength == 0) {
            return "0B";
        }
        if (fileLength < 1024) {
            fileSizeStringa = fileSizeString.format((double) fileLength) + "B";
        } else if (fileLength < 1048576) {
            fileSizeStringa = fileSizeString.format((double) fileLength / 1024) + "KB";
        } else if (fileLength < 1073741824) {
            fileSizeStringa = fileSizeString.format((double) fileLength / 1048576) + "MB";
        } else {
            fileSizeStringa = fileSizeString.format((double) fileLength / 1073741824) + "GB";
        }
        return fileSizeStringa;
    }
}
