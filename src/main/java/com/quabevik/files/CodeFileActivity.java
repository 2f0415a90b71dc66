/*
 * Shows a web page in a WebView below a tappable title and a progress bar. During creation it also
 * Base64-encodes a fixed string and reads a file named "code" twice, once as bytes and once as
 * characters. The URL and starting title come from the intent extras "url" and "tpl_name".
 * configViews creates the views and saiinitDatas attaches the keyboard listener and WebView
 * clients that keep the title and progress bar current. Back and a tap on the title walk WebView
 * history before the activity is allowed to finish.
 */
package com.quabevik.files;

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

public class CodeFileActivity extends Activity {

    /**
     * textView serves as the title and as a back button; it shows tpl_name until a loaded page
     * supplies a non-empty title.
     */
    TextView textView;
    WebView websiteView;
    ProgressBar saiprogressBar;
    String saititle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);

        // configViews creates saiprogressBar and websiteView, so it must come before these addView
        // calls.
        configViews();
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 gives the WebView all vertical space left after the title
        // and progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        // A missing or unreadable "code" file makes initData throw. Catching it here lets onCreate
        // finish and initOnclick still run.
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
                // The title tap goes back one page if there is history; otherwise it finishes the
                // activity.
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                } else {
                    CodeFileActivity.this.finish();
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

        // Reports each soft keyboard height change to the page by calling its setKeyBoardHeight
        // function with the height; the returned value is discarded.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(final int height) {

                //输出键盘高度
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {
                });
            }
        });

        // Caching is disabled, so each load fetches fresh content.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // The bar hides at 100 and reappears for any lower value, so a new navigation
                // after a finished one shows it again.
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
                // Waits 500 ms after the page finishes before reading its title. An empty title
                // leaves the current text unchanged.
                textView.postDelayed(() -> {

                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every clicked link in this WebView; returning true prevents the default
                // handling.
                view.loadUrl(url);

                // A case-sensitive ".apk" suffix also sends the URL to an ACTION_VIEW handler, and
                // any exception from starting it is dropped.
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
        // Drops the keyboard listener registered in saiinitDatas when the activity is destroyed.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    /**
     * Consumes Back while WebView history exists; otherwise the default handling finishes the
     * activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // 按返回键并且网页能回退
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            //后退
            websiteView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    // Base64 编码
    private void initView() {
        // Encodes the UTF-8 bytes of "abc" into result: every 3 input bytes become 4 characters,
        // and a trailing 1 or 2 bytes are padded with '='.
        byte[] code = "abc".getBytes(StandardCharsets.UTF_8);

        int aLen = code.length;
        int numFullGroups = aLen / 3;
        // numTriplets is the byte count divided by 3 and rounded up, so the output length is
        // always a multiple of 4. For "abc", aLen is 3, giving one group and 4 characters; 4 bytes
        // would give 8 characters, and empty input gives an empty array.
        int numTriplets = ((aLen + 2) / 3);
        int codeLen = numTriplets * 4;
        char[] result = new char[codeLen];

        int inCursor = 0;
        int outCursor = 0;

        for (int i = 0; i < numFullGroups; i++) {
            // Masking with 0xff turns a signed byte into 0..255, so byte 0xC3 (-61) becomes 195
            // and the shifts below see no sign bits.
            int i0 = code[inCursor++] & 0xff;
            int i1 = code[inCursor++] & 0xff;
            int i2 = code[inCursor++] & 0xff;
            // Splits the group's 24 bits into four 6-bit indices. For "abc" (97, 98, 99): o0 =
            // 97>>>2 = 24 'Y', o1 = (1<<4)|(98>>>4) = 22 'W', o2 = (2<<2)|(99>>>6) = 9 'J', o3 =
            // 99&63 = 35 'j', giving "YWJj".
            int o0 = i0 >>> 2;
            int o1 = ((i0 & 3) << 4) | (i1 >>> 4);
            int o2 = ((i1 & 0xf) << 2) | (i2 >>> 6);
            int o3 = i2 & 0x3F;
            result[outCursor++] = alphabet[o0];
            result[outCursor++] = alphabet[o1];
            result[outCursor++] = alphabet[o2];
            result[outCursor++] = alphabet[o3];
        }

        // The remainder selects the tail. A remainder of 0 adds nothing, one leftover byte adds
        // two characters plus "==", and two leftover bytes add three characters plus "=".
        switch (aLen % 3) {
            case 0:
                break;
            case 1: {
                // The low two bits move to the top of the second index and its lower four bits are
                // zero; "a" (97) gives 24 and 16, encoded "YQ==".
                int i0 = code[inCursor++] & 0xff;
                int o0 = i0 >>> 2;
                int o1 = (i0 & 3) << 4;
                result[outCursor++] = alphabet[o0];
                result[outCursor++] = alphabet[o1];
                result[outCursor++] = '=';
                result[outCursor++] = '=';
            }
            break;
            case 2: {
                // The second byte's low four bits fill the third index and its last two bits are
                // zero; "ab" gives 24, 22 and (98&15)<<2 = 8, encoded "YWI=".
                int i0 = code[inCursor++] & 0xff;
                int i1 = code[inCursor++] & 0xff;
                int o0 = i0 >>> 2;
                int o1 = ((i0 & 3) << 4) | (i1 >>> 4);
                int o2 = (i1 & 0xf) << 2;
                result[outCursor++] = alphabet[o0];
                result[outCursor++] = alphabet[o1];
                result[outCursor++] = alphabet[o2];
                result[outCursor++] = '=';
            }
            break;
        }
    }

    /**
     * Indices 0..63 hold the standard Base64 table: A-Z, a-z, 0-9, '+' and '/'. Every computed
     * index is 6 bits wide, so lookups stay in that range.
     */
    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

    /**
     * Reads the whole file named "code", resolved against the working directory, into a byte
     * buffer in 16 KiB chunks. FileNotFoundException or a read error propagates to onCreate.
     */
    private void initData() throws IOException {

        File codePath = new File("code");
        InputStream is = null;
        FileInputStream fis = null;
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();

        try {
            fis = new FileInputStream(codePath);
            is = new BufferedInputStream(fis);
            byte[] buf = new byte[16_384];
            int bytesRead = -1;
            // read returns -1 only at end of stream. Only the count actually read is copied, so a
            // short final read adds no stale bytes left in buf.
            while ((bytesRead = is.read(buf)) != -1) {
                if (bytesRead > 0)
                    outSteam.write(buf, 0, bytesRead);
            }

        } finally {
            // Close failures are printed rather than thrown, so they never replace an exception
            // already leaving the try block.
            try {
                if (fis != null) fis.close();
                if (is != null) is.close();
                outSteam.close();
            } catch (Exception e) {
                System.out.println(e);
            }
        }
        outSteam.toByteArray();
    }

    private void initOnclick() {

        // Reads "code" again as characters with FileReader into a CharArrayWriter, 16384
        // characters per read.
        Reader fileReader = null;
        Reader bufferedReader = null;

        File filec = new File("code");
        CharArrayWriter content = new CharArrayWriter();
        try {
            try {
                fileReader = new FileReader(filec);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // A missing file was already printed; returning here still runs the finally block,
            // which closes content and skips both null readers.
            if (fileReader == null) {
                return;
            }
            bufferedReader = new BufferedReader(fileReader);
            char[] buf = new char[16_384];//调用一次read方法读取buf.length个字符到缓冲区
            int bytesRead = -1;
            // Each read appends only the characters it returned, until -1 marks the end of the
            // file.
            while ((bytesRead = bufferedReader.read(buf)) != -1) {
                if (bytesRead > 0) content.write(buf, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing a CharArrayWriter does not discard its buffer. Errors while closing the
                // readers are printed rather than thrown.
                content.close();
                if (bufferedReader != null) bufferedReader.close();
                if (fileReader != null) fileReader.close();
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }
}
