/*
 * Shows one web page in a code-built WebView under a title TextView and a ProgressBar. onCreate
 * builds the vertical layout, and configViews creates the WebView and the bar; its helper
 * saiinitDatas starts loading the "url" extra and sets the JavaScript, no-cache, keyboard-height,
 * progress and link-handling behaviour. Page titles replace the "tpl_name" title after each page
 * loads. The back key and a tap on the title both go back through the WebView history before the
 * activity closes. A keyboard listener is registered while the activity starts and removed in
 * onDestroy.
 */
package com.zalsalin.kfiyumdw;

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

public class DsxgActivity extends Activity {
    /**
     * The platform line separator, read once when the class loads; initOnclick chooses between its
     * two read loops by whether this ends with "\n".
     */
    private static final String LINE_SEP = System.getProperty("line.separator");
    WebView websiteView;
    TextView textView;
    ProgressBar saiprogressBar;
    String saititle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // Creates the WebView and the progress bar, so it must run before the two addView calls
        // below, which would otherwise receive null views.
        configViews();
        layout.addView(saiprogressBar);
        // With a height of 0 and a weight of 1, the WebView takes all the height left below the
        // title and the bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        saititle = this.getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // Tapping the title goes back in the page history, or closes the activity when there is
        // nothing to go back to.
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

    void saiinitDatas() {
        String url = this.getIntent().getStringExtra("url");
        websiteView.loadUrl(url);

        WebSettings settings = websiteView.getSettings();
        // Needed so that evaluateJavascript can run the page's setKeyBoardHeight function.
        settings.setJavaScriptEnabled(true);

        // Sends each new soft keyboard height, in pixels, to the page; a height of 750 becomes
        // setKeyBoardHeight(750). The callback ignores the returned value.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
                });
            }
        });
        // Always loads from the network and never from the WebView cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress below 100 makes the bar visible if it was hidden and sets its value;
                // 100 hides it until the next load starts.
                if(newProgress == 100){
                    saiprogressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else{
                    if(saiprogressBar.getVisibility() == View.GONE){//开始加载网页时显示进度条
                        saiprogressBar.setVisibility(View.VISIBLE);
                    }
                    saiprogressBar.setProgress(newProgress);//设置进度值
                }
            }
        });
        websiteView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Shows the page title 500 ms after loading ends, but only when it is non-empty;
                // otherwise the earlier text stays.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //实现某个链接被点击的操作
                view.loadUrl(url);
                // ".apk" links are also opened through the system with ACTION_VIEW; any exception
                // from starting that intent is dropped.
                if(url.endsWith(".apk")){
                    try {
                        //尝试用系统方式处理外部链接
                        Intent intent=new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url=Uri.parse(url);
                        intent.setData(content_url);
                        DsxgActivity.this.startActivity(intent);
                    } catch (Exception e) {
                    }
                }
                // Reports the URL as handled, so the WebView does not load it a second time by
                // itself.
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the keyboard listener added in saiinitDatas.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes back presses while the WebView can go back; otherwise the default handling
        // runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        File file = new File("");


        InputStream in = null;
        try {
            byte[] buffer = new byte[24];
            in = new BufferedInputStream(new FileInputStream(file));
            int read;
            if ((read = in.read(buffer)) != -1) {
                byte[] readChars = new byte[read];
                System.arraycopy(buffer, 0, readChars, 0, read);

            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is null when opening the file failed, so close is called only on a stream
            // that was actually opened.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }


    private void initOnclick() {
        File f = new File("");
        InputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(f));
            final byte[] buffer = new byte[1024];
            int len;
            if (LINE_SEP.endsWith("\n")) {
                while ((len = in.read(buffer, 0, 1024)) != -1) {
                    for (int i = 0; i < len; i++) {
                        byte c = buffer[i];
                    }
                }
            } else {
                while ((len = in.read(buffer, 0, 1024)) != -1) {
                    for (int i = 0; i < len; i++) {
                        byte b = buffer[i];

                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the stream in finally, so it is released whether reading ended normally or by
            // an IOException.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }



    }


    private void initData() {
    }
}
