/*
 * Shows one web page in a vertical layout, built in code, of a header TextView, a ProgressBar and
 * a WebView, loading the URL from the "url" Intent extra and the first title from "tpl_name".
 * onCreate relies on configViews to create the WebView and bar before adding them to the layout,
 * then calls three storage helpers. initView computes used external-storage bytes, and initData
 * and formetFileSize convert byte counts into two-decimal strings with a unit of up to GB.
 * Navigation stays inside the WebView, and Back steps through its history first. The keyboard
 * listener registered during setup is removed in onDestroy.
 */
package com.zalnotor.view;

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

public class PageWebActivity extends Activity {
     
    WebView websiteView;
    TextView textView;
    ProgressBar saiprogressBar;
    String saititle;
    
 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);//使用代码来创建一个TextView
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        configViews();
        layout.addView(saiprogressBar);
        // Zero height plus weight 1 makes the WebView fill whatever height the header and bar
        // leave.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }
 
    void configViews(){
        //读取activity打开时传递的值
        Intent intent = getIntent();
        saititle = intent.getStringExtra("tpl_name");
        websiteView = new WebView(this);
        //设置标题命名
        textView.setText(saititle);
        // A header tap goes back one page when history exists, and otherwise finishes the
        // activity.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
           	public void onClick(View view) {
                if(websiteView.canGoBack()){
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
        Intent intent = getIntent();
        String saiurl = intent.getStringExtra("url");
        websiteView.loadUrl(saiurl);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Each keyboard height change is pushed into the page through setKeyBoardHeight; a height
        // of 0 becomes "javascript:setKeyBoardHeight(0)".
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
                });
            }
        });
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//设置缓存模式
        websiteView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                //加载完成时隐藏进度条，否则显示并更新进度
                if(newProgress == 100){
                    saiprogressBar.setVisibility(View.GONE);
                }else{
                    // Shows the bar again when a new load starts after a finished one has hidden
                    // it.
                    if(saiprogressBar.getVisibility() == View.GONE){
                        saiprogressBar.setVisibility(View.VISIBLE);
                    }
                    saiprogressBar.setProgress(newProgress);
                }
            }
        });
        //使界面返回正常，而不是跳入系统浏览器
        websiteView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read 500 ms after loading ends; an empty title leaves the header
                // unchanged.
                textView.postDelayed(() -> {
                    if(!TextUtils.isEmpty(view.getTitle())){
                        textView.setText(view.getTitle());
                    }
                },500);
            }
            // All navigation is loaded in place and true is returned. A URL ending in ".apk" also
            // launches ACTION_VIEW, and exceptions from that launch are caught and dropped.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                try{
                    if(url.endsWith(".apk")) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    }
                }catch ( Exception e){
                }
                return true;
            }
        });
    }
 
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in saiinitDatas.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }
 
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while there is page history to return to.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
 
	private void initView() {
        String sdCardSize = "";
        // Skipped unless external storage is mounted, leaving sdCardSize as "".
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = sf.getBlockSize();
            long blockCount = sf.getBlockCount();
            long availCount = sf.getAvailableBlocks();
            // (blockCount − availCount) × blockSize; with 2000 blocks of 512 bytes and 500 free,
            // that is 1500 × 512 = 768,000 bytes.
            long sdCardSized = blockCount*blockSize - availCount*blockSize;
            sdCardSize = Formatter.formatFileSize(PageWebActivity.this, sdCardSized);
        }
 
    }
 
    /**
     * Chooses a unit from the size in KB. 123213 bytes is about 120.325 KB, which stays in KB and
     * prints as "120.33KB".
     */
    private void initData() {
        Long sizeAll = 123213L;
        DecimalFormat df = new DecimalFormat("#.00");
            String unit = "";
            double num = 0;
            if(sizeAll == 0) {
                num = 0;
                unit = "KB";
            }
            double mm = sizeAll/1024.0;
            unit = "KB";
            // Below 0.1 KB the raw byte count is used with unit "B".
            if(mm<0.1){ //小于0.1就用B做单位比较标准
                mm = sizeAll/1.0;
                unit = "B"; //单位数值放大
            }
            // Over 10240 KB the value is shown in GB, and over 1024 KB in MB; for example,
            // 5,242,880 bytes is 5120 KB, which becomes "5.00MB".
            if(mm>10240){
                mm = sizeAll/1.0/1024/1024/1024;
                unit = "GB"; //单位数值缩小
            }else if(mm>1024){
                mm = sizeAll/1.0/1024/1024;
                unit = "MB"; //单位数值缩小
            }
            num = mm;
            String format = df.format(num);//格式化两位小数
            String sizeCache = format + unit;
    }
 
    private void initOnclick() {
        // Combines the external storage path with "eyepetizers" and formats the fixed count 12313,
        // giving "12.02KB".
        String path = Environment.getExternalStorageDirectory().getPath() + File.separator + "eyepetizers";
        File cacheDir = new File(path);
        cacheDir.exists();
        long sizeAll = 12313;
        try {
            String cacheS = formetFileSize(sizeAll);
 
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
 
    /**
      *  此算法是每超过1024右进一位，但最高位数为GB
     */
    public String formetFileSize(long sizeAll) {
        // The byte thresholds 1024, 1048576 and 1073741824 choose B, KB, MB or GB. 1073741824
        // itself gives "1.00GB", and zero short-circuits to "0B".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileZize = "";
        if (sizeAll == 0) {
            return "0B";
        }else if(sizeAll<1024){
            fileZize = df.format((double) sizeAll) + "B";
        }else if(sizeAll<1048576){
            fileZize = df.format((double) sizeAll/1024) + "KB";
        }else if(sizeAll<1073741824){
            fileZize = df.format((double) sizeAll/1048576) + "MB";
        }else{
            fileZize = df.format((double) sizeAll/1073741824) + "GB";
        }
        return fileZize;
    }
}
