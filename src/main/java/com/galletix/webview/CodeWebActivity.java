/*
 * Shows a web page like the other activity, taking "url" and "tpl_name" from the launching intent
 * and stacking a header TextView, a ProgressBar and a WebView vertically. Here onCreate adds only
 * the header before configViews and appends the other two views after configViews creates them. It
 * then runs three local steps: initView Base64-encodes a fixed string with the alphabet table,
 * initData reads the file named code into memory as bytes, and initOnclick reads the same file as
 * characters. I/O errors from initData reach onCreate and are printed, while initOnclick prints
 * its own.
 */
package com.galletix.webview;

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

public class CodeWebActivity extends Activity {

    /**
     * Base64 table: indexes 0 to 63 are the encoding digits and index 64 is the '=' padding used
     * where input bytes are missing.
     */
    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

    WebView websiteView;
    TextView textView;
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
        // These adds must follow configViews, because that is where saiprogressBar and websiteView
        // are created; adding them earlier would pass null views.
        layout.addView(saiprogressBar);
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        initView();
        // A missing or unreadable code file ends up in this catch, where the error is printed and
        // onCreate goes on to initOnclick.
        try {
            initData();
        } catch (IOException e) {
            e.printStackTrace();
        }
        initOnclick();
    }


    /**
     * Creates the WebView and progress bar, sets up the header and starts loading; unlike the
     * other activity, nothing is attached to a layout here.
     */
    void configViews() {
        Intent intent = getIntent();
        saititle = intent.getStringExtra("tpl_name");

        websiteView =new WebView(this);
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (websiteView.canGoBack()) {
                    //if webView can go back, it will go back
                    websiteView.goBack();
                } else {
                    finish();
                }
            }
        });

        saiprogressBar = new ProgressBar(this);
        saiinitDatas();

    }
    ProgressBar saiprogressBar;

    /**
     * Loads the "url" extra, enables JavaScript, disables caching and installs the keyboard,
     * progress and navigation callbacks.
     */
    void saiinitDatas() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Sends the keyboard height to the page's setKeyBoardHeight function and ignores
                // the returned value.
                String js = "javascript:setKeyBoardHeight(" +height+")";
                websiteView.evaluateJavascript(js, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
            }
        });
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // A value of 100 hides the bar, and any lower value makes it visible again and
                // shows that progress.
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


        websiteView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String s) {
                super.onPageFinished(view,s);
                // The 500 ms delay comes before the title is read, and an empty title leaves the
                // header text unchanged.
                textView.postDelayed(()->{
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                },500);


            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads each link in this WebView, also hands .apk links to the system as a VIEW
                // intent, and ignores any failure to start it.
                view.loadUrl(url);
                if(url.endsWith(".apk")){
                    try{
                        Intent intent=new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
                        startActivity(intent);
                    }catch(Exception e){
                    }
                }
                //true  webview 自己处理   false 调起安卓系统浏览器处理
                return true;
            }
        });

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the keyboard listener added in saiinitDatas.
        KeyboardUtils.unregisterSoftInputChangedListener(this.getWindow());
    }



    /**
     * Walks back through WebView history before letting the default Back handling close the
     * activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 如果WebView能够后退返回，则退回上一个页面
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Encodes the UTF-8 bytes of the fixed text into Base64 characters, turning each group of
     * three input bytes into four output characters.
     */
    private void initView() {
        String plainText = "abc";
// Get the byte array of the string
        byte[] byteArray = plainText.getBytes(StandardCharsets.UTF_8); // 将字符串转换为字节数组

// Calculate the length of the encoded string
// Note: 3 bytes are encoded as 4 characters
        int charCount = (byteArray.length + 2) / 3 * 4; // 计算编码后字符数组的长度
        char[] chars = new char[charCount]; // 创建用于存储编码后字符的字符数组

        int position = 0; // 当前要取的 byteArray 的位置
        int j = 0; // chars 的当前放置位置

// Iterate through each byte in the byte array
        while (position < byteArray.length) {
            // Take three bytes and combine them (24-bit group)
            int b = (byteArray[position] & 0xFF) << 8;
            boolean has1 = false;
            boolean has2 = false;

            if (position + 1 < byteArray.length) {
                b |= byteArray[position + 1] & 0xFF;
                has1 = true;
            }

            b = b << 8;

            if (position + 2 < byteArray.length) {
                b |= byteArray[position + 2] & 0xFF;
                has2 = true;
            }

            // Use the alphabet to map each 6-bit segment of the 24-bit group
            chars[j + 3] = alphabet[has2 ? b & 0x3F : 64]; // 将 6 位段映射到字符集

            b >>= 6; // 右移 6 位
            // With one byte left both trailing places take index 64, the '=' padding, and with two
            // bytes only the last does, so "a" encodes as "YQ==".
            chars[j + 2] = alphabet[has1 ? b & 0x3F : 64]; // 映射到字符集

            b >>= 6; // 再次右移 6 位
            chars[j + 1] = alphabet[b & 0x3F]; // 映射到字符集

            b >>= 6; // 右移 6 位
            chars[j + 0] = alphabet[b & 0x3F]; // 映射到字符集

            // Moves to the next 3-byte group and the next 4 output slots; j stays within charCount
            // because both advance once per group.
            position += 3;
            j += 4;
        }
    }


    private static final String PICTURE_NAME = "code";
    /**
     * Reads the whole file named code, resolved against the working directory, into memory in 16
     * KB chunks, and a file that can't be opened throws FileNotFoundException to the caller.
     */
    private void initData() throws IOException {
        BufferedInputStream in = null;
        InputStream fis = null;
        File file = new File(PICTURE_NAME);
        ByteArrayOutputStream byteArray=new ByteArrayOutputStream();
        try {
            fis = new FileInputStream(file);
            in = new BufferedInputStream(fis);
            byte[] buffer = new byte[16*1024];
            int length = 0;

            while ( (length = in.read(buffer)) != -1 ) {
                if(length > 0){
                    byteArray.write(buffer,0,length);
                }
            }
            byte[] data=byteArray.toByteArray();
        }catch (Throwable t) {
            throw t;
        } finally{
            // Close failures are printed and swallowed, so they never replace an exception from
            // the read.
            try{
                if (fis != null){
                    fis.close();
                }
                if (in != null) {
                    in.close();
                }
                byteArray.close();
            }catch (Exception e){
                System.out.println(e);
            }

        }

    }

    /**
     * Reads the same code file as text, using the platform default charset, into a CharArrayWriter
     * chunk by chunk.
     */
    private void initOnclick() {
        //读文件
        File file = new File(PICTURE_NAME);
        CharArrayWriter ca=new CharArrayWriter();
        Reader fr=null;
        Reader  esp =null;
        try {
            try {
                fr = new FileReader(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (fr == null) {
                // file could not be opened, nothing to read
                return;
            }
            esp = new BufferedReader(fr);
            char[] buffer = new char[16*1024];
            int length = 0;
            // read returns -1 only at end of stream, and a zero-length read adds nothing.
            while( (length=esp.read(buffer)) != -1 ) {
                if(length > 0){
                    ca.write(buffer,0,length);
                }
            }

        }catch (IOException e) {
            e.printStackTrace();
        } finally{
            // Each close is guarded by a null check, because opening may have failed before the
            // readers were assigned; any close error is printed.
            try{
                ca.close();
                if (esp != null)
                    esp.close();
                if (fr != null)
                    fr.close();
            }catch (Exception e){
                System.out.println(e);
            }

        }

    }

}
