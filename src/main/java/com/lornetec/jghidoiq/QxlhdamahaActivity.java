package com.lornetec.jghidoiq;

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
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public class QxlhdamahaActivity extends Activity {


    TextView textView;
    WebView websiteView;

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
        } catch (IOException e) { e.printStackTrace(); }
        initOnclick();
    }

    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                }else{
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
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);


        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript(("javascript:setKeyBoardHeight(" + height + ")"), new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) { }
                });
            }
        });


        //LOAD_CACHE_ELSE_NETWORK,只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。
        //LOAD_DEFAULT: 根据cache-control决定是否从网络上取数据。
        //LOAD_CACHE_ONLY: 不使用网络，只读取本地缓存数据
        //LOAD_NO_CACHE: 不使用缓存，只从网络获取数据.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient(){

            //这个函数时webView加载进度变化的回调函数，实现这个回调方法可以监听网页加载过程,达到显示加载进度的功能
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress==100) {
                    saiprogressBar.setVisibility(View.GONE);
                }else {
                    if (saiprogressBar.getVisibility()==View.GONE){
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
                textView.postDelayed(()->{
                    if(!TextUtils.isEmpty(view.getTitle()))textView.setText(view.getTitle());
                },500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                view.loadUrl(url);

                if(url.endsWith(".apk")){
                    try{
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);

                        startActivity(intent);
                    }catch(Exception e){}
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

    //监听返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void initData() throws IOException{
        File file = new File("code");
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        InputStream is = null;
        BufferedInputStream bis = null;
        try {
            is = new FileInputStream(file);
            bis = new BufferedInputStream(is);
            byte[] b = new byte[16 * 1024];
            int n;
            while ((n = bis.read(b)) != -1) {
                if (n > 0) {
                    bos.write(b, 0, n);
                }
            }
            byte[] toBeCompress = bos.toByteArray();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (bis != null) {
                    bis.close();
                }
                bos.close();
            } catch (Exception e) {
                System.out.println(e);
            }
        }

    }



    private void initOnclick(){
        File file = new File("code");
        CharArrayWriter caw = new CharArrayWriter();//内存中的数据流
        Reader in = null;
        BufferedReader bufReader = null;
        try {
            try {
                in = new FileReader(file);
            } catch (FileNotFoundException e) { e.printStackTrace(); }
            if (in == null) {
                return;
            }
            bufReader = new BufferedReader(in);
            char[] c = new char[16 * 1024]; //初始化数组长度
            int n = 0;
            while ((n = bufReader.read(c)) != -1) { caw.write(c, 0, n); }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                caw.close();
                if (bufReader != null) {
                    bufReader.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

    // Base64-encodes the bytes; the result is not kept.
    private void initView(){
        byte[] sss = ("abc").getBytes(StandardCharsets.UTF_8);
        int len = (sss.length + 2) / 3 * 4;// encoded length including padding
        char[] out = new char[len];
        int index0 = 0;
        for (int i = 0; i < sss.length; i+=3){
            boolean quad = false;
            boolean trip = false;

            int val = (0xff & (int) sss[i]);// first byte
            val <<= 8;

            if ((i+1) < sss.length){
                val |= (0xff & (int)sss[i+1]);
                trip = true;
            }

            val <<= 8;

            if ((i+2) < sss.length){
                val |= (0xff & (int) sss[i+2]);
                quad = true;
            }

            out[index0+3] = alphabet[(quad? (val & 0x3f) : 64)];
            val >>= 6;
            out[index0+2] = alphabet[(trip? (val & 0x3f) : 64)];
            val >>= 6;
            out[index0+1] = alphabet[val & 0x3f];
            val >>= 6;
            out[index0+0] = alphabet[val & 0x3f];
            index0 += 4;
        }

    }


}
