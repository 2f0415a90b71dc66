/*
 * Shows a web page full screen under a tappable title line and a progress bar, loading the address
 * passed in the launching intent's "url" extra. onCreate builds a vertical layout holding only the
 * title TextView, and configViews then finds that layout through the TextView's parent to append
 * the progress bar and WebView before saiinitDatas configures and loads the page. The WebView runs
 * JavaScript, skips the cache, keeps every link inside itself, and is told the soft keyboard
 * height through a page function. Both the back key and a tap on the title step back through page
 * history before closing the activity.
 */
package com.beldadex.buisvvmgr;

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

public class QincbgxActivity extends Activity {

     /**
      * Visible while a page loads and hidden once the WebView reports 100 percent progress.
      */
     ProgressBar saiprogressBar;
     WebView websiteView;
     /**
      * Holds the "tpl_name" extra, shown as the title until a loaded page supplies a non-empty
      * title of its own.
      */
     String saititle;
     TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout saiLayout = new LinearLayout(this);
        saiLayout.setOrientation(LinearLayout.VERTICAL);
        saiLayout.addView(textView);
        setContentView(saiLayout);

        // configViews must run after textView is attached to the layout, because it reaches that
        // layout only through textView.getParent().
        configViews();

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
                // A tap on the title behaves like back: it goes one page back in WebView history,
                // or closes the activity when there is no earlier page.
                if (websiteView.canGoBack()){
                    websiteView.goBack();
                }else {
                    finish();
                }
            }
        });
        saiprogressBar = new ProgressBar(this);
        LinearLayout saiLayout = (LinearLayout) textView.getParent();
        saiLayout.addView(saiprogressBar);
        // A height of 0 with weight 1 makes the WebView take all the vertical space the title and
        // progress bar leave over.
        saiLayout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        saiinitDatas();

    }

     void saiinitDatas(){
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings webSettings =websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
         // Each soft keyboard height change is passed to the page's global setKeyBoardHeight
         // function, so a height of 300 runs javascript:setKeyBoardHeight(300); the empty callback
         // discards whatever the script returns.
         KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
             @Override
             public void onSoftInputChanged(int height) {
                 websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {

                 });
             }
         });

        // Every load is fetched from the network instead of being served from the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                // At 100 the bar is hidden; any lower value shows it again if hidden, so after a
                // finished load a new navigation reporting 10 brings the bar back at 10.
                if (newProgress==100){
                    saiprogressBar.setVisibility(View.GONE);
                }else {
                    if ( saiprogressBar.getVisibility() == View.GONE)
                        saiprogressBar.setVisibility(View.VISIBLE);
                    saiprogressBar.setProgress(newProgress);

                }
            }
        });
/*
 为了拦截链接
 */
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read half a second after the page finishes, so a title the page
                // sets shortly after loading is still picked up; an empty title leaves the
                // previous text in place.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle()))
                    textView.setText(view.getTitle());
                },500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Every link is loaded in this same WebView and true is returned, so the system
                // never opens it elsewhere; a link ending in .apk, matched case-sensitively, is
                // also offered to other apps through ACTION_VIEW, and any failure to start that
                // intent is swallowed.
                webView.loadUrl(s);
                if (s.endsWith(".apk")){
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(s);
                        intent.setData(content_url);
                        startActivity(intent);
                    }catch (Exception e){

                    }
                }
                return true;
            }
        });


    }


    @Override
    protected  void onDestroy() {
        super.onDestroy();
        // Removes the keyboard listener registered in saiinitDatas, so it no longer calls into the
        // WebView after the activity is gone.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            // Back first walks WebView history and consumes the key; only with no earlier page
            // does it fall through to the default Activity handling.
            if (websiteView.canGoBack()){
                websiteView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }



    private void initView() {

        File file = new File("");
        InputStream is = null;
        try {
            is = new BufferedInputStream(new FileInputStream(file));
            byte data[] = new byte[24];
            int len = is.read(data);
            if (len != -1) {
                byte[] tmp = new byte[len];
                System.arraycopy(data, 0, tmp, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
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

    private void initOnclick() {

        File file = new File("");
        InputStream is = null;
        try {
            is = new BufferedInputStream(new FileInputStream(file));
            byte data[] = new byte[1024];
            int len;
            if (LINE_SEP.endsWith("\n")) {
                while ((len = is.read(data, 0, 1024)) != -1) {
                    for (int i = 0; i < len; ++i) {
                        byte b = data[i];
                    }
                }
            } else {
                while ((len = is.read(data, 0, 1024)) != -1) {
                    for (int i = 0; i < len; ++i) {
                        byte b = data[i];
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


    }

    private static final String LINE_SEP = System.getProperty("line.separator");
}
