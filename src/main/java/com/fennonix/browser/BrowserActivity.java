/*
 * Shows a web page in a WebView under a title TextView and a progress bar, all built in code, with
 * the address and first heading taken from the "url" and "tpl_name" intent extras. onCreate builds
 * the layout, then configViews creates the views and title behaviour and calls saiinitDatas to
 * load the page and install its settings and callbacks; only after that can the views be added.
 * The Back key and title taps walk the page history before finishing, and soft keyboard height
 * changes reach the page through JavaScript until onDestroy unregisters that listener. The other
 * helpers Base64-encode a short string and read a file named "code" fully, once as bytes and once
 * as characters.
 */
package com.fennonix.browser;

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

public class BrowserActivity extends Activity {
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
        // Must come before the addView calls below, because it creates saiprogressBar and
        // websiteView.
        configViews();
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 gives the WebView all the vertical space left after the title and
        // progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        initView();
        // A missing or unreadable "code" file surfaces here as an IOException that is only
        // printed, so startup still goes on to initOnclick.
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
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A title tap steps back in page history, or finishes the activity when there is
                // none.
                if (websiteView.canGoBack())
                    websiteView.goBack();
                else
                    finish();
            }
        });
        saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }

    void saiinitDatas() {
        String baseurl = getIntent().getStringExtra("url");
        websiteView.loadUrl(baseurl);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Each keyboard height change calls the page's setKeyBoardHeight function with the
                // new height; the result is ignored.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
                });
            }
        });
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden; any lower value makes it visible again and updates it.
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

                // Half a second after a page finishes, a non-empty page title replaces the
                // heading.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle()))
                        textView.setText(view.getTitle());
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in this WebView, and returning true stops the WebView from
                // handling it itself. An ".apk" URL is also sent to an ACTION_VIEW intent, and
                // failures to start it are swallowed.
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
        // Undoes the registration made in saiinitDatas.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // History is consumed first; the default Back handling runs only when the WebView cannot
        // go back.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Standard Base64 alphabet for indexes 0 to 63, with '=' at index 64 used as padding.
     */
    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

    private void initView() {
        byte[] data = "abc".getBytes(StandardCharsets.UTF_8);
        //每3个字节为一组，共有多少组
        int dataParts = (data.length + 2) / 3;
        //编码后的字符数，每组4个字符
        int totalParts = dataParts * 4;
        // There are 4 chars for each started 3-byte group, and (length + 2) / 3 rounds up, so 3
        // bytes give 4 chars and 4 bytes give 8.
        char[] encodedData = new char[totalParts];

        int v1;
        int v2;
        int v3;
        boolean twoBytesLeft;
        boolean oneByteLeft;
        // Each pass packs up to three bytes into the low 24 bits of v1, with missing bytes read as
        // zero, then cuts those bits into four 6-bit indexes.
        for (int bytePos = 0, charPos = 0; bytePos < data.length; bytePos += 3, charPos += 4) {
            // oneByteLeft is true when the group has a second byte and twoBytesLeft when it has a
            // third; together they decide which trailing chars become '='.
            oneByteLeft = bytePos + 1 < data.length;
            twoBytesLeft = bytePos + 2 < data.length;
            //将三个字节（24 位）放入整型
            v1 = data[bytePos];
            // Masking with 0xff undoes the sign extension of Java's signed byte, so 0xC3 stays 195
            // instead of -61.
            v1 &= 0xff;
            //左移8位
            v1 <<= 8;
            v1 |= bytePos + 1 < data.length ? data[bytePos + 1] & 0xff : 0x0;
            v1 <<= 8;
            v1 |= bytePos + 2 < data.length ? data[bytePos + 2] & 0xff : 0x0;
            //将24位分为4组，每组6位
            v2 = (v1 >> 6) >> 6;
            // v2 holds the top 12 bits and v3 the top 6, so v3 and v2 & 0x3f give the first two
            // chars.
            v3 = v2 >> 6;
            // Trace for "abc": v1 = 0x616263, giving indexes 24, 22, 9 and 35, so the output is
            // "YWJj". For a two-byte group the last char is '='; for a one-byte group the last two
            // are.
            encodedData[charPos + 3] = alphabet[twoBytesLeft ? v1 & 0x3f : 64];
            encodedData[charPos + 2] = alphabet[oneByteLeft ? v1 >> 6 & 0x3f : 64];
            encodedData[charPos + 1] = alphabet[v2 & 0x3f];
            encodedData[charPos + 0] = alphabet[v3 & 0x3f];
        }
    }

    /**
     * Reads the whole file named "code", resolved against the process working directory, into a
     * byte array 16 KB at a time; a FileNotFoundException from opening it propagates to onCreate.
     */
    private void initData() throws IOException {
        InputStream is30 = null;
        InputStream is31 = null;
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            File file = new File("code");
            is30 = new FileInputStream(file);
            is31 = new BufferedInputStream(is30);
            final byte[] baissOut = new byte[16384];
            int res;
            while ((res = is31.read(baissOut)) != -1) {
                // read returns -1 only at end of stream; zero-length reads are skipped, and each
                // chunk is appended, so the final array holds the whole file.
                if (res > 0) {
                    baos.write(baissOut, 0, res);
                }
            }
            byte[] data = baos.toByteArray();

        } finally {
            // All closes share one try, so an exception from one close is printed and the closes
            // after it in this block are not attempted.
            try {
                if (is30 != null) {
                    is30.close();
                }
                if (is31 != null) {
                    is31.close();
                }
                baos.close();
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

    /**
     * Reads the same "code" file as characters, in FileReader's platform default charset, into a
     * CharArrayWriter. A missing file prints its stack trace and returns early, and the finally
     * block still closes the writer.
     */
    private void initOnclick() {
        Reader reader = null;
        BufferedReader reader3 = null;
        CharArrayWriter writer = new CharArrayWriter();
        try {
            File file = new File("code");
            try {
                reader = new FileReader(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // no file to read
            if (reader == null) {
                return;
            }
            reader3 = new BufferedReader(reader);
            char[] buffer = new char[16384];
            int res;
            // The loop ends only at end of stream; other read errors are caught below and printed.
            while ((res = reader3.read(buffer)) != -1) {
                if (res > 0) {
                    writer.write(buffer, 0, res);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                writer.close();
                if (reader3 != null) {
                    reader3.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }
}
