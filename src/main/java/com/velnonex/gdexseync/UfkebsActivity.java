/*
 * Shows a web page in a full-height WebView, taking the address from the intent's "url" extra,
 * under a header that shows "tpl_name" and later the page title; keyboard height is pushed into
 * the page, ".apk" links are also handed to the system, and back steps go through WebView history.
 * onCreate must call configViews before adding the views it creates. After the layout is built,
 * initView Base64-encodes a fixed byte string with the alphabet table, initData reads the file
 * "code" fully as bytes, and initOnclick reads the same file again as characters. None of these
 * three feed the WebView.
 */
package com.velnonex.gdexseync;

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

public class UfkebsActivity extends Activity {
    ProgressBar saiprogressBar;
    WebView websiteView;
    TextView textView;
    String saititle;
    /**
     * The standard Base64 alphabet: indices 0 to 63 are the digits, and index 64, '=', is the
     * padding character.
     */
    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/="
            .toCharArray();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        configViews();
        layout.addView(saiprogressBar);
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        // initData can throw, e.g. FileNotFoundException when "code" is absent; the exception is
        // printed here so that initOnclick still runs.
        try {
            initData();
        } catch (IOException e) {
            e.printStackTrace();
        }
        initOnclick();
    }

    void configViews() {
        Intent i = getIntent();
        saititle = i.getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // Tapping the header goes back one page in WebView history, or finishes the activity when
        // there is none.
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
        Intent i = getIntent();
        String url = i.getStringExtra("url");
        websiteView.loadUrl(url);

        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Each keyboard height, e.g. 840, is sent into the page as setKeyBoardHeight(840), and the
        // script result is ignored; onDestroy removes the listener.
        KeyboardUtils.registerSoftInputChangedListener(this, height -> websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {
        }));
        webSettings.setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar hides; any lower value shows it again and sets its progress.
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
            public void onPageFinished(final WebView view, String url) {
                super.onPageFinished(view, url);

                // The title is read 500 ms after the page finishes and applied only when
                // non-empty.
                textView.postDelayed(() -> {
                    String title = view.getTitle();
                    if (!TextUtils.isEmpty(title)) {
                        textView.setText(title);
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every URL stays in this WebView because true is returned; ".apk" URLs are also
                // sent to another app through ACTION_VIEW, and any failure to start it is ignored.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent downAPP = new Intent();
                        downAPP.setAction("android.intent.action.VIEW");
                        Uri mAPP = Uri.parse(url);
                        downAPP.setData(mAPP);
                        startActivity(downAPP);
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


    /**
     * 拦截按键事件的方法，监听到返回键后执行后退
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {// 是否触发按键为back键
            websiteView.goBack(); // 后退
            return true; // 消费事件
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void initView() {
        byte[] input = "abc".getBytes(StandardCharsets.UTF_8);

        // Every 3 input bytes, rounded up, yield 4 chars: 3 bytes give (3+2)/3*4 = 4, and 4 bytes
        // give (4+2)/3*4 = 8.
        char[] output = new char[((input.length + 2) / 3) * 4];

        int index = 0, n = 0;
        // Each pass packs up to three bytes big-endian into a 24-bit value and emits four 6-bit
        // indices, filling the slot at n+3 first and the slot at n+0 last.
        for (int i = 0; i < input.length; i += 3, n += 4) {
            // The 0xff mask undoes sign extension, so a byte of -1 contributes 255 rather than a
            // negative int.
            int val = (0xff & input[i]) << 8;
            if ((i + 1) < input.length) {
                val |= (0xff & input[i + 1]);
                val <<= 8;
                if ((i + 2) < input.length) {
                    val |= (0xff & input[i + 2]);
                    output[n + 3] = alphabet[val & 0x3f];
                } else output[n + 3] = alphabet[64];
                output[n + 2] = alphabet[(val >>= 6) & 0x3f];
            } else {
                val <<= 8;
                output[n + 3] = alphabet[64];
                output[n + 2] = alphabet[64];
                val >>= 6;
            }
            // The top two 6-bit groups are written in every case, e.g. one byte b0 gives b0>>2 and
            // then (b0<<4)&0x3f.
            output[n + 1] = alphabet[(val >>= 6) & 0x3f];
            output[n + 0] = alphabet[(val >>= 6) & 0x3f];
        }


    }

    private void initData() throws IOException {
        File file = new File("code");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream inputStream = null;
        InputStream in = null;
        byte[] data = null;
        try {
            inputStream = new FileInputStream(file);
            in = new BufferedInputStream(inputStream);
            // The file is read in 16 KiB chunks until read returns -1; a read of 0 writes nothing
            // and the loop continues.
            byte[] buf = new byte[16 * 1024];
            int bytesRead = 0;
            while (bytesRead != -1) {
                bytesRead = in.read(buf);
                if (bytesRead > 0)
                    out.write(buf, 0, bytesRead);
            }
            // data holds the whole file only if every read succeeds; otherwise it stays null and
            // the exception propagates after the finally block.
            data = out.toByteArray();
        } finally {
            // The raw stream is closed before its buffered wrapper, then the in-memory buffer; any
            // close failure is printed rather than thrown.
            try {
                if (inputStream != null) inputStream.close();
                if (in != null) in.close();
                out.close();
            } catch (Exception e) {
                System.out.println(e);
            }
        }

    }

    private void initOnclick() {
        // FileReader decodes the same relative "code" file using the platform default charset.
        File file = new File("code");
        CharArrayWriter output = new CharArrayWriter();
        Reader input = null;
        Reader fileReader = null;
        try {
            try {
                fileReader = new FileReader(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // A missing file is printed and leads to an early return; the finally block still runs
            // and closes only the writer.
            if (fileReader == null) {
                return;
            }
            input = new BufferedReader(fileReader);
            char[] buf = new char[16 * 1024]; // 输入缓冲区
            int bytesRead = 0; //读入缓冲区的字节数
            // The same 16K-char loop as in initData, collecting the text into output.
            while (bytesRead != -1) {
                bytesRead = input.read(buf);
                if (bytesRead > 0)
                    output.write(buf, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Close failures are printed instead of thrown, so they never reach onCreate.
                output.close();
                if (input != null) input.close();
                if (fileReader != null) fileReader.close();
            } catch (Exception e) {
                System.out.println(e);
            }
        }


    }
}
