/*
 * Hosts a WebView page chosen by the launching Intent under a header TextView and a ProgressBar.
 * onCreate builds the layout around views made in configViews, and saiinitDatas then loads the
 * page and installs the callbacks. The header first shows the "tpl_name" extra and switches to the
 * loaded page's title. Back navigation from the header tap or the back key moves through WebView
 * history and closes the activity only when none is left. A soft-keyboard listener is registered
 * for the activity's lifetime and removed in onDestroy.
 */
package com.fenrofen.app;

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

    private static final String LINE_SEP =
                System.getProperty("line.separator");

    WebView websiteView;
    TextView textView;
    ProgressBar saiprogressBar;
    /**
     * Initial header text taken from the "tpl_name" extra.
     */
    String saititle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(this.textView);
        setContentView(layout);
        // Has to come before the addView calls below, since saiprogressBar and websiteView are
        // only created inside configViews.
        configViews();
        layout.addView(this.saiprogressBar);
        // Height 0 with weight 1 makes the WebView take all vertical space left after the header
        // and progress bar.
        layout.addView(this.websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    /**
     * Creates the WebView and progress bar, sets the header and its tap handler, and then calls
     * saiinitDatas to start loading.
     */
    void configViews() {
        this.saititle = getIntent().getStringExtra("tpl_name");
        this.websiteView = new WebView(this);

        this.textView.setText(this.saititle);
        // Tap on the header: go back one page if possible, else finish the activity.
        this.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                } else {
                    finish();
                }
            }
        });
        this.saiprogressBar = new ProgressBar(this);

        saiinitDatas();
    }

    /**
     * Loads the "url" extra, enables JavaScript, turns off the HTTP cache, and installs the
     * keyboard, progress and WebViewClient callbacks.
     */
    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");
        this.websiteView.loadUrl(url);
        WebSettings webSettings = this.websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Keyboard height changes are forwarded to the page's setKeyBoardHeight script function;
        // this relies on JavaScript being enabled.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // For a reported height of 540 the evaluated script is setKeyBoardHeight(540); the
                // result passed to the callback is not used.
                WebPageActivity.this.websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
                });
            }
        });
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar disappears at 100. Below that, it is made visible again if needed and
                // set to the new value.
                if (newProgress == 100){
                    saiprogressBar.setVisibility(View.GONE);
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE){
                        saiprogressBar.setVisibility(View.VISIBLE);
                    }
                    saiprogressBar.setProgress(newProgress);
                }
            }
        });
        this.websiteView.setWebViewClient( new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Half a second after a page finishes, its non-empty title replaces the header; an
                // empty title leaves the current header text.
                WebPageActivity.this.textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())){
                        WebPageActivity.this.textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The link is always loaded here first, whatever its ending.
                view.loadUrl(url);
                // An ".apk" link is additionally offered to other apps through a VIEW Intent, and
                // any exception from starting it is swallowed.
                if(url.endsWith(".apk")){
                    try{
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    }catch(Exception e){
                    }
                }
                // True means the WebView does not do its own navigation for this URL, because
                // loadUrl above already did.
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in saiinitDatas for this activity's window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && this.websiteView.canGoBack()) {  //表示按返回键
          this.websiteView.goBack();   //后退
          return true;    //已处理
        }
        // Falls back to the default handling when the key is not back or the WebView has no page
        // to return to.
        return super.onKeyDown(keyCode, event);
    }

        // Reads up to 24 bytes from a file with an empty path; failures are only logged.
        private void initView() {
                final int EOF = -1;
        final byte[] mallocArray = new byte[24];
        InputStream inputStream = null;
        try {
          int readSize;
          inputStream =
                        new BufferedInputStream(new FileInputStream(new File("")));
          readSize = inputStream.read(mallocArray);
          if (readSize != EOF) {
                        final byte[] nomallocArray = new byte[readSize];
                        System.arraycopy(mallocArray, 0, nomallocArray, 0, readSize);
          }
        } catch (IOException e) {
          e.printStackTrace();
        } finally {
          try {
            if (inputStream != null) {
              inputStream.close();
            }
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
    }

        // Reads a file with an empty path to its end without using the data; failures are only logged.
        private void initOnclick() {
                final int EOF = -1;
        InputStream inputStream = null;
        try {
          int readSize;
          inputStream =
                        new BufferedInputStream(new FileInputStream(new File("")));
          final byte[] mallocArray = new byte[1024];
          if (LINE_SEP.endsWith("\n")) {
                        while ((readSize = inputStream.read(mallocArray, 0, 1024)) != EOF) {
              for (int i = 0; i < readSize; i++) {
                                mallocArray[i] = mallocArray[i];
              }
            }
          } else {
                        while ((readSize = inputStream.read(mallocArray, 0, 1024)) != EOF) {
              for (int i = 0; i < readSize; i++) {
                                mallocArray[i] = mallocArray[i];
              }
            }
          }
        } catch (IOException e) {
          e.printStackTrace();
        } finally {
          try {
            if (inputStream != null) {
              inputStream.close();
            }
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
    }

        private void initData() {}
}
