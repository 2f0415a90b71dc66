/*
 * Shows one web page in a full-screen WebView whose URL and starting title come from the launching
 * Intent extras "url" and "tpl_name". onCreate builds every view in code: configViews lays out a
 * title, a progress bar and the WebView, then saiinitDatas loads the page and wires the clients.
 * The title TextView and the back key both step back through WebView history before the activity
 * finishes. A soft-keyboard listener registered on load and removed in onDestroy passes the
 * keyboard height to the page. The other helpers Base64-encode a fixed string and read a local
 * file named "code" on the main thread, catching or printing read failures.
 */
package com.daldalio.wqckos;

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

public class WtpbActivity extends Activity {

    WebView websiteView;
    String saititle;
    ProgressBar saiprogressBar;
    TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The TextView must exist before configViews runs, because configViews sets its text and
        // click listener.
        textView = new TextView(this);

        configViews();
        initView();
        // An IOException from initData, for example a missing "code" file, is only printed, so
        // onCreate still goes on to initOnclick.
        try {
            initData();
        } catch (IOException e) {
            e.printStackTrace();
        }
        initOnclick();
    }
 void configViews() {
     // This is null when the Intent lacks the extra, and the title view then stays empty until a
     // page title arrives.
     saititle = getIntent().getStringExtra("tpl_name");
     websiteView = new WebView(this);
     textView.setText(saititle);
     // Tapping the title acts as a back button: it goes back in history if it can, and otherwise
     // closes the activity.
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
     LinearLayout layout = new LinearLayout(this);
     layout.setOrientation(LinearLayout.VERTICAL);
     layout.addView(textView);
     layout.addView(saiprogressBar);
     // Height 0 with weight 1 makes the WebView fill all the vertical space left below the title
     // and the progress bar.
     layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
     setContentView(layout);
     // This runs after setContentView, so loading starts with the layout already in place.
     saiinitDatas();



        }


    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        // The height reported by KeyboardUtils is passed to a page-side setKeyBoardHeight
        // function, which needs the JavaScript setting enabled just above; the empty callback
        // drops its result.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
                });
            }
        });
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden. Any lower value, such as 40 on a new navigation, makes
                // the bar visible again and shows that value.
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
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Reading the title waits 500 ms, and the current text stays when the page title
                // is null or empty.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation, including links that end in .apk, is loaded in this WebView;
                // returning true means the default handling is skipped.
                view.loadUrl(url);
                // A URL ending in .apk is also handed to whichever app handles ACTION_VIEW for it,
                // and any failure, such as no matching app, is swallowed.
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception ignore) {
                    }
                }
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in saiinitDatas, removing the keyboard listener through this
        // activity's window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves to the previous page only while WebView history exists; otherwise the default
        // key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The standard Base64 alphabet with '=' at index 64, so the padding value 64 used below maps
     * to '='.
     */
    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

    // Base64-encodes a fixed string; the result is not used.
    private void initView() {
        String appChannel = "abc";
        final char[] dictionary = alphabet;
        byte[] bytes = appChannel.getBytes(StandardCharsets.UTF_8);
        // Each started 3-byte group yields 4 characters: 3 bytes give 4 characters, and 4 bytes
        // round up to 8.
        char[] out = new char[((bytes.length + 2) / 3) * 4];
        // For "abc" (0x61 0x62 0x63) the six-bit values are 24, 22, 9 and 35, which gives "YWJj".
        for (int sixBit, i = 0, index = 0; i < bytes.length; i += 3, index += 4) {
            // trebleBytes and biBytes record whether the group's second and third bytes exist; a
            // missing byte makes its output slot use padding index 64.
            boolean trebleBytes = (i + 1) < bytes.length;
            boolean biBytes = (i + 2) < bytes.length;

            // The 0xFC mask promotes the signed byte to int and keeps its top six bits, so sign
            // extension cannot produce a negative index.
            sixBit = (0xFC & bytes[i]) >> 2;
            out[index + 0] = dictionary[sixBit];

            sixBit = ((0x03 & bytes[i]) << 4) | (trebleBytes ? (0xF0 & bytes[i + 1]) >> 4 : 0);
            out[index + 1] = dictionary[sixBit];

            sixBit = (trebleBytes ? ((0x0F & bytes[i + 1]) << 2) | (biBytes ? (0xC0 & bytes[i + 2]) >> 6 : 0) : 64);
            out[index + 2] = dictionary[sixBit];

            sixBit = (biBytes ? (0x3F & bytes[i + 2]) : 64);
            out[index + 3] = dictionary[sixBit];
        }
    }



    private void initData() throws IOException {

        // A relative path, resolved against the process working directory.
        File file = new File("code");
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        InputStream fis = null;
        InputStream bis = null;

        try {
            fis = new FileInputStream(file);
            bis = new BufferedInputStream(fis);
            byte[] buffer = new byte[16384];
            int read;
            // The loop copies 16 KB chunks until read returns -1 at the end of the stream.
            while((read = bis.read(buffer)) != -1){
                if (read > 0) {
                    output.write(buffer, 0, read);
                }
            }
            output.toByteArray();
        } finally {
            // Exceptions thrown while closing are printed rather than rethrown, so only open or
            // read errors reach the catch in onCreate.
            try {
                if(fis != null) fis.close();
                if(bis != null) bis.close();
                output.close();
            } catch (Exception e1) {
                System.out.println(e1);
            }
        }
    }

    private void initOnclick() {

        File file = null;
        Reader fr = null;
        CharArrayWriter output = null;
        BufferedReader bf = null;

        file = new File("code");
        output = new CharArrayWriter();

        try {
            // A missing file is printed and leaves fr null, which makes the block below return at
            // once.
            fr = new FileReader(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        try {
            if (fr == null) {
                return;
            }
            bf = new BufferedReader(fr);
            char[] cbuf = new char[16384];
            int read;
            // Reads characters in 16 KB chunks, decoded with the platform default charset, until
            // read returns -1.
            while((read = bf.read(cbuf)) != -1){
                if (read > 0) {
                    output.write(cbuf, 0, read);
                }
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            try {
                // All three closes share one try, so an exception from an earlier close skips the
                // later ones and is only printed.
                output.close();
                if(bf != null) bf.close();
                if(fr != null) fr.close();
            } catch (Exception e1) {
                System.out.println(e1);
            }
    }

    }
    }
