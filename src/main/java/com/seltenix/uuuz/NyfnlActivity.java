/*
 * Shows a title, a progress bar and a WebView stacked vertically; the WebView loads the "url"
 * intent extra with JavaScript on and caching off. Back navigation from the title tap or the Back
 * key walks the WebView history before the activity finishes. configViews creates both the WebView
 * and the progress bar, so onCreate must call it before adding either one to the layout. Once the
 * view is built, three helpers run in order. The first Base64-encodes a fixed string, and the
 * other two read a file named code, first as bytes and then as characters, each keeping nothing it
 * produced.
 */
package com.seltenix.uuuz;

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

/**
 * Fields shared between the lifecycle callbacks and the anonymous WebView clients; all views are
 * created in code.
 */
public class NyfnlActivity extends Activity {
    
    String saititle;
    WebView websiteView;
    ProgressBar saiprogressBar;
    
    TextView textView;// 标题，点击返回
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        configViews();
        // The progress bar sits between the title and the page, and can only be added once
        // configViews has created it.
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 lets the WebView fill whatever height remains below the
        // title and the progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        // initData does not catch open or read failures, for example a missing file. Here they are
        // only printed, so onCreate still goes on to initOnclick.
        try {
            initData();
        } catch (IOException e) {
            e.printStackTrace();
        }
        initOnclick();
        
    }
    
    //求出相关数据并赋值
    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        
        textView.setText(saititle);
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
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Sends each soft-keyboard height to the page's setKeyBoardHeight. For example, a
                // height of 300 runs setKeyBoardHeight(300), and the result is ignored.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
                
                });
            }
        });
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Hides the bar at 100. Lower values re-show and update it, so each new navigation
                // makes it visible again.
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
                // After 500 ms, the page title replaces the title text, but only if it is
                // non-empty.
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
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    } catch (Exception ignore) {
                    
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
    //这个方法是防止按了返回键直接退出整个activity栈（web页面时如果点了返回，不加此方法则会直接退到上一个界面）
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes Back only while there is history; otherwise the default handling finishes the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    //Base64 编码表
    private static char[] alphabet =
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();
    
    //对 "abc" 进行 Base64 编码，结果未使用
    private void initView() {
        String string = "abc";
        byte[] input = string.getBytes(StandardCharsets.UTF_8);
        int input_len = input.length,
            input_idx = 0,
            char_count = 0;
        
        // Every three input bytes, rounded up, become four characters. "abc" gives (3+2)/3*4 = 4,
        // and four bytes would give 8.
        char[] result = new char[(input_len + 2) / 3 * 4];
        
        /* We encode one 24 bit at a time. */
        while (input_idx < input_len) {
            boolean r1, r2 = false;
            // Masking with 0xFF turns the signed byte into 0–255, so negative bytes do not
            // sign-extend into the higher bits.
            int this_input = (input[input_idx++] & 0xFF);
            // Bytes are packed high-first into 24 bits. The shifts always happen, so a missing
            // byte leaves zeros in its slot and the later 6-bit groups stay aligned.
            this_input <<= 8;
            r1 = false;
            if (input_idx < input_len) {
                this_input |= (input[input_idx++] & 0xFF);
                r1 = true;
            }
            this_input <<= 8;
            if (input_idx < input_len) {
                this_input |= (input[input_idx++] & 0xFF);
                r2 = true;
            }
            // The quad is filled from the right, taking the lowest 6 bits first. If the third or
            // second byte was absent, '=' is written instead. For "abc", 0x616263 splits into 24,
            // 22, 9 and 35, giving "YWJj"; "a" alone would give "YQ==".
            result[char_count + 3] = alphabet[r2 ? this_input & 0x3F : 64];
            this_input >>= 6;
            result[char_count + 2] = alphabet[r1 ? this_input & 0x3F : 64];
            this_input >>= 6;
            result[char_count + 1] = alphabet[this_input & 0x3F];
            this_input >>= 6;
            result[char_count + 0] = alphabet[this_input & 0x3F];
            char_count += 4;
        }
        
    }
    
    //读取文件 code 的全部字节，结果未使用
    private void initData() throws IOException {
        File file = null;
        // A relative name, resolved against the process working directory.
        file = new File("code");
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        InputStream inputStream = null;
        InputStream bufferedInputStream = null;
        try {
            // 获取文件的输入流
            inputStream = new FileInputStream(file);
            
            // 将输入流读取到缓冲流，将缓冲流中内容读取成字节数组
            bufferedInputStream = new BufferedInputStream(inputStream);
            // The file is copied in chunks of up to 16 KiB.
            byte[] buf = new byte[1024 * 16];
            // read returns -1 at end of stream, and only positive counts are written.
            for (int len; (len = bufferedInputStream.read(buf)) != -1; )
                if (len > 0) byteArrayOutputStream.write(buf, 0, len);
            byteArrayOutputStream.toByteArray();
        } finally {
            // Only errors from closing are caught here, and they are printed to standard output.
            // Open and read errors still propagate to onCreate.
            try {
                // 关闭输入输出流
                if (inputStream != null) inputStream.close();
                if (bufferedInputStream != null) bufferedInputStream.close();
                byteArrayOutputStream.close();
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }
    
    //读取文件 code 的全部字符，结果未使用
    private void initOnclick() {
        File file = null;
        Reader reader = null;
        Reader bufferedReader = null;
        
        file = new File("code");
        CharArrayWriter charArrayWriter = new CharArrayWriter();
        try {
            // 获取文件的输入流
            try {
                // FileReader decodes using the platform default charset. If the file is missing,
                // the trace is printed and reader stays null, which triggers the early return
                // below. The finally block still runs in that case.
                reader = new FileReader(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (reader == null) {
                return;
            }
            
            // 将输入流读取到缓冲流，将缓冲流中内容读取到 CharArrayWriter 中
            bufferedReader = new BufferedReader(reader);
            char[] buf = new char[1024 * 16];
            // Characters are copied in chunks of up to 16K until read returns -1.
            for (int len; (len = bufferedReader.read(buf)) != -1; )
                if (len > 0) charArrayWriter.write(buf, 0, len);
            
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // 关闭输入输出流
                charArrayWriter.close();
                if (bufferedReader != null) bufferedReader.close();
                if (reader != null) reader.close();
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }
}
