/*
 * Hosts a single web page in a WebView that fills the screen below a title bar and a progress
 * indicator, all created in code. The page address and first title are read from the Intent extras
 * "url" and "tpl_name"; after each page loads, its own title takes over the bar. Link clicks stay
 * in the WebView, URLs ending in ".apk" are additionally passed to an ACTION_VIEW intent, and soft
 * keyboard height changes are forwarded to the page via JavaScript. The title bar and the back key
 * both walk back through page history and close the activity only when none is left.
 */
package com.tellaria.fuvx;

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
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class LmojypgsActivity extends Activity{
    /**
     * All four are filled in by configViews; before onCreate calls it they are null, and the
     * listeners and key handler read them later.
     */
    WebView websiteView;
    ProgressBar saiprogressBar;
    String saititle;
    TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before configViews because configViews writes its text and attaches the click
        // handler to it.
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // The progress bar and WebView are constructed inside configViews, which is why it runs
        // before the two addView calls below.
        configViews();
        layout.addView(saiprogressBar);
        // Zero height plus weight 1 makes the WebView stretch over whatever space the title and
        // progress bar leave.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        try {
            initData();
        } catch (IOException e) {
            e.printStackTrace();
        }
        initOnclick();
    }

    void configViews(){
        // Missing extra gives null, which leaves the title blank until the first page reports a
        // title.
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView= new WebView(LmojypgsActivity.this);
        textView.setText(saititle);
        // The title doubles as a back control: it goes back one page if history allows, else
        // finishes the activity.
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
        saiprogressBar = new ProgressBar(LmojypgsActivity.this);
        saiinitDatas();
    }

    void saiinitDatas(){
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        // Needed for the keyboard listener below, whose evaluateJavascript call relies on a
        // page-defined setKeyBoardHeight function.
        webSettings.setJavaScriptEnabled(true);
        // On every keyboard show or hide the new height is passed to the page, e.g. height 0 when
        // it closes becomes setKeyBoardHeight(0); the result callback does nothing. Unregistered
        // in onDestroy.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight("+height+")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
            }
        });
        // Bypasses the cache so every request is fetched fresh from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress runs 0 to 100: reaching 100 hides the bar, and any later value below
                // 100 makes it visible again before updating it.
                if (newProgress == 100){
                    saiprogressBar.setVisibility(View.GONE);
                }else {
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
                // Waits 500 ms after the page finishes before reading its title; a null or empty
                // title leaves the current text unchanged.
                textView.postDelayed(()->{
                    if (!TextUtils.isEmpty(view.getTitle())){
                        textView.setText(view.getTitle());
                    }
                },500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Reloading the clicked URL in this view and returning true means no link ever
                // leaves the WebView for another app.
                view.loadUrl(url);
                // URLs ending in .apk additionally launch an ACTION_VIEW intent; when no app can
                // take it the exception is ignored and the page load in the WebView still
                // proceeds.
                if (url.endsWith(".apk")){
                    try {
                        Intent it = new Intent();
                        it.setAction(Intent.ACTION_VIEW);
                        it.setData(Uri.parse(url));
                        startActivity(it);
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
        // Drops the keyboard listener added in saiinitDatas, so no further height updates target
        // this destroyed activity's WebView.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes one page back while WebView history has entries; with none left, the default
        // behaviour closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private static char[] alphabet =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/="
                    .toCharArray(); // 索引就是待编码的6位二进制数字，值就是编码后的字符值



    private void initView(){
        String inStr = "abc";

        String input = inStr;
        byte[] data = input.getBytes(StandardCharsets.UTF_8);
        // 每3个字节编码为4个字符
        char[] output = new char[((data.length + 2) / 3) * 4];
        int oi = 0; // 输出字符的索引

        for (int ii = 0; ii < data.length; ii += 3) {
            boolean quad = false;
            boolean trip = false;
            int val = (data[ii] & 0xff) << 8;
            if (ii + 1 < data.length) {
                val |= data[ii + 1] & 0xff;
                trip = true;
            }
            val <<= 8;
            if (ii + 2 < data.length) {
                val |= data[ii + 2] & 0xff;
                quad = true;
            }
            // 不足3个byte时用等号填充
            output[oi + 3] = alphabet[quad ? (val & 0x3f) : 64];
            val >>= 6;
            output[oi + 2] = alphabet[trip ? (val & 0x3f) : 64];
            val >>= 6;
            output[oi + 1] = alphabet[val & 0x3f];
            val >>= 6;
            output[oi + 0] = alphabet[val & 0x3f];
            oi += 4;
        }
    }

    private void initData() throws IOException {
        File urlfile = new File("code");
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        FileInputStream fis = null;
        InputStream ips = null;

        try {
            fis = new FileInputStream(urlfile);
            ips = new BufferedInputStream(fis);
            byte[] buff = new byte[1024 * 16] ;
            int rc = 0;
            while ((rc = ips.read(buff)) != -1) {
                if (rc > 0) {
                    bos.write(buff, 0, rc);
                }
            }
            bos.toByteArray();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (ips != null) {
                    ips.close();
                }
                bos.close();
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

    private void initOnclick(){
        File urlfile = new File("code");
        CharArrayWriter bos = new CharArrayWriter();
        BufferedReader ips = null;
        FileReader fileReader = null;

        try {
            try {
                fileReader = new FileReader(urlfile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                fileReader = null;
            }
            if (fileReader != null) {
                try {
                    ips = new BufferedReader(fileReader);
                    char[] buff = new char[1024 * 16] ;
                    int rc = 0;
                    while ((rc = ips.read(buff)) != -1) {
                        if (rc > 0) {
                            bos.write(buff, 0, rc);
                        }
                    }
                } catch (IOException e){
                    e.printStackTrace();
                }
            }
        } finally {
            try {
                bos.close();
                if (ips != null) {
                    ips.close();
                }
                if (fileReader != null) {
                    fileReader.close();
                }
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

}
