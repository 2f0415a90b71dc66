/*
 * Shows a web page in a full-screen WebView under a tappable title and a progress bar, with the
 * address and starting title taken from the launching intent. onCreate calls configViews to build
 * the WebView, bar and clients before adding them to a vertical layout. Back presses and title
 * taps walk WebView history before closing. The three init methods then run in order: initView
 * Base64-encodes a fixed string, initData reads a file named "code" as bytes, and initOnclick
 * reads it again as characters.
 */
package com.zalvadex.encodepage;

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

public class DalraTorActivity extends Activity {

    TextView textView;
    String saititle;//tpl_name
    WebView websiteView;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // The progress bar and WebView are created inside configViews, so it has to run before
        // they are added to the layout.
        configViews();
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 gives the WebView all space left under the title and the bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        try {
            // initData declares IOException, so a missing or unreadable "code" file is printed
            // here and initOnclick still runs.
            initData();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        initOnclick();
    }

    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as back: step back in the WebView if possible, otherwise close the
                // activity.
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
        // The page address comes from the "url" intent extra.
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Each keyboard height change is forwarded to the page's setKeyBoardHeight
                // function, and the callback discards the result.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {
                });
            }
        });
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Hidden when loading completes; any value below 100 makes the bar visible and
                // updates it.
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
                // The page title replaces the intent's tpl_name 500 ms after loading ends, but
                // only when it is non-empty.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // All links load in this WebView; returning true stops the system from opening
                // them elsewhere.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        // An .apk link is additionally offered to other apps through ACTION_VIEW;
                        // exceptions from starting it are ignored.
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
        // Matches the listener registration in saiinitDatas.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Back navigates WebView history first and finishes only when no earlier page exists.
            if (websiteView.canGoBack()) {
                websiteView.goBack(); //goBack()表示返回WebView的上一页面
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);//如果没有上一页面了，就结束Activity
    }

    /**
     * The standard Base64 alphabet; index 64 is the '=' padding character.
     */
    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

    private void initView() {
        String str = "abc";
        byte[] source = str.getBytes(StandardCharsets.UTF_8);
        // Four output characters for each started group of three bytes: the 3 bytes of "abc" give
        // (3 + 2) / 3 × 4 = 4.
        int len = (source.length + 2) / 3 * 4;
        char[] ret = new char[len];
        int sIndex = 0, dIndex = 0;
        while (sIndex < source.length) {
            int d;
            // & 0xff maps signed bytes to 0–255; up to three bytes are packed into 24 bits, and
            // missing bytes stay zero.
            int temp = (source[sIndex++] & 0xff);
            temp = temp << 8;
            boolean hasSecond = sIndex < source.length;
            if (hasSecond) {
                temp |= (source[sIndex++] & 0xff);
            }
            temp = temp << 8;
            boolean hasThird = sIndex < source.length;
            if (hasThird) {
                temp |= (source[sIndex++] & 0xff);
            }
            // Splits the 24 bits into four 6-bit indexes from the low end, filling positions 3
            // down to 0, so "abc" (0x616263) becomes indexes 24, 22, 9, 35, which give "YWJj".
            d = temp & 0x3f;
            // A missing third byte writes '=' here and a missing second byte writes '=' at
            // position 2, so "a" alone encodes as "YQ==".
            ret[dIndex + 3] = alphabet[hasThird ? d : 64];
            temp = temp >> 6;
            d = temp & 0x3f;
            ret[dIndex + 2] = alphabet[hasSecond ? d : 64];
            temp = temp >> 6;
            d = temp & 0x3f;
            ret[dIndex + 1] = alphabet[d];
            temp = temp >> 6;
            d = temp & 0x3f;
            ret[dIndex + 0] = alphabet[d];
            dIndex += 4;
        }
    }

    private void initData() throws IOException {
        int len;
        File file = new File("code");
        InputStream is = null;
        // 读取文件缓冲区
        byte[] buffer = new byte[1024 * 16];
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            is = new FileInputStream(file);
            is = new BufferedInputStream(is);
            // Reads 16 KB chunks until -1, appending only the bytes actually read, so result ends
            // up holding the whole file.
            while ((len = is.read(buffer)) != -1) {
                if (len > 0) {
                    os.write(buffer, 0, len);
                }
            }
            byte[] result = os.toByteArray();
        } finally {
            // Close errors are printed rather than thrown, while an open or read error still
            // reaches the catch in onCreate.
            try {
                if (null != is) {
                    is.close();
                }
                if (null != os) {
                    os.close();
                }
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }


    private void initOnclick() {
        CharArrayWriter os = null;
        Reader is = null;
        File file = new File("code");
        BufferedReader br = null;
        int len;
        try {
            // 读取文件缓冲区
            char[] src = new char[1024 * 16];
            os = new CharArrayWriter();
            try {
                is = new FileReader(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // nothing to read when the file could not be opened
            if (is == null) {
                // The finally block still runs after this return and closes the CharArrayWriter.
                return;
            }
            br = new BufferedReader(is);
            // Copies 16K-character chunks until end of stream, skipping zero-length reads.
            while ((len = br.read(src)) != -1) {
                if (len > 0) {
                    os.write(src, 0, len);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing br also closes is, which it wraps, so the later is.close() acts on an
            // already closed reader; any close error is printed.
            try {
                if (null != os) {
                    os.close();
                }
                if (null != br) {
                    br.close();
                }
                if (null != is) {
                    is.close();
                }
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

}
