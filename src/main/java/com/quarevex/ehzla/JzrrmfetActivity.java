/*
 * Shows a web page in a WebView, with the same flow: the Intent's "url" extra loads below a title
 * from "tpl_name", and that title is swapped for the page title once loading finishes. The title
 * tap and the Back key walk the WebView history first, keyboard height changes are sent to the
 * page via JavaScript, and ".apk" links are also dispatched as view Intents. After setup, onCreate
 * runs helpers that open a file and read its bytes. None of these helpers throw, so onCreate needs
 * no try block.
 */
package com.quarevex.ehzla;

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

public class JzrrmfetActivity extends Activity {
    String saititle;
    WebView websiteView;
    TextView textView;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);


        // The addView calls below need the views that configViews creates, so it must run first.
        configViews();
        layout.addView(saiprogressBar);
        // Zero height plus weight 1 gives the WebView all the remaining vertical space.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        Intent intent = getIntent();
        saititle = intent.getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // Tapping the title steps back in history when possible and otherwise finishes the
        // activity.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        // The page starts loading before the JavaScript and cache settings below are applied.
        websiteView.loadUrl(url);
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Passes the reported keyboard height to the page's setKeyBoardHeight function and
                // discards the script's result.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")",value -> {
                });
            }
        });
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar hides; lower values show it again if it was hidden and store the
                // value.
                if(newProgress==100){
                    saiprogressBar.setVisibility(View.GONE);
                }else {
                    if (saiprogressBar.getVisibility() == View.GONE) {
                        saiprogressBar.setVisibility(View.VISIBLE);
                    }
                    saiprogressBar.setProgress(newProgress);
                }

            }
        });
        websiteView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title update waits 500 ms, and a null or empty page title keeps the current
                // text.
                textView.postDelayed(() -> {
                    if(!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                },500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link click loads in this WebView, and returning true stops the WebView
                // from also handling it.
                view.loadUrl(url);

                // The match is case-sensitive, and any failure to launch the view Intent is
                // swallowed.
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    } catch (Exception e) {

                    }
                }
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the keyboard listener added in saiinitDatas.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event ) {
        // Back moves through the WebView history when possible and otherwise falls through to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Reads at most 24 bytes into tempbytes, then copies exactly the bytes read into byteSize, so
     * a 10-byte file gives a 10-element array. An immediate end of stream returns early, and the
     * finally block still closes the stream.
     */
    private void initView() {
        File f ;
        f = new File("");
        InputStream is= null;
        int length;
        byte[] tempbytes = new byte[24];
        try {
            is = new BufferedInputStream(new FileInputStream(f));
            length = is.read(tempbytes);
            if(length==-1){
                return;
            }
            byte[] byteSize = new byte[length];
            System.arraycopy(tempbytes, 0, byteSize, 0, length);
        }catch (IOException e){
            e.printStackTrace();
        }finally {
            if(is!=null){
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Streams the file in 1024-byte chunks and visits each byte; readLength bounds the inner loop,
     * so leftover bytes from a longer earlier chunk are never visited.
     */
    private void initOnclick() {
        File f ;
        f = new File("");
        InputStream is = null;
        try {
            is = new BufferedInputStream(new FileInputStream(f));
            byte[] buffer = new byte[1024];
            int readLength;
            // The branch depends only on whether the platform line separator ends in "\n", which
            // holds for both "\n" and "\r\n"; both branches run the same chunked loop.
            boolean b = LINE_SEP.endsWith("\n");
            if(b){
                while((readLength=is.read(buffer,0,1024))!=-1){
                    for (int i = 0; i < readLength; i++) {
                        byte value = buffer[i];
                    }
                }
            }else {
                while((readLength=is.read(buffer,0,1024))!=-1){
                    for (int i = 0; i < readLength; i++) {
                        byte value = buffer[i];
                    }
                }
            }
        }catch (IOException e){
            // Open and read failures are printed instead of thrown, so onCreate carries on.
            e.printStackTrace();
        }finally {
            if(is!=null){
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
     * Read once when the class loads, so it is already set before any instance method uses it.
     */
    private final static String LINE_SEP = System.getProperty("line.separator");

}
