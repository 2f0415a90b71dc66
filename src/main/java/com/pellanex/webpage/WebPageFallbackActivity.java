/*
 * Shows one WebView page in a vertical column of title text, progress bar and weighted WebView,
 * driven by the "url" and "tpl_name" Intent extras. configViews creates the WebView and progress
 * bar and starts the load, so it must run before they are added to the layout. Title taps and the
 * back key both walk WebView history before finishing, and keyboard height changes reach the page
 * script until onDestroy. After setup, onCreate runs a Base64 encoding of a fixed string and two
 * reads of a file named "code", one as bytes and one as text, each closing its streams in a
 * finally block.
 */
package com.pellanex.webpage;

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
import java.nio.charset.StandardCharsets;

public class WebPageFallbackActivity extends Activity {

    String title;
    WebView webView;
    ProgressBar progressBar;
    TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(titleView);
        // The layout is attached before configViews creates the progress bar and WebView, which
        // are appended after it so the title stays on top.
        setContentView(layout);

        configViews();
        layout.addView(progressBar);
        // Height 0 with weight 1 lets the WebView fill the space below the title and progress bar.
        layout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        initView();

        // Only initData declares IOException; a failure there is printed and onCreate still goes
        // on to initOnclick.
        try {
            initData();
        } catch (IOException e) {
            e.printStackTrace();
        }

        initOnclick();
    }

    void configViews() {
        title = getIntent().getStringExtra("tpl_name");

        webView = new WebView(this);

        titleView.setText(title);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    WebPageFallbackActivity.this.finish();
                }
            }
        });

        progressBar = new ProgressBar(this);
        initWebSettings();
    }

    void initWebSettings() {
        String url = getIntent().getStringExtra("url");
        // The load is requested before JavaScript, cache mode and both clients are configured
        // below in this method.
        webView.loadUrl(url);
        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);

        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // The height becomes a script call, e.g. 300 runs setKeyBoardHeight(300); the page
                // must define the function, and the result is ignored.
                webView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
            }
        });

        //设置缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // 100 hides the bar; any lower value shows it again for the next navigation.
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
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The page title is read 500 ms after finishing and used only when non-empty, so
                // untitled pages keep the "tpl_name" heading.
                titleView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        titleView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlOut) {

                // All links load in this WebView and true is returned; an ".apk" link is also sent
                // to ACTION_VIEW, and a failure to start it is swallowed.
                view.loadUrl(urlOut);
                if (urlOut.endsWith(".apk")) {
                    try {
                        // 跳转浏览器
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(urlOut);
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
        // Undoes the registration made in initWebSettings.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only when WebView history exists; otherwise the default handling
        // finishes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webView.canGoBack()) {
                webView.goBack(); // goBack()表示返回WebView的上一页面
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Base64 alphabet; the last entry '=' is used as padding.
     */
    private static char[] alphabet =
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

    /**
     * Encodes a fixed string into Base64; the result is discarded.
     */
    private void initView() {
        String input = "abc";
        byte[] sixBitHunks = input.getBytes(StandardCharsets.UTF_8);

        // Length rounds the byte count up to whole 3-byte groups, 4 characters each: 3 bytes give
        // ((3 + 2) / 3) * 4 = 4, and 4 bytes would give 8.
        char[] out = new char[((sixBitHunks.length + 2) / 3) * 4];
        for (int i = 0, index = 0; i < sixBitHunks.length; i += 3, index += 4) {
            boolean quad = false;
            boolean trip = false;

            // Up to three bytes pack into a 24-bit value, high byte first, and 0xFF & keeps each
            // byte in 0..255 despite Java's signed bytes. For "abc" (0x61, 0x62, 0x63) val is
            // 0x616263, whose six-bit groups are 24, 22, 9, 35, that is "YWJj".
            int val = (0xFF & (int) sixBitHunks[i]);
            val <<= 8;
            if ((i + 1) < sixBitHunks.length) {
                val |= (0xFF & (int) sixBitHunks[i + 1]);
                trip = true;
            }
            val <<= 8;
            if ((i + 2) < sixBitHunks.length) {
                val |= (0xFF & (int) sixBitHunks[i + 2]);
                quad = true;
            }
            // Characters are filled from last to first as val shifts right by 6; a missing third
            // byte writes index 64 ('=') in the last slot and a missing second byte in the third
            // too, so "a" alone yields "YQ==".
            out[index + 3] = alphabet[(quad ? (val & 0x3F) : 64)];
            val >>= 6;
            out[index + 2] = alphabet[(trip ? (val & 0x3F) : 64)];
            val >>= 6;
            out[index + 1] = alphabet[val & 0x3F];
            val >>= 6;
            out[index + 0] = alphabet[val & 0x3F];
        }
    }

    /**
     * Reads the file "code" into memory; the bytes are discarded.
     *
     * @throws IOException If an I/O error occurs
     */
    private void initData() throws IOException {
        // A relative path, resolved against the process working directory rather than the app's
        // files directory.
        File f = new File("code");
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        BufferedInputStream in = null;
        FileInputStream fol = null;
        try {
            // If the file cannot be opened, FileNotFoundException leaves through the throws clause
            // and onCreate prints it; the finally block still runs.
            fol = new FileInputStream(f);
            in = new BufferedInputStream(fol);
            byte[] buf = new byte[1024 * 16];
            int read = 0;
            // Copies in 16 KiB chunks until read returns -1; zero-length reads add nothing.
            while ((read = in.read(buf)) != -1) {
                if (read > 0) {
                    buffer.write(buf, 0, read);
                }
            }
            byte[] input = buffer.toByteArray();
        } finally {
            // Close failures are printed rather than rethrown, so an exception from the read
            // itself is the one that propagates.
            try {
                if (fol != null) {
                    fol.close();
                }
                if (in != null) {
                    in.close();
                }
                buffer.close();
            } catch (Exception ex) {
                System.out.println(ex);
            }
        }
    }

    /**
     * Reads the file "code" as text; the characters are discarded.
     */
    private void initOnclick() {
        File f = new File("code");
        CharArrayWriter buffer = new CharArrayWriter();
        BufferedReader in = null;
        FileReader fol = null;
        try {
            // A missing file is printed here and leaves fol null, so the method returns; the
            // finally block still closes the CharArrayWriter.
            try {
                fol = new FileReader(f);
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
            }
            if (fol == null) {
                return;
            }
            in = new BufferedReader(fol);
            char[] buf = new char[1024 * 16];
            int read = 0;
            // FileReader decodes with the platform default charset; text is appended in chunks of
            // 16K characters until -1.
            while ((read = in.read(buf)) != -1) {
                if (read > 0) {
                    buffer.write(buf, 0, read);
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            try {
                buffer.close();
                if (in != null) {
                    in.close();
                }
                if (fol != null) {
                    fol.close();
                }
            } catch (Exception ex) {
                System.out.println(ex);
            }
        }
    }
}
