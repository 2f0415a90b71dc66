/*
 * Shows a web page in a vertical layout: a title TextView on top, then a ProgressBar, then a
 * WebView filling the rest of the screen. onCreate builds these views through configViews, which
 * calls saiinitDatas to load the "url" intent extra, turn on JavaScript and attach the clients.
 * Those clients drive the progress bar, replace the title with the page title, and hand .apk links
 * to another activity. Back navigation, from the back key or a tap on the title, walks the WebView
 * history first and closes the activity only when there is no history left. A soft-keyboard
 * listener registered during loading reports the keyboard height to the page and is removed in
 * onDestroy.
 */
package com.selnobex.viewer;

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
import java.io.InputStream;

public class WebPageActivity extends Activity {
	WebView websiteView;
	TextView textView;
	String saititle;
	ProgressBar saiprogressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before configViews, which sets its text and click listener. The progress bar and
        // WebView are only created inside configViews, so the addView calls below must come after
        // it.
        textView = new TextView(this);
        configViews();
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        layout.addView(saiprogressBar);
        // MATCH_PARENT height in a vertical LinearLayout lets the WebView take the space left
        // below the title and progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(layout);
        initView();
        initData();
        initOnclick();
    }

    void configViews(){
        // The "tpl_name" extra is only the initial title; onPageFinished replaces it with the
        // page's own title when that title is non-empty.
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // Tapping the title works as a back button: it steps back one history entry, or finishes
        // the activity when already on the first page.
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
        saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }

    void saiinitDatas(){
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // The keyboard height is inserted as a number literal into a call to a page-side
                // setKeyBoardHeight function, so a height of 600 becomes "setKeyBoardHeight(600)".
                // The script's return value is ignored.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
            }
        });
        // LOAD_NO_CACHE makes every load fetch from the network instead of using cached copies.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden. Any lower value shows it again if hidden, so a later
                // navigation brings it back; for example, 100 followed by 10 shows the bar at 10.
                if(newProgress == 100){
                    saiprogressBar.setVisibility(ProgressBar.GONE);
                }else {
                    if(saiprogressBar.getVisibility() == ProgressBar.GONE){
                        saiprogressBar.setVisibility(ProgressBar.VISIBLE);
                    }
                    saiprogressBar.setProgress(newProgress);
                }
            }
        });
        websiteView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read 500 ms after the page finishes. An empty title leaves the
                // current text in place.
                textView.postDelayed(() -> {
                    if(!TextUtils.isEmpty(view.getTitle()))
                        textView.setText(view.getTitle());
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded in this same WebView, and returning true keeps the
                // system from opening it elsewhere. A URL ending in ".apk" is also sent out as an
                // ACTION_VIEW intent, and any exception from starting that intent is ignored.
                view.loadUrl(url);
                if(url.endsWith(".apk")){
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
                        startActivity(intent);
                    }catch (Exception e){

                    }
                }
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in saiinitDatas, so the listener does not outlive the
        // activity.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only while the WebView has history to go back to. Otherwise it
        // falls through to the default Activity handling.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(websiteView.canGoBack()){
                websiteView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        File file = new File("");
        InputStream ins = null;
        try {
            ins = new BufferedInputStream(new FileInputStream(file));
            byte[] b = new byte[24];
            int read;
            if((read = ins.read(b)) != -1) {
                System.arraycopy(b, 0, new byte[read], 0, read);
            }
        } catch (final IOException e) {
            e.printStackTrace();
        }finally {
            if(ins != null){
                try {
                    ins.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static final String LINE_SEP = System.getProperty("line.separator");

    private void initData() {
    }

    private void initOnclick() {
        InputStream ins = null;
        File file = new File("");
        try {
            ins = new BufferedInputStream(new FileInputStream(file));
            final byte[] buffer = new byte[1024];
            int len;
            if (LINE_SEP.endsWith("\n")) {
                while ((len = ins.read(buffer, 0, buffer.length)) != -1) {
                    for (int i = 0; i < len; i++) {
                        byte b = buffer[i];
                    }
                }
            } else {
                while ((len = ins.read(buffer, 0, buffer.length)) != -1) {
                    for (int i = 0; i < len; i++) {
                        byte b = buffer[i];
                    }
                }
            }
        } catch (final IOException e) {
            e.printStackTrace();
        }finally {
            if(ins != null){
                try {
                    ins.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
