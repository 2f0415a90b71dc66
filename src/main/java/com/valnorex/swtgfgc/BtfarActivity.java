/*
 * Shows a web page inside a vertical layout with a title text, a progress bar and a WebView that
 * fills the remaining height. The layout holding only the title is set as content first;
 * configViews then creates the WebView and bar, which are added to it. The intent extras
 * "tpl_name" and "url" give the first title and the start page, and back navigation walks page
 * history before closing. After that, initView Base64-encodes a fixed string into a local char
 * array, initData reads a file named "code" into memory as bytes, and initOnclick reads the same
 * file as characters. The IOException from initData is caught in onCreate, so a missing file does
 * not stop the activity.
 */
package com.valnorex.swtgfgc;

import android.annotation.SuppressLint;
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

public class BtfarActivity extends Activity {

    /**
     * Created in configViews; the back handling and the title click read it afterwards.
     */
    WebView websiteView;
    TextView textView;

    /**
     * Holds the "tpl_name" extra until a page title replaces it.
     */
    String saititle;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        configViews();
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 makes the WebView fill whatever height remains below the title
        // and bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        // initData declares IOException, including FileNotFoundException when "code" is missing;
        // the stack trace is printed and startup continues.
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
        // The title acts as a back control: one page back, or finish when there is no history.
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
        // Needs websiteView, textView and saiprogressBar to exist, so it runs last.
        saiinitDatas();
    }

    @SuppressLint("SetJavaScriptEnabled")
    void saiinitDatas() {
        boolean enableJs = true;
        boolean enableProgressBar = true;
        String urlStr = getIntent().getStringExtra("url");
        // The page starts loading before the settings below are applied; a missing "url" extra
        // passes null.
        websiteView.loadUrl(urlStr);
        WebSettings setting = websiteView.getSettings();
        if (enableJs) {
            setting.setJavaScriptEnabled(true);
            //软键盘高度变化时通知网页
            KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
                @Override
                public void onSoftInputChanged(int height) {
                    // Hands the keyboard height to the page's setKeyBoardHeight function; the
                    // returned value is ignored.
                    websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
                    });
                }
            });
        }

        //不使用缓存
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (enableProgressBar) {
            //进度条
            websiteView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // 100 hides the bar; any lower value shows it again and sets the position, so
                    // each new load brings it back.
                    if (newProgress == 100) {
                        saiprogressBar.setVisibility(View.GONE);
                    } else {
                        if (saiprogressBar.getVisibility() == View.GONE)
                            saiprogressBar.setVisibility(View.VISIBLE);
                        saiprogressBar.setProgress(newProgress);
                    }
                }

            });

        }


        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Checks the page title 500 ms after loading ends and keeps the old text when that
                // title is empty or null.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }

                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every link in this WebView and returns true so it is not loaded a second
                // time.
                view.loadUrl(url);
                // A ".apk" URL is also passed to the system with ACTION_VIEW; errors from that are
                // swallowed.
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
        // Removes the soft-input listener added in saiinitDatas.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Goes back in page history while possible; otherwise the default handling closes the
        // activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 64 Base64 digits plus '=' at index 64, which the encoder uses for padding.
     */
    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

    // Base64 编码
    private void initView() {
        String lastUpdateTime = "abc";
        final byte[] bytes = lastUpdateTime.getBytes(StandardCharsets.UTF_8);
        // Every 3 input bytes become 4 characters, with a partial group rounded up: 3 bytes give
        // ((3+2)/3)*4 = 4 chars, 4 bytes give 8.
        char[] array = new char[((bytes.length + 2) / 3) * 4];
        int inIndex = 0, outIndex = 0;
        while (inIndex < bytes.length) {
            boolean byte2, byte3;
            // Up to three bytes are packed into 24 bits, and a missing second or third byte stays
            // zero; the flags record which bytes were present.
            int i = ((bytes[inIndex++] & 0xFF) << 8);
            if (byte2 = inIndex < bytes.length)
                i |= (bytes[inIndex++] & 0xFF);
            i <<= 8;
            if (byte3 = inIndex < bytes.length)
                i |= (bytes[inIndex++] & 0xFF);
            // Digits are filled from the last to the first, shifting 6 bits each time. For "abc",
            // i = 0x616263 gives indexes 35, 9, 22, 24, so the result is "YWJj". A single trailing
            // byte gets two '=' and two trailing bytes get one.
            array[outIndex + 3] = alphabet[byte3 ? (i & 0x3F) : 64];
            i >>= 6;
            array[outIndex + 2] = alphabet[byte2 ? (i & 0x3F) : 64];
            i >>= 6;
            array[outIndex + 1] = alphabet[i & 0x3F];
            i >>= 6;
            array[outIndex] = alphabet[i & 0x3F];
            outIndex += 4;
        }
    }

    private void initData() throws IOException {
        File file = new File("code");
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        InputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(file));
            // 2 * 8 * 1024 = 16384-byte chunks; only the len bytes actually read are copied.
            byte[] buf = new byte[2 * 8 * 1024];
            int len = 0;
            while ((len = in.read(buf)) != -1) {
                if (len > 0) {
                    baos.write(buf, 0, len);
                }
            }
            // The collected bytes are turned into an array, but the result is not stored anywhere.
            baos.toByteArray();
        } finally {
            // Runs whether reading succeeded or not; close errors are printed rather than
            // rethrown, so only the read error, if any, reaches onCreate.
            try {
                if (in != null) {
                    in.close();
                }
                baos.close();
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }


    private void initOnclick() {
        File file = new File("code");
        CharArrayWriter caw = new CharArrayWriter();
        Reader reader = null;
        FileReader fr = null;
        try {
            try {
                // A missing file is reported here and leaves fr null, and the early return below
                // handles that; the finally block still runs.
                fr = new FileReader(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (fr == null) {
                return;
            }
            // FileReader decodes with the platform default charset, and the buffer holds 16384
            // chars per read.
            reader = new BufferedReader(fr);
            char[] buf = new char[2 * 8 * 1024 * 1];
            int len = 0;
            while ((len = reader.read(buf)) != -1) {
                if (len > 0) {
                    caw.write(buf, 0, len);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing reader also closes fr, so the later fr.close() acts on an already closed
                // stream, which Reader allows.
                caw.close();
                if (reader != null) {
                    reader.close();
                }
                if (fr != null) {
                    fr.close();
                }
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }


}
