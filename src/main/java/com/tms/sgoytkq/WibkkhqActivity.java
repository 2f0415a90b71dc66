/*
 * Shows one web page in a WebView, taking its address from the Intent's "url" extra and its first
 * header text from "tpl_name". The header, progress bar and WebView are stacked vertically. Header
 * taps and the back key both move back through the page history before closing the activity. After
 * setup, onCreate Base64-encodes a fixed string and reads a file named code, first as bytes and
 * then as characters.
 */
package com.tms.sgoytkq;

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

public class WibkkhqActivity extends Activity {
    /**
     * Created in configViews, so it is null until then; the progress callback hides it at 100 and
     * shows it for lower values.
     */
    ProgressBar saiprogressBar;

    String saititle;

    WebView websiteView;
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
        // Valid only after configViews, which creates both the progress bar and the WebView added
        // here.
        layout.addView(saiprogressBar);
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        // initData declares IOException, which includes a missing file; it is caught and printed
        // so initOnclick still runs.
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
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                } else {
                    finish();
                }
            }
        });

        saiprogressBar = new ProgressBar(this);
        // Runs after both views exist, because it loads the page and its callbacks use the
        // progress bar and the header.
        saiinitDatas();
    }

    void saiinitDatas() {
        String website = getIntent().getStringExtra("url");

        websiteView.loadUrl(website);
        WebSettings webSettings = websiteView.getSettings();

        webSettings.setJavaScriptEnabled(true);

        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Passes the reported keyboard height to the page's setKeyBoardHeight function;
                // JavaScript was enabled just above for this.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
                });
            }
        });

        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Any value below 100 makes the bar visible again, so each new navigation brings
                // it back.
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
                // Waits half a second after the page finishes, then replaces the header only if
                // the page has a non-empty title.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every link in place and returns true; links ending in .apk are also
                // offered to other apps through ACTION_VIEW, and any failure there is ignored.
                view.loadUrl(url);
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
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the keyboard listener registered in saiinitDatas.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only when there is page history to go back to.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (websiteView.canGoBack()) {
                websiteView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Standard Base64 table: indices 0 to 63 are the digit values and index 64 is the padding
     * character.
     */
    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

    private void initView() {
        String string = "abc";
        byte[] source = string.getBytes(StandardCharsets.UTF_8);
        int len = source.length;
        // Each started group of 3 input bytes gives 4 output chars: 3 bytes give (3 + 2) / 3 * 4 =
        // 4 chars, and 4 bytes would give 8.
        char[] dest = new char[(len + 2) / 3 * 4];
        int ret = 0;
        int val;
        boolean twoBytes;
        boolean threeBytes;
        for (int offset = 0; offset < len; offset += 3, ret += 4) {
            // Packs up to three bytes into the low 24 bits of val; the 0xFF masks keep negative
            // bytes from sign-extending, and missing bytes stay zero.
            val = (source[offset] & 0xFF) << 8;
            twoBytes = offset + 1 < len;
            if (twoBytes) {
                val |= source[offset + 1] & 0xFF;
            }

            // This shift happens whether or not a second byte was present, so the first byte
            // always ends up in bits 16 to 23.
            val <<= 8;
            threeBytes = offset + 2 < len;
            if (threeBytes) {
                val |= source[offset + 2] & 0xFF;
            }

            // The four chars are filled from the last 6-bit group backwards; a place gets padding
            // only when its byte is missing, so one input byte gives two digits and two padding
            // chars.
            dest[ret + 3] = alphabet[threeBytes ? (val & 0x3F) : 64];
            val >>= 6;
            dest[ret + 2] = alphabet[twoBytes ? (val & 0x3F) : 64];
            val >>= 6;
            dest[ret + 1] = alphabet[val & 0x3F];
            val >>= 6;
            dest[ret + 0] = alphabet[val & 0x3F];
        }
    }

    private void initData() throws IOException {
        // The relative path is resolved against the process working directory; if the file is
        // missing, FileInputStream throws FileNotFoundException, the finally block runs, and the
        // exception leaves this method to be caught in onCreate.
        File path = new File("code");

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        InputStream in = null, is = null;

        try {
            in = new FileInputStream(path);
            is = new BufferedInputStream(in);

            // Copies in 16 KB chunks until read returns -1; the count > 0 check skips empty reads.
            byte[] data = new byte[16384];
            int count;
            while ((count = is.read(data)) != -1) {
                if (count > 0) {
                    baos.write(data, 0, count);
                }
            }

            byte[] source = baos.toByteArray();
        } finally {
            // Any exception while closing is printed instead of thrown, so it cannot replace an
            // exception that is already leaving the try block.
            try {
                if (in != null) {
                    in.close();
                }
                if (is != null) {
                    is.close();
                }

                baos.close();
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

    /**
     * Reads the same relative file as characters using the default charset; unlike initData, a
     * missing file is caught and printed here, and the method returns before reading.
     */
    private void initOnclick() {
        final File file = new File("code");
        final CharArrayWriter caw = new CharArrayWriter();
        Reader reader = null;
        BufferedReader bufReader = null;

        try {
            try {
                reader = new FileReader(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (reader == null) {
                return;
            }
            bufReader = new BufferedReader(reader);
            char[] chars = new char[16384];
            while (true) {
                // Reads up to 16384 chars per call into the CharArrayWriter until the end of the
                // stream; an IOException is caught below and printed.
                int c = bufReader.read(chars);
                if (c == -1) {
                    break;
                }
                if (c > 0) {
                    caw.write(chars, 0, c);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // The finally block also runs after the early return for a missing file; in that
                // case both readers are still null and only caw is closed.
                caw.close();
                if (bufReader != null)
                    bufReader.close();
                if (reader != null)
                    reader.close();
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }
}
