/*
 * Shows a web page whose address and title come from the launching intent's "url" and "tpl_name"
 * extras, stacking a tappable title, a progress bar and a WebView vertically. configViews creates
 * the WebView and progress bar and calls loadWebsite, which starts the load and installs the
 * keyboard, progress, title and link listeners. Back presses and title taps step through the
 * WebView history before finishing. After the views are built, onCreate runs initView, which
 * Base64-encodes a short sample, then initData and initOnclick, which read a file named "code" as
 * bytes and then as characters.
 */
package com.norleren.xzpans;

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

public class PnwActivity extends Activity {


    /**
     * Holds the 64 Base64 digits in index order, plus '=' at index 64 for padding.
     */
    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/="
            .toCharArray();
    String title;
    WebView websiteView;

    TextView textView;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        configViews();
        // The progress bar is created inside configViews, so that call has to come first.
        layout.addView(progressBar);
        // A height of 0 with weight 1 makes the WebView take all the height left under the title
        // and progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        // Any IOException from initData, including a missing file, is printed, and onCreate
        // carries on to initOnclick.
        try {
            initData();
        } catch (IOException e) {
            e.printStackTrace();
        }
        initOnclick();
    }
    void configViews(){
        title = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(title);
        textView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // A title tap behaves like the back key: go back in history, or close the screen
                // when there is none.
                if (websiteView.canGoBack()){
                    websiteView.goBack();
                }else {
                    finish();
                }
            }
        });
        progressBar = new ProgressBar(this);
        loadWebsite();
    }

    void loadWebsite(){
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Sends the keyboard height to the page by calling its setKeyBoardHeight function;
                // the script's return value is ignored.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
                });
            }

        });
        // Always fetches from the network instead of the HTTP cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                // Progress runs 0 to 100; at 100 the bar hides, and any lower value on a later
                // load shows it again.
                if (newProgress == 100){
                    progressBar.setVisibility(View.GONE);
                }else {
                    if (progressBar.getVisibility() == View.GONE){
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
            }
        });
        websiteView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // Waits 500 ms before reading the title; an empty title keeps the previous text.
                textView.postDelayed(()->{
                    if (!TextUtils.isEmpty(webView.getTitle())){
                        textView.setText(webView.getTitle());
                    }
                },500);
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Every link loads in this same WebView, and returning true stops the WebView from
                // loading it again itself.
                webView.loadUrl(s);
                if (s.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(s);
                        intent.setData(content_url);
                        // Hands links ending in ".apk" (case-sensitive) to an app that handles
                        // VIEW; any failure is swallowed.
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
        // Removes the keyboard listener registered in loadWebsite.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes back only while history exists; otherwise the default handling closes the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // Base64-encodes a fixed sample; the result is not used.
    private void initView(){
        byte[] toConvert = "abc".getBytes(StandardCharsets.UTF_8);
        // Every 3 input bytes become 4 output characters, rounded up: 3 bytes give 4 characters, 4
        // bytes give 8.
        char[] out = new char[((toConvert.length + 2) / 3) * 4];
        int srcIndex = 0;
        int destIndex = 0;
        for (; srcIndex < toConvert.length; srcIndex += 3, destIndex += 4) {
            // Packs up to three bytes into one 24-bit value, with the first byte in the top 8
            // bits.
            int bits = (toConvert[srcIndex] & 0xff) << 16;
            boolean byte2 = false;
            boolean byte3 = false;
            if ((srcIndex + 1) < toConvert.length) {
                bits |= ((toConvert[srcIndex + 1] & 0xff) << 8);
                byte2 = true;
            }
            if ((srcIndex + 2) < toConvert.length) {
                bits |= (toConvert[srcIndex + 2] & 0xff);
                byte3 = true;
            }
            // Takes 6-bit groups from low to high, writing the last character first. For "abc",
            // the bytes 0x61 0x62 0x63 give 0x616263, which splits into 24, 22, 9 and 35, or
            // "YWJj". When a byte is missing, index 64 puts '=' in its place, so "a" gives "YQ==".
            out[destIndex + 3] = alphabet[byte3 ? (bits & 0x3F) : 64];
            bits >>= 6;
            out[destIndex + 2] = alphabet[byte2 ? (bits & 0x3F) : 64];
            bits >>= 6;
            out[destIndex + 1] = alphabet[bits & 0x3F];
            bits >>= 6;
            out[destIndex + 0] = alphabet[bits & 0x3F];
        }
    }

    private void initData() throws IOException {
        // A relative path, so it resolves against the process's working directory.
        File f = new File("code");

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = null;
        try {
            in = new FileInputStream(f);
            in = new BufferedInputStream(in);
            int len = -1;
            byte[] b = new byte[16*1024];
            // read returns -1 only at end of stream, and the len > 0 check skips any read that
            // returns zero bytes.
            while ((len = in.read(b)) != -1) {
                if (len > 0) {
                    out.write(b, 0, len);
                }
            }
            out.toByteArray();

        }
        finally {
            // Errors while closing are printed and not rethrown, so they do not replace an
            // exception already leaving the try block.
            try {
                if(in != null)
                    in.close();
                if(in != null)
                    in.close();
                out.close();
            } catch (Exception e) {
                System.out.println(e);
            }
        }

    }

    private void initOnclick(){
        File f = new File("code");
        Object in = null;
        CharArrayWriter caw=new CharArrayWriter();
        try {
            try{
                // A missing file is printed here, and the null check below then returns early. The
                // finally block still closes the writer.
                in=new FileReader(f);
            }catch(FileNotFoundException e){
                e.printStackTrace();
            }
            if (in == null) {
                return;
            }
            // 转换成带缓冲的格式
            Object bin = null;
            bin=new BufferedReader((Reader)in );
            int len = -1;
            char[] b = new char[16*1024];
            // Copies the characters in 16K-character chunks until read returns -1, the same loop
            // as initData uses for bytes.
            while ((len = ((BufferedReader) bin).read(b)) != -1) {
                if (len > 0) {
                    caw.write(b, 0, len);
                }
            }
        } catch (IOException e) {
            // Read errors are printed rather than thrown, and the finally block still closes the
            // writer and reader.
            e.printStackTrace();
        }
        finally {
            try {
                caw.close();
                if(in != null)
                    ((Reader) in).close();
                if(in != null)
                    ((Reader) in).close();
            } catch (Exception e) {
                System.out.println(e);
            }
        }


    }

}
