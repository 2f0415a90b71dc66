/*
 * Shows a web page in an activity built in code: a clickable header, a progress bar and a WebView
 * stacked vertically. The "url" and "tpl_name" intent extras give the address and the first header
 * text. configViews must run first, because it creates the views that the keyboard, progress and
 * navigation callbacks share through fields. Three size calculations follow, none of which keeps
 * its result. One measures the used external storage and formats it. Another converts a fixed byte
 * count to kilobytes. A third builds a storage path and formats a byte count with formetFileSize,
 * which picks B, KB, MB or GB by 1024-based thresholds.
 */
package com.obterio.bka;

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

public class WszvadatjActivity extends Activity {
    /**
     * Header text from "tpl_name", shown until a finished page has a non-empty title.
     */
    String saititle;
    WebView websiteView;
    ProgressBar saiprogressBar;
    TextView textView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);;
        // configViews runs first because every later step and callback depends on the views it
        // creates.
        configViews();
        initView();
        initData();
        initOnclick();
    }

    void configViews(){
        saititle = getIntent().getStringExtra("tpl_name");
        textView = new TextView(this);
        websiteView = new WebView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        textView.setText(saititle);
        // The header doubles as a back control: it steps back in history, or finishes when there
        // is none.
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
        // The bar is placed under the header and created before saiinitDatas, which registers the
        // callback that updates it.
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 lets the WebView fill whatever height the header and bar leave.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        saiinitDatas();
    }
    void saiinitDatas(){
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        // The soft keyboard height is passed into the page, for example 700 becomes
        // "javascript:setKeyBoardHeight(700)".
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                String javascriptString = "javascript:setKeyBoardHeight(" + height + ")";
                websiteView.evaluateJavascript(javascriptString, (s)->{

                });
            }
        });
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                // 100 hides the bar; lower values make it visible again if hidden and set its
                // progress.
                if (newProgress == 100){
                    saiprogressBar.setVisibility(View.GONE);
                }else {
                    if (saiprogressBar.getVisibility() == View.GONE){
                        saiprogressBar.setVisibility(View.VISIBLE);
                    }
                    saiprogressBar.setProgress(newProgress);
                }


            }
        });
        websiteView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is applied 500 ms after the page finishes, and only if it is
                // non-empty.
                textView.postDelayed(()->{
                    if (!TextUtils.isEmpty(view.getTitle())){
                        textView.setText(view.getTitle());
                    }

                },500);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // All links open in this WebView, and true marks them handled; ".apk" links are
                // additionally handed to another app via ACTION_VIEW, with errors swallowed.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    //交给外部应用打开apk链接
                    try {
                        final Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    } catch (Exception e) {
                        //不做处理
                    }
                }

                return true;

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in saiinitDatas.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    /**
     * webview可以返回
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks WebView history first, and closes the activity only when the history is
        // empty.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();//返回上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 读取外部存储已用空间大小
     */
    private void initView() {
        //如果SD卡存在
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            // Used bytes are (total blocks minus available blocks) times block size; for example
            // 1000 blocks of 4096 bytes with 250 free gives 750 * 4096 = 3072000 bytes.
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = sf.getBlockSize();
            long blockCount = sf.getBlockCount();
            //已用块数
            long allBlocks = blockCount-sf.getAvailableBlocks();
            Formatter.formatFileSize(this,allBlocks*blockSize);
        }

    }

    private void initData() {
        long aSize = 123213;
        // 123213 / 1024.0 is about 120.325, which the "#.00" pattern formats as "120.33KB".
        double kbSize = aSize / 1024.0;
        String result = new java.text.DecimalFormat("#.00").format(kbSize) + "KB";
    }


    private void initOnclick() {

        String path = Environment.getExternalStorageDirectory().getPath()
                + File.separator + "eyepetizers";
        File file = new File(path);
        file.exists();

        long size = 12313;
        try {
            // 12313 is at least 1024 and below 1024*1024, so it is formatted as 12313 / 1024 ≈
            // 12.02, giving "12.02KB".
            String fileSizeString = formetFileSize(size);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String formetFileSize(long size){
        // "#.00" always prints two decimals, so 5 bytes becomes "5.00B", while a fraction below
        // one, such as 0.5, loses its leading zero and prints as ".50".
        DecimalFormat df = new DecimalFormat("#.00");
        //返回的字符串
        String fileSizeString = "";
        //接收文件的大小
        if(size==0){
            fileSizeString = "0B";
        }
        else if(size<1024){
            // Each bound is exclusive: exactly 1024 falls to the next branch and prints "1.00KB",
            // and 1048576 prints "1.00MB".
            fileSizeString = df.format((double) size)+"B";
        }
        //如果超过1KB,则按KB格式
        else if(size<1024*1024){
            fileSizeString = df.format((double) size/1024)+"KB";
        }
        else if (size < 1024 * 1024 * 1024){
            //超过1MB按MB
            fileSizeString = df.format((double) size / (1024 * 1024)) + "MB";
        }
        else {
            //否则按GB格式
            fileSizeString = df.format((double)size / (1024 * 1024 * 1024)) + "GB";

        }
        return fileSizeString;
    }

}
