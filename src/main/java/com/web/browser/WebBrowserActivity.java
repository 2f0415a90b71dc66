/*
 * Hosts a WebView that opens the page named by the "url" extra, under a tappable header showing
 * the "tpl_name" extra and a progress bar. configViews creates the header and WebView and, through
 * saiinitDatas, starts loading and installs the clients before onCreate adds the views to a
 * vertical layout. Header taps and back presses step back through the WebView history first and
 * only finish the activity when there is none. Soft-keyboard height changes are passed to the page
 * as a JavaScript call, and that listener is removed in onDestroy. onCreate also runs a
 * Base64-style encoding of "abc" and two reads of a file named "code", as bytes and as characters.
 */
package com.web.browser;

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

public class WebBrowserActivity extends Activity {

    TextView textView;
    WebView websiteView;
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
        // Must run before the two addView calls below, since saiprogressBar and websiteView are
        // null until configViews creates them.
        configViews();
        layout.addView(saiprogressBar);
        // Zero height with weight 1 makes the WebView take all height left under the header and
        // progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        try {
            initData();
        } catch (IOException saie) {
            saie.printStackTrace();
        }
        initOnclick();
    }


    void configViews() {
        // Null when the extra is absent, which leaves the header blank until a page title arrives.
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

        saiprogressBar = new ProgressBar(WebBrowserActivity.this);
        saiinitDatas();
    }

    void saiinitDatas() {
        String weburl = getIntent().getStringExtra("url");
        websiteView.loadUrl(weburl);
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);


        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // The height in pixels is inlined as a number argument to a page-defined function;
                // if the page lacks setKeyBoardHeight the call simply fails inside the page.
                String js = "javascript:setKeyBoardHeight(" + height + ")";
                websiteView.evaluateJavascript(js, value -> {

                });
            }
        });
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar hides at 100 and reappears on any later value below 100, so each new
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
        // If you need interception, such as js when hitting a URL
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);
                // The 500 ms delay gives the page time to report its title; an empty title leaves
                // the current header text in place.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView's own handling, and this loadUrl keeps every
                // link inside the same view; a URL ending in ".apk" additionally fires an
                // ACTION_VIEW intent, and any exception from starting it is ignored.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent saiintent = new Intent();
                        saiintent.setAction("android.intent.action.VIEW");
                        saiintent.setData(Uri.parse(url));
                        startActivity(saiintent);
                    } catch (Exception saie) {

                    }
                }


                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in saiinitDatas so the listener does not outlive the
        // activity.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while history exists; otherwise the default handling finishes the
        // activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



    /**
     * Index 64 holds '=', which the encoder never reaches through an index because every 6-bit
     * value is 0 to 63; padding is written as a literal instead.
     */
    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

    private void initView() {
        byte[] bytes = "abc".getBytes(StandardCharsets.UTF_8);
        // Every 3 input bytes become 4 characters, rounded up, e.g. 3 bytes give 4 chars and 4
        // bytes give (6/3)*4 = 8.
        char[] chars = new char[(bytes.length + 2) / 3 * 4];
        for (int i = 0, j = 0; i < bytes.length; i += 3, j += 4) {
            int b1 = bytes[i] & 0xFF;
            int b2 = (i + 1 < bytes.length) ? bytes[i + 1] & 0xFF : 0;
            int b3 = (i + 2 < bytes.length) ? bytes[i + 2] & 0xFF : 0;

            // Packs up to three bytes into 24 bits, with missing trailing bytes counted as 0.
            int temp = (b1 << 16) | (b2 << 8) | b3;

            boolean haveB2 = i + 1 < bytes.length;
            boolean haveB3 = i + 2 < bytes.length;

            // Each output char takes 6 bits from the top down; for "abc" temp is 0x616263 and the
            // four groups 24, 22, 9, 35 map to "YWJj", with '=' written only where a byte was
            // missing.
            chars[j + 3] = haveB3 ? alphabet[temp & 0x3F] : '=';
            chars[j + 2] = haveB2 ? alphabet[(temp >> 6) & 0x3F] : '=';
            chars[j + 1] = alphabet[(temp >> 12) & 0x3F];
            chars[j] = alphabet[(temp >> 18) & 0x3F];
        }
    }

    private void initData() throws IOException {
        // A relative path, so it is resolved against the process working directory.
        String path = "code";
        File file = new File(path);
        byte[] buf = null;
        InputStream is = null;
        InputStream inputStream = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            is = new FileInputStream(file);
            inputStream = new BufferedInputStream(is);
            buf = new byte[1024 * 16];
            int len = 0;
            // read returns -1 at end of stream; the len > 0 check skips empty reads so only real
            // data is copied.
            while ((len = inputStream.read(buf)) != -1) {
                if (len > 0) {
                    bos.write(buf, 0, len);
                }
            }
            bos.toByteArray();
        } finally {
               // Close failures are printed rather than rethrown, so they cannot replace an
               // exception already leaving the try block.
               try {
                   if (is != null) {
                       is.close();
                   }
                   if (inputStream != null) {
                       inputStream.close();
                   }
                   bos.close();
          } catch (Exception saie) {
                   System.out.println(saie);
               }
         }
    }

    /**
     * Reads the same "code" file as characters through FileReader, which decodes with the platform
     * default charset.
     */
    private void initOnclick() {
        File file = new File("code");
        char[] chars = null;
        Reader is = null;
        Reader inputStream = null;
        CharArrayWriter bos = new CharArrayWriter();
        try {
            try {
                is = new FileReader(file);
            } catch (FileNotFoundException e) {
                // The open failure is only printed; the null check below then stops the read.
                e.printStackTrace();
            }
            // nothing to read when the file could not be opened
            if (is == null) {
                return;
            }
            inputStream = new BufferedReader(is);
            chars = new char[1024 * 16];
            int len = 0;
            while ((len = inputStream.read(chars)) != -1){
                if (len > 0){
                    bos.write(chars, 0, len);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Every close is attempted inside one try, so a failure on an earlier close skips the
            // later ones and is only printed.
            try {
                bos.close();
                if (inputStream != null) {
                    inputStream.close();
                }
                if (is!=null) {
                    is.close();
                }
            } catch (Exception saie) {
                System.out.println(saie);
            }
        }
    }



}
