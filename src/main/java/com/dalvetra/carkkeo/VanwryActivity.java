/*
 * Shows a web page in a WebView beneath a title bar and a progress bar. onCreate builds the views,
 * but configViews both creates the WebView and calls saiinitDatas, which loads the "url" extra and
 * installs the keyboard, progress and navigation callbacks. The progress bar and WebView therefore
 * exist only after configViews returns, and they must be added to the layout after that call. The
 * title and the back key both step back through page history before closing the activity.
 * initView, initData and initOnclick then work out storage and size strings.
 */
package com.dalvetra.carkkeo;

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

public class VanwryActivity extends Activity {

    TextView textView;

    WebView websiteView;
    ProgressBar saiprogressBar;
    String saititle;


    /**
     * Must run after textView exists, because it sets the title's text and click handler. It must
     * also run before the layout adds saiprogressBar and websiteView, since both stay null until
     * this method assigns them.
     */
    void configViews(){
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title acts as a back button: it goes one page back in history, or
                // closes the activity when there is no history.
                if (websiteView.canGoBack())
                    websiteView.goBack();
                else
                    finish();
            }
        });
        // Created before saiinitDatas runs, so the progress callback registered there always has a
        // bar to update.
        saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        setContentView(layout);

        configViews();
        layout.addView(textView);
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 lets the WebView fill whatever vertical space the title and
        // progress bar leave.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void saiinitDatas() {
        String tpl_id = getIntent().getStringExtra("url");

        websiteView.loadUrl(tpl_id);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // On every soft-keyboard height change, the height is passed to a page function; a height
        // of 300 runs "javascript:setKeyBoardHeight(300)". The returned value is ignored.
        // onDestroy removes this listener.
        KeyboardUtils.registerSoftInputChangedListener(
                this,
                new KeyboardUtils.OnSoftInputChangedListener() {
                    @Override
                    public void onSoftInputChanged(int height) {
                        websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")",
                                value -> {});
                    }
                });

        // Each load goes to the network instead of being served from the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar hides. Any lower value, such as 35 when the next page starts,
                // shows it again and sets its progress, so the bar reappears for each navigation.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);//加载完网页进度条消失
                }
                else {
                    if (saiprogressBar.getVisibility() == View.GONE)
                        saiprogressBar.setVisibility(View.VISIBLE);
                    saiprogressBar.setProgress(newProgress);
                }
            }
        });

        websiteView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Reads the title 500 ms after the page finishes. If the page title is null or
                // empty, the "tpl_name" extra stays shown.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle()))
                        textView.setText(view.getTitle());
                }, 500);

            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Every navigation is loaded in this WebView, and returning true keeps the system
                // from opening the link elsewhere. A URL ending in ".apk" is also handed to an
                // ACTION_VIEW intent, and any failure, such as no activity handling it, is
                // ignored.
                view.loadUrl(url);

                if (url.endsWith(".apk") ){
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
        // Pairs with the registration in saiinitDatas and removes the listener by window.
        KeyboardUtils.unregisterSoftInputChangedListener(this.getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while history exists; otherwise default handling closes the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void initView() {
        // Used bytes are block size × (total − available blocks). For example, 4096-byte blocks
        // with 1000 total and 400 available give 2,457,600 bytes, which are formatted into
        // summary.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();   //每格的大小
            long totalBlocks = stat.getBlockCount();  //总大小
            long availableBlocks = stat.getAvailableBlocks();  //可用
            long totalUse = totalBlocks - availableBlocks;
            long use = blockSize * totalUse;

            String summary = Formatter.formatFileSize(this, use);
        }

    }

    private void initData() {
        long len = 123213;

        // The pattern "#.00" always prints two decimals and drops a leading zero. Here 123213 /
        // 1024 = 120.325… is printed as "120.33KB".
        DecimalFormat df = new DecimalFormat("#.00");
        String size = df.format((double) len / 1024) + "KB";
    }

    private void initOnclick() {
        String rootPath = Environment.getExternalStorageDirectory().getPath(); //sd路径
        String targetPath = rootPath + File.separator + "eyepetizers";
        File file = new File(targetPath);

        boolean exist = file.exists();

        try {
            // 12313 falls in the KB branch: 12313 / 1024 = 12.02…, giving "12.02KB".
            formetFileSize(12313);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Picks the largest unit the size reaches: below 1024 it uses B, below 1048576 (1024²) KB,
     * below 1073741824 (1024³) MB, and otherwise GB. Each branch divides as double and keeps two
     * decimals, so 1536 gives "1.50KB" and 512 gives "512.00B". Zero is handled separately because
     * "#.00" would print it as ".00". Negative sizes fall into the B branch, so -5 gives "-5.00B".
     */
    public String formetFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (size == 0) {
            fileSizeString = "0B";
        } else if (size < 1024) {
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
