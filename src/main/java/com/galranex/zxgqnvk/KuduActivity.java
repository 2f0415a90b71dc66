/*
 * Shows one web page under a title bar. onCreate fills a vertical layout with title text, progress
 * bar and WebView, and the intent's "url" extra loads with JavaScript on and caching off. Links
 * stay in the WebView, and a title tap or the back key steps through page history before
 * finishing. Keyboard heights are forwarded to the page until onDestroy removes the listener.
 * onCreate then measures used external storage and formats byte counts into short size strings.
 */
package com.galranex.zxgqnvk;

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

public class KuduActivity extends Activity {
    
    
    TextView textView;
    ProgressBar saiprogressBar;
    String saititle;
    WebView websiteView;
    
    
    
    
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
    
    
        // configViews must run before the two addView calls, since it creates saiprogressBar and
        // websiteView.
        configViews();
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 gives the WebView all remaining vertical space.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        
        
        initView();
        initData();
        
        initOnclick();
    }
    
    
    void configViews(){
        // Null when the intent lacks "tpl_name"; the title stays empty until a page title replaces
        // it.
        saititle=getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(websiteView.canGoBack()){
                    websiteView.goBack();
                }else {
                    finish();
                }
            }
        });
        saiprogressBar=new ProgressBar(this);
        saiinitDatas();
        
    }
    
    @SuppressLint("SetJavaScriptEnabled")
    void saiinitDatas(){
        String saiurl=getIntent().getStringExtra("url");
        // Loading starts before JavaScript, caching and the clients below are configured.
        websiteView.loadUrl(saiurl);
        WebSettings webSettings = websiteView.getSettings();
        //设置支持js
        webSettings.setJavaScriptEnabled(true);
        /**
         * 获取键盘高度
         */
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Forwards each keyboard height to the page's setKeyBoardHeight function; the
                // result callback does nothing.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", result -> {
                });
            }
        });
        //不缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar hides at 100 and reappears for any lower progress of a later load.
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
                // Applied 500 ms after the page finishes, and only when the page title is
                // non-empty.
                textView.postDelayed(()->{
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                },500);
                
                
            }
            
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Every link reloads in this WebView; returning true keeps the system from
                // handling it too.
                webView.loadUrl(url);
                // Case-sensitive match; matching URLs are also offered to other apps through a
                // VIEW intent, and any failure is swallowed.
                if(url.endsWith(".apk")){
                    try{
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
                        startActivity(intent);
                    }catch (Exception e) {
                    
                    }
                }
                return true;
            }
        });
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the listener registered in saiinitDatas.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
        
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes one page back if possible; otherwise default handling closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (websiteView.canGoBack()) {
                websiteView.goBack();
                return true;
            }
            
        }
        return super.onKeyDown(keyCode, event);
    }
    
    private void initView() {
        // Runs only when external storage reports MEDIA_MOUNTED; read-only or absent storage skips
        // the measurement.
        if (Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) {

            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = sf.getBlockSize();
            long blockCount = sf.getBlockCount();
            long availCount = sf.getAvailableBlocks();
            // Used bytes are (total - available blocks) * block size: 1000 blocks with 400 free at
            // 4096 bytes gives 600 * 4096 = 2457600.
            long sizeAllSize = (blockCount - availCount) * blockSize;//已使用空间
            String s = Formatter.formatFileSize(this, sizeAllSize);
            
        }
        
    }
    
    private void initData() {
        double etMemory = 123213;
        // 123213 / 1024 = 120.325..., which "#.00" rounds to 120.33, giving "120.33KB".
        String n = new DecimalFormat("#.00").format(etMemory / 1024)+"KB";
        
    }
    
    private void initOnclick() {
    
        // Builds a path under the external storage root with the platform separator.
        String fileName = Environment.getExternalStorageDirectory().getPath()+ File.separator +"eyepetizers";
        File file = new File(fileName);
        file.exists();
        try {
            // 12313 is below 1048576, so it takes the KB branch: 12313 / 1024 = 12.02..., returned
            // as "12.02KB".
            this.formetFileSize(12313L);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        
        
        
    }
    

    /**
     * Picks the unit by thresholds in steps of 1024 and prints two decimals: 1536 becomes
     * "1.50KB", and exactly 1048576 fails the KB test and becomes "1.00MB".
     */
    public String formetFileSize(long fileS) {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        // Zero returns early because "#.00" would print it as ".00B" with no leading digit.
        if (fileS == 0) {
            return "0B";
        }
        // Negative sizes also land here, so -5 becomes "-5.00B".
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
