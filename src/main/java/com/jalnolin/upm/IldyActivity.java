/*
 * Displays a web page from the Intent extras "url" and "tpl_name" with a tappable title bar, a
 * progress bar, a keyboard-height bridge to page script and back-key history navigation, all set
 * up by configViews and saiinitDatas. After the views exist, onCreate runs three helpers in order:
 * initView base64-encodes a fixed string using the alphabet table, initData reads the file "code"
 * as bytes, and initOnclick reads the same file as characters. The keyboard listener registered
 * during creation is removed in onDestroy.
 */
package com.jalnolin.upm;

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
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class IldyActivity extends Activity {

    String saititle;
    WebView websiteView;
    ProgressBar saiprogressBar;
    TextView textView;

    /**
     * setContentView runs before configViews creates the progress bar and WebView, which are then
     * appended to the layout already shown; textView still has to be created first because
     * configViews sets its text and listener.
     */
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        configViews();
        layout.addView(saiprogressBar);
        // Zero height with weight 1 makes the WebView fill whatever height the title and progress
        // bar leave.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        // An IOException from reading the file is printed here and creation goes on to
        // initOnclick.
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
            public void onClick(View v) {

                // Tapping the title steps back in page history, or closes the activity when there
                // is none.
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
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        // The keyboard height is passed to a setKeyBoardHeight function in the page; the script
        // result is ignored.
        KeyboardUtils.registerSoftInputChangedListener(this, height -> {
            websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> { });
        });
        // Pages are always fetched from the network, not from the WebView cache.
        settings.setCacheMode(settings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Hidden at 100 and shown again for any lower value, so it reappears for each new
                // navigation.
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

                // After a 500 ms delay the page title replaces the text only when non-empty, so
                // tpl_name stays for untitled pages.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText((view.getTitle()));
                    }
                }, 500);
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in this WebView and returning true stops WebView from handling
                // it again; .apk links are also sent as a VIEW intent, with any exception from
                // startActivity ignored.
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
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }


    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through page history while possible, otherwise falls through to default
        // handling, which closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (websiteView.canGoBack()) {
                websiteView.goBack();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Standard base64 alphabet: indexes 0 to 63 are the digit characters and index 64 is the '='
     * padding sign.
     */
    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

    private void initView() {
        byte[] input = "abc".getBytes(StandardCharsets.UTF_8);

        // Four output characters per started group of three input bytes: 3 bytes give 4
        // characters, 4 bytes give 8.
        char[] result = new char[4 * ((input.length + 2) / 3)];
        int r2 = 0;
        for (int r = 0; r < input.length; r += 3, r2 += 4) {
            boolean b0 = false, b1 = false, b2 = false;

            // Packs up to three bytes into a 24-bit value, masking with 0xFF so negative bytes do
            // not sign-extend; b0 and b1 record whether the second and third bytes exist.
            int x = (input[r] & 0xFF) << 8;
            if (r + 1 < input.length) {
                x |= input[r + 1] & 0xFF;
                b0 = true;
            }
            x <<= 8;
            if (r + 2 < input.length) {
                x |= input[r + 2] & 0xFF;
                b1 = true;
            }
            // Six-bit groups are taken from the low end, so characters are filled right to left,
            // and a missing byte maps to index 64, the padding sign; "abc" yields "YWJj", and a
            // lone byte 0x61 yields "YQ==".
            result[r2 + 3] = alphabet[b1 ? (x & 0x3F) : 64];
            x >>= 6;
            result[r2 + 2] = alphabet[b0 ? (x & 0x3F) : 64];
            x >>= 6;
            result[r2 + 1] = alphabet[x & 0x3F];
            x >>= 6;
            result[r2 + 0] = alphabet[x & 0x3F];
        }
    }


    private void initData() throws IOException {
        // A relative path, resolved against the process working directory; if the file cannot be
        // opened, FileInputStream throws and the exception leaves this method to be printed by
        // onCreate.
        File file = new File("code");
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        FileInputStream is = null;
        BufferedInputStream bis = null;
        try {
            is = new FileInputStream(file);
            bis = new BufferedInputStream(is);
            // Reads in 16 KiB chunks until read returns -1, appending only the bytes actually
            // read.
            byte[] bytes = new byte[16 * 1024];
            int len = -1;
            while ((len = bis.read(bytes)) != -1) {
                if (len > 0) {
                    output.write(bytes, 0, len);
                }
            }
            byte[] result = output.toByteArray();
        } finally {
            // Close failures are only printed, so they never replace an exception thrown by the
            // read.
            try {
                if (is != null)
                    is.close();
                if (bis != null)
                    bis.close();
                if (output != null)
                    output.close();

            } catch (Exception e) {
                System.out.println(e);
            }
        }

    }

    private void initOnclick() {

        // Same file read again as characters through FileReader, which uses the platform default
        // charset; here read errors are caught and printed rather than thrown.
        File file = new File("code");
        CharArrayWriter output = new CharArrayWriter();
        FileReader is = null;
        BufferedReader bis = null;
        try {
            is = new FileReader(file);
            bis = new BufferedReader(is);
            char[] bytes = new char[16 * 1024];
            int len = -1;
            while ((len = bis.read(bytes)) != -1) {
                if (len > 0) {
                    output.write(bytes, 0, len);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The writer is closed first; close errors from the readers are printed and not
            // rethrown.
            try {
                output.close();
                if (bis != null) {
                    bis.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                System.out.println(e);
            }

        }
    }
}
