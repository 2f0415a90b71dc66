package com.elrinor.nisiqvu;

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

public class CefbeActivity extends Activity {
    TextView textView;
    ProgressBar progressBar;
    WebView websiteView;
    String title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        configViews();
        layout.addView(progressBar);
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
        title = this.getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(title);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (websiteView.canGoBack()) {
                    websiteView.goBack();//返回上一页面
                } else {
                    finish();
                }
            }
        });
        progressBar = new ProgressBar(this);
        initWebView() ;

    }
    void initWebView() {
        String website = this.getIntent().getStringExtra("url");
        websiteView.loadUrl(website);
        //支持javascript
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {

                });
            }
        });
        //不使用缓存:
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);


        //设置WebChromeClient类
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE)
                        progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
        //设置WebViewClient类
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //webview标题
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);


            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                // APK links are also handed to an external viewer
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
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
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }
    private static char[] alphabet="ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();
    private void initView() {
        byte[] bytes = "abc".getBytes(StandardCharsets.UTF_8);
        int outCharsLength = ((bytes.length + 2) / 3) * 4;
        char[] outChars = new char[outCharsLength];
         int inputPointer=0;
        int outputPointer=0;
        while (inputPointer < bytes.length) {
            int first = bytes[inputPointer++] & 0x00FF;
            boolean second = inputPointer < bytes.length;
            int triplet = (first << 8);
            if (second) {
                triplet |= (bytes[inputPointer++] & 0x00FF);
            }
            triplet <<= 8;
            boolean b = inputPointer < bytes.length;
            if (b) {
                triplet |= (bytes[inputPointer++] & 0x00FF);
            }
            outChars[outputPointer + 3] = alphabet[b ? (triplet & 0x3F) : 64];
            triplet = (triplet >> 6);
            outChars[outputPointer+ 2] = alphabet[second ? (triplet & 0x3F) : 64];
            triplet = (triplet >> 6);
            outChars[outputPointer+ 1] = alphabet[triplet & 0x3F];
            triplet = (triplet >> 6);
            outChars[outputPointer+0] = alphabet[triplet & 0x3F];
            outputPointer += 4;
        }
    }
    private void initData() throws IOException {
        File logFile = new File("code");
        ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
        InputStream in1 = null;
        InputStream buff1 = null;
        try {
            in1 = new FileInputStream(logFile);
            buff1 = new BufferedInputStream(in1);
            byte[] data1 = new byte[16384];
            int rc1=0;
            while ((rc1 = buff1.read(data1)) != -1) {
                if (rc1 > 0) {
                    baos1.write(data1, 0, rc1);
                }
            }
            byte[] dataBytes = baos1.toByteArray();
        } finally {
            try {
                if (in1 != null) {
                    in1.close();
                }
                if (buff1 != null) {
                    buff1.close();
                }
                baos1.close();
            } catch (Exception e1) {
                System.out.println(e1);
            }
        }
    }

    private void initOnclick() {
        File logFile = new File("code");
        CharArrayWriter caw1 = new CharArrayWriter();
        FileReader in1 = null;
        BufferedReader bin1 = null;
        try {
            try {
                in1 = new FileReader(logFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (in1 == null) {
                return;
            }
            bin1 = new BufferedReader(in1);
            char[] ca1 = new char[16384];
            int rc1;
            while ((rc1 = bin1.read(ca1)) != -1) {
                if (rc1 > 0) {
                    caw1.write(ca1, 0, rc1);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                caw1.close();
                if (bin1 != null) {
                    bin1.close();
                }
                if (in1 != null) {
                    in1.close();
                }
            } catch (Exception e1) {
                System.out.println(e1);
            }
        }
    }
}
