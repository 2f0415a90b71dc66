/*
 * Hosts a single WebView that loads the URL from the launching intent's "url" extra. Above it sit
 * a TextView header, which shows the "tpl_name" extra and later the page title, and a ProgressBar.
 * onCreate must call configViews before adding the progress bar and web view to the layout,
 * because configViews is what creates them. Soft-keyboard height changes are pushed into the page
 * through a setKeyBoardHeight JavaScript call, and both a header tap and the Back key step back
 * through WebView history before closing the activity. After setup, onCreate runs three helpers
 * that Base64-encode a fixed string and read a relative file named "code".
 */
package com.selnobex.ptg;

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
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class WebPageActivity extends Activity {

    /**
     * Standard Base64 table: indices 0 to 63 are the 6-bit digit values, and index 64 holds the
     * padding character used by initView.
     */
    private static char[] alphabet =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

    /**
     * The views are created in configViews, not at declaration, so they are null until configViews
     * has run.
     */
    WebView websiteView;
    String saititle;
    ProgressBar saiprogressBar;
    TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // configViews creates websiteView and saiprogressBar, so it must run before the two
        // addView calls below; the zero height with weight 1 lets the web view fill whatever space
        // the header and bar leave.
        configViews();
        layout.addView(saiprogressBar);
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        // initData declares IOException, for example when the "code" file is absent; it is only
        // printed, so setup still continues to initOnclick.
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
        // Tapping the header acts as a back button: it steps back one history entry in the page,
        // or closes the activity when there is none.
        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                } else {
                    WebPageActivity.this.finish();
                }
            }
        });

        saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }

    void saiinitDatas() {
        // The URL comes only from the launching intent, and loading starts before the settings and
        // clients below are attached.
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Each soft-keyboard height change is forwarded to the page as setKeyBoardHeight(height),
        // so the page must define that function; the result callback ignores the returned value.
        // The listener is removed in onDestroy.
        KeyboardUtils.registerSoftInputChangedListener(this,
                new KeyboardUtils.OnSoftInputChangedListener() {

                    @Override
                    public void onSoftInputChanged(int height) {
                        websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height
                                + ")", value -> {
                        });
                    }

                });

        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar hides; any lower value shows it again if it was hidden, so a new
                // navigation after a finished one brings the bar back.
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
                // The title is read 500 ms after the page finishes and replaces the header text
                // only when it is non-empty, so a page without a title keeps the tpl_name text.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded inside this WebView and true is returned, so no navigation
                // is handed to another app. A URL ending in ".apk" is additionally sent out as an
                // ACTION_VIEW intent, and any failure there, such as no app handling it, is
                // swallowed.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
                        startActivity(intent);
                    } catch (Exception ignored) {
                    }
                }
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the listener registration in saiinitDatas.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history; only when that history is empty does the default
        // handling close the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    // Base64-encodes a fixed sample string; the result is not used.
    private void initView() {
        String out = "abc";
        Charset charset;
        charset = StandardCharsets.UTF_8;
        byte[] sourceBytes = out.getBytes(charset);

        // Every 3 input bytes, or a final partial group, become 4 characters: for "abc" (3 bytes)
        // the size is (3+2)/3*4 = 4, and for 4 bytes it would be 8.
        char[] dest = new char[(sourceBytes.length + 2) / 3 * 4];
        int srcIndex = 0, destIndex = 0;
        while (srcIndex < sourceBytes.length) {
            // The up to three bytes of a group are packed into 24 bits with the first byte
            // highest, and missing bytes stay zero; for "abc", the bytes 0x61 0x62 0x63 give
            // 0x616263.
            int destLength = (sourceBytes[srcIndex] & 0xff) << 8;
            boolean hasSecond = false;
            boolean hasThird = false;
            if (srcIndex + 1 < sourceBytes.length) {
                destLength |= sourceBytes[srcIndex + 1] & 0xff;
                hasSecond = true;
            }
            destLength <<= 8;
            if (srcIndex + 2 < sourceBytes.length) {
                destLength |= sourceBytes[srcIndex + 2] & 0xff;
                hasThird = true;
            }
            // index 64 is the '=' padding character
            dest[destIndex + 3] = alphabet[hasThird ? destLength & 0x3F : 64];
            destLength >>= 6;
            dest[destIndex + 2] = alphabet[hasSecond ? destLength & 0x3F : 64];
            destLength >>= 6;
            // The remaining bits are split into 6-bit indices: 0x616263 yields 24, 22, 9 and 35,
            // written out as "YWJj". If the last group holds only one byte, both trailing slots
            // get padding.
            dest[destIndex + 1] = alphabet[destLength & 0x3F];
            dest[destIndex + 0] = alphabet[(destLength >> 6) & 0x3F];
            srcIndex += 3;
            destIndex += 4;
        }
    }

    /**
     * Reads the relative path "code" fully into a byte buffer in 16 KB chunks. A missing file
     * makes the FileInputStream constructor throw, and that exception reaches onCreate after the
     * finally block runs.
     */
    private void initData() throws IOException {
        File f = new File("code");
        InputStream input = null;
        InputStream iop = null;
        ByteArrayOutputStream w = new ByteArrayOutputStream();
        try {
            input = new FileInputStream(f);
            iop = new BufferedInputStream(input);
            byte[] buff = new byte[1024 * 16];
            int read;
            while ((read = iop.read(buff)) != -1) {
                if (read > 0) {
                    w.write(buff, 0, read);
                }
            }
            w.toByteArray();
        } finally {
            // Close errors are caught and printed so they cannot replace an exception already
            // leaving the try block.
            try {
                if (input != null) {
                    input.close();
                }
                if (iop != null) {
                    iop.close();
                }
                w.close();
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

    /**
     * Performs the same read as initData, but as characters through a FileReader in the platform's
     * default charset. Every failure is handled here: a missing file returns early, and read
     * errors are printed.
     */
    private void initOnclick() {
        File f = new File("code");
        Reader input = null;
        Reader ip = null;
        CharArrayWriter w = new CharArrayWriter();
        try {
            try {
                input = new FileReader(f);
            } catch (FileNotFoundException ie) {
                ie.printStackTrace();
            }
            if (input == null) {
                return;
            }
            ip = new BufferedReader(input);
            char[] buff = new char[1024 * 16];
            int read;
            while ((read = ip.read(buff)) != -1) {
                if (read > 0) {
                    w.write(buff, 0, read);
                }
            }
        } catch (IOException ie) {
            ie.printStackTrace();
        } finally {
            try {
                w.close();
                if (ip != null) {
                    ip.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

}
