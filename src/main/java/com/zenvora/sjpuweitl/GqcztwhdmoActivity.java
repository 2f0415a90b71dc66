/*
 * Shows a web page whose address and starting title come from the launching intent, with a title
 * bar, a progress bar and a WebView that fills the rest of a vertical layout. configViews creates
 * the views and wires up their clients, and onCreate adds them to the layout afterwards. The back
 * key and a tap on the title step back through the web history before closing. Further startup
 * steps Base64-encode a fixed string and read a file named code in full, first as bytes and then
 * as characters, and keep neither result.
 */
package com.zenvora.sjpuweitl;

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

public class GqcztwhdmoActivity extends Activity {
    /**
     * The Base64 alphabet in order of 6-bit value, 0 to 63, with the padding character = at index
     * 64.
     */
    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();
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
        configViews();
        // These calls must follow configViews, which creates saiprogressBar and websiteView. The
        // WebView gets height 0 and weight 1, so it takes the space that is left.
        layout.addView(saiprogressBar);
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        // initData throws on I/O errors, for example when the code file does not exist. They are
        // printed here so that startup goes on.
        try {
            initData();
        } catch (IOException e) {
            e.printStackTrace();
        }
        initOnclick();
    }

    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // A tap on the title goes one page back, or closes the activity when there is no history.
        textView.setOnClickListener(v -> {
            if (websiteView.canGoBack()) {
                websiteView.goBack();
            } else {
                finish();
            }
        });
        saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }

    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings set = websiteView.getSettings();
        set.setJavaScriptEnabled(true);
        // Each keyboard height change is passed to the page's setKeyBoardHeight function, and the
        // result is ignored.
        KeyboardUtils.registerSoftInputChangedListener(this, height -> websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
        }));
        // Every load goes to the network instead of the WebView cache.
        set.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden; a lower value shows it again for the next navigation.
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
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // After a 500 ms delay, a non-empty page title replaces tpl_name.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(webView.getTitle())) {
                        textView.setText(webView.getTitle());
                    }
                }, 500);


            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links stay in this WebView. A link ending in .apk is also sent out as a VIEW
                // intent, and failures from startActivity are ignored.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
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
        // Removes the listener that saiinitDatas registered, so it no longer calls into this
        // WebView.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //改写物理按键——返回的逻辑
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Goes back in the web history while it has pages; otherwise the default handling runs
            // and can close the activity.
            if (websiteView.canGoBack()) {
                websiteView.goBack();
                //后退
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    // Base64-encodes the bytes into a local buffer; the result is not kept.
    private static void encode(final byte[] bytes) {
        // The output rounds the input up to whole 3-byte groups of 4 chars each: 5 bytes give (5 +
        // 2) / 3 * 4 = 8 chars.
        final char[] ret = new char[(bytes.length + 2) / 3 * 4];
        for (int i = 0, op = 0; i < bytes.length; i += 3, op += 4) {
            // Up to three bytes are packed big-endian into a 24-bit value n, and a missing byte
            // counts as zero.
            int n = (bytes[i] & 0xff) << 8;
            if (i + 1 < bytes.length) {
                n |= bytes[i + 1] & 0xff;
            }
            n <<= 8;
            if (i + 2 < bytes.length) {
                n |= bytes[i + 2] & 0xff;
            }
            // The 6-bit groups are taken from the low end and written right to left. A position
            // with no source byte gets index 64, the = pad. For "abc" (0x61 0x62 0x63), n is
            // 0x616263, the indices are 24, 22, 9 and 35, and the output is YWJj.
            ret[op + 3] = alphabet[(i + 2 < bytes.length) ? (n & 0x3f) : 64];
            n >>= 6;
            ret[op + 2] = alphabet[(i + 1 < bytes.length) ? (n & 0x3f) : 64];
            n >>= 6;
            ret[op + 1] = alphabet[n & 0x3f];
            n >>= 6;
            ret[op] = alphabet[n & 0x3f];
        }
    }

    private void initView() {
        String str = "abc";
        byte[] src = str.getBytes(StandardCharsets.UTF_8);
        encode(src);

    }

    private void initData() throws IOException {
        // A relative name, resolved against the process's working directory and not against app
        // storage.
        File file = new File("code"); // File对象
        InputStream fis = null;
        BufferedInputStream bis = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            fis = new FileInputStream(file);
            bis = new BufferedInputStream(fis);
            byte[] buf = new byte[16384]; // 缓存区
            int len = -1;
            // Reads in 16 KB chunks until read returns -1 at the end of the stream, copying only
            // the len bytes actually read.
            while ((len = bis.read(buf)) != -1) {
                if (len > 0) {
                    baos.write(buf, 0, len); // 最后一次, len 可能 < buf.length
                }
            }
            byte[] data = baos.toByteArray();
        } finally {
            // The closes run in finally, so they happen even when reading throws. They share one
            // try, so an exception from one close is printed and the closes after it are skipped.
            try {
                if (fis != null)
                    fis.close();
                if (bis != null)
                    bis.close();
                if (baos != null)
                    baos.close();
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }


    private void initOnclick() {
        File file = new File("code"); // File对象
        Reader fr = null;
        BufferedReader bis = null;
        CharArrayWriter cw = new CharArrayWriter();
        try {
            fr = null;
            // When the file is missing, the error is printed and the method returns early; the
            // finally block still runs and closes the writer.
            try {
                fr = new FileReader(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (fr == null) {
                return;
            }
            bis = new BufferedReader(fr);
            char[] cbuf = new char[16384];
            int len = -1;
            // The same chunked loop as initData, but the bytes are decoded into chars with
            // FileReader's default charset.
            while ((len = bis.read(cbuf)) != -1) {
                if (len > 0) {
                    cw.write(cbuf, 0, len); // 最后一次, len 可能 < cbuf.length
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // The writer is closed first, then the reader; one exception skips the closes
                // after it.
                cw.close();
                if (bis != null)
                    bis.close();
                if (fr != null)
                    fr.close();
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }
}
