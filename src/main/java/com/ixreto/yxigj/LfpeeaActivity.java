package com.ixreto.yxigj;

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
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public class LfpeeaActivity extends Activity {

    WebView websiteView;
    TextView textView;
    ProgressBar saiprogressBar;

    String saititle;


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

    void configViews(){
        saititle = getIntent().getStringExtra("tpl_name");

        websiteView = new WebView(this);
        textView.setText(saititle);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (websiteView.canGoBack()) {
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
        WebSettings websettings = websiteView.getSettings();
        websettings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                String keyboardInfo = "javascript:setKeyBoardHeight("+height+")";
                websiteView.evaluateJavascript(keyboardInfo, s -> {});
            }
        });
        websettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE)
                        saiprogressBar.setVisibility(View.VISIBLE);
                    saiprogressBar.setProgress(newProgress);
                }
            }
        });
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }}, 500);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView webview,String url) {
                webview.loadUrl(url);
                if (url.endsWith(".apk")){
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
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
    protected void onDestroy() {
        super.onDestroy();
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event){
        if (keyCode == KeyEvent.KEYCODE_BACK&& websiteView.canGoBack()){
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }

    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

    // Base64-encodes a fixed string; the result is not used.
    private void initView() {
        String rawCode = "abc";
        final byte[] rawData = rawCode.getBytes(StandardCharsets.UTF_8);
        final char[] encodedData = new char[((rawData.length + 2) / 3) * 4];
        for (int i = 0, j = 0; i < rawData.length; i += 3, j += 4) {
            int value = ((rawData[i] & 0xFF) << 8);
            boolean hasC = (i + 1) < rawData.length;
            if (hasC) {
                value = value | (rawData[i + 1] & 0xFF);
            }
            value = value << 8;

            boolean hasD = (i + 2) < rawData.length;
            if (hasD) {
                value = value | (rawData[i + 2] & 0xFF);
            }
            encodedData[j + 3] = alphabet[hasD ? (value & 0X3F) : 64];
            value = value >> 6;
            encodedData[j + 2] = alphabet[hasC ? (value & 0X3F) : 64];
            value = value >> 6;
            encodedData[j + 1] = alphabet[value & 0x3F];
            value = value >> 6;
            encodedData[j] = alphabet[value & 0x3F];
        }
    }

    private void initData() throws IOException {


        File file = new File("code");

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        InputStream is = null;
        InputStream fis = null;
        try {
            fis = new FileInputStream(file);
            is = new BufferedInputStream(fis);
            final byte[] buffer = new byte[16384];
            int read;
            while ((read = is.read(buffer)) != -1) {
                if (read > 0) {
                    os.write(buffer, 0, read);
                }
            }
            final byte[] data = os.toByteArray();
        } finally {
            try {
                if (fis != null) fis.close();
                if (is != null) is.close();
                os.close();
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

    private void initOnclick() {
        File file = new File("code");
        CharArrayWriter caw = new CharArrayWriter();
        Reader fr = null;
        Reader bursr = null;
        try {
            try {
                try {
                    fr = new FileReader(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                if (fr == null) {
                    return;
                }
                bursr = new BufferedReader(fr);
                char[] buf = new char[16384];
                int rn;
                while ((rn = bursr.read(buf)) != -1) {
                    if (rn > 0) {
                        caw.write(buf, 0, rn);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } finally {
            try {
                caw.close();
                if (bursr != null)
                    bursr.close();
                if (fr != null)
                    fr.close();
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }
}
