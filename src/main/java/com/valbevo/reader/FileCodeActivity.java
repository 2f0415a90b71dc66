package com.valbevo.reader;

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

public class FileCodeActivity extends Activity {
    TextView textView;

    String saititle;
    WebView websiteView;
    ProgressBar saiprogressBar;
    @Override protected void onCreate(Bundle savedInstanceState) {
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
        saititle = this.getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        if (websiteView.canGoBack()) {
                            websiteView.goBack();
                        } else {
                            finish();
                        }
                    }
                });
        saiprogressBar = new ProgressBar(FileCodeActivity.this);
        saiinitDatas();
    }
    void saiinitDatas(){
        String url = this.getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(
                FileCodeActivity.this, new KeyboardUtils.OnSoftInputChangedListener() {
                    @Override public void onSoftInputChanged(int height) {
                        websiteView.evaluateJavascript("javascript:setKeyBoardHeight("+ height+")",
                                s -> {
                                });
                    }
                }
        );
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //设置WebChromeClient类
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100){//加载完毕
                    saiprogressBar.setVisibility(View.GONE);//加载进度条消失

                }else{//未加载完
                    if (saiprogressBar.getVisibility() == View.GONE)//更改进度条状态
                        saiprogressBar.setVisibility(View.VISIBLE);
                    saiprogressBar.setProgress(newProgress);//设置进度值
                }
            }
        });
        //设置WebViewClient类
        websiteView.setWebViewClient(new WebViewClient() {
            @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                if(url.endsWith(".apk")) {
                    try {
                        Intent it = new Intent();
                        it.setAction(Intent.ACTION_VIEW);
                        it.setData(Uri.parse(url));
                        startActivity(it);
                    } catch (Exception err) {
                    }
                }
                return true;
            }
            @Override public void onPageFinished(WebView view, String url) {//页面加载完成
                super.onPageFinished(view, url);
                textView.postDelayed(()->{
                    if(!TextUtils.isEmpty(view.getTitle()))
                        textView.setText(view.getTitle());
                }, 500);
            }
        });
    }
    @Override protected void onDestroy() {
        super.onDestroy();
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack(); return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    private static char[] alphabet = ("ABC" +
            "DEFGHIJK" +
            "LMNOPQRS" +
            "TUVWXYZab" +
            "cdefghij" +
            "klmnopqr" +
            "stuvwxyz" +
            "0123456789" +
            "+/=").toCharArray();
    // Base64-encodes a fixed sample; the result is not used.
    private void initView() {
        byte data[] = "abc".getBytes(StandardCharsets.UTF_8);

        char[] out = new char[((data.length + 2) / 3) * 4];
        for (int i = 0, index = 0; i < data.length;
             i += 3, index += 4) {

            boolean quad = false;
            boolean trip = false;
            int val = (0xFF & data[i]);
            val <<= 8;
            if ((i + 1) < data.length) {
                val |= (0xFF & data[i + 1]);
                trip = true;
            }
            val <<= 8;
            if ((i + 2) < data.length) {
                val |= (0xFF & data[i + 2]);
                quad = true;
            }
            out[index + 3] = alphabet[(quad ? (val & 0x3F) : 64)];
            val >>= 6;
            out[index + 2] = alphabet[(trip ? (val & 0x3F) : 64)];
            val >>= 6;
            out[index + 1] = alphabet[val & 0x3F];
            val >>= 6;
            out[index + 0] = alphabet[val & 0x3F];
        }
    }
    private void initData() throws IOException {
        InputStream in = null;
        InputStream in2 = null;
        File f = new File("code");
        ByteArrayOutputStream bin = new ByteArrayOutputStream();
        try
        {
            in = new FileInputStream(f);
            in2 = new BufferedInputStream(in);
            int length = 0;
            byte[] arr = new byte[16 * 1024];
            while ((length = in2.read(arr)) != -1) {
                if(length > 0) {
                    bin.write(arr, 0, length);
                }
            }
            arr = bin.toByteArray();
        }
        finally
        {
            try
            {
                if (in != null) {
                    in.close();
                }
                if (in2 != null) {
                    in2.close();
                }
                bin.close();
            }
            catch (Exception ex)
            {
                System.out.println(ex);
            }
        }
    }
    private void initOnclick() {
        CharArrayWriter charArrayWriter = new CharArrayWriter();
        Reader brReader = null;
        Reader fileReader = null;
        File srcFile = new File("code");
        try {
            fileReader = new FileReader(srcFile);
        }catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (fileReader == null) {
            return;
        }
        try {
            brReader = new BufferedReader(fileReader);
            char[] chs = new char[16 * 1024];
            int count = 0;
            while((count =brReader.read(chs)) != -1) {
                if(count > 0) {
                    charArrayWriter.write(chs, 0, count);
                }
            }
        }catch (IOException e) {e.printStackTrace();}
        finally
        {
            try {
                charArrayWriter.close();
                if(brReader != null) {
                    brReader.close();
                }
                if(fileReader != null) {
                    fileReader.close();
                }
            }catch (Exception ex)
            {
                System.out.println(ex);
            }
        }
    }
}
