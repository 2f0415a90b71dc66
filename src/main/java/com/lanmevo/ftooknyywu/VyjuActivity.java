/*
 * Shows the same single-page WebView screen, but the layout is put together in onCreate. The title
 * goes in first, configViews then creates the progress bar and the WebView, and onCreate adds both
 * of them afterwards. After that, initView Base64-encodes a fixed string into a local buffer.
 * initData reads a file named "code" as bytes, and initOnclick reads it again as characters. An
 * IOException from initData is caught in onCreate, so the screen still finishes setting up.
 */
package com.lanmevo.ftooknyywu;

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

public class VyjuActivity extends Activity {
    WebView websiteView;
    ProgressBar saiprogressBar;
    TextView textView;
    String saititle;
    /**
     * The 64 Base64 symbols in index order, plus '=' at index 64, which initView uses for padding.
     */
    private static char[] alphabet =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);

        configViews();
        // Has to come after configViews, because that call creates saiprogressBar and websiteView,
        // and before it they are null.
        layout.addView(saiprogressBar);
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));



        initView();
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
         // Tapping the title steps back one page in the WebView history, or closes the activity
         // when there is none.
         textView.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 if (websiteView.canGoBack()){
                     websiteView.goBack();
                     return;
                 }
                 finish();
             }
         });
        saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }

    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings setting = websiteView.getSettings();
        setting.setJavaScriptEnabled(true);

        // Each keyboard height change is passed to the page's setKeyBoardHeight, and the result is
        // ignored.
        KeyboardUtils.registerSoftInputChangedListener(this, height -> websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
        }));
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // 100 hides the bar; any lower value shows it again and sets the progress.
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
        websiteView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // After a 500 ms delay, a non-empty page title replaces the tpl_name text.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())){
                        textView.setText(view.getTitle());
                    }
                },500);

            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in this WebView; an ".apk" URL is also sent to ACTION_VIEW, and
                // a failure to start it is swallowed.
                view.loadUrl(url);
                if ( url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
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
        // Removes the keyboard listener that saiinitDatas registered.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());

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
     * Encodes three bytes at a time into four symbols. Up to three bytes are packed into a 24-bit
     * int, then 6-bit groups are taken from the lowest up, filling the group's four chars from
     * last to first. A missing second or third byte selects index 64. For "abc", the bytes 0x61
     * 0x62 0x63 give 0x616263, split into 24, 22, 9 and 35, which gives "YWJj".
     */
    private void initView() {
        byte[] bytes = "abc".getBytes(StandardCharsets.UTF_8);
        // Rounds up to whole four-char groups: 3 bytes need 4 chars, and 4 bytes need 8.
        char[] chars = new char[((bytes.length + 2) / 3) * 4];
        int byteIdx = 0;
        int charIdx = 0;

        while (byteIdx < bytes.length) {
            int byteVal = (bytes[byteIdx++] & 0xFF) << 8;
            boolean second = byteIdx < bytes.length;
            if (second) {
                byteVal |= (bytes[byteIdx++] & 0xFF);
            }
            // The shift happens even without a second byte, so the first byte always sits in bits
            // 16 to 23. A single "a" gives 0x610000, split into 24 and 16, which gives "YQ==".
            byteVal <<= 8;
            boolean third = byteIdx < bytes.length;
            if (third) {
                byteVal |= (bytes[byteIdx++] & 0xFF);
            }

            // '=' replaces a symbol only when its source byte is missing; the first two symbols of
            // a group always come from data bits.
            chars[charIdx + 3] = alphabet[third ? (byteVal & 0x3F) : 64];
            byteVal >>= 6;
            chars[charIdx + 2] = alphabet[second ? (byteVal & 0x3F) : 64];
            byteVal >>= 6;
            chars[charIdx + 1] = alphabet[byteVal & 0x3F];
            byteVal >>= 6;
            chars[charIdx + 0] = alphabet[byteVal & 0x3F];
            charIdx += 4;

        }
    }

    /**
     * Reads the whole file at the relative path "code", resolved against the process working
     * directory, into memory as bytes. If the file cannot be opened, the exception reaches the
     * caller, and onCreate catches it.
     */
    private void initData() throws IOException {
        InputStream in = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        try {
            File file = new File("code");

            in = new BufferedInputStream(new FileInputStream(file));

            // A 16384-byte (0x4000) read buffer.
            byte[] buf = new byte[0x4000];

            int count;
            // read returns -1 at end of stream. The count check skips writing when a read returns
            // 0.
            while ((count = in.read(buf)) != -1) {
                if (count > 0)
                    out.write(buf, 0, count);
            }

            byte[] data = out.toByteArray();
        } finally {
            // Closing errors are printed and not thrown, so they never hide an exception from the
            // try block.
            try {
                if (in != null)
                    in.close();
                out.close();
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

    /**
     * Reads the same "code" file again, this time as characters with the platform default charset,
     * collecting them in a CharArrayWriter.
     */
    private void initOnclick() {
        File file = new File("code");

        CharArrayWriter writer = new CharArrayWriter();

        Reader reader = null;
        FileReader filr = null;
        try {
            try {
                filr = new FileReader(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // nothing to read when the file could not be opened
            if (filr == null) {
                return;
            }
            reader = new BufferedReader(filr);

            char[] buf = new char[0x4000];

            int count;
            while ((count = reader.read(buf)) != -1) {
                if (count > 0)
                    writer.write(buf, 0, count);
            }
        } catch (IOException e) {
            // A read failure partway through is printed, and the finally block still closes the
            // writer and the reader.
            e.printStackTrace();
        } finally {
            try {
                writer.close();
                // reader stays null when the method returned before wrapping filr, so it is
                // checked before closing.
                if (reader != null)
                    reader.close();
                if (filr != null)
                    filr.close();
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }
}
