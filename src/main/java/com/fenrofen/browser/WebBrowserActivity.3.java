/*
 * Shows one web page, taken from the launching Intent's "url" extra, in a WebView stacked under a
 * tappable title bar and a progress bar. onCreate builds the layout, then configViews creates the
 * views and saiinitDatas starts the load and wires the WebView callbacks that keep the progress
 * bar and title in step with loading. Both the title tap and the Back key walk the WebView history
 * first and leave the activity only when there is none. After setup, onCreate runs a Base64 pass
 * over a fixed sample, then reads the relative file "code" once as bytes and once as characters.
 */
package com.fenrofen.browser;

import android.annotation.SuppressLint;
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

public class WebBrowserActivity extends Activity {
    WebView websiteView;
    TextView textView;

    /**
     * Holds the "tpl_name" extra shown as the first title; it is null when the extra is absent,
     * and onPageFinished later replaces the shown text when the page has a title.
     */
    String saititle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        setContentView(layout);
        // Must run before the addView calls below, because it creates saiprogressBar and
        // websiteView; adding them while they are still null would throw.
        configViews();
        layout.addView(textView);
        layout.addView(saiprogressBar);
        layout.addView(websiteView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        try {
            initData();
        } catch (IOException e) {
            e.printStackTrace();
        }
        initOnclick();
    }

    void configViews() {
        Intent saiintent = getIntent();
        saititle = saiintent.getStringExtra("tpl_name");

        websiteView = new WebView(this);
        textView.setText(saititle);

        // Tapping the title acts like Back: it steps one entry back in the WebView history and
        // finishes the activity only when there is no history.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 返回前一个页面
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                } else {
                    finish();
                }
            }
        });
        saiprogressBar = new ProgressBar(this);
        // Runs only after both views exist, because the callbacks it installs use websiteView and
        // saiprogressBar.
        saiinitDatas();
    }

    ProgressBar saiprogressBar;

    @SuppressLint("JavascriptInterface")
    void saiinitDatas() {
        Intent si = getIntent();
        String url = si.getStringExtra("url");
        websiteView.loadUrl(url);

        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // Each change in soft keyboard height is passed to a page function, so a height of 0
        // becomes setKeyBoardHeight(0); the returned value is ignored, and onDestroy removes this
        // listener.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(final int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", result -> {
                }); //把输入法收起来的高度传给js
            }
        });

        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // For example, 40 makes a hidden bar visible and sets it to 40, and a later 100
                // hides it until the next load reports less than 100.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE) {
                        saiprogressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    }
                    saiprogressBar.setProgress(newProgress);//设置进度值
                }
            }
        });

        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Waits 500 ms before reading the title and keeps the current text when the title
                // is null or empty, so the tpl_name text stays on untitled pages.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            // Every link is loaded in this WebView, and returning true keeps any other app from
            // taking the navigation; URLs ending in ".apk" are also sent as ACTION_VIEW, and a
            // failure to start that activity is ignored.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 使用WebView加载显示url
                view.loadUrl(url);
                //判断是否为下载链接
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
                        startActivity(intent);
                    } catch (Exception e) {

                    }
                }

                // 返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器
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
        // With no WebView history the default handling runs, which finishes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Indices 0 to 63 map 6-bit values, and index 64 is the '=' pad character.
     */
    private static char[] alphabet =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/="
                    .toCharArray();

    // Base64-encodes a fixed sample; the result is not used
    private void initView() {

        byte[] raw = "abc".getBytes(StandardCharsets.UTF_8);

        // Four characters for each started group of three bytes, rounded up: 3 bytes give 4 and 4
        // bytes give 8.
        int length = (raw.length + 2) / 3 * 4;
        char[] encoded = new char[length];
        for (int i = 0, index = 0; i < raw.length; i += 3, index += 4) {

            // Masking with 0xFF stops negative bytes from sign-extending; a missing second or
            // third byte leaves zero bits in the 24-bit block.
            int block = (0xFF & (int) raw[i]) << 8;
            boolean hasSecond = false;
            boolean hasThird = false;
            if (i + 1 < raw.length) {
                block |= 0xFF & (int) raw[i + 1];
                hasSecond = true;
            }
            block <<= 8;
            if (i + 2 < raw.length) {
                block |= 0xFF & (int) raw[i + 2];
                hasThird = true;
            }
            // Characters are filled from the lowest 6 bits upward, and index 64 writes '=' for a
            // missing byte; for "abc", block 0x616263 yields 35, 9, 22 and 24, giving "YWJj".
            encoded[index + 3] = alphabet[(hasThird ? (block & 0x3F) : 64)];
            block >>= 6;
            encoded[index + 2] = alphabet[(hasSecond ? (block & 0x3F) : 64)];
            block >>= 6;
            encoded[index + 1] = alphabet[block & 0x3F];
            block >>= 6;
            encoded[index + 0] = alphabet[block & 0x3F];

        }

    }

    /**
     * Reads the whole file "code", resolved against the working directory, into a byte buffer in
     * 16384-byte chunks; a missing file throws FileNotFoundException, which onCreate catches and
     * prints.
     */
    private void initData() throws IOException {
        File file = new File("code");
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        final int BUFFER_SIZE = 16384;
        InputStream fis = null;
        InputStream in = null;
        try {
            fis = new FileInputStream(file);
            in = new BufferedInputStream(fis);
            byte[] buffer = new byte[BUFFER_SIZE];
            int read = 0;
            while ((read = in.read(buffer)) != -1) {
                if (read > 0) {
                    bos.write(buffer, 0, read);
                }
            }
            bos.toByteArray();
        } finally {
            // Closing runs even when reading failed; an exception thrown while closing is printed
            // and not rethrown.
            try {
                if (fis != null) {
                    fis.close();
                }
                if (in != null) {
                    in.close();          //关闭输入流
                }
                bos.close();        //关闭输出流
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

    /**
     * Reads the same "code" file as characters in the default charset; every failure is caught
     * here, and a missing file leaves fr null so the read loop is skipped.
     */
    private void initOnclick() {
        File file = new File("code");
        CharArrayWriter caw = new CharArrayWriter();
        final int BUFFER_SIZE = 16384;

        Reader fr = null;
        BufferedReader br = null;
        try {
            try {
                fr = new FileReader(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (fr != null) {
                br = new BufferedReader(fr);
                char[] cbuf = new char[BUFFER_SIZE];
                int read = 0;
                while ((read = br.read(cbuf)) != -1) {
                    if (read > 0) {
                        caw.write(cbuf, 0, read);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                caw.close();          //关闭输出流
                if (br != null) {
                    br.close();          //关闭缓冲流
                }
                if (fr != null) {
                    fr.close();          //关闭输入流
                }
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

}
