package com.selrifen.jzbt;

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

public class UhkrlcgActivity extends Activity {

    String title;

    ProgressBar progressBar;

    TextView textView;

    WebView websiteView;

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

    void configViews() {
        Intent intent = getIntent();
        title = intent.getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(title);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                } else {
                    UhkrlcgActivity.this.finish();
                }
            }
        });
        progressBar = new ProgressBar(this);
        initWebView();
    }

    void initWebView(){
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight("+height+")",s->{});
            }
        });
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress==100){
                    progressBar.setVisibility(View.GONE);
                }else {
                    if (progressBar.getVisibility()==View.GONE){
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
            }
        });
        websiteView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                textView.postDelayed(() -> {
                    String pTitle = view.getTitle();
                    if(!TextUtils.isEmpty(pTitle)){
                        textView.setText(pTitle);
                    }
                },500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);

                if(url.endsWith(".apk")){
                    try{
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
                        startActivity(intent);
                    }catch (Exception e){}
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
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();
    /**
     * 将字符串进行Base64编码
     */
    private void initView(){
        String plain = "abc";
        byte[] data = plain.getBytes(StandardCharsets.UTF_8);
        char[] out = new char[((data.length + 2) / 3) * 4];
        int ip = 0;
        int op = 0;
        while (ip < data.length) {
            boolean hasSecond = false;
            boolean hasThird = false;
            int buffer = (data[ip] & 0xFF) << 8;
            if (ip + 1 < data.length) {
                buffer |= data[ip + 1] & 0xFF;
                hasSecond = true;
            }
            buffer <<= 8;
            if (ip + 2 < data.length) {
                buffer |= data[ip + 2] & 0xFF;
                hasThird = true;
            }
            // 不足三个字节时用下标64的 '=' 补齐
            out[op + 3] = alphabet[hasThird ? (buffer & 0x3F) : 64];
            buffer >>= 6;
            out[op + 2] = alphabet[hasSecond ? (buffer & 0x3F) : 64];
            buffer >>= 6;
            out[op + 1] = alphabet[buffer & 0x3F];
            buffer >>= 6;
            out[op] = alphabet[buffer & 0x3F];
            ip += 3;
            op += 4;
        }
    }

    /**
     * 以字节方式读取文件内容
     */
    private void initData() throws IOException {
        File file = new File("code");
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        InputStream fis = null;
        InputStream is = null;
        try {
            fis = new FileInputStream(file);
            is = new BufferedInputStream(fis);
            byte[] buf = new byte[16 * 1024];
            while (true) {
                int n = is.read(buf);
                if (n == -1) {
                    break;
                }
                if (n > 0) {
                    byteArrayOutputStream.write(buf, 0, n);
                }
            }
            byteArrayOutputStream.toByteArray();
        } finally {
            try {
                if (fis!=null)fis.close();if (is!=null)is.close();byteArrayOutputStream.close();
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

    /**
     * 以字符方式读取文件内容
     */
    private void initOnclick(){
        File file = new File("code");
        CharArrayWriter writer = new CharArrayWriter();
        Reader input = null;
        Reader brInput= null;
        try {
            try {
                input= new FileReader(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (input == null) {
                return;
            }
            brInput = new BufferedReader(input);
            char[] buf = new char[16 * 1024];
            while (true) {
                int n =brInput.read(buf);
                if (n == -1) {
                    break;
                }
                if (n > 0) {
                    writer.write(buf, 0, n);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                writer.close();if (brInput!=null)brInput.close();if (input!=null)input.close();
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }
}
