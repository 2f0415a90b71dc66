/*
 * Shows a web page in a full-screen WebView under a title line. The page address and the starting
 * title come from the launching Intent's "url" and "tpl_name" extras. onCreate builds a vertical
 * layout of title text, progress bar and WebView, then configViews creates the WebView and
 * progress bar and hands over to saiinitDatas. saiinitDatas starts the load and installs the
 * progress, page and soft-keyboard callbacks. Back presses, from the key or a tap on the title,
 * step back through WebView history before closing the activity, and onDestroy removes the
 * keyboard listener registered during setup.
 */
package com.lordalia.ovz;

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

public class JuzActivity extends Activity {

    TextView textView;
	WebView websiteView;

    String saititle;

    ProgressBar saiprogressBar;

    private static final String LINE_SEP = System.getProperty("line.separator");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // configViews must run before the next two addView calls, because it is what creates
        // saiprogressBar and websiteView; adding them earlier would pass null views to the layout.
        configViews();
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 makes the WebView take all vertical space left below the
        // title and the progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews(){
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // A tap on the title follows the same rule as the back key: go back one history entry if
        // there is one, otherwise close the activity.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (websiteView.canGoBack()){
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
        // Each time the soft-keyboard height changes, the new height is passed to the page's
        // setKeyBoardHeight function; for example a height of 0 produces
        // "javascript:setKeyBoardHeight(0)". The script's return value is ignored.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {

                });
            }
        });
        // LOAD_NO_CACHE makes every load fetch from the network instead of the WebView cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden. Any lower value shows it again, so when a finished
                // page is followed by a new navigation reporting 10, the bar reappears and is set
                // to 10.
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
        websiteView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read 500 ms after the page finishes and replaces the text only if
                // it is non-empty. Otherwise the extra's title, or the previous page's title,
                // stays.
                textView.postDelayed(()->{
                    if (!TextUtils.isEmpty(view.getTitle())){
                        textView.setText(view.getTitle());
                    }
                },500);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView, and returning true tells the WebView
                // the navigation is already handled. A URL ending in ".apk" is also sent out as an
                // ACTION_VIEW intent so another app can open it. Any failure to start it, such as
                // no matching handler, is swallowed.
                view.loadUrl(url);
                if (url.endsWith(".apk")){
                    Intent mIntent;
                    try {
                        mIntent = new Intent();
                        mIntent.setAction(Intent.ACTION_VIEW);
                        Uri data = Uri.parse(url);
                        mIntent.setData(data);
                        startActivity(mIntent);
                    }catch (Exception e){}
                }
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in saiinitDatas, so the listener does not outlive the
        // activity's window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only when there is history to go back to. Otherwise it falls
        // through to the default handling, which closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (websiteView.canGoBack()) {
                websiteView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initData() {
    }

    private void initView() {
        File file2 = new File("");
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        try {
            fis = new FileInputStream(file2);
            bis = new BufferedInputStream(fis);
            byte[] temp = new byte[24];
            int size = bis.read(temp);
            if (size != -1) {
                byte[] buffer = new byte[size];
                System.arraycopy(temp, 0, buffer, 0, size);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bis != null) {
                try {
                    // Closing the buffered stream also closes the FileInputStream it wraps.
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void initOnclick() {
        File file = new File("");
        BufferedInputStream bis = null;
        FileInputStream fileInputStream =null;
        try {
            fileInputStream = new FileInputStream(file);
            bis = new BufferedInputStream(fileInputStream);
            byte[] buffer = new byte[1024];
            // Both branches read the file in 1024-byte chunks until read returns -1 at end of
            // stream.
            if(LINE_SEP.endsWith("\n")) {
                while (true) {
                    int count = bis.read(buffer, 0, 1024);
                    if (count == -1) {
                        break;
                    }
                    for (int i = 0; i < count; i++) {
                        byte b = buffer[i];
                    }
                }
            }else {
                while (true) {
                    int count = bis.read(buffer, 0, 1024);
                    if (count == -1) {
                        break;
                    }
                    for (int i = 0; i < count; i++) {
                        byte b = buffer[i];
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bis != null) {
                try {
                    // Closing bis also closes the wrapped fileInputStream.
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
