/*
 * Shows the page named by the launching Intent's "url" extra in a WebView below a title bar and a
 * progress bar, all created in code. configViews builds the views and calls saiinitDatas, which
 * loads the page, enables JavaScript, turns off caching and installs clients that update the
 * progress bar, swap in the page's own title and keep links in the WebView while also handing
 * ".apk" links to another app. Keyboard height changes go to the page's setKeyBoardHeight function
 * until onDestroy unregisters the listener. The title tap and the Back key both walk WebView
 * history before closing.
 */
package com.wellevex.hzj;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class PdhtyiflActivity extends Activity {


    
    /**
     * Taken from the "tpl_name" extra; null when the Intent does not carry it.
     */
    String saititle;


    /**
     * Starts with saititle, is replaced by the page title after each load, and acts as a back
     * button when tapped.
     */
    TextView textView;
    /**
     * Assigned in configViews, so onCreate must call that before using it.
     */
    WebView websiteView;



    @Override
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);


        // Creates saiprogressBar and websiteView, so it has to run before they are added below in
        // title, bar, page order.
        configViews();
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 lets the page fill the space left under the title and the
        // progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }




    


    void configViews(){

        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);


        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 作用是要检查一下该WebView能否后退，如果可以后退网页就后退
                if(websiteView.canGoBack()) {
                    // 设置WebView对象webView执行后退操作，也就是说返回网页的上一页面
                    websiteView.goBack();
                }else{
                    // With no history left, the title tap closes the screen.
                    finish();
                }
            }
        });


        // Added to the layout by onCreate once configViews returns.
        saiprogressBar = new ProgressBar(this);




        // Depends on websiteView and saiprogressBar having been assigned above.
        saiinitDatas();



    }


    ProgressBar saiprogressBar;



    void saiinitDatas(){

        // The page address comes from the "url" extra.
        String url = getIntent().getStringExtra("url");

        websiteView.loadUrl(url);



        WebSettings webSettings = websiteView.getSettings();

        // 设置WebSettings的JavaScript是否可用
        webSettings.setJavaScriptEnabled(true);

        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {


                    // Each height value is placed in a call to the page's setKeyBoardHeight, e.g.
                    // 0 gives "javascript:setKeyBoardHeight(0)"; the empty callback ignores the
                    // result.
                    websiteView.evaluateJavascript("javascript:setKeyBoardHeight("+height+")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {

                        }
                    });


            }
        });



        // Turns off cache reuse, so every load fetches from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient(){
            public void onProgressChanged(WebView view, int newProgress){
                super.onProgressChanged(view,newProgress);
                //如果加载完毕就去掉进度条
                if(newProgress == 100){
                    saiprogressBar.setVisibility(View.GONE);//去除进度条
                }else {
                    // Example: progress 40 shows a hidden bar again and sets it to 40; 100 hides
                    // it until the next navigation.
                    if (saiprogressBar.getVisibility() == View.GONE)
                        saiprogressBar.setVisibility(View.VISIBLE);
                    saiprogressBar.setProgress(newProgress);
                }
            }
        });

        // 使WebView接管所有对网页的访问，而不是跳到系统默认的浏览器去访问
        websiteView.setWebViewClient(new WebViewClient(){

            // 当WebView网页加载完毕后的一些设置
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Waits 500 ms before reading the title; a null or empty title keeps the old text.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }



            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading here and returning true keeps all navigation in this WebView, .apk links
                // included.
                view.loadUrl(url);



                // Case-sensitive match on the whole URL, so ".APK" or a query after ".apk" is not
                // caught.
                if(url.endsWith(".apk")){
                    try { // 尝试跳转到其他浏览器下载


                        Intent intent = new Intent();
                        // ACTION_VIEW with the URL lets the system choose a handler; if none
                        // exists, startActivity throws and the catch ignores it.
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    } catch (Exception e) {
                        // 未找到应用程序打不开，或者浏览器不正确
                    }

                }

                return true;
            }

        });


    }

    


    


    



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in saiinitDatas when the activity is destroyed.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 监听到用户按下的是返回键，并且也能“后退”才执行
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()){
            websiteView.goBack();//返回上个页面
            // Consuming the key keeps the activity open while history remains.
            return true;
        }
        return super.onKeyDown(keyCode, event);//退出onKeyDown方法，实现默认按键处理
    }

    




    private void initView() {
        

            File apkFile = new File("");


            FileInputStream fis = null;
            try {
                byte[] buffer = new byte[24];
                // fis is assigned inside the constructor argument so finally can close the file;
                // if opening throws, fis stays null and close is skipped.
                BufferedInputStream bis = new BufferedInputStream(fis = new FileInputStream(apkFile));
                // A single read may return fewer than 24 bytes, e.g. 10 for a 10-byte file, so
                // exactly that many are copied; -1 means nothing could be read.
                int read = bis.read(buffer);
                if (read != -1) {
                    byte[] bytes = new byte[read];
                    System.arraycopy(buffer, 0, bytes, 0, read);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
    }

    private void initOnclick() {
        
            File apkFile = new File("");

            FileInputStream fis = null;
            try {
                BufferedInputStream bis = new BufferedInputStream(fis = new FileInputStream(apkFile));
                int len;
                byte[] buf = new byte[1024];
                if (LINE_SEP.endsWith("\n")) {
                    // Reads in 1024-byte chunks until -1, and the loop visits only the first len
                    // bytes, since the last chunk can be short: a 2500-byte file gives 1024, 1024
                    // and then 452.
                    while ((len = bis.read(buf, 0, 1024)) != -1) {
                        for (int i = 0; i < len; i++) {
                            byte b = buf[i];
                        }
                    }
                } else {
                    while ((len = bis.read(buf, 0, 1024)) != -1) {
                        for (int i = 0; i < len; i++) {
                            byte b = buf[i];
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
    }

    private void initData() {
    }

    /**
     * Read once, when the class is loaded.
     */
    private static final String LINE_SEP = System.getProperty("line.separator");





}
