/*
 * Shows a web page in a full-screen WebView that loads the "url" intent extra, with a tappable
 * title bar and a progress bar above it. The title starts as the "tpl_name" extra and changes to
 * the page title after each load. Both the title tap and the hardware back key step back through
 * WebView history. Keyboard height changes are forwarded to the page's setKeyBoardHeight script.
 * Links ending in .apk are also offered to another app. After the views are built, onCreate runs
 * two stream reads over a File: a short read of the first bytes and a chunked read of the rest.
 */
package com.selnobex.reader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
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

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class WebReaderActivity extends Activity {
    TextView textView ;
    WebView websiteView;
    ProgressBar saiprogressBar;
    String saititle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView =new TextView( this );
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // configViews creates saiprogressBar and websiteView, so it has to run before they are
        // added below; adding a null view would throw.
        configViews();
        layout.addView(saiprogressBar);
        // Zero height plus weight 1 lets the WebView fill the space that remains under the title
        // and the progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }
    
    void configViews(){
 
// Null when the extra is missing, which leaves the title bar empty until a page title arrives.
saititle  = getIntent().getStringExtra("tpl_name");
         websiteView = new WebView( this );
         
         
         textView.setText(saititle);
         // The title tap goes back one page in the WebView, or finishes the activity when there is
         // no history.
         textView.setOnClickListener(new View.OnClickListener() {
             @SuppressLint("NewApi")
             @Override
             public void onClick(View view) {
                 if(websiteView.canGoBack()){
                     websiteView.goBack();
                 }else {finish();}
             }
         });

saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }
    void saiinitDatas(){

        String url1=getIntent().getStringExtra("url");

        websiteView.loadUrl(url1);
        
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // Sends each keyboard height to the page; a height of 0 becomes
        // javascript:setKeyBoardHeight(0). The result is ignored, and the listener is removed in
        // onDestroy.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight("+height+")",result -> {

                });
            }
        });

        // Loads ignore the HTTP cache and always go to the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // 100 hides the bar. Lower values make it visible again and set its progress, so a
                // second navigation reporting 10 shows the bar at 10.
                if(newProgress == 100){
                    saiprogressBar.setVisibility(View.GONE);//加载完网页进度条消失
                }else{
                    if (saiprogressBar.getVisibility() == View.GONE){
                        saiprogressBar.setVisibility(View.VISIBLE);
                    }

                    saiprogressBar.setProgress(newProgress);//设置进度值
                }

            }
        });
        //监听网页加载完成，赋值
        websiteView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Waits 500 ms before reading the title. If the page title is empty, the previous
                // text is kept.
                textView.postDelayed(()->{
                    if (!TextUtils.isEmpty(view.getTitle())){
                        textView.setText(view.getTitle());
                    }
                },500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The WebView loads every URL itself here. Returning true prevents a second
                // default load of the same URL.
                view.loadUrl(url);//数据加载
//如果链接返回apk，直接使用默认浏览器下载
                if (url.endsWith(".apk")){
                    try {

                        Intent mintent = new Intent();
                        mintent.setAction(Intent.ACTION_VIEW);
                        mintent.setData(Uri.parse(url));
                        // Any exception from starting the viewer, such as no matching app, is
                        // swallowed.
                        startActivity(mintent);
                    }catch (Exception e){

                    }

                }
                return true;//返回true
            }
        });

    }
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the keyboard listener through this activity's window, pairing with the
        // registration in saiinitDatas.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }
     @Override
     public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
    
         // Back pops WebView history and reports the key as handled; otherwise the default
         // handling finishes the activity.
         if (keyCode == KeyEvent.KEYCODE_BACK){
             if (websiteView.canGoBack()){
                 websiteView.goBack();
                 return true;
             }
         }
         return super.onKeyDown(keyCode,keyEvent);
     }
    
   private void initView(){
        
File file = new File("");
       InputStream is = null;
       try {
           // Reads at most the first 24 bytes. For a 10-byte file readLength is 10 and 10 bytes
           // are copied; for an empty file read returns -1 and nothing is copied.
           byte[] bytes = new byte[24];
           is = new BufferedInputStream(new FileInputStream(file));
           int readLength = is.read(bytes);
           if (readLength != -1) {
               // copy only the bytes actually read
               System.arraycopy(bytes, 0, new byte[readLength], 0, readLength);
           }
       } catch (IOException e) {
           // Failing to open or read the file is only logged; the activity keeps starting.
           e.printStackTrace();
       } finally {
           // The stream is null when opening failed, so close is attempted only on a stream that
           // was actually opened.
           if (is != null) {
               try {
                   is.close();
               } catch (IOException e) {
                   e.printStackTrace();
               }
           }
       }
   
    }

    private void initOnclick() {

        File file = new File("");
        InputStream is = null;
        try {
            is = new BufferedInputStream(new FileInputStream(file));
            byte[] buffer = new byte[1024];
            int readLength;
            // reads the whole file in 1024-byte chunks
            if (LINE_SEP.endsWith("\n")) {
                // Each read fills up to 1024 bytes and returns how many it got; for a 2500-byte
                // file that is typically 1024, 1024, 452 and then -1, which ends the loop.
                while ((readLength = is.read(buffer, 0, 1024)) != -1) {
                    // Only the first readLength bytes of the buffer hold data from this read; the
                    // rest may still hold bytes from the previous chunk.
                    for (int i = 0; i < readLength; i++) {
                        byte b = buffer[i];
                    }
                }
            } else {
                while ((readLength = is.read(buffer, 0, 1024)) != -1) {
                    for (int i = 0; i < readLength; i++) {
                        byte b = buffer[i];
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the stream whether reading finished or threw; a failure to close is logged.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    private void initData() {
    }

    /**
     * The platform line separator, read once when the class is loaded.
     */
    private static final String LINE_SEP = System.getProperty("line.separator");

}
