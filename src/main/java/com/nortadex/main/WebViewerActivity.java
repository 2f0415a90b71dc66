/*
 * Shows a web page in a vertical layout of a title TextView, a ProgressBar and a WebView that
 * fills the rest, loading the URL from the launching Intent. configViews builds the views and
 * calls saiinitDatas for WebView setup: JavaScript on, no cache, keyboard height sent to the page,
 * progress, page title and in-view link loading. Title taps and the Back key step back through
 * history before closing. onCreate then runs initView, which reads at most 24 bytes from a File
 * with an empty path, and initOnclick, which reads that stream to its end in 1 KB chunks.
 */
package com.nortadex.main;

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

public class WebViewerActivity extends Activity {
    WebView websiteView;//网站
    TextView textView;//标题
    String saititle;//标题
    ProgressBar saiprogressBar;

    /**
     * Platform line separator, used only to choose a branch in initOnclick.
     */
    private static final String LINE_SEP = System.getProperty("line.separator");


    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // Must come before the addView calls, since it creates saiprogressBar and websiteView.
        configViews();
        layout.addView(saiprogressBar);
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        // None of these three declare checked exceptions; each catches its own IOException.
        initView();
        initData();
        initOnclick();
    }

    void configViews(){
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // Title tap steps back in history, or closes the screen when there is none.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(websiteView.canGoBack()){
                    websiteView.goBack();
                }else{
                    finish();
                }
            }
        });
        saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }

    void saiinitDatas(){
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Forwards each keyboard height change to the page's setKeyBoardHeight; the result
        // callback does nothing.
        KeyboardUtils.registerSoftInputChangedListener(this,new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight("+height+")",s -> {});
            }
        });
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Hides the bar at 100 and shows it again for any later progress below that.
                if (newProgress == 100){
                    //加载完毕进度条消失
                    saiprogressBar.setVisibility(View.GONE);
                }else {
                    //更新进度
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
                // After a 500 ms delay, a non-empty page title replaces the title text.
                textView.postDelayed(() -> {
                    if(!TextUtils.isEmpty(view.getTitle())){
                        textView.setText(view.getTitle());
                    }
                },500);
            }

            // Returns true so every link loads in this WebView; ".apk" URLs also go to
            // ACTION_VIEW, with exceptions caught and ignored.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //设置在webView点击打开的新网页在当前界面显示,而不跳转到新的浏览器中
                view.loadUrl(url);
                if (url.endsWith(".apk")){
                    try {
                        Intent i = new Intent();
                        i.setAction(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    }catch (Exception e){

                    }
                }
                return true;
            }
        });
    }


    protected void onDestroy() {
        super.onDestroy();
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }



    /**
     * Return the webview can back.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes back in WebView history when possible, otherwise falls through to the default.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (websiteView.canGoBack()) {
                websiteView.goBack();// 返回前一个页面
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {

        // If opening fails, the IOException is caught below and in stays null, so finally skips
        // close.
        File file = new File("");

        InputStream   in     = null;
        final int bufferSize = 24;
        try {
            byte[] buffer       = new byte[bufferSize];
            in     = new BufferedInputStream(new FileInputStream(file));
            // Makes one read of at most 24 bytes. data is sized to the count actually read, so a
            // 10-byte read gives a 10-byte copy, and -1 at end of stream leaves data null.
            int len = in.read(buffer);
            byte[] data = null;
            if (len != -1) {

                data = new byte[len];
                System.arraycopy(buffer, 0, data, 0, len);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            if (in != null) {

                try {
                    in.close();

                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

    }

    private void initOnclick() {
        File file = new File("");

        InputStream   in     = null;
        try {
            in = new BufferedInputStream(new FileInputStream(file));
            byte[] buffer = new byte[1024];
            int readByte = 0;
            // Both branches read to end of stream in chunks of up to 1024 bytes.
            if(LINE_SEP.endsWith("\n")) {
                while ((readByte = in.read(buffer, 0, 1024)) != -1) {
                    for (int i = 0; i < readByte; i++) {
                    }
                }
            }else{
                while ((readByte = in.read(buffer, 0, 1024)) != -1) {
                    for (int i = 0; i < readByte; i++) {
                    }
                }
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            if (in != null) {

                try {
                    in.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

    }

    private void initData() {
    }
}
