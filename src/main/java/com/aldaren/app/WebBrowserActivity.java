/*
 * Hosts a WebView below a title TextView and a ProgressBar, all built in code inside a vertical
 * LinearLayout. onCreate creates the title view, then configViews builds the WebView and
 * ProgressBar and, through saiinitDatas, starts loading the intent's "url" extra and installs the
 * listeners; only then are the views added to the layout. The shared fields tie the parts
 * together: the chrome client drives the progress bar, the page client rewrites the title, and
 * both a title tap and the back key step back through the WebView history before closing. After
 * layout, initView, initData and initOnclick run in that order, and an IOException from initData
 * is printed rather than stopping initOnclick.
 */
package com.aldaren.app;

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
import java.nio.charset.StandardCharsets;

public class WebBrowserActivity extends Activity {

    TextView textView;
    WebView websiteView;
    ProgressBar saiprogressBar;
    String saititle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The TextView must exist before configViews runs, because configViews sets its text and
        // click listener.
        this.textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        setContentView(layout);
        // configViews creates saiprogressBar and websiteView, so the addView calls below must come
        // after it or they would add null views.
        configViews();
        layout.addView(this.textView);
        layout.addView(this.saiprogressBar);
        layout.addView(this.websiteView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        initView();
        try {
            initData();
        } catch (IOException e) {
            e.printStackTrace();
        }
        initOnclick();
    }

    void configViews() {
        // Title shown until a page finishes loading; a missing "tpl_name" extra gives null, which
        // leaves the TextView empty.
        this.saititle = getIntent().getStringExtra("tpl_name");
        this.websiteView = new WebView(this);
        this.textView.setText(this.saititle);
        // Tapping the title acts as a back control: one step back in the WebView history, or
        // closing the activity when no history remains.
        this.textView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                } else {
                    finish();
                }
            }
        });
        this.saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }

    void saiinitDatas() {
        String stringExtra = getIntent().getStringExtra("url");
        // Loading of the "url" extra starts here; JavaScript, the cache mode and both clients are
        // applied after this call is made.
        websiteView.loadUrl(stringExtra);

        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);

        // Each soft-keyboard height change is passed to the page by running its global
        // setKeyBoardHeight function, e.g. a height of 600 runs setKeyBoardHeight(600); the result
        // callback discards whatever the script returns. The registration is paired with the
        // unregister call in onDestroy.
        KeyboardUtils.registerSoftInputChangedListener(WebBrowserActivity.this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {
                });

            }
        });

        // Always load from the network, never from the cache
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        this.websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden; any lower value shows it again if it was hidden, so a
                // new navigation shows progress, then sets the value, e.g. 40 makes it visible and
                // sets 40.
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

        this.websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Waits 500 ms before reading the page title; an empty or null title leaves the
                // previous text, such as the tpl_name extra, in place.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded in this same WebView, and the method always returns
                // true, so the default handling never runs. A URL ending in ".apk" is also handed
                // to the system with ACTION_VIEW; if starting that intent throws, for example
                // because no app handles it, the exception is dropped and true is still returned.
                view.loadUrl(url);
                if(url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    } catch (Exception e) {
                        return true;
                    }
                }
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the soft-input listener registered in saiinitDatas, so it does not outlive the
        // activity.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    //Capture the back button event
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history; only when none is left does the default handling
        // run and close the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) &&
                (this.websiteView.canGoBack())) {
            this.websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Lookup table of 65 characters indexed by 6-bit values; index 64, the last entry, fills
     * output slots that have no source byte.
     */
    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();
    private void initView() {

        byte[] raw = "abc".getBytes(StandardCharsets.UTF_8);
        // Four output chars per three input bytes, rounded up: 3 bytes give (3+2)/3*4 = 4 chars, 4
        // bytes would give (4+2)/3*4 = 8.
        char[] encoded = new char[(raw.length + 2) / 3 * 4];

        for (int i = 0, index = 0; i < raw.length; i += 3, index += 4) {

            boolean quad = false;
            boolean trip = false;

            // Packs up to three bytes into one 24-bit value, masking with 0xFF so negative bytes
            // do not sign-extend; trip and quad record whether the second and third bytes exist.
            int val = (0xFF & raw[i]);
            val <<= 8;
            if ((i + 1) < raw.length) {
                val |= (0xFF & raw[i + 1]);
                trip = true;
            }
            val <<= 8;
            if ((i + 2) < raw.length) {
                val |= (0xFF & raw[i + 2]);
                quad = true;
            }
            // Fills the four chars from last to first, taking 6 bits after each shift; a missing
            // third or second byte makes its slot use index 64 instead of its bits.
            encoded[index + 3] = alphabet[(quad ? (val & 0x3F) : 64)];
            val >>= 6;
            encoded[index + 2] = alphabet[(trip ? (val & 0x3F) : 64)];
            val >>= 6;
            encoded[index + 1] = alphabet[val & 0x3F];
            val >>= 6;
            encoded[index + 0] = alphabet[val & 0x3F];
        }

    }

    private void initData() throws IOException {
        // A relative path resolves against the process working directory; if the file is missing,
        // FileInputStream throws FileNotFoundException, which leaves this method and is printed in
        // onCreate.
        File jsonFile = new File("code");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        FileInputStream fileInputStream = null;
        InputStream inputStream = null;
        try {
            fileInputStream = new FileInputStream(jsonFile);
            inputStream = new BufferedInputStream(fileInputStream);
            byte[] tmp = new byte[16384];
            int l;
            // Reads in 16 KB chunks until read returns -1, writing only the l bytes actually read.
            while ((l = inputStream.read(tmp)) != -1) {
                if (l>0)out.write(tmp , 0 , l);
            }
            out.toByteArray();

        } finally {
            // The null checks cover the case where opening failed before the streams were
            // assigned; an exception from any close is printed, not rethrown.
            try {
                if (fileInputStream != null)
                fileInputStream.close();
                if (inputStream != null)
                inputStream.close();
                out.close();
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

    private void initOnclick() {
        // Reads the same relative "code" file as text with the platform default charset, catching
        // every failure here so onCreate never sees an exception from this step.
        File file = new File("code");
        CharArrayWriter caw = new CharArrayWriter();
        FileReader fr = null;
        BufferedReader br = null;
        try {
            try {
                fr = new FileReader(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // Nothing to read when the file could not be opened
            if (fr == null) {
                // Without this return, the BufferedReader would wrap a null reader.
                return;
            }
            br = new BufferedReader(fr);
            char tmp[] = new char[16384];
            int c;
            // The same 16 KB chunked copy as initData, but of chars into a CharArrayWriter.
            while((c = br.read(tmp)) != (-1)){
                if (c>0)caw.write(tmp,0,c);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {

            try {
                // caw is always created, so it needs no null check; br and fr may still be null if
                // opening failed.
                caw.close();
                if (br != null)
                br.close();
                if (fr != null)
                fr.close();
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

}
