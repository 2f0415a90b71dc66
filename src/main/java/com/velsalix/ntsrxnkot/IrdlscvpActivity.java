/*
 * Wraps one web page in an activity made of a clickable heading, a progress bar and a WebView, all
 * built in code. onCreate builds the column, and configViews then creates the views and calls
 * saiinitDatas. saiinitDatas loads the "url" extra and attaches the progress, title, link and
 * keyboard handlers. The heading starts as the "tpl_name" extra and switches to the page title
 * after loading. Back presses and heading taps walk the WebView history before finishing.
 */
package com.velsalix.ntsrxnkot;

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

public class IrdlscvpActivity extends Activity {

    TextView textView;
    /**
     * Created in configViews; onKeyDown and the heading tap both read its history.
     */
    WebView websiteView;
    ProgressBar saiprogressBar;
    String saititle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.textView=new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);

        // The progress bar and WebView are null until configViews runs, so this call has to come
        // before they are added to the layout.
        configViews();
        layout.addView(saiprogressBar);
        // A zero height with weight 1 stretches the WebView over the space left below the heading
        // and bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        // With no "tpl_name" extra this is null, and the heading stays empty until the page
        // supplies a title.
        saititle = this.getIntent().getStringExtra("tpl_name");
        websiteView=new WebView(this);
        this.textView.setText(this.saititle);
        // The heading acts as a back control: one step back in history if possible, otherwise the
        // activity closes.
        this.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if (websiteView.canGoBack()){
                   websiteView.goBack();
               }else{
                   finish();
               }
            }
        });
        saiprogressBar=new ProgressBar(this);
        saiinitDatas();
    }


    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    void saiinitDatas() {
        // The only source of the first page is the "url" extra; JavaScript, cache mode and the
        // clients are configured right after the load is requested.
        String s = this.getIntent().getStringExtra("url");
        websiteView.loadUrl(s);
        WebSettings saiwebSettings = websiteView.getSettings();
        saiwebSettings.setJavaScriptEnabled(true);
        // On each keyboard show, hide or resize, the new height is passed to the page's
        // setKeyBoardHeight. A height of 0, for example, becomes "setKeyBoardHeight(0)". Nothing
        // is done with the result.
        KeyboardUtils.registerSoftInputChangedListener(this,new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {

                });
            }
        });

        // Pages are always fetched from the network, never served from the WebView cache.
        saiwebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE );

        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress 100 hides the bar. A value like 20 from the next navigation shows it
                // again and sets that progress.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE) {
                        saiprogressBar.setVisibility(View.VISIBLE);
                    }
                    saiprogressBar.setProgress(newProgress);
                }
            }
        };
        websiteView.setWebChromeClient(webChromeClient);
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The heading is updated 500 ms after the page finishes, and only when the page
                // has a non-empty title.
                textView.postDelayed(() -> {
                    if ( !TextUtils.isEmpty( view.getTitle() ) ){
                        textView.setText( view.getTitle() );
                    }
                },500);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Navigation stays inside this WebView: the URL is loaded here, and returning true
                // keeps the WebView from handling it again.
                view.loadUrl(url);
                // Only URLs ending exactly in lowercase ".apk" are also passed to another app
                // through ACTION_VIEW. Any exception from starting it, for example when no app can
                // open it, is ignored.
                if(url.endsWith(".apk")){
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        IrdlscvpActivity.this.startActivity(intent);
                    } catch (Exception e) {

                    }
                }
                return true;
            }
        };
        this.websiteView.setWebViewClient(webViewClient);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the keyboard listener from saiinitDatas so its callbacks stop once the activity is
        // gone.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key steps back through the WebView history, and falls through to the default
        // close only when there is nothing to go back to.
        if ((keyCode == KeyEvent.KEYCODE_BACK)&&this.websiteView.canGoBack()) {
            this.websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    private void initView() {
        File saiin = new File("");
        BufferedInputStream saibufferedInputStream = null;
        try {
            byte[] saibytes = new byte[24];
            saibufferedInputStream = new BufferedInputStream(new FileInputStream(saiin));
            int read = saibufferedInputStream.read(saibytes);
            if (read != -1) {
                byte[] nbytes = new byte[read];
                System.arraycopy(saibytes, 0, nbytes, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if (saibufferedInputStream != null) {
                try {
                    saibufferedInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void initData() {
    }

    private void initOnclick() {
        File saiiaa;
        saiiaa = new File("");
        BufferedInputStream saii = null;
        try {
            int read;
            saii = new BufferedInputStream(new FileInputStream(saiiaa));
            byte[] bytes;
            bytes = new byte[1024];
            if (LINE_SEP.endsWith("\n")) {
                while ((read = saii.read(bytes, 0, 1024)) != -1) {
                    for (int i = 0; i < read; ++i) {
                        byte b = bytes[i];
                    }
                }
            } else {
                while ((read = saii.read(bytes, 0, 1024)) != -1) {
                    for (int i = 0; i < read; ++i) {
                        byte b = bytes[i];
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (saii != null) {
                try {
                    saii.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Set once at class load from the system property. initOnclick tests whether it ends with "\n"
     * to pick a branch.
     */
    private static final String LINE_SEP = System.getProperty("line.separator");

}
