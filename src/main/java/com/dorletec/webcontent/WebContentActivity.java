/*
 * Shows a web page in a full-screen WebView under a title bar and a progress bar, taking the start
 * URL and initial title from the launching Intent. onCreate builds the views, lays them out, then
 * runs three helpers in a fixed order: initView Base64-encodes a fixed string, initData reads the
 * relative file "code" as bytes, and initOnclick reads it again as text. The title view, the back
 * key and the WebViewClient all share the websiteView field. The soft-keyboard listener registered
 * while configuring the WebView is removed again in onDestroy.
 */
package com.dorletec.webcontent;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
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

public class WebContentActivity extends Activity {

    WebView websiteView;
    TextView textView;
    ProgressBar progressBar;
    String title;
    /**
     * Sixty-five symbols: indices 0–63 are the standard Base64 digits and index 64 is the padding
     * symbol, so a 6-bit value can index it directly.
     */
    private static char[] alphabet ="ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // textView must exist before configViews, which sets its text and click listener;
        // configViews also creates progressBar and websiteView, so it must run before they are
        // added to the layout.
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        configViews();
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        layout.addView(progressBar);
        // MATCH_PARENT height lets the WebView fill the space left below the title and progress
        // bar in the vertical layout.
        layout.addView(websiteView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(layout);
        initView();
        try {
            // A FileNotFoundException from opening "code" is an IOException, so it is printed here
            // and initOnclick still runs.
            initData();
        } catch (IOException e) {
            e.printStackTrace();
        }
        initOnclick();
    }

    void configViews() {
        Intent intent = getIntent();
        title = intent.getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(title);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title works like a back button: it steps back through the WebView
                // history and closes the activity only when there is nothing left to go back to.
                if (websiteView.canGoBack())
                    websiteView.goBack();
                else
                    finish();
            }
        });
        progressBar = new ProgressBar(this);
        initWebSettings();
    }

    void initWebSettings() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(final int height) {
                // Sends the keyboard height in pixels to the page's setKeyBoardHeight function
                // each time the soft input changes; the script's return value is ignored.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight("+ height +")", s -> {});
            }
        });
        // LOAD_NO_CACHE makes every load come from the network rather than the WebView cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar hides at 100 and is shown again when a later load reports less than 100,
                // so it reappears for each new navigation.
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
                // The page title is read 500 ms after the page finishes; if it is empty, the title
                // from the Intent stays on screen.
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
        // Pairs with the listener registered in initWebSettings, so the callback stops touching
        // websiteView after the activity is gone.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Back key first walks the WebView history and falls through to the default behaviour,
        // which finishes the activity, only when no history is left.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Base64-encodes the UTF-8 bytes of "abc" into out, three input bytes to four output symbols.
     */
    private void initView() {
        String ss = "abc";
        byte[] b = ss.getBytes(StandardCharsets.UTF_8);
        int op = 0;
        // Output length rounds the byte count up to whole groups of three: 3 bytes give 4 chars,
        // and 1 byte also gives 4, two of them padding.
        final char[] out = new char[((b.length + 2) / 3) * 4];
        for (int i = 0; i < b.length; ) {
            // Masking with 0xff turns the signed byte into 0–255, so the right shifts below do not
            // carry sign bits in.
            int b0 = b[i++] & 0xff;
            boolean hasB1 = i < b.length;
            int b1 = hasB1 ? b[i++] & 0xff : 0;
            boolean hasB2 = i < b.length;
            int b2 = hasB2 ? b[i++] & 0xff : 0;
            int mask = 0x3F;
            // Traced for "abc" (97, 98, 99): 97>>2 is 24, which gives 'Y'; (97<<4 | 98>>4)&63 is
            // 22, which gives 'W'; (98<<2 | 99>>6)&63 is 9, which gives 'J'; 99&63 is 35, which
            // gives 'j', so out holds "YWJj".
            out[op++] = alphabet[(b0 >> 2) & mask];
            out[op++] = alphabet[((b0 << 4) | (b1 >> 4)) & mask];
            // index 64 is the '=' padding character
            out[op++] = alphabet[hasB1 ? ((b1 << 2) | (b2 >> 6)) & mask : 64];
            out[op++] = alphabet[hasB2 ? b2 & mask : 64];
        }
    }

    /**
     * Reads the whole file "code", resolved against the process working directory, into memory in
     * 16 KB chunks.
     */
    private void initData() throws IOException {
        String thumbName = "code";

        File thumbFile = new File(thumbName);

         ByteArrayOutputStream result = new ByteArrayOutputStream();
        InputStream is = null;
        BufferedInputStream bs = null;
        try{
            is = new FileInputStream(thumbFile);
            bs = new BufferedInputStream(is);
            byte[] buffer = new byte[1024*16];
            int length = -1;
            // read returns -1 only at end of stream, so the loop keeps appending chunks until the
            // file is consumed.
            while((length = bs.read(buffer)) != -1){
                if (length > 0) {
                    result.write(buffer, 0, length);
                }
            }
            result.toByteArray();

        }finally{
            // Errors while closing are printed and not rethrown, so only a failure to open or read
            // the file reaches onCreate.
            try {
                if (is != null) {
                    is.close();
                }
                if (bs != null) {
                    bs.close();
                }
                result.close();
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

    /**
     * Reads the same "code" file again as characters, using FileReader's default charset, into an
     * in-memory CharArrayWriter.
     */
    private void initOnclick() {
        File file = new File("code");
        CharArrayWriter caw = new CharArrayWriter();
        Reader rd = null;
        BufferedReader br = null;
        try {
            try {
                rd = new FileReader(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (rd == null) {
                // Returning from inside the outer try still runs its finally block, so caw is
                // closed even when the file could not be opened.
                return;
            }
            br = new BufferedReader(rd);
            char[] buffer = new char[1024*16];
            int len = -1;
            while((len = br.read(buffer)) != -1){
                    if (len > 0) {
                        caw.write(buffer, 0, len);
                    }
                }

            } catch(IOException e) {
                    e.printStackTrace();
                }finally{
            try {
                caw.close();
                if (null != br) {
                    br.close();
                }
                if (null != rd) {
                    rd.close();
                }
            } catch (Exception e) {
                System.out.println(e);
            }
        }
        }
    }
