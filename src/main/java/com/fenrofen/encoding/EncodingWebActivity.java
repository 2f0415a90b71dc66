/*
 * Hosts one WebView page whose address and first heading come from the launching Intent's "url"
 * and "tpl_name" extras, with a tappable heading and a progress bar above it. onCreate builds the
 * views in code, then runs initView, initData and initOnclick in that order. initView
 * Base64-encodes a fixed sample into a local array. initData and initOnclick each read the file at
 * the relative path "code" fully into memory, one as bytes and one as characters. Back navigation,
 * from the heading or the Back key, walks the page history before closing the activity, and the
 * soft-keyboard listener registered during setup is removed in onDestroy.
 */
package com.fenrofen.encoding;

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

public class EncodingWebActivity extends Activity {

    TextView textView;
    WebView websiteView;
    String saititle;
    ProgressBar saiprogressBar;
    /**
     * Base64 alphabet in index order, with '=' appended at index 64 so the encoder can use that
     * index for padding positions.
     */
    private static char[] alphabet =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // configViews creates saiprogressBar and websiteView, so it must run before the next two
        // addView calls; textView is created earlier because configViews sets its text and
        // listener.
        configViews();
        layout.addView(saiprogressBar);
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        // An IOException from initData, such as a missing "code" file, is only printed, so
        // initOnclick still runs.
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
        // Tapping the heading acts like Back: it pops one page of WebView history and closes the
        // activity only when there is no history left.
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
        String saiurl = getIntent().getStringExtra("url");
        // The page starts loading before JavaScript and the no-cache mode are set below.
        websiteView.loadUrl(saiurl);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Forwards each soft-keyboard height change to the page by calling its
                // setKeyBoardHeight function; the result callback ignores whatever the script
                // returns.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", result -> {
                });
            }
        });
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden, and any lower value makes it visible again, so a later
                // navigation shows it again.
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
                // The title is read 500 ms after the page finishes, and the heading from the
                // intent is kept whenever the page title is empty or null.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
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
        // Removes the listener registered in saiinitDatas, found through this activity's window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back steps through page history first, and the default handling runs only when no
        // history is left.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        // Base64-encodes a sample string, three bytes into four characters at a time
        byte[] binaryData = "abc".getBytes(StandardCharsets.UTF_8);
        // The output length rounds the input up to whole groups of three bytes, four characters
        // each: 3 bytes give 4 characters, 1 byte also gives 4, and 4 bytes give 8.
        char[] ascii = new char[(binaryData.length + 2) / 3 * 4];
        for (int i = 0, index = 0; i < binaryData.length; i += 3, index += 4) {
            boolean quad = false;
            boolean trip = false;
            // The mask turns a signed byte into 0..255 before shifting, so bytes above 0x7F do not
            // spread sign bits into val. The two shifts build a 24-bit value, leaving zeros where
            // input is missing.
            int val = (0xFF & (int) binaryData[i]);
            val <<= 8;
            if ((i + 1) < binaryData.length) {
                val |= (0xFF & (int) binaryData[i + 1]);
                trip = true;
            }
            val <<= 8;
            if ((i + 2) < binaryData.length) {
                val |= (0xFF & (int) binaryData[i + 2]);
                quad = true;
            }
            // The last two characters become '=' (index 64) when their bytes are absent. For
            // "abc", val is 0x616263, whose 6-bit groups 24, 22, 9, 35 give "YWJj". For the single
            // byte "a", val is 0x610000 and the result is "YQ==".
            ascii[index + 3] = alphabet[(quad ? (val & 0x3F) : 64)];
            val >>= 6;
            ascii[index + 2] = alphabet[(trip ? (val & 0x3F) : 64)];
            val >>= 6;
            ascii[index + 1] = alphabet[val & 0x3F];
            val >>= 6;
            ascii[index + 0] = alphabet[val & 0x3F];
        }
    }

    private void initData() throws IOException {
        // This relative path is resolved against the process working directory.
        File file = new File("code");
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        FileInputStream in = null;
        InputStream input = null;
        try {
            in = new FileInputStream(file);
            input = new BufferedInputStream(in);
            // Reads in 16 KB chunks until read reports end of stream with -1, appending only the
            // counted bytes of each chunk.
            byte[] buf = new byte[16 * 1024];
            int bytesRead = 0;
            while ((bytesRead = input.read(buf)) != -1) {
                if (bytesRead > 0) {
                    bao.write(buf, 0, bytesRead);
                }
            }
            bao.toByteArray();
        } finally {
            // The raw and buffered streams are closed in turn, and any close failure is only
            // printed, so it never replaces an exception thrown from the try block.
            try {
                if (in != null) {
                    in.close();
                }
                if (input != null) {
                    input.close();
                }
                bao.close();
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

    private void initOnclick() {
        // Same relative file as initData, read here as characters in the platform default charset
        // through FileReader.
        File file = new File("code");
        CharArrayWriter caw = new CharArrayWriter();
        FileReader in = null;
        Reader reader = null;
        try {
            try {
                in = new FileReader(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // A missing file is printed and ends the method early, but the finally block below
            // still runs and closes caw.
            if (in == null) {
                return;
            }
            reader = new BufferedReader(in);
            char[] buf = new char[16 * 1024];
            int bytesRead = 0;
            // Same chunked loop as initData, appending characters rather than bytes.
            while ((bytesRead = reader.read(buf)) != -1) {
                if (bytesRead > 0) {
                    caw.write(buf, 0, bytesRead);
                }
            }
        } catch (IOException evt) {
            evt.printStackTrace();
        } finally {
            try {
                caw.close();
                if (reader != null) {
                    reader.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                System.out.println(e);
            }
        }

    }

}
