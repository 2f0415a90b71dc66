/*
 * Hosts one web page in a vertical layout: a title TextView, then a ProgressBar, then a WebView
 * that takes the remaining height. onCreate builds the title first. configViews then creates the
 * WebView and progress bar, and saiinitDatas starts loading the intent's "url" extra and wires the
 * keyboard, progress, title and navigation callbacks. Tapping the title or pressing Back steps
 * back through the WebView history, and only leaves the screen when there is no history. After the
 * layout is built, initView, initData and initOnclick run in that order; initData's IOException is
 * caught and printed, so onCreate still reaches initOnclick.
 */
package com.brinelix.djwcsyqkp;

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

public class NszbbActivity extends Activity {

    TextView textView;
    WebView websiteView;
    String saititle;
    ProgressBar saiprogressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The TextView is created before configViews because configViews sets its text and click
        // listener.
        textView =new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // configViews is what assigns saiprogressBar and websiteView, so it must run before the
        // two addView calls below, which would otherwise receive null.
        configViews();
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 makes the WebView fill whatever vertical space the title and
        // progress bar leave.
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
        // The "tpl_name" extra is only the initial title; if it is absent the TextView stays blank
        // until a loaded page supplies a title.
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // Tapping the title acts like Back: it goes back one page in the WebView, or finishes the
        // activity when there is no history.
        textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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
        // The load is started first, and JavaScript, cache mode and both clients are applied right
        // after it in this same method.
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
                @Override
                public void onSoftInputChanged(int height) {
                        // Forwards the soft keyboard height to a page-defined setKeyBoardHeight
                        // function, so a height of 600 runs setKeyBoardHeight(600); the callback
                        // ignores whatever the script returns.
                        websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value ->  {
                        });
                }
        });
        // LOAD_NO_CACHE makes every load fetch from the network instead of reusing cached
        // responses.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                        super.onProgressChanged(view, newProgress);
                        // At 100 the bar is hidden; any lower value, such as 10 when the next page
                        // starts, makes it visible again and sets its progress.
                        if (newProgress == 100) {
                                saiprogressBar.setVisibility(View.GONE);
                        } else {
                                if (saiprogressBar.getVisibility() == View.GONE) {
                                        saiprogressBar.setVisibility(view.VISIBLE);
                                }
                                saiprogressBar.setProgress(newProgress);
                        }
                }
        });
        websiteView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        // The title is read 500 ms after the page finishes; a null or empty title
                        // keeps the text already shown.
                        textView.postDelayed(() -> {
                                if (!TextUtils.isEmpty(view.getTitle())) {
                                        textView.setText(view.getTitle());
                                }
                        },500);
                }
                //重写shouldOverrideUrlLoading方法
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        //使用WebView加载显示url
                        view.loadUrl(url);
                        // Every link is loaded in this same WebView and true is returned. A URL
                        // ending in ".apk" is also sent to the system as an ACTION_VIEW intent,
                        // and any exception from startActivity, such as no app being able to open
                        // it, is swallowed.
                        if (url.endsWith(".apk")) {
                                try{
                                        Intent it = new Intent();
                                        it.setAction("android.intent.action.VIEW");
                                        it.setData(Uri.parse(url));
                                        startActivity(it);
                                }catch (Exception e){

                                }
                        }
                        //返回true
                        return true;
                }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the keyboard listener registered in saiinitDatas, which is tied to this
        // activity's window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //判断是否为返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            // 按返回键，返回上一个页面
            websiteView.goBack();
            return true;
        } else {
            // With no WebView history, default handling runs, which for Back finishes the
            // activity.
            return super.onKeyDown(keyCode, event);
        }
    }

    // Base64-encodes a fixed sample string; the result is not used
    private void initView() {
        byte[] bytes = "abc".getBytes(StandardCharsets.UTF_8);
        // Output length rounds the input up to whole 3-byte groups, 4 chars each: "abc" is 3 bytes
        // and gives (3+2)/3*4 = 4 chars, and a 1-byte input would also give 4.
        char[] encoded = new char[(bytes.length + 2) / 3 * 4];
        int in = 0;
        int out = 0;
        while (in < bytes.length) {
            // Packs up to three bytes into 24 bits, so 0x61 0x62 0x63 become 0x616263; a byte past
            // the end stays zero.
            int bits = (bytes[in] & 0xff) << 8;
            boolean hasSecond = false;
            if (in + 1 < bytes.length) {
                bits |= bytes[in + 1] & 0xff;
                hasSecond = true;
            }
            bits <<= 8;
            boolean hasThird = false;
            if (in + 2 < bytes.length) {
                bits |= bytes[in + 2] & 0xff;
                hasThird = true;
            }
            // Fills the four chars right to left, 6 bits at a time. If the third or second byte is
            // missing, index 64 picks the trailing '=' as padding.
            encoded[out + 3] = alphabet[hasThird ? bits & 0x3f : 64];
            bits >>= 6;
            encoded[out + 2] = alphabet[hasSecond ? bits & 0x3f : 64];
            bits >>= 6;
            encoded[out + 1] = alphabet[bits & 0x3f];
            encoded[out] = alphabet[(bits >> 6) & 0x3f];
            in += 3;
            out += 4;
        }
    }

    /**
     * Holds 65 characters: the 64 Base64 digits, then '=' at index 64 for padding.
     */
    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/="
            .toCharArray();

    /**
     * Reads the whole file named "code" into a byte array in 16 KB chunks; the path is relative to
     * the process working directory. A FileNotFoundException from opening it reaches onCreate as
     * an IOException.
     */
    private void initData() throws IOException {

        FileInputStream fin = null;
        BufferedInputStream bin = null;
        ByteArrayOutputStream baos = null;
        File destFile = new File("code");
        int byteCount;
        byte[] buffer;

        try {

            baos = new ByteArrayOutputStream();
            fin = new FileInputStream(destFile);
            bin = new BufferedInputStream(fin);
            buffer = new byte[1024 * 16];

            while ((byteCount = bin.read(buffer)) != -1) {
                if (byteCount > 0) {
                    baos.write(buffer, 0, byteCount); //先将读取的内容放进ByteArrayOutputStream中
                }
            }
            byte[] baos_buf = baos.toByteArray();//获取ByteArrayOutputStream中的数据
        } finally {
            // Close errors are printed, not rethrown, so only an open or read failure leaves the
            // method.
            try {
                if (fin != null) {
                    fin.close();
                }

                if (bin != null) {
                    bin.close();
                }

                baos.close();

            } catch (Exception e) {
                System.out.println(e);
            }

        }

    }

    /**
     * Does the same read of "code" as initData, but as characters in FileReader's default charset
     * into a CharArrayWriter. A missing file prints a stack trace and returns, read errors are
     * printed, and nothing is thrown to onCreate.
     */
    private void initOnclick() {
        FileReader fin = null;
        BufferedReader sin = null;
        CharArrayWriter baos = null;
        File destFile = new File("code");
        char[] buffer;
        int o;

        try {

            baos = new CharArrayWriter();
            fin = null;

            try {
                fin = new FileReader(destFile);
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            }
            if (fin == null) {
                // Returning here still runs the finally block, so baos is closed.
                return;
            }

            sin = new BufferedReader(fin);
            buffer = new char[1024 * 16];

            try {
                while ((o = sin.read(buffer)) != -1) {
                    if (o > 0) {
                        baos.write(buffer, 0, o); //先将读取的内容放进CharArrayWriter中
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        } finally {
            try {
                // baos is always assigned before either exit path, so closing it needs no null
                // check, unlike the readers.
                baos.close();
                if (sin != null) {
                    sin.close();
                }

                if (fin != null) {
                    fin.close();
                }
            } catch (Exception e) {
                System.out.println(e);
            }

        }

    }

}
