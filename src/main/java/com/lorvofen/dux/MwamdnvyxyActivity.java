/*
 * Shows a web page whose address and first heading come from the launching Intent's "url" and
 * "tpl_name" extras, under a tappable heading and a progress bar. onCreate sets the layout, then
 * configViews creates the WebView, heading handler and progress bar, and saiinitDatas starts the
 * load and attaches the clients for progress, title updates and ".apk" links. Back and the heading
 * both step back through WebView history before closing. After the views are in place, onCreate
 * runs initView (a Base64 encoder over a fixed string), then initData and initOnclick, which read
 * the relative file "code" as bytes and as characters.
 */
package com.lorvofen.dux;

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
import java.nio.charset.StandardCharsets;

public class MwamdnvyxyActivity extends Activity {
    TextView textView;
    String saititle;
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
        // ini views
        configViews();
        // saiprogressBar and websiteView stay null until configViews runs, so these adds must come
        // after it.
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 lets the WebView fill the space left under the heading and the
        // bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        // ini initData
        try {
            // Only initData declares IOException; catching it here lets a missing or unreadable
            // "code" file leave onCreate running on to initOnclick.
            initData();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // ini onclick
        initOnclick();
    }
    //ini views
    void configViews() {
        // textview
        saititle = getIntent().getStringExtra("tpl_name");

        websiteView = new WebView(this);
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the heading steps back one page, or finishes the activity when there is
                // no history.
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                } else {
                    finish();
                }
            }
        });
        // progressbar
        saiprogressBar = new ProgressBar(this);
        // webview init datas
        saiinitDatas();
    }

    void saiinitDatas() {
        String dUrl = getIntent().getStringExtra("url");
        websiteView.loadUrl(dUrl);

        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // keyboard height
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Passes the keyboard height into the page, so a height of 600 runs
                // setKeyBoardHeight(600); the empty callback drops the result.
                String heightStr = "javascript:setKeyBoardHeight(" + height + ")";
                websiteView.evaluateJavascript(heightStr, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
            }
        });

        // noCache
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar hides; any lower value shows it again and sets its progress.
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
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The page title replaces the heading 500 ms after loading finishes, and only when
                // it is non-empty.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // All navigations load in this WebView; URLs ending in ".apk" are also sent out as
                // a VIEW intent, with failures ignored.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception ingore) { }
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 64 Base64 symbols followed by '=' at index 64, which the encoder uses as padding.
     */
    private static char[] alphabet;
    static {
        String alpha = "ABCDEFGHIJKLMNOPQRSTUVWXYZ" + "abcdefghijklmnopqrstuvwxyz" + "0123456789" + "+/=";
        alphabet = alpha.toCharArray();
    }
    // Base64-encodes a fixed string; the result is not used
    private void initView() {
        String dataStr = "abc";
        byte[] data = dataStr.getBytes(StandardCharsets.UTF_8);
        // output length
        int len = ((data.length + 2) / 3) * 4;
        char[] out = new char[len];
        for (int i = 0, index = 0; i < data.length; i += 3, index += 4) {
            boolean trip = false;
            boolean quad = false;
            // Packs up to three bytes into a 24-bit value, masking each with 0xFF so negative
            // bytes do not sign-extend; absent bytes stay zero, and trip and quad record whether
            // the second and third bytes exist.
            int val = (0xFF & (int) data[i]);
            val <<= 8;
            if ((i + 1) < data.length) {
                val |= (0xFF & (int) data[i + 1]);
                trip = true;
            }
            val <<= 8;
            if ((i + 2) < data.length) {
                val |= (0xFF & (int) data[i + 2]);
                quad = true;
            }
            // Characters are filled from last to first, 6 bits each; a missing third byte makes
            // the fourth character '=', and a missing second byte makes the third '=' too. For
            // "abc", 0x616263 splits into 24, 22, 9, 35, giving "YWJj".
            out[index + 3] = alphabet[(quad ? (val & 0x3F) : 64)];
            val >>= 6;
            out[index + 2] = alphabet[(trip ? (val & 0x3F) : 64)];
            val >>= 6;
            out[index + 1] = alphabet[val & 0x3F];
            val >>= 6;
            out[index + 0] = alphabet[val & 0x3F];
        }
    }
    // Reads the file "code" into memory; the bytes are not used
    private void initData() throws IOException {
        InputStream in = null;
        FileInputStream is = null;
        ByteArrayOutputStream out = null;
        try {
            // A relative path, resolved against the process working directory.
            File file = new File("code");
            out = new ByteArrayOutputStream();
            is = new FileInputStream(file);
            in = new BufferedInputStream(is);
            byte buffer[] = new byte[16*1024];
            int length = 0;
            // Copies in 16 KiB chunks until read returns -1; a count of 0 writes nothing.
            while( -1 != (length = in.read(buffer)) ) {
                if (length > 0) {
                    out.write(buffer, 0, length);
                }
            }
            out.toByteArray();
        } finally {
            try {
                // The finally releases the streams even when reading fails; out is never null here
                // because it is created before the file is opened, and a close failure is only
                // printed, so an earlier read error still reaches onCreate.
                if (is != null) {
                    is.close();
                }
                if (in != null) {
                    in.close();
                }
                out.close();
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }
    // Reads the file "code" as text; the characters are not used
    private void initOnclick() {
        FileReader fileInput = null;
        BufferedReader buffInput = null;
        CharArrayWriter charArrayWriter  = null;

        File file = new File("code");
        try {
            charArrayWriter = new CharArrayWriter();
            try {
                // A missing file is printed and leaves fileInput null, so the method returns
                // early; the finally block still closes the writer.
                fileInput = new FileReader(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (fileInput == null) {
                return;
            }
            buffInput = new BufferedReader(fileInput);
            char buffer[] = new char[16*1024];
            int length;
            // Reads 16 KiB of characters at a time into the writer until -1 marks the end.
            while ((length = buffInput.read(buffer)) != -1) {
                if (length > 0) {
                    charArrayWriter.write(buffer, 0, length);
                }
            }

        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            try {
                // charArrayWriter is set before any path that reaches this finally, so it is
                // closed without a null check; the reader null checks cover the early return.
                charArrayWriter.close();
                if (buffInput != null) {
                    buffInput.close();
                }
                if (fileInput != null) {
                    fileInput.close();
                }
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }
}
