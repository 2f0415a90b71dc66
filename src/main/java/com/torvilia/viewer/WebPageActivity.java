/*
 * Shows a web page inside a vertical layout with a title text on top, a progress bar, and a
 * WebView that takes the remaining height. The start address and the first header text come from
 * the launching Intent's "url" and "tpl_name" extras. onCreate calls configViews, which creates
 * the web view and progress bar, before those views are added to the layout. Page progress drives
 * the bar, and a finished page's title replaces the header text. A header tap and the Back key
 * both step back through WebView history before leaving. Soft-keyboard height changes are pushed
 * into the page through a JavaScript call, and that listener is removed in onDestroy.
 */
package com.torvilia.viewer;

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

public class WebPageActivity extends Activity {
    /**
     * Built in code by configViews rather than from a layout file, so it stays null until that
     * method has run and every later step depends on that order.
     */
    WebView websiteView;
    TextView textView;
    String saititle;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        configViews();
        // Added only after configViews because that call is what creates saiprogressBar and
        // websiteView; adding them earlier would hand null to addView.
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 lets the WebView take all vertical space left after the header
        // and the progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back one page when the WebView has history and otherwise closes the
                // activity, the same rule onKeyDown applies to the Back key.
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

    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Injects the reported keyboard height as a number literal into the page's
                // setKeyBoardHeight function, so a height of 600 runs setKeyBoardHeight(600); the
                // result callback ignores whatever the script returns.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {

                });

            }
        });
        // 缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden, and any lower value makes it visible again if it was
                // hidden, so a new navigation brings the bar back.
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
                // Reads the title 500 ms after the page finishes and keeps the previous header
                // text when the page title is null or empty.
                textView.postDelayed(() -> {
                    if(!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView, and returning true keeps the system
                // from handling it elsewhere.
                view.loadUrl(url);
                // A link ending in .apk is also handed to an ACTION_VIEW intent so another app can
                // take the file; if no activity can start, the exception is swallowed and the page
                // load continues.
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    } catch (Exception e) {
                        // ignored
                    }
                }
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the keyboard listener registered in saiinitDatas, which is tied to this
        // activity's window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through WebView history first and falls through to the default handling,
        // which finishes the activity, only when no earlier page remains.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        File file=new File("");
        InputStream ins = null;
        try{
            ins=new BufferedInputStream(new FileInputStream(file));
            int bufferSize=24;
            byte[] buffer=new byte[bufferSize];
            byte[] bytes=null;
            int readSize=ins.read(buffer);
            if(readSize!=-1){
                bytes=new byte[readSize];
                System.arraycopy(buffer, 0, bytes, 0, readSize);
            }
        }catch (IOException e){
            e.printStackTrace();
        }finally{
            if(ins!=null){
                try {
                    ins.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void initOnclick() {
        File file=new File("");
        InputStream ins = null;
        try{
            ins=new BufferedInputStream(new FileInputStream(file));
            int bufferSize=1024;
            byte[] buffer=new byte[bufferSize];
            int readSize=0;
            if(LINE_SEP.endsWith("\n")){
                while(true){
                    readSize=ins.read(buffer,0,bufferSize);
                    if(readSize==-1){
                        break;
                    }
                    for(int i=0;i<readSize;i++){
                        byte b=buffer[i];
                    }
                }
            }else{
                while(true){
                    readSize=ins.read(buffer,0,bufferSize);
                    if(readSize==-1){
                        break;
                    }
                    for(int i=0;i<readSize;i++){
                        byte b=buffer[i];
                    }
                }
            }
        }catch (IOException e){
            e.printStackTrace();
        }finally{
            if(ins!=null){
                try {
                    ins.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void initData() {
    }
    private static final String LINE_SEP = System.getProperty("line.separator");
}
