/*
 * Shows a full-screen WebView for the "url" intent extra, with a title bar and a progress bar
 * stacked above it. configViews builds the views and wires the title click, and saiinitDatas sets
 * up the page, the keyboard-height bridge and the page callbacks. Back navigation moves through
 * the WebView history before it closes the activity. The keyboard listener registered during setup
 * is removed again in onDestroy.
 */
package com.alleria.browser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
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

public class WebSiteActivity extends Activity {

    ProgressBar saiprogressBar;

    TextView textView;

    WebView websiteView;

    String saititle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The local and the field name the same TextView, so configViews and the callbacks reach
        // this title view through the field.
        TextView textView = new TextView(this);
        this.textView = textView;
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);

        // saiprogressBar and websiteView stay null until configViews creates them, so it must run
        // before the two addView calls below, because a ViewGroup rejects a null child.
        configViews();
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 lets the WebView take all the vertical space left below the title
        // and the progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        initView();
        initData();
        initOnclick();
    }


    void configViews(){
        // The title starts as the "tpl_name" extra and is replaced by the page's own title once a
        // page finishes loading.
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // Tapping the title works like the back key: it steps back in the WebView history, or
        // finishes the activity when there is no history left.
        textView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                if(websiteView.canGoBack()){
                    websiteView.goBack();
                }else {
                    finish();
                }
            }
        });
        saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }

    void saiinitDatas() {

        String website = getIntent().getStringExtra("url");
        websiteView.loadUrl(website);

        // These settings take effect when the next page loads, and shouldOverrideUrlLoading below
        // sends every link through loadUrl again.
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {

                // Passes the soft keyboard height to a page-defined setKeyBoardHeight function, so
                // a height of 600 runs "javascript:setKeyBoardHeight(600)"; the result callback
                // ignores whatever the script returns.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {

                });
            }
        });

        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // For example, 40 shows the bar if it was hidden and sets it to 40, and 100 hides
                // it until the next load reports less than 100.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE)//开始加载网页时显示进度条
                        saiprogressBar.setVisibility(View.VISIBLE);
                    //设置进度值
                    saiprogressBar.setProgress(newProgress);
                }
            }

        });

        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Waits 500 ms before reading the title, and keeps the current text when the page
                // has no title or an empty one.
                textView.postDelayed(()->{
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                },500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded inside this WebView, and returning true stops the WebView
                // from handling it any other way.
                view.loadUrl(url);

                // A link ending in ".apk" also starts an ACTION_VIEW intent for the same URI. If
                // no activity can take it, the exception is swallowed and the page stays as it is.
                if (url.endsWith(".apk")) {
                    try {
                        Intent i = new Intent();
                        i.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        i.setData(content_url);
                        startActivity(i);
                    } catch (Exception ignored) {
                    }
                }
                return true;
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in saiinitDatas, and it is removed by window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through the WebView history first and falls through to the default handling,
        // which closes the activity, only when the history is empty.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



    private void initView() {
        BufferedInputStream bufferedInputStream1 = null;
        try {
            // When no stream is opened, the finally block sees null and closes nothing.
            bufferedInputStream1 = new BufferedInputStream(new FileInputStream(new File("")));
            byte[] bs = new byte[24];
            // read returns how many bytes it got, at most 24, or -1 at end of stream, and the copy
            // makes an array of exactly that length.
            int len = bufferedInputStream1.read(bs);
            if (len != -1) {
                byte[] ba = new byte[len];
                System.arraycopy(bs, 0, ba, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedInputStream1 != null) {
                try {
                    bufferedInputStream1.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }
    private static final String LINE_SEP = System.getProperty("line.separator");
    private void initData() {
    }
    private void initOnclick() {

        BufferedInputStream bufferedInputStream = null;
        try {
            bufferedInputStream = new BufferedInputStream(new FileInputStream(new File("")));
            byte[] buffer = new byte[1024];
            // Both branches read the stream in chunks of up to 1024 bytes until read returns -1.
            if (LINE_SEP.endsWith("\n")) {
                while (true) {
                    int len = bufferedInputStream.read(buffer, 0, 1024);
                    if (len == -1) break;
                    for (int i = 0; i < len; i++) {
                        byte b = buffer[i];
                    }
                }
            } else {
                while (true) {
                    int len = bufferedInputStream.read(buffer, 0, 1024);
                    if (len == -1) break;
                    for (int i = 0; i < len; i++) {
                        byte b = buffer[i];
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

}
