/*
 * Shows a WebView that loads the "url" intent extra under a title bar and a progress bar, with the
 * same back, progress, title and keyboard-height handling as a plain browser screen. onCreate
 * places the title first, lets configViews create the progress bar and WebView and start the load,
 * and then adds both to the layout. It then runs three extra steps: a Base64 pass over a fixed
 * string, a byte read of the file "code" and a character read of the same file. Failures in those
 * steps are printed and do not stop the activity.
 */
package com.daltafen.mlkt;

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

public class HmdcyszhufActivity extends Activity {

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
        // The progress bar and WebView are added only after configViews creates them, because
        // adding a null child to a layout throws.
        setContentView(layout);

        configViews();
        layout.addView(saiprogressBar);
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        initView();

        // initData lets IOException out, for example FileNotFoundException when "code" is absent,
        // and catching it here keeps onCreate running.
        try {  initData(); } catch (IOException e) {  e.printStackTrace(); }

        initOnclick();

    }

    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");

        websiteView = new WebView(this);
        

        textView.setText(saititle);

        // Tapping the title goes back one page, or closes the activity when the WebView has no
        // history.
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
        // The keyboard height is passed to the page as a number, for example
        // setKeyBoardHeight(250).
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
                // Hides the bar when loading completes and re-shows it for any later load below
                // 100 percent.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(ProgressBar.GONE);
                } else {
                    if (saiprogressBar.getVisibility() == ProgressBar.GONE) {
                        saiprogressBar.setVisibility(ProgressBar.VISIBLE);
                    }
                    saiprogressBar.setProgress(newProgress);
                }
            }
        });


        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Waits 500 ms after the load finishes before reading the title, and keeps the
                // existing text if the page title is empty.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links stay inside this WebView, and ".apk" links are also offered to other apps
                // through ACTION_VIEW, with errors ignored.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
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

        KeyboardUtils.unregisterSoftInputChangedListener(this.getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key steps back through WebView history before the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // Base64-encodes a fixed string; the result is not used.
    private void initView() {
        byte[] bytessss = "abc".getBytes(StandardCharsets.UTF_8);
        // The output length is ceil(n/3)*4, so 3 bytes give 4 chars and 4 bytes give 8.
        char[] chars = new char[((bytessss.length + 2) / 3) * 4];
        for (int i = 0, index = 0; i < bytessss.length; i += 3, index += 4) {
            boolean quad = false;
            boolean trip = false;
            // Masking with 0xFF turns a signed byte into 0..255, so byte -1 becomes 255 instead of
            // spreading sign bits into val.
            int val = (0xFF & (int) bytessss[i]);

            val <<= 8;
            // trip records that a second byte exists and quad that a third exists. Missing bytes
            // leave zero bits and select index 64, the '=' padding.
            if (i + 1 < bytessss.length) {
                val |= (0xFF & (int) bytessss[i + 1]);
                trip = true;
            }
            val <<= 8;
            if (i + 2 < bytessss.length) {
                val |= (0xFF & (int) bytessss[i + 2]);
                quad = true;
            }
            // Characters are filled from last to first, taking the low 6 bits and shifting right
            // by 6 each time. For "abc", val is 0x616263, giving indexes 35, 9, 22, 24, which are
            // j, J, W, Y, so the output is "YWJj".
            chars[index + 3] = alphabet[(quad ? (val & 0x3F) : 64)];
            val >>= 6;
            chars[index + 2] = alphabet[(trip ? (val & 0x3F) : 64)];
            val >>= 6;
            chars[index + 1] = alphabet[val & 0x3F];
            val >>= 6;
            chars[index + 0] = alphabet[val & 0x3F];
        }
    }

    private void initData() throws IOException {
        // The relative path "code" is resolved against the process's working directory.
        File file = new File("code");
        ByteArrayOutputStream outStr = new ByteArrayOutputStream();
        InputStream in = null;
        BufferedInputStream bf = null;
        try {
            in = new FileInputStream(file);
            bf = new BufferedInputStream(in);
            byte[] buffer = new byte[16 * 1024];
            int len = -1;
            // Reads in 16 KB chunks until read returns -1, appending only chunks with data.
            while ((len = bf.read(buffer)) != -1) {
                if (len > 0) {
                    outStr.write(buffer, 0, len);
                }
            }
            byte[] data = outStr.toByteArray();
        } finally {
            // Streams are closed in finally whether or not reading succeeded, and an error while
            // closing is only printed.
            try {
                if (in != null) {
                    in.close();
                }
                if (bf != null) {
                    bf.close();
                }
                if (outStr != null) {
                    outStr.close();
                }
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

    private void initOnclick() {
        File file = new File("code");
        CharArrayWriter writer = new CharArrayWriter();

        BufferedReader br = null;
        FileReader fileReader = null;
        try {
            // A missing file is printed and ends the method, and the outer finally still closes
            // the writer.
            try {
                fileReader = new FileReader(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
            }
            br = new BufferedReader(fileReader);
            char[] buffer = new char[16 * 1024];
            int len = -1;
            // Copies the file's characters in 16K-char chunks into the in-memory writer until end
            // of stream.
            while ((len = br.read(buffer)) != -1) {
                if (len > 0) {
                    writer.write(buffer, 0, len);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                writer.close();
                if (br != null) {
                    br.close();
                }
                if (fileReader != null) {
                    fileReader.close();
                }

            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

    /**
     * The 65 characters are the 64 standard Base64 symbols plus '=' at index 64 for padding.
     */
    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();


}
