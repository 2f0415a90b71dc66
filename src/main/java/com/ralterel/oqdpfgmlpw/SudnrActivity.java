package com.ralterel.oqdpfgmlpw;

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

public class SudnrActivity extends Activity {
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

        } catch (IOException e) {
            e.printStackTrace();
        }
        initOnclick();
    }

    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (SudnrActivity.this.websiteView.canGoBack()) {
                    SudnrActivity.this.websiteView.goBack();
                    return;
                }
                SudnrActivity.this.finish();
            }
        });
        saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }

    void saiinitDatas() {
        String dlg_url = getIntent().getStringExtra("url");
        websiteView.loadUrl(dlg_url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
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
                    saiprogressBar.setVisibility(View.GONE);
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE) {
                        saiprogressBar.setVisibility(View.VISIBLE);
                    }
                    saiprogressBar.setProgress(newProgress);
                }
            }
        });
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(final WebView view, String url) {
                super.onPageFinished(view, url);
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent i = new Intent();
                        i.setAction("android.intent.action.VIEW");
                        i.setData(Uri.parse(url));
                        startActivity(i);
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
        if (keyCode != KeyEvent.KEYCODE_BACK || !websiteView.canGoBack()) {
            return super.onKeyDown(keyCode, event);
        }
        websiteView.goBack(); //goBack()表示返回WebView的上一页面
        return true;
    }

    private void initView() {
        // convenient messages
        String msg1 = "abc";

        // base64
        String base64_msg1 = Base64.custom_encode(msg1.getBytes(StandardCharsets.UTF_8));

    }

    private void initData() throws IOException {
        File file = new File("code");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            in = new BufferedInputStream(in);
            byte[] buffer = new byte[16384];
            int len ;
            while ((len = in.read(buffer)) != -1)
                if (len > 0) {
                    out.write(buffer, 0, len);
                }
            out.toByteArray();
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

    private void initOnclick() {
        File file = new File("code");

        CharArrayWriter caw = new CharArrayWriter();
        Reader is = null;
        Reader fr = null;
        try {
            try {
                fr = new FileReader(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
            }
            is = new BufferedReader(fr);
            char[] buffer = new char[16384];

            int len ;
            while ((len = is.read(buffer)) != -1)
                if (len > 0) {
                    caw.write(buffer, 0, len);
                }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (caw != null) caw.close();
                if (is != null) is.close();
                if (fr != null) fr.close();
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

    private static char[] alphabet;

    static{
        String str = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=";
        alphabet = str.toCharArray();
    }
    static class Base64{
        public static String custom_encode(byte[] barr){
            //// 3 bytes into 4 chars
            // 4* ((x+2)/3), a pretty standard technique for ceiling division using integer division
            char[] carr = new char[4*((barr.length+2)/3)];

            int x=0, char_index=0;
            while (x < barr.length){
                boolean one, two, three;
                int trinity =
                        (((((one = x < barr.length) ? ((int)barr[x++]) & 0xff: 0) << 8) +
                                ((two = x < barr.length) ? ((int)barr[x++]) & 0xff: 0)) << 8) +
                                ((three = x < barr.length) ? ((int)barr[x++]) & 0xff: 0);
                carr[char_index+3] = alphabet[three ? (char)(trinity & 63) : 64];
                int barr3char = trinity >> 6;
                carr[char_index+2] = alphabet[two ? (char)(barr3char & 63) : 64];
                barr3char = barr3char >> 6;

                carr[char_index+1] = alphabet[(char)(barr3char & 63)];
                carr[char_index] = alphabet[(char)(barr3char >> 6)];
                char_index += 4;

            }
            return new String(carr);
        }
    }
}
