/*
 * Hosts the same full-screen web page as a title label, progress spinner and WebView driven by the
 * "url" and "tpl_name" intent extras, with back navigation through the WebView history and
 * keyboard height sent into the page. After the views are built, onCreate runs three local steps
 * in order: initView Base64-encodes the bytes of "abc" into a char array, initData reads the file
 * "code" into a byte buffer, and initOnclick reads the same file again as characters. Each step
 * keeps its result in local variables only, and the file reads report their errors without
 * stopping the activity.
 */
package com.lorvitix.lbv;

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
    WebView websiteView;
    TextView textView;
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
        configViews();
        layout.addView(saiprogressBar);
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        // initData lets its IOException escape, including FileNotFoundException when "code" is
        // absent; catching it here keeps onCreate going so initOnclick still runs.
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
        websiteView.loadUrl(url);

        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);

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
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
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
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle()))
                        textView.setText(view.getTitle());
                }, 500);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);

                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();   // 后退
            return true;    // 已处理
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The standard 64-character Base64 table, plus '=' at index 64, which the encoder uses for
     * padding.
     */
    private static char[] alphabet =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/="
                    .toCharArray();

    private void initView() {
        byte[] input = "abc".getBytes(StandardCharsets.UTF_8);
        // Every group of up to 3 input bytes becomes 4 characters, rounded up: "abc" (3 bytes)
        // gives 4*((3+2)/3) = 4, and a 4-byte input would give 8.
        final int output_len = 4 * ((input.length + 2) / 3);
        char[] output = new char[output_len];

        for (int input_pos = 0, output_pos = 0; input_pos < input.length;
             input_pos += 3, output_pos += 4) {
            boolean i1_valid, i2_valid;
            int i0 = 0, i1 = 0, i2 = 0;

            // extract 3 octets
            i0 = (input[input_pos] & 0xff) << 16;
            // Bytes past the end stay 0, and the flags make their output slots take '=' instead of
            // a sextet.
            i1_valid = input_pos + 1 < input.length;
            if (i1_valid) i1 = (input[input_pos + 1] & 0xff) << 8;
            i2_valid = input_pos + 2 < input.length;
            if (i2_valid) i2 = (input[input_pos + 2] & 0xff);
            // split into 4 sextets
            output[output_pos + 3] = alphabet[i2_valid ? (i0 | i1 | i2) & 0x3f : 64];
            i2 >>= 6;
            i1 >>= 6;
            i0 >>= 6;
            // Slot 2 becomes '=' only when the group has a single byte; slots 1 and 0 below always
            // hold real data, because the first byte of a group is always present.
            output[output_pos + 2] = alphabet[i1_valid ? (i0 | i1 | i2) & 0x3f : 64];
            i1 >>= 6;
            i0 >>= 6;
            output[output_pos + 1] = alphabet[(i0 | i1) & 0x3f];
            i0 >>= 6;
            output[output_pos + 0] = alphabet[i0 & 0x3f];
        }
    }

    private void initData() throws IOException {
        // A relative path is resolved against the process working directory, not the app's own
        // files directory.
        final File file = new File("code");
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        InputStream input = null;
        try {
            input = new BufferedInputStream(new FileInputStream(file));
            // The file is read in 16 KB chunks until read returns -1; only positive counts are
            // appended to the buffer.
            final byte[] data = new byte[16 * 1024];
            int bytesRead;
            while ((bytesRead = input.read(data)) != -1) {
                if (bytesRead > 0) {
                    output.write(data, 0, bytesRead);
                }
            }

            output.toByteArray();

        } finally {
            // input stays null if the FileInputStream constructor threw, hence the check; close
            // errors are only printed, so an exception from the try block still reaches the
            // caller.
            try {
                if (input != null)
                    input.close();
                output.close();
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

    /**
     * Reads the same "code" file as text through a FileReader, so bytes are decoded with the
     * platform default charset rather than copied raw.
     */
    private void initOnclick() {
        Reader input = null;
        final File file = new File("code");
        final CharArrayWriter output = new CharArrayWriter();
        Reader reader = null;
        try {
            // A missing file is caught here and leaves reader null, which leads to the early
            // return; the finally block still runs and closes the writer.
            try {
                reader = new FileReader(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (reader == null) {
                return;
            }
            input = new BufferedReader(reader);
            final char[] data = new char[16 * 1024];
            int bytesRead;
            // bytesRead counts characters here, not bytes; each positive chunk of up to 16K chars
            // is appended to the CharArrayWriter.
            while ((bytesRead = input.read(data)) != -1) {
                if (bytesRead > 0) {
                    output.write(data, 0, bytesRead);
                }
            }


        } catch (IOException e) {
            e.printStackTrace();
        } finally {

            // Closing the BufferedReader also closes the wrapped FileReader, so the later
            // reader.close() has no further effect, as a second close on a closed stream does
            // nothing.
            try {
                output.close();
                if (input != null)
                    input.close();
                if (reader != null)
                    reader.close();
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }
}
