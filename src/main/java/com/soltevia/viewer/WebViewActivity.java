/*
 * Shows one web page in a vertical layout: a title bar, a progress bar and a WebView that fills
 * the remaining space. The address and first title come from the Intent's "url" and "tpl_name"
 * extras. configViews builds the views, and saiinitDatas sets up loading, progress, title updates
 * and keyboard-height forwarding to page JavaScript. Back presses and title taps walk WebView
 * history before closing. Startup also runs three helpers: one Base64-encodes a fixed string with
 * its own table, and two read a file at the relative path "code", once as bytes and once as
 * characters, holding the whole contents in memory.
 */
package com.soltevia.viewer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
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

public class WebViewActivity extends Activity {
    /**
     * textView is set in onCreate and the other three fields in configViews; the anonymous
     * listeners read them later.
     */
    TextView textView;
    String saititle;
    WebView websiteView;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title view must exist before configViews runs, because configViews sets its text and
        // click listener.
        TextView textView = new TextView(this);
        this.textView = textView;

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);

        // configViews creates the progress bar and the WebView, so they are added only after it
        // returns. The weight of 1 with height 0 gives the WebView all space left below them.
        configViews();
        layout.addView(saiprogressBar);
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        initView();
        // initData throws IOException when, for example, the "code" file cannot be opened. The
        // error is only logged, so startup still reaches initOnclick.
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
        // Tapping the title steps back through WebView history and closes the activity only when
        // there is nothing to go back to.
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
        String url = getIntent().getStringExtra("url");

        // The load starts before JavaScript, cache mode and the clients are configured below.
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {

                // Passes each keyboard height reported by KeyboardUtils to a setKeyBoardHeight
                // function that the page must define; the return value is discarded.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });


            }
        });


        // LOAD_NO_CACHE makes loads go to the network instead of the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden. A lower value, such as 40, shows a hidden bar again
                // and sets its progress to 40.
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
                // After a 500 ms delay, the page title replaces the text only when it is
                // non-empty.
                textView.postDelayed(() -> {
                    if(!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                },500);
            }
  
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in this WebView. ".apk" links are also sent as an ACTION_VIEW
                // intent, and failures to start it are dropped. Returning true marks the
                // navigation as handled.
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
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // With no history, the key falls through to the Activity's default back handling.
            if (websiteView.canGoBack()) {
                websiteView.goBack();//goback()表示返回webView的上一页面
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    // Base64-encodes a fixed string; the result is not used
    private void initView() {

        byte[] arr = "abc".getBytes(StandardCharsets.UTF_8);

        // The output has four characters per started group of three bytes, (n + 2) / 3 * 4, so 3
        // bytes give 4 characters and 4 bytes give 8.
        char[] dest = new char[(arr.length + 2) / 3 * 4];
        int sidx = 0, didx = 0;
        for (; sidx < arr.length; sidx += 3, didx += 4) {
            // Each round packs up to three bytes into a 24-bit number, first byte highest. The &
            // 0xff stops negative bytes from sign-extending, and a missing second or third byte
            // stays zero.
            int num = (arr[sidx] & 0xff) << 8;
            boolean validThird = sidx + 2 < arr.length;
            boolean validSecond = sidx + 1 < arr.length;
            if (validSecond) {
                num |= arr[sidx + 1] & 0xff;
            }
            num <<= 8;
            if (validThird) {
                num |= arr[sidx + 2] & 0xff;
            }
            // The four 6-bit groups are written from last to first. A missing third byte makes the
            // last index 64, the "=" padding. A missing second byte pads the third character as
            // well, so a single trailing byte ends in "==".
            dest[didx + 3] = alphabet[validThird ? (num & 0x3f) : 64];
            num >>= 6;
            dest[didx + 2] = alphabet[validSecond ? (num & 0x3f) : 64];
            num >>= 6;
            dest[didx + 1] = alphabet[num & 0x3f];
            num >>= 6;
            dest[didx + 0] = alphabet[num & 0x3f];
        }
    }

    private void initData() throws IOException {

        // The relative path is resolved against the process working directory.
        File file = new File("code");
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        InputStream in = null;
        InputStream byteArrayInputStream = null;
        try {
            in = new FileInputStream(file);
            byteArrayInputStream = new BufferedInputStream(in);
            byte[] buf = new byte[16384];
            int size = 0;
            // read returns -1 only at end of stream. Until then, chunks of up to 16384 bytes are
            // appended to bos, so the whole file ends up in memory.
            while ((size = byteArrayInputStream.read(buf)) != -1) {
                if (size > 0) {
                    bos.write(buf, 0, size);
                }
            }
            byte[] byt = bos.toByteArray();
        } finally {
            // Exceptions from closing are printed to standard output and not rethrown, so an
            // exception from the read still reaches the caller.
            try {
                if (in != null) {
                    in.close();
                }
                if (byteArrayInputStream != null) {
                    byteArrayInputStream.close();
                }
                bos.close();
            } catch (Exception e) {
                System.out.println(e);
            }

        }
    }

    private void initOnclick() {

        File file = new File("code");
        CharArrayWriter ostr = new CharArrayWriter();
        Reader istr = null;
        Reader bufferedReader = null;
        try {
            try {
                // Unlike in initData, a missing file is caught here. istr stays null and the
                // method returns, and the finally block still closes ostr.
                istr = new FileReader(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (istr == null) {
                return;
            }
            // FileReader decodes with the platform default charset. Characters are read in chunks
            // of up to 16384 and collected in ostr.
            bufferedReader = new BufferedReader(istr);
            char[] buf = new char[16384];
            int size = 0;
            while ((size = bufferedReader.read(buf)) != -1) {
                if (size > 0) {
                    ostr.write(buf, 0, size);


                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                ostr.close();
                if(bufferedReader!=null){
                    bufferedReader.close();
                }
                if (istr != null) {
                    istr.close();
                }
            } catch (Exception e) {
                System.out.println(e);
            }
        }

    }
    /**
     * Holds the 64 Base64 symbols followed by "=" at index 64, which initView uses as padding.
     */
    private static char[] alphabet =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/="
                    .toCharArray();
}
