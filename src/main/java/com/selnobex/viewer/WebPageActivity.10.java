/*
 * Shows a web page in a screen built in code: a title text, a progress bar and a WebView filling
 * the remaining height, with the title and back key stepping back through page history before the
 * activity closes. onCreate must call configViews before adding the progress bar and WebView,
 * since configViews creates them and starts loading the "url" extra. After setup it Base64-encodes
 * a fixed string by hand, then reads the file named "code" once as raw bytes and once as
 * characters; only the byte read can throw, and onCreate catches that.
 */
package com.selnobex.viewer;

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

public class WebPageActivity extends Activity {
    WebView websiteView;
    ProgressBar saiprogressBar;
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
        // Must run before the next two addView calls, because saiprogressBar and websiteView are
        // null until configViews creates them.
        configViews();
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 gives the WebView all vertical space left below the title and
        // progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        // A missing or unreadable "code" file surfaces here as an IOException, which is printed so
        // onCreate still goes on to initOnclick.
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
        //标题
        textView.setText(saititle);
        //关闭按钮
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title goes back one page while history exists, and closes the
                // activity only from the first page.
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                } else {
                    finish();
                }
            }
        });
        //进度条
        saiprogressBar = new ProgressBar(this);
        // Runs after the progress bar is created, because the progress callback installed there
        // writes to it.
        saiinitDatas();
    }
    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        //设置 可以JS
        webSettings.setJavaScriptEnabled(true);

        //软键盘监听
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Sends the keyboard height in pixels to a setKeyBoardHeight function the page
                // must define; the result is ignored.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {
                });
            }
        });
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(
                new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        super.onProgressChanged(view, newProgress);
                        // 100 hides the bar and any lower value shows it again, so a later
                        // navigation brings it back.
                        if (newProgress == 100) {
                            saiprogressBar.setVisibility(View.GONE);
                        } else {
                            if (saiprogressBar.getVisibility() == View.GONE)
                                saiprogressBar.setVisibility(View.VISIBLE);
                            saiprogressBar.setProgress(newProgress);
                        }
                    }
                }

        );

        websiteView.setWebViewClient(
                new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        // After a 500 ms delay the page title replaces the "tpl_name" text, but
                        // only when it is non-empty.
                        textView.postDelayed(()->{
                            if (!TextUtils.isEmpty(view.getTitle())) {
                                textView.setText(view.getTitle());
                            }
                        },500);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Every link loads in this WebView and true is always returned; ".apk"
                        // URLs also get an ACTION_VIEW intent, with any launch exception
                        // swallowed.
                        view.loadUrl(url);
                        // 如果是指向apk文件的地址，则执行：下载功能
                        if (url.endsWith(".apk")) {
                            try{
                                Intent fintent = new Intent();
                                fintent.setAction("android.intent.action.VIEW");
                                fintent.setData(Uri.parse(url));
                                startActivity(fintent);
                            }
                            catch(Exception e){

                            }
                            return true;
                        }
                        return true;
                    }
                }
        );
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    /**
     * 覆盖系统的返回
     */
    @Override
    public boolean onKeyDown(int keyCoder, KeyEvent event) {
        // Back steps through page history first, and only on the first page does normal back
        // handling run.
        if (keyCoder == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCoder, event);
    }



    /**
     * Index 0 to 63 maps a 6-bit value to a Base64 symbol; index 64 is the '=' padding symbol.
     */
    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

    private void initView(){
        String code = "abc";
        byte[] plain = code.getBytes(StandardCharsets.UTF_8);
        // Four output characters per three input bytes, rounded up: 3 bytes give 4 characters, 4
        // bytes give 8, an empty input gives 0.
        char[] chars = new char[4 * ((plain.length + 2) / 3)];
        int x1, x2, x3;
        boolean twoLeft, oneLeft;
        // i moves through the input three bytes at a time while j moves through the output four
        // characters at a time.
        for (int i = 0, j = 0; i < plain.length; i += 3, j += 4) {
            // Masking with 0xff turns the signed byte into 0 to 255 so sign extension cannot set
            // the higher bits of x1.
            x1 = ((int) plain[i]) & 0xff;
            x1 <<= 8;
            twoLeft = false;
            // Up to three bytes are packed into the low 24 bits of x1, shifting 8 before each; a
            // missing byte leaves zeros, and twoLeft and oneLeft record whether the second and
            // third bytes existed.
            if (i + 1 < plain.length) {
                x1 |= ((int) plain[i + 1]) & 0xff;
                twoLeft = true;
            }
            x1 <<= 8;
            oneLeft = false;
            if (i + 2 < plain.length) {
                x1 |= ((int) plain[i + 2]) & 0xff;
                oneLeft = true;
            }
            // Characters are written last to first, each from the low 6 bits before shifting right
            // by 6; a missing third byte makes the last character '=', and a missing second byte
            // makes the third one '=' too, so a single leftover byte gives two symbols and "==".
            chars[j + 3] = alphabet[oneLeft ? (x1 & 0x3f) : 64];
            x1 >>= 6;
            chars[j + 2] = alphabet[twoLeft ? (x1 & 0x3f) : 64];
            x1 >>= 6;
            // The first two characters never need padding, because each group always has its first
            // byte.
            chars[j + 1] = alphabet[x1 & 0x3f];
            x1 >>= 6;
            chars[j] = alphabet[x1 & 0x3f];
        }
    }

    private void initData() throws IOException {
        // A relative java.io path, resolved against the process working directory.
        File file = new File("code");
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        FileInputStream fileInputStream = null;
        BufferedInputStream bufferedInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            bufferedInputStream = new BufferedInputStream(fileInputStream);
            // Reads in 16384-byte chunks and appends each to the in-memory buffer until read
            // returns -1 at end of file; zero-length reads add nothing.
            byte[] buffer = new byte[16384];
            while (true) {
                int lengthRead = bufferedInputStream.read(buffer);
                if (lengthRead == -1) break;
                if (lengthRead > 0) {
                    byteArrayOutputStream.write(buffer, 0, lengthRead);
                }
            }

            // Holds the whole file content as one byte array.
            byte[] code = byteArrayOutputStream.toByteArray();
        }finally {
            // The finally block closes the streams on success and on failure; a close error is
            // printed, not thrown, while an open or read error still propagates to onCreate after
            // this runs.
            try{
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
                byteArrayOutputStream.close();
            }catch (Exception e){
                System.out.println(e);
            }
        }
    }

    /**
     * Reads the same "code" file as characters through FileReader, using the platform default
     * charset, into a CharArrayWriter; no exception leaves this method.
     */
    private void initOnclick(){
        File file = new File("code");
        CharArrayWriter charArrayWriter = new CharArrayWriter();
        FileReader fileInputStream = null;
        BufferedReader bufferedInputStream = null;
        try {
            try {
                try {
                    fileInputStream = new FileReader(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // The FileNotFoundException was only printed above, so a null reader means the
                // file could not be opened; the return still runs the finally block.
                if (fileInputStream == null) {
                    return;
                }
                bufferedInputStream = new BufferedReader(fileInputStream);
                char[] buffer = new char[16384];
                while (true) {
                    // Same chunked loop as the byte version: 16384 characters at a time until -1
                    // marks end of file.
                    int lengthRead = bufferedInputStream.read(buffer);
                    if (lengthRead == -1) break;
                    if (lengthRead > 0) {
                        charArrayWriter.write(buffer, 0, lengthRead);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }finally {
            // Closing happens in finally whether reading finished, failed or returned early, and
            // any close error is only printed.
            try{
                charArrayWriter.close();
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            }catch (Exception e){
                System.out.println(e);
            }
        }
    }
}
