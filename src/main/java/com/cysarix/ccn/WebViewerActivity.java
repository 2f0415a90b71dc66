/*
 * Shows a single web page in a full-screen WebView under a tappable title bar and a progress
 * spinner, with the start URL and initial title taken from the launching Intent. onCreate builds
 * the layout, and configViews creates the WebView and spinner and then calls saiinitDatas to load
 * the URL and install the page, progress and keyboard callbacks. Back navigation runs through the
 * page history before closing the screen. The remaining private helpers Base64-encode a fixed
 * string and read a relative file named "code" twice, once as bytes and once as characters,
 * keeping the results only in local variables.
 */
package com.cysarix.ccn;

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

public class WebViewerActivity extends Activity {

    /**
     * Created in configViews, so it is null until that call; onKeyDown and the header click both
     * dereference it.
     */
    WebView websiteView;
    TextView textView;
    /**
     * Initial header text from the "tpl_name" extra; onPageFinished later replaces what is shown
     * with the page title.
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
        // configViews has to run before the two addView calls below because it is what creates
        // saiprogressBar and websiteView; swapping the order would pass null views to addView.
        setContentView(layout);configViews();initView();
        layout.addView(saiprogressBar);
        // MATCH_PARENT height lets the WebView take the space left under the header and spinner.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        try {
            // A missing "code" file raises FileNotFoundException, which is an IOException, so it
            // ends up in this catch and only a stack trace is printed.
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
        // Tapping the header goes back one page if history exists, otherwise finishes the
        // activity, so it behaves the same as the hardware back key.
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

    void saiinitDatas() {
        // A missing "url" extra gives null here.
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // On each soft keyboard height change the height is passed to a page-side
        // setKeyBoardHeight function, and the callback ignores the result; the listener is removed
        // in onDestroy.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {

                });
            }
        });
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                // Values below 100 show the spinner again if an earlier load had hidden it, so it
                // reappears for every new navigation.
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
                // The 500 ms delay gives the page time to set its title; an empty or null title
                // leaves the previous header text in place.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true below stops the WebView from handling the navigation itself, so
                // this explicit loadUrl is what keeps every link inside the view.
                view.loadUrl(url);
                // Links ending in ".apk" are also handed to the system with ACTION_VIEW; any
                // failure, such as no app to handle it, is swallowed.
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
        // Pairs with the registration in saiinitDatas; without it the listener would outlive the
        // activity.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through page history first and only falls through to the default handling,
        // which closes the activity, when there is none.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Index 64 is the '=' padding character, used below when the last group has fewer than three
     * input bytes.
     */
    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

    // Base64-encodes a sample string into a local buffer
    private void initView() {
        String data = "abc";
        final byte[] dataBuffer = data.getBytes(StandardCharsets.UTF_8);
        // Each 3 input bytes, rounded up, become 4 output chars: "abc" is 3 bytes, so (3+2)/3*4
        // gives 4.
        char[] base64 = new char[((dataBuffer.length + 2) / 3) * 4];
        for (int i = 0, outIndex = 0; i < dataBuffer.length; i += 3, outIndex += 4) {
            boolean middleIndex = false;
            boolean endIndex = false;
            // Packs up to three bytes into a 24-bit value; masking with 0xff stops sign extension
            // of negative bytes.
            int bits = (dataBuffer[i] & 0xff) << 16;
            if ((i + 1) < dataBuffer.length) {
                bits |= (dataBuffer[i+1] & 0xff) << 8;
                middleIndex = true;
            }
            if ((i + 2) < dataBuffer.length) {
                bits |= (dataBuffer[i+2] & 0xff);
                endIndex = true;
            }
            // Output is filled from the last char to the first, taking 6 bits at a time; for "abc"
            // the 24 bits split into 24, 22, 9, 35, which gives "YWJj".
            base64[outIndex+3] = WebViewerActivity.alphabet[(endIndex ? (bits & 0x3F) : 64)];
            bits >>= 6;
            base64[outIndex+2] = WebViewerActivity.alphabet[(middleIndex ? (bits & 0x3F) : 64)];
            bits >>= 6;
            base64[outIndex+1] = WebViewerActivity.alphabet[bits & 0x3F];
            bits >>= 6;
            base64[outIndex+0] = WebViewerActivity.alphabet[bits & 0x3F];
        }
    }

    private void initData() throws IOException {
        // This is a relative path, resolved against the process working directory and not against
        // app storage.
        String filePath = "code";
        File file = new File(filePath);
        InputStream is = null;
        BufferedInputStream bis = null;
        ByteArrayOutputStream baos = null;
        try {
            is = new FileInputStream(file);
            bis = new BufferedInputStream(is);
            baos = new ByteArrayOutputStream();
            // Reads in 16 KiB chunks and collects them in memory, so the whole file must fit in
            // memory.
            byte[] sdata = new byte[1024 * 16];
            int readBytes;
            while ((readBytes = bis.read(sdata)) != -1) {
                if (readBytes > 0) {
                    baos.write(sdata, 0, readBytes);
                }
            }
            byte[] decode = baos.toByteArray();
        } finally {
            // Each stream is closed only if it was opened; close failures are printed and not
            // thrown, so they never hide an exception from the read loop.
            try {
                if (null != is) {
                    is.close();
                    is = null;
                }
                if (null != bis) {
                    bis.close();
                    bis = null;
                }

                if (null != baos) {
                    baos.close();
                    baos = null;
                }
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

    /**
     * Reads the same "code" file as text using the platform default charset; a missing file prints
     * a trace and returns early, and the finally block still runs.
     */
    private void initOnclick() {
        String filePath = "code";
        File file = new File(filePath);
        Reader is = null;
        BufferedReader br = null;
        final CharArrayWriter result = new CharArrayWriter();
        try {
            try {
                is = new FileReader(file); // FileReader will use default encoding
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
            }
            int readBytes;
            br = new BufferedReader(is);
            char[] sdata = new char[1024 * 16];
            while ((readBytes = br.read(sdata)) != -1) {
                if (readBytes > 0) {
                    result.write(sdata, 0, readBytes);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // The buffer is created before the try, so it is always non-null here.
                if (null != result) {
                    result.close();
                }
                if (null != br) {
                    br.close();
                }
                if (null != is) {
                    is.close();
                }
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }




}
