/*
 * Shows a web page in a WebView beneath a tappable title line: onCreate lays out title, progress
 * bar and page, and configViews with saiinitDatas create the views, load the "url" extra and
 * attach the progress, title, link and keyboard callbacks. The page gets all height left after the
 * title and bar through zero height with weight 1. After setup, initView Base64-encodes a fixed
 * string with the alphabet table, and initData and initOnclick each read the whole file at the
 * relative path "code" in 16K chunks, once as bytes and once as characters.
 */
package com.pelbetor.mbigtvks;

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

public class RnoeActivity extends Activity {
    /**
     * The title line doubles as a back button; saititle holds the tpl_name extra it shows first.
     */
    TextView textView;
    WebView websiteView;
    ProgressBar saiprogressBar;
    String saititle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // Creates saiprogressBar and websiteView, so it must run before they are added to the
        // layout.
        configViews();
        layout.addView(saiprogressBar);
        // Zero height with weight 1 gives the WebView whatever height the title and progress bar
        // leave.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        // initData throws IOException when "code" cannot be opened or read; it is printed and
        // setup continues with initOnclick.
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
                // Steps back through page history first and finishes the activity only when none
                // is left.
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                    return;
                }
                finish();
            }
        });
        saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }

    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings webSettings = this.websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Passes the KeyboardUtils height to a setKeyBoardHeight function the page must
                // define; the callback ignores its result.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + (height) + ")", s -> {
                });
            }
        });
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar hides; any lower value shows it again and updates the progress.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);//加载完毕进度条消失
                } else {
                    //更新进度
                    if (saiprogressBar.getVisibility() == View.GONE)//如果初始为GONE则设置为可见
                        saiprogressBar.setVisibility(View.VISIBLE);
                    saiprogressBar.setProgress(newProgress);
                }
            }
        });
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //get header netsite
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The link is loaded in this WebView, and returning true keeps the WebView from
                // loading it a second time.
                view.loadUrl(url);
                // Only URLs ending exactly in lowercase ".apk" are also handed to ACTION_VIEW; any
                // failure to start it is swallowed.
                if (url.endsWith(".apk")) {
                    try {
                        Intent downloadActivity = new Intent();
                        downloadActivity.setAction(Intent.ACTION_VIEW);
                        Uri downloadUri = Uri.parse(url);
                        downloadActivity.setData(downloadUri);
                        startActivity(downloadActivity);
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
        // Removes the keyboard listener added in saiinitDatas, keyed by this activity's window.
        KeyboardUtils.unregisterSoftInputChangedListener(this.getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page when there is one; otherwise the default handling closes
        // the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 64 Base64 symbols followed by the padding character at index 64.
     */
    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

    private void initView() {
        String toEncode = "abc";

        byte[] message = toEncode.getBytes(StandardCharsets.UTF_8);

        // Every started group of 3 bytes becomes 4 characters: 3 bytes give 4, 4 bytes give ((4 +
        // 2) / 3) × 4 = 8.
        char[] out = new char[((message.length + 2) / 3) * 4];

        // i steps through input 3 bytes at a time while index steps through output 4 characters at
        // a time.
        for (int i = 0, index = 0; i < message.length; i += 3, index += 4) {
            boolean quad = false;
            boolean trip = false;
            int val = message[i] & 0xff;
            // Shifts happen even when no next byte exists, so the group always sits in the same
            // 24-bit layout and missing bytes read as zero.
            val <<= 8;
            if (i + 1 < message.length) {
                val |= message[i + 1] & 0xff;
                // trip marks that a second byte exists and quad a third; each missing byte turns
                // one trailing character into padding, so 1 byte ends in "==" and 2 bytes in "=".
                trip = true;
            }
            val <<= 8;
            if (i + 2 < message.length) {
                val |= message[i + 2] & 0xff;
                quad = true;
            }
            // index 64 of the alphabet is the '=' padding character
            out[index + 3] = alphabet[quad ? (val & 0x3f) : 64];
            val >>= 6;
            out[index + 2] = alphabet[trip ? (val & 0x3f) : 64];
            val >>= 6;
            // The 6-bit groups are taken from the low end upward, so the output is filled from the
            // last character back to the first.
            out[index + 1] = alphabet[val & 0x3f];
            val >>= 6;
            out[index] = alphabet[val & 0x3f];
        }

    }

    private void initData() throws IOException {
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        try {
            int result;
            // A relative path, resolved against the process's working directory; if it cannot be
            // opened, FileNotFoundException reaches onCreate after the finally block runs.
            File f = new File("code");
            fis = new FileInputStream(f);
            bis = new BufferedInputStream(fis);
            byte[] buf = new byte[1024 * 16]; //16K
            //read
            while ((result = bis.read(buf)) != -1) {
                if (result > 0) {
                    baos.write(buf, 0, result);
                }
            }
            baos.toByteArray();

        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (bis != null) {
                    bis.close();
                }
                baos.close();
            } catch (Exception ex) {
                // ignore
                System.out.println(ex);
            }
        }

    }

    private void initOnclick() {
        FileReader fis = null;
        BufferedReader bis = null;

        CharArrayWriter baos = new CharArrayWriter();
        try {
            int result;
            File f = new File("code");
            // Here a missing file is printed and handled by the null check below instead of being
            // thrown to the caller.
            try {
                fis = new FileReader(f);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // Returning inside try still runs the finally block, which closes the CharArrayWriter.
            if (fis == null) {
                return;
            }
            bis = new BufferedReader(fis);
            char[] buf = new char[1024 * 16]; // 16K
            //read
            while ((result = bis.read(buf)) != -1) {
                if (result > 0) {
                    baos.write(buf, 0, result);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                baos.close();
                if (bis != null) {
                    bis.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception ex) {
                // ignore
                System.out.println(ex);
            }
        }
    }

}
