/*
 * Shows a web page whose address comes from the launching intent's "url" extra, under a tappable
 * title bar and a progress bar, and passes soft-keyboard height changes to the page. onCreate
 * creates the views in configViews before adding them to the layout, then runs initView, initData
 * and initOnclick. initView Base64-encodes the bytes of "abc" using ENCODE_TABLE. initData reads a
 * file named "code" as raw bytes, and initOnclick reads the same file as characters. initData's
 * IOException is caught and printed in onCreate, so a missing file does not stop the activity.
 */
package com.seldato.cpezvdmyi;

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
import java.nio.charset.StandardCharsets;

public class NqyhhefwActivity extends Activity {
    WebView websiteView;
    TextView textView;
    String title;
    ProgressBar progressBar;
    /**
     * The 64 Base64 digits in standard order, followed by '=' at index 64, which the encoder uses
     * as padding.
     */
    private static final char[] ENCODE_TABLE =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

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
        // Zero height with weight 1 lets the WebView fill the space left below the title and
        // progress bar.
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
        websiteView = new WebView(this);
        textView.setText(title);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(websiteView.canGoBack()) {
                    websiteView.goBack();
                } else {
                    finish();
                }
            }
        });

        progressBar = new ProgressBar(this);
        loadSite();
    }

    void loadSite() {
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Forwards each keyboard height change to a setKeyBoardHeight function expected in
                // the page; the empty callback ignores the result.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {
                });
            }
        });

        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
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
                textView.postDelayed(()->{
                        if (!TextUtils.isEmpty(view.getTitle())) {
                            textView.setText(view.getTitle());
                        }
                }, 500);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keeps every navigation inside this WebView; ".apk" links are also offered to
                // other apps through ACTION_VIEW, and failures to start that intent are swallowed.
                view.loadUrl(url);
                if(url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch(Exception e) {}
                }
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the listener registration in loadSite.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        byte[] bytesToEncode = "abc".getBytes(StandardCharsets.UTF_8);
        int i = 0;
        // Rounds up to whole 3-byte groups, with 4 characters per group: 3 bytes give 4
        // characters, and 4 bytes give 8.
        char[] out = new char[((bytesToEncode.length + 2) / 3) * 4];
        for (int index = 0; index < bytesToEncode.length; index += 3) {
            boolean quad = false;
            boolean trip = false;
            // Packs up to three bytes into a 24-bit value, first byte highest; trip and quad
            // record whether the second and third bytes existed, so missing ones stay zero.
            int val = (0xFF & bytesToEncode[index]);
            val <<= 8;
            if ((index + 1) < bytesToEncode.length) {
                val |= (0xFF & bytesToEncode[index + 1]);
                trip = true;
            }
            val <<= 8;
            if ((index + 2) < bytesToEncode.length) {
                val |= (0xFF & bytesToEncode[index + 2]);
                quad = true;
            }
            // Characters are filled from the last to the first, because the low 6 bits belong to
            // the last one. For "abc" the value 0x616263 splits into 24, 22, 9 and 35, which gives
            // "YWJj". A single byte "a" gives "YQ==", because absent bytes select index 64.
            out[i + 3] = ENCODE_TABLE[(quad? (val & 0x3F): 64)];
            val >>= 6;
            out[i + 2] = ENCODE_TABLE[(trip? (val & 0x3F): 64)];
            val >>= 6;
            out[i + 1] = ENCODE_TABLE[val & 0x3F];
            val >>= 6;
            out[i + 0] = ENCODE_TABLE[val & 0x3F];
            i += 4;
        }
    }

    /**
     * Reads the whole file at the relative path "code" into memory in 16 KB chunks; a
     * FileNotFoundException escapes as an IOException to onCreate.
     */
    private void initData() throws IOException {
        InputStream is = null;
        BufferedInputStream bis = null;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try {
            is = new FileInputStream(new File("code"));
            bis = new BufferedInputStream(is);

            int read;
            byte[] buffer = new byte[16384];
            while ((read = bis.read(buffer)) != -1) {
                // read returns -1 only at end of stream; zero-length reads are skipped.
                if (read > 0) {
                    buf.write(buffer, 0, read);
                }
            }
            buf.toByteArray();

        } finally {
            // Close failures are printed instead of thrown, so they cannot replace an exception
            // already leaving the try block.
            try {
                if (is != null) {
                    is.close();
                }
                if (bis != null) {
                    bis.close();
                }
                buf.close();
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

    private void initOnclick() {
        // Reads the same "code" file as text, using FileReader's platform default charset, in
        // 16,384-character chunks collected by the CharArrayWriter.
        CharArrayWriter writer = new CharArrayWriter();
        BufferedReader reader = null;
        FileReader f_reader = null;

        try {
            File file = new File("code");

            try {
                f_reader = new FileReader(file);
            } catch (FileNotFoundException ee) {
                ee.printStackTrace();
            }

            // nothing to read when the file could not be opened
            if (f_reader == null) {
                return;
            }

            reader = new BufferedReader(f_reader);

            char[] c = new char[16384];
            int cnt;

            // Loops until read returns -1; IOExceptions while reading are printed and the finally
            // block still runs.
            while ((cnt = reader.read(c)) != -1) {
                if (cnt > 0) {
                    writer.write(c, 0, cnt);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closes the writer, and then the reader and file reader only if they were opened;
                // any exception here is printed rather than propagated.
                writer.close();
                if (reader != null) {
                    reader.close();
                }
                if (f_reader != null) {
                    f_reader.close();
                }
            } catch (Exception ee) {
                System.out.println(ee);
            }
        }
    }
}
