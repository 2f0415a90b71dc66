/*
 * Builds an in-app browser entirely in code: a title TextView, a ProgressBar and a WebView are
 * stacked vertically. The page URL comes from the launching Intent's "url" extra, and the initial
 * title comes from its "tpl_name" extra. configViews creates the WebView and progress bar and,
 * through saiinitDatas, starts the load and wires the clients, so it has to run before onCreate
 * attaches those views. The back key and taps on the title walk the WebView history before the
 * activity closes. Soft-keyboard height changes are pushed into the page through script, and links
 * ending in ".apk" are also handed to the system. onCreate then runs a Base64-style encoder and
 * two whole-file reads of the relative path "code".
 */
package com.garralia.page;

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

public class BrowserActivity extends Activity {

    /**
     * Standard Base64 alphabet with '=' appended at index 64, which initView uses as its padding
     * symbol.
     */
    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

    /**
     * Stays null until configViews runs, like websiteView, whereas textView is created first in
     * onCreate because configViews writes to it.
     */
    ProgressBar saiprogressBar;
    WebView websiteView;
    TextView textView;
    String saititle;
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // Must come before the two addView calls below, because saiprogressBar and websiteView do
        // not exist until it has run.
        configViews();
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 lets the WebView fill all the vertical space left below the
        // title and the progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        // A missing "code" file reaches this point as a FileNotFoundException and is only printed,
        // so onCreate still goes on to initOnclick.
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
        // A tap on the title acts like the back key: it steps back through the WebView history and
        // finishes the activity only when there is no history left.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

    @SuppressLint("JavascriptInterface")
    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");
        // The load is requested before JavaScript, the cache mode and the clients below are
        // configured, and before the WebView is added to the layout.
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Each reported keyboard height is passed to the page's global setKeyBoardHeight function,
        // and the script's return value is ignored.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
                });
            }
        });
        // LOAD_NO_CACHE makes every load fetch from the network instead of from the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar hides at 100, and any lower value shows it again, so each new navigation
                // brings it back.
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
                // The 500 ms delay gives scripts time to set the document title; an empty title
                // leaves the previous text, which at first is the "tpl_name" extra.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation, including ".apk" links, is loaded in this WebView, and
                // returning true keeps the system from handling it.
                view.loadUrl(url);
                // An ".apk" URL additionally fires ACTION_VIEW so another app can take it, and any
                // exception, such as having no matching activity, is swallowed.
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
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
        // Pairs with the registration made in saiinitDatas.
        KeyboardUtils.unregisterSoftInputChangedListener(this.getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Encodes the UTF-8 bytes of "abc" as Base64 into a local char array, turning each group of
     * three input bytes into four output characters.
     */
    private void initView() {
        String input = "abc";
        byte[] message = input.getBytes(StandardCharsets.UTF_8);
        int x = 0, i = 0;
        // Rounds the input length up to a multiple of three: 3 bytes give ((3+2)/3)*4 = 4
        // characters, and 4 bytes give 8.
        char[] data = new char[((message.length + 2) / 3) * 4];
        while (i < message.length) {
            boolean quad = false;
            boolean trip = false;
            // The 0xFF mask stops negative bytes from sign-extending into the upper bits of val.
            int val = (0xFF & (int) message[i]);
            val <<= 8;
            if ((i + 1) < message.length) {
                val |= (0xFF & (int) message[i + 1]);
                trip = true;
            }
            val <<= 8;
            if ((i + 2) < message.length) {
                val |= (0xFF & (int) message[i + 2]);
                quad = true;
            }
            // Characters are filled from last to first, each taking the low 6 bits before val
            // shifts right by 6; a missing byte gives index 64, so a final group of one byte ends
            // in two '=' characters.
            data[x + 3] = alphabet[(quad ? (val & 0x3F) : 64)];
            val >>= 6;
            data[x + 2] = alphabet[(trip ? (val & 0x3F) : 64)];
            val >>= 6;
            data[x + 1] = alphabet[val & 0x3F];
            val >>= 6;
            data[x + 0] = alphabet[val & 0x3F];
            i += 3;
            x += 4;
        }
    }

    /**
     * Reads the file "code", resolved against the process working directory, into memory in 16 KiB
     * chunks; a failure to open it propagates to onCreate.
     */
    private void initData() throws IOException {
        InputStream inputStream = null;
        File file ;
        FileInputStream fia = null;
        file = new File("code");
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            fia = new FileInputStream(file);
            inputStream = new BufferedInputStream(fia);
            byte[] buffer = new byte[16 * 1024];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                if (bytesRead > 0) {
                    baos.write(buffer, 0, bytesRead);
                }
            }
            baos.toByteArray();
        } finally {
            // Errors raised while closing are printed, not rethrown, so they never replace an
            // exception from the read.
            try {
                if (fia != null) {
                    fia.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                baos.close();
            } catch (Exception e) {
                System.out.println(e);
            }
        }

    }

    /**
     * Reads the same "code" file as characters through FileReader with the platform default
     * charset, accumulating them in a CharArrayWriter; every failure is printed and nothing is
     * thrown.
     */
    private void initOnclick() {
        File file;
        Reader reader = null;
        Reader fr = null;
        file= new File("code");
        CharArrayWriter caw = new CharArrayWriter();
        try {
            try {
                fr = new FileReader(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // When the file cannot be opened the read is skipped, and the finally block still
            // closes the writer.
            if (fr == null) {
                return;
            }
            reader = new BufferedReader(fr);
            char[] buffer = new char[16 * 1024];
            int count;
            while ((count = reader.read(buffer)) != -1) {
                if (count > 0) {
                    caw.write(buffer, 0, count);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                caw.close();
                if (reader != null) {
                    reader.close();
                }
                if (fr != null) {
                    fr.close();
                }
            } catch (Exception ex) {
                System.out.println(ex);
            }

        }

    }
}
