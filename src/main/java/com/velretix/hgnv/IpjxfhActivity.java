/*
 * Wraps a web page in a WebView under a title bar, with the same loading, keyboard, progress and
 * back-navigation behaviour driven from configViews and saiinitDatas. Here the title is added to
 * the layout before setContentView. configViews must still run before the progress bar and WebView
 * are appended, since it creates them. After that, onCreate runs a Base64 encoding pass in
 * initView. It then reads a file named "code" twice, once as bytes in initData and once as
 * characters in initOnclick, with each method closing its own streams.
 */
package com.velretix.hgnv;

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

public class IpjxfhActivity extends Activity {

    TextView textView;

    WebView websiteView;
    ProgressBar saiprogressBar;
    String saititle;


    void configViews(){
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (websiteView.canGoBack())
                    websiteView.goBack();
                else
                    finish();
            }
        });
        saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The title goes in first; configViews then creates the progress bar and WebView, which
        // are appended below it.
        layout.addView(textView);
        setContentView(layout);

        configViews();
        layout.addView(saiprogressBar);
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        // initData rethrows any read failure, including a missing file, so the failure is caught
        // and logged here; initOnclick handles its own errors.
        try {
            initData();
        } catch (IOException e) {
            e.printStackTrace();
        }
        initOnclick();
    }

    void saiinitDatas() {
        String tpl_id = getIntent().getStringExtra("url");

        websiteView.loadUrl(tpl_id);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        KeyboardUtils.registerSoftInputChangedListener(
                this,
                new KeyboardUtils.OnSoftInputChangedListener() {
                    @Override
                    public void onSoftInputChanged(int height) {
                        websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")",
                                value -> {});
                    }
                });

        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);//加载完网页进度条消失
                }
                else {
                    if (saiprogressBar.getVisibility() == View.GONE)
                        saiprogressBar.setVisibility(View.VISIBLE);
                    saiprogressBar.setProgress(newProgress);
                }
            }
        });

        websiteView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle()))
                        textView.setText(view.getTitle());
                }, 500);

            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                view.loadUrl(url);

                if (url.endsWith(".apk") ){
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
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
        KeyboardUtils.unregisterSoftInputChangedListener(this.getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The 65th entry, index 64, is '=' and serves as the padding character in initView.
     */
    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

    // Base64-encodes a sample string; the result is not used
    private void initView() {
        byte[] file = "abc".getBytes(StandardCharsets.UTF_8);

        // Four output characters per three input bytes, rounded up: 3 bytes give 4 characters, and
        // 4 bytes give 8.
        char[] out = new char[((file.length + 2) / 3) * 4];

        for (int i = 0, idx = 0; i < file.length; i += 3, idx += 4) {
            boolean quad = false;
            boolean trip = false;

            // Packs up to three bytes into a 24-bit block, high byte first; & 0xff stops negative
            // bytes from sign-extending. trip and quad record whether the second and third bytes
            // exist.
            int block = (file[i] & 0xff) << 8;
            if (i + 1 < file.length) {
                block |= file[i + 1] & 0xff;
                trip = true;
            }
            block <<= 8;
            if (i + 2 < file.length) {
                block |= file[i + 2] & 0xff;
                quad = true;
            }

            char[] pr = IpjxfhActivity.alphabet;
            // Fills the characters from the last 6-bit group backwards. A missing third byte turns
            // the last character into padding, and a missing second byte pads the third as well.
            // For "abc" (0x61 0x62 0x63), the block is 0x616263 and the output is "YWJj".
            out[idx + 3] = pr[quad ? (block & 0x3f) : 64];
            block >>= 6;
            out[idx + 2] = pr[trip ? (block & 0x3f) : 64];
            block >>= 6;
            out[idx + 1] = pr[block & 0x3f];
            out[idx + 0] = pr[(block >> 6) & 0x3f];
        }


    }

    private void initData() throws IOException {
        // A relative path, resolved against the process working directory rather than any
        // app-specific directory.
        File f = new File("code");
        ByteArrayOutputStream  byteArrayOutputStream = new ByteArrayOutputStream();
        InputStream fis = null;
        InputStream bf = null;
        try {
            fis = new FileInputStream(f);
            bf = new BufferedInputStream (fis);
            // Reads in 16 KB chunks until read returns -1; zero-length reads add nothing.
            final byte[] buf = new byte[16384];
            int n;
            while (-1 != (n = bf.read(buf))) {
                if (n > 0)
                    byteArrayOutputStream.write(buf, 0, n);
            }
            byte[] buffer = byteArrayOutputStream.toByteArray();

        } catch (final Throwable t) {
            // Java's precise rethrow lets this compile with only "throws IOException", since the
            // try body can throw only IOException or unchecked exceptions. Any failure reaches
            // onCreate after the finally block runs.
            throw t;
        } finally {
            try {
                // Each stream is closed only if it was opened. Errors while closing are printed
                // rather than thrown, so they never replace an exception already propagating.
                if (null != fis)
                    fis.close();
                if (null != bf)
                    bf.close();
                byteArrayOutputStream.close();

            } catch (final Exception e) {
                System.out.println(e);
            }
        }

    }

    private void initOnclick() {
        File f = new File("code");
        CharArrayWriter cArrWri = new CharArrayWriter();
        Reader fis = null;
        BufferedReader bf = null;
        try {
            try {
                // A missing file is logged and the method returns early. The finally block still
                // runs and closes the writer while bf and fis are null.
                fis = new FileReader(f);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
            }

                // FileReader decodes with the platform default charset; characters are copied in
                // 16 K-character chunks.
                bf = new BufferedReader(fis);
                final char[] buf = new char[16384];
                int n;
                while (-1 != (n = bf.read(buf))) {
                    if (n > 0)
                        cArrWri.write(buf, 0, n);
                }


        } catch (final IOException t) {
            t.printStackTrace();
        } finally {
            try {
                // Closes the writer first, then bf, then fis. If one close throws, the later
                // closes are skipped and the exception is printed.
                cArrWri.close();
                if (null != bf)
                    bf.close();
                if (null != fis)
                    fis.close();

            } catch (final Exception e) {
                System.out.println(e);
            }
        }

    }

}
