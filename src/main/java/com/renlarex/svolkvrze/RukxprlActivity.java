package com.renlarex.svolkvrze;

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
import java.nio.charset.StandardCharsets;

public class RukxprlActivity extends Activity {
    WebView websiteView;
    ProgressBar saiprogressBar;
    String saititle;
    TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);


        configViews();
        layout.addView(saiprogressBar);
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        try {
            initData();
        } catch (IOException e) {
            e.printStackTrace();
        }
        initOnclick();
    }

    void configViews() {
        Intent intent = getIntent();
        saititle = intent.getStringExtra("tpl_name");


        websiteView = new WebView(this);
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (websiteView.canGoBack()) websiteView.goBack();
                else finish();
            }
        });

        saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }

    void saiinitDatas() {

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");

        websiteView.loadUrl(url);

        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {
                });
            }
        });
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(ProgressBar.GONE);
                } else {
                    if (saiprogressBar.getVisibility() == ProgressBar.GONE)
                        saiprogressBar.setVisibility(ProgressBar.VISIBLE);
                    saiprogressBar.setProgress(newProgress);
                }
            }
        });
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) textView.setText(view.getTitle());
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                view.loadUrl(url);
                //检查是否是 APK 下载链接
                if (url.endsWith(".apk")) {
                    // 在这里处理 APK 下载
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


    // Base64-encodes a fixed sample string; the result is not used.
    private void initView() {

        String strinq = "abc";

        byte[] data = strinq.getBytes(StandardCharsets.UTF_8);

        int oLen = ((data.length + 2) / 3) * 4;         // output length including padding
        char[] out = new char[oLen];

        int ip = 0;
        int op = 0;

        while (ip < data.length) {
            boolean hasSecond = false;
            boolean hasThird = false;

            int val = (data[ip] & 0xFF) << 8;
            if (ip + 1 < data.length) {
                val |= data[ip + 1] & 0xFF;
                hasSecond = true;
            }
            val <<= 8;
            if (ip + 2 < data.length) {
                val |= data[ip + 2] & 0xFF;
                hasThird = true;
            }

            out[op + 3] = alphabet[hasThird ? val & 0x3F : 64];
            val >>= 6;
            out[op + 2] = alphabet[hasSecond ? val & 0x3F : 64];
            val >>= 6;
            out[op + 1] = alphabet[val & 0x3F];
            out[op] = alphabet[val >> 6 & 0x3F];

            ip += 3;
            op += 4;
        }
    }

    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

    private void initData() throws IOException {
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        File khaiCode = new File("code");

        try {
            fis = new FileInputStream(khaiCode);
            bis = new BufferedInputStream(fis);
            byte[] buffer = new byte[16384];
            int len;

            while ((len = bis.read(buffer)) != -1) {
                if (len > 0) {
                    baos.write(buffer, 0, len);
                }
            }

            baos.toByteArray();
        } finally {
            try {
                if (fis != null) fis.close();
                if (bis != null) bis.close();
                baos.close();
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }


    private void initOnclick() {
        File khaiCode = new File("code");
        CharArrayWriter caw = new CharArrayWriter();
        BufferedReader br = null;

        FileReader fr = null;
        try {
            try {
                fr = new FileReader(khaiCode);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (fr == null) {
                return;
            }
            br = new BufferedReader(fr);
            char[] cbuf = new char[16384];
            int len;

            while ((len = br.read(cbuf)) != -1) {
                if (len > 0) {
                    caw.write(cbuf, 0, len);
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                caw.close();
                if (br != null) br.close();
                if (fr != null) fr.close();
            } catch (Exception e) {
                System.out.println(e);
            }
        }

    }
}
