/*
 * Hosts the same code-built WebView screen: title, progress bar and WebView, with the URL and
 * first title taken from the "url" and "tpl_name" extras, keyboard height passed to page script,
 * and web-history back navigation. After layout, onCreate runs three helpers in turn. initView
 * Base64-encodes a fixed string into a local char array. initData reads the file "code" fully into
 * bytes, and initOnclick reads the same file again as characters. Each helper opens and closes its
 * own streams, and no state is shared between them.
 */
package com.veltazo.webpage;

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

public class WebPageActivity extends Activity {

    /**
     * Created in configViews and added to the layout by onCreate; loads, history steps and script
     * calls all use it.
     */
    WebView webView;
    TextView titleView;
    ProgressBar progressBar;
    String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // configViews sets this view's text and listener, so it must be created first; progressBar
        // and webView are created inside configViews and can only be added after it.
        titleView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(titleView);
        setContentView(layout);
        configViews();
        layout.addView(progressBar);
        // Zero height plus weight 1 lets the WebView take whatever height the title and progress
        // bar leave.
        layout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        // initData's IOException is only logged, so onCreate still reaches initOnclick when the
        // file cannot be read.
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
                } else
                    finish();
            }
        });

        progressBar = new ProgressBar(this);

        initWebView();
    }

    void initWebView() {
        String url = getIntent().getStringExtra("url");
        webView.loadUrl(url);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Forwards each keyboard height to the page's setKeyBoardHeight function, ignoring the
        // result; onDestroy removes the listener.
        KeyboardUtils.registerSoftInputChangedListener(this, height -> {
            webView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {
            });
        });
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar hides at 100 and reappears for any lower value, so every new navigation
                // shows it again.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Waits 500 ms after load, then shows the page title only if it is non-empty.
                titleView.postDelayed(() -> {
                    if (TextUtils.isEmpty(view.getTitle()) == false)
                        titleView.setText(view.getTitle());
                }, 500);

            }
            
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Links always load in this WebView, and true is returned so nothing else handles
                // them; ".apk" URLs also go to an ACTION_VIEW intent, and a failure to start it is
                // ignored.
                webView.loadUrl(url);
                if (url.endsWith(".apk")) {
                    Intent intent;
                    try {
                        intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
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
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back steps through web history while any remains; otherwise the default handling closes
        // the activity.
        if (keyCode != KeyEvent.KEYCODE_BACK || !webView.canGoBack()) {
            return super.onKeyDown(keyCode, keyEvent);
        }
        webView.goBack();
        return true;
    }


    private void initView() {
        String src="abc";
        byte[] bytes = src.getBytes(StandardCharsets.UTF_8);
        // Every 3 input bytes become 4 chars, rounded up: "abc" is 3 bytes, so len = (3+2)/3*4 =
        // 4, and 4 bytes would give (4+2)/3*4 = 8.
        int len = (bytes.length + 2) / 3 * 4;
        char[] out = new char[len];

        // Each pass packs up to three bytes into a 24-bit val, first byte highest; a missing byte
        // stays zero after the shift.
        for (int outIndex = 0, inIndex = 0 ; inIndex < bytes.length ; inIndex += 3) {

            boolean trip = false;
            boolean quad = false;

            // Masking with 0xFF turns the signed byte into 0..255, so sign bits never spread into
            // val.
            int val = (0xFF & (int) bytes[inIndex]);
            val <<= 8;
            // trip and quad record whether the second and third bytes exist, which decides whether
            // the last two outputs are digits or padding.
            if ((inIndex + 1) < bytes.length) {
                val |= (0xFF & (int) bytes[inIndex + 1]);
                trip = true;
            }
            val <<= 8;
            if ((inIndex + 2) < bytes.length) {
                val |= (0xFF & (int) bytes[inIndex + 2]);
                quad = true;
            }

            // The four 6-bit groups at bits 23..18, 17..12, 11..6 and 5..0 index the alphabet; for
            // "abc", val = 0x616263 gives 24, 22, 9, 35, so the output is "YWJj".
            out[outIndex++] = alphabet[(val >> 18) & 0x3F];
            out[outIndex++] = alphabet[(val >> 12) & 0x3F];
            // A missing byte writes 0x3D padding in place of the digit; a single trailing byte
            // gives two digits and two pads.
            out[outIndex++] = trip ? alphabet[(val >> 6) & 0x3F] : 0x3D;
            out[outIndex++] = quad ? alphabet[(val) & 0x3F] : 0x3D;
        }
    }

    /**
     * 64 digits in standard Base64 order, followed by '=' at index 64, which the 6-bit masks never
     * reach.
     */
    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

    private void initData() throws IOException {
        InputStream inputStream = null;
        InputStream reader = null;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        int nRead;
        // 16 KB chunk buffer; after a full read it is replaced by the whole file content.
        byte[] data = new byte[16384];
        try {
            inputStream = new FileInputStream(new File("code"));
            reader = new BufferedInputStream(inputStream);
            // read returns -1 only at end of stream, and the nRead > 0 check skips empty reads.
            while ((nRead = reader.read(data)) != -1) {
                if (nRead > 0) {
                    buffer.write(data, 0, nRead);
                }
            }
            data = buffer.toByteArray();
        } catch (Throwable th) {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (reader != null) {
                    reader.close();
                }
                buffer.close();
            } catch (Exception e) {
                System.out.println(e);
            }
            throw th;
        }

        // Reached only after a successful read, so inputStream and reader are both set here; any
        // close error is printed rather than thrown.
        try {
            inputStream.close();
            reader.close();
            buffer.close();
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    private void initOnclick() {
        char[] buffer = null;
        FileReader reader = null;
        BufferedReader bufferedReader = null;
        CharArrayWriter charArrayWriter = new CharArrayWriter();
        try {
            // A missing file is only logged; reader stays null and the method returns before
            // reading.
            reader = new FileReader(new File("code"));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (reader == null) {
            return;
        }
        int nRead;
        try {
            bufferedReader = new BufferedReader(reader);
            buffer = new char[16384];
            // Same chunked loop as initData, but over chars decoded by FileReader, collected in
            // charArrayWriter.
            while ((nRead = bufferedReader.read(buffer)) != -1) {
                if (nRead > 0) {
                    charArrayWriter.write(buffer, 0, nRead);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on success and failure alike, closing the writer and then the readers; a close
            // error is printed and stops the remaining closes.
            try {
                charArrayWriter.close();
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
                System.out.println(e);
            }
        }

    }
}
