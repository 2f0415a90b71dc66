/*
 * Shows one web page in a WebView using the same "url" and "tpl_name" intent extras, history-aware
 * Back handling, progress bar and keyboard-height bridge to the page. onCreate first sets a layout
 * that holds only the header, then configViews creates the progress bar and WebView, which are
 * appended afterwards. Three helpers then run in order: a Base64 encoder over a fixed input, and
 * two readers that pull the relative file "code" in as bytes and then as characters. An
 * IOException from the byte reader is caught in onCreate, so the character reader still runs
 * afterwards.
 */
package com.fenrofen.browser;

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

public class Base64WebActivity extends Activity {

    /**
     * Created in configViews, so these stay null until onCreate has called it.
     */
    String title;
    WebView websiteView;
    ProgressBar progressBar;
    TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        configViews();
        layout.addView(progressBar);
        // A height of 0 with weight 1 makes the WebView take all the vertical space left after the
        // header and progress bar.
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
        title = getIntent().getStringExtra("tpl_name");
        this.websiteView = new WebView(this);
        this.textView.setText(title);
        this.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                } else {
                    Base64WebActivity.this.finish();
                }
            }
        });
        this.progressBar = new ProgressBar(this);
        initWebView();
    }

    void initWebView() {
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);

        WebSettings webSettings = websiteView.getSettings();

        webSettings.setJavaScriptEnabled(true);

        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Sends each new keyboard height into the page's setKeyBoardHeight function, and
                // the script result is discarded.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {
                });
            }
        });
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Hides the bar when loading completes and shows it again for any later load below
                // 100.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
            }

        });
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Waits 500 ms before reading the page title, and keeps the existing header when
                // the title is empty.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The URL is always loaded here first, and both branches return true. An .apk link
                // is loaded in the view and also handed to other apps as a VIEW intent.
                view.loadUrl(url);
                // 判断是否是下载地址
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        Base64WebActivity.this.startActivity(intent);
                    } catch (Exception ignored) {
                    }
                    return true;
                } else {
                    return true;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the keyboard listener registered in initWebView, using the activity's window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back navigates WebView history while it exists and otherwise lets the activity close.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Index 64 is the padding character '=', which the encoder uses for output positions that have
     * no input byte.
     */
    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

    private void initView() {
        byte[] source = "abc".getBytes(StandardCharsets.UTF_8);
        // Rounds up to whole 4-character groups: 3 bytes need 4 characters, and 4 bytes give
        // (4+2)/3*4 = 8.
        char[] out = new char[(source.length + 2) / 3 * 4];
        // every three bytes become four Base64 characters, index 64 ('=') pads missing bytes
        for (int d = 0, e = 0; d < source.length; d += 3, e += 4) {
            boolean hasSecond = false;
            boolean hasThird = false;
            // The up-to-three bytes are packed into a 24-bit value, first byte highest. For "abc"
            // (0x61 0x62 0x63) that is 0x616263.
            int inBuff = (source[d] & 0xFF) << 8;
            if (d + 1 < source.length) {
                inBuff |= source[d + 1] & 0xFF;
                hasSecond = true;
            }
            inBuff <<= 8;
            if (d + 2 < source.length) {
                inBuff |= source[d + 2] & 0xFF;
                hasThird = true;
            }
            // Characters are filled from the last to the first, 6 bits at a time. 0x616263 splits
            // into 24, 22, 9 and 35, which gives "YWJj".
            out[e + 3] = alphabet[hasThird ? (inBuff & 0x3F) : 64];
            inBuff >>= 6;
            out[e + 2] = alphabet[hasSecond ? (inBuff & 0x3F) : 64];
            inBuff >>= 6;
            out[e + 1] = alphabet[inBuff & 0x3F];
            out[e] = alphabet[(inBuff >> 6) & 0x3F];
        }
    }

    private void initData() throws IOException {

        // The path is relative, so it resolves against the process working directory rather than
        // app storage.
        File file = new File("code");
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        FileInputStream fis = null;
        BufferedInputStream in = null;
        try {
            fis = new FileInputStream(file);
            in = new BufferedInputStream(fis);
            byte[] buffer = new byte[16 * 1024];
            int i = 0;
            // read returns -1 only at end of stream, and chunks of up to 16 KB are appended to bos
            // until then.
            while ((i = in.read(buffer)) != -1) {
                if (i > 0) {
                    bos.write(buffer, 0, i);
                }
            }
            byte[] src = bos.toByteArray();
        } finally {
            // Closing fis before in still leaves in.close() to run, and any close error is printed
            // instead of being rethrown.
            try {
                if (fis != null) {
                    fis.close();
                }
                if (in != null) {
                    in.close();
                }
                bos.close();
            } catch (Exception ex) {
                System.out.println(ex);
            }
        }
    }

    private void initOnclick() {
        File file = new File("code");
        CharArrayWriter writer = new CharArrayWriter();

        FileReader fis = null;
        BufferedReader in = null;
        try {
            try {
                // FileReader decodes with the platform default charset, unlike the explicit UTF-8
                // used in initView.
                fis = new FileReader(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (fis == null) {
                // A missing file returns early, and the finally block below still closes the
                // writer.
                return;
            }
            in = new BufferedReader(fis);
            char[] buffer = new char[16 * 1024];
            int i = 0;
            // Reads in 16 KB character chunks into the in-memory writer until end of stream.
            while ((i = in.read(buffer)) != -1) {
                if (i > 0) {
                    writer.write(buffer, 0, i);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                writer.close();
                if (in != null) {
                    in.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception ex) {
                System.out.println(ex);
            }
        }
    }
}
