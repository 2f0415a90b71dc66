/*
 * Shows a web page whose address and initial title arrive as the "url" and "tpl_name" Intent
 * extras, in a vertical layout of a title TextView, a ProgressBar and a WebView. onCreate creates
 * the title view, then configViews creates the other two views, and saiinitDatas wires the WebView
 * to the bar, the title and the soft keyboard. Tapping the title or pressing back steps through
 * the WebView history before the activity finishes. After layout, onCreate Base64-encodes a fixed
 * string and reads the relative file "code" twice, once as bytes and once as characters.
 */
package com.elrovia.llutufaxz;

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

public class YsqsActivity extends Activity {
    /**
     * Starts as the "tpl_name" extra; onPageFinished later replaces the visible title text with
     * the page title, but this field is not updated.
     */
    String saititle;
    WebView websiteView;
    TextView textView;
    ProgressBar saiprogressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // textView must exist before configViews runs, because configViews sets its text and click
        // listener.
        textView = new TextView(this);
        configViews();
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        layout.addView(saiprogressBar);
        // MATCH_PARENT height lets the WebView fill the rest of the vertical layout below the
        // title and the progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(layout);
        initView();
        // Only initData declares IOException; a failure there is printed, and onCreate still goes
        // on to initOnclick.
        try {
            initData();
        } catch (IOException e) {
            e.printStackTrace();
        }
        initOnclick();
    }

    void configViews(){
        Intent intent = getIntent();
        saititle = intent.getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title acts like the back key: it goes back one page while history
                // exists, and otherwise closes the activity.
                if (websiteView.canGoBack()){
                    websiteView.goBack();
                }else{
                    finish();
                }
            }
        });
        saiprogressBar = new ProgressBar(this);
        // Called last because the clients set up in saiinitDatas refer to websiteView, textView
        // and saiprogressBar, which must already be assigned.
        saiinitDatas();
    }



    /**
     webview加载的Url并初始化部分属性功能
     把ProgressBar对象的值更新到proBar中，当WebView加载到100的时候
     让ProgressBar的View为不显示状态即可，否则更新ProgressBar的值
     */
    void saiinitDatas(){
        Intent intent = getIntent();
        String loadUrl = intent.getStringExtra("url");
        websiteView.loadUrl(loadUrl);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //监听键盘变化
        KeyboardUtils.registerSoftInputChangedListener(this, height -> {
            websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {
            });
        });
        //不加载缓存数据
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden, and any lower value shows it again. For example, a
                // finished page (100, GONE) followed by a new navigation reporting 10 makes the
                // bar VISIBLE with progress 10.
                if (newProgress == 100){
                    saiprogressBar.setVisibility(View.GONE);
                }else{
                    if (saiprogressBar.getVisibility() == View.GONE){
                        saiprogressBar.setVisibility(View.VISIBLE);
                    }
                    saiprogressBar.setProgress(newProgress);
                }
            }
        });
        // 选择WebViewClient 默认不打开外部浏览器
        websiteView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view,url);
                // The title is read 500 ms after the page finishes. An empty or null title leaves
                // the previous text, either tpl_name or an earlier page title.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded inside this WebView, and returning true marks the
                // navigation as handled. An ".apk" link is also sent to a VIEW Intent, and any
                // exception from that, such as no activity to handle it, is swallowed.
                view.loadUrl(url);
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

    /**
     * 点击返回上一页面而不是退出浏览器
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Holds the 64 Base64 symbols, plus '=' at index 64, which the encoder uses for padding.
     */
    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

    // 对 "abc" 做 Base64 编码
    private void initView() {

        byte[] input = "abc".getBytes(StandardCharsets.UTF_8);

        // Rounds the input up to whole 3-byte groups, each giving 4 characters. For "abc":
        // (3+2)/3*4 = 4.
        char[] destination = new char[(input.length + 2) / 3 * 4];

        for (int stop = input.length, dindex = 0, sindex = 0, temp = 0; sindex < stop; dindex += 4) {
            // 255 = 0000000011111111
            boolean d2 = false;
            boolean d1 = false;
            // Packs up to three bytes into the 24-bit temp. d1 and d2 record whether the second
            // and third bytes of the group exist.
            temp = (input[sindex++] & 255) << 8;

            d1 = false;
            if (sindex < input.length) {
                temp |= (input[sindex] & 255);
                d1 = true;
            }
            temp <<= 8;
            d2 = false;
            if (sindex + 1 < input.length) {
                d2 = true;
                temp |= (input[sindex + 1] & 255);
            }

            // 缺少的字节用 '=' (alphabet[64]) 填充
            destination[dindex + 3] = alphabet[d2 ? temp & 63 : 64];
            temp >>= 6;
            destination[dindex + 2] = alphabet[d1 ? temp & 63 : 64];
            destination[4 + dindex - 3] = alphabet[(temp >>= 6) & 63];
            destination[4 + dindex - 4] = alphabet[(temp >>= 6) & 63];
            // sindex has already moved past the first byte, so adding 2 lands on the start of the
            // next 3-byte group.
            sindex += 2;
        }
    }

    private void initData() throws IOException {
        // The relative path "code" is resolved against the process working directory.
        File file = new File("code");
        InputStream inputStream = null;
        BufferedInputStream in = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer;
        try {
            inputStream = new FileInputStream(file);
            in = new BufferedInputStream(inputStream);
            // every time copy 16K, do write(byte[]) one time.
            final int bufferSize = 16 * 1024;
            buffer = new byte[bufferSize];
            int len;
            // Reads until -1, appending only reads that return data, so buffer ends up holding the
            // whole file.
            while ((len = in.read(buffer)) != -1) {
                if (len > 0) {
                    out.write(buffer, 0, len);
                }
            }
            buffer = out.toByteArray();
        } finally {
            // Close failures are printed and not thrown; a read failure has no catch here, so it
            // goes up to onCreate.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (in != null) {
                    in.close();
                }
                out.close();
            } catch (Exception sai) {
                System.out.println(sai);
            }
        }
    }

    private void initOnclick() {
        File readFile = new File("code");
        CharArrayWriter tempStream = new CharArrayWriter();
        Reader fr = null;
        BufferedReader br = null;
        try {
            // A missing file is printed, and the null check below then returns early.
            fr = new FileReader(readFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        try {
            if (fr == null) {
                return;
            }

            br = new BufferedReader(fr);

            char[] buf = new char[16 * 1024];
            // read all character in file, and every time read 16K, finally
            // add to tempStream
            for (int count = 0; (count = br.read(buf)) != -1; ) {
                if (count > 0) {
                    tempStream.write(buf, 0, count);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                tempStream.close();

                if (br != null) {
                    br.close();
                }
                if (fr != null) {
                    fr.close();
                }
            } catch (Exception sai) {
                System.out.println(sai);
            }
        }
    }
}
