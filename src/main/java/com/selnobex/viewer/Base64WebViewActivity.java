/*
 * Shows one web page, named by the launching Intent's "url" extra, under a tappable title and a
 * progress bar, and also runs three one-off routines whose results stay in locals. initView
 * Base64-encodes a fixed string into a local char array. initData reads the file "code" as bytes
 * and initOnclick reads it again as characters, each into an in-memory buffer. configViews must
 * run before the views are added, because it creates the WebView and progress bar. An IOException
 * from initData is caught in onCreate, so initOnclick still runs.
 */
package com.selnobex.viewer;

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

public class Base64WebViewActivity extends Activity {

    /**
     * 65 characters; the encoder only indexes 0 to 63, because every 6-bit value it produces is at
     * most 63, so the trailing '=' is never picked by index.
     */
    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

    WebView websiteView;

    ProgressBar saiprogressBar;
    String saititle;
    TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // Creates websiteView and saiprogressBar, which the next two lines add, and starts the
        // page load.
        configViews();
        layout.addView(saiprogressBar);
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        initView();
        try {
            // A missing "code" file raises FileNotFoundException, an IOException, which is printed
            // here.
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
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Sends each soft-keyboard height to a page-defined setKeyBoardHeight function; the
        // script's return value is ignored.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {

                });
            }
        });
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // 100 hides the bar; any lower value re-shows and updates it, so the next
                // navigation brings it back.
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
                // Waits 500 ms after the page finishes before reading the title; null or empty
                // titles keep the previous text.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // All links load in this WebView and true stops system handling; ".apk" links also
                // go to an ACTION_VIEW handler, with exceptions from startActivity ignored.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    //说明该连接是下载文件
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
        // Pairs with the registration in saiinitDatas.
        KeyboardUtils.unregisterSoftInputChangedListener(this.getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through WebView history first, then falls to the default, which closes the
        // activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();   //后退
            return true;    //已处理
        }
        return super.onKeyDown(keyCode, event);
    }

    // Base64-encodes a fixed string; the result is not used.
    private void initView() {
        String src ="abc";

        int aLen = 0;
        int oDataLen = 0;
        int oLen;

        byte oData[];
        char out[];
        oData = src.getBytes(StandardCharsets.UTF_8);
        aLen = oData.length;
        // Rounds up to whole 4-character groups: 1 byte gives 4, 3 bytes give 4, 4 bytes give 8.
        oDataLen = (aLen + 2) / 3 * 4;
        // length of the output without '=' padding
        oLen = (aLen * 4 + 2) / 3;
        out = new char[oDataLen];
        for (int ip = 0, op = 0; ip < aLen; ) {
            int i0 = oData[ip++] & 0xff;
            // Missing trailing bytes read as 0, so a short final group is still split without
            // reading past the array.
            int i1 = ip < aLen ? oData[ip++] & 0xff : 0;
            int i2 = ip < aLen ? oData[ip++] & 0xff : 0;
            // Splits 24 bits into four 6-bit indexes; for "abc" (97, 98, 99) this gives 24, 22, 9,
            // 35, i.e. "YWJj".
            int o0 = i0 >>> 2;
            int o1 = ((i0 & 3) << 4) | (i1 >>> 4);
            int o2 = ((i1 & 0xf) << 2) | (i2 >>> 6);
            int o3 = i2 & 0x3F;
            out[op++] = alphabet[o0];
            out[op++] = alphabet[o1];
            // Slots at or past oLen become '='; with 1 input byte oLen is (4+2)/3 = 2, so out[2]
            // and out[3] are padding, and with 2 bytes oLen is 3, giving one '='.
            out[op] = op < oLen ? alphabet[o2] : '=';
            op++;
            out[op] = op < oLen ? alphabet[o3] : '=';
            op++;
        }

    }

    /**
     * Reads the whole of "code", a path relative to the process working directory, into memory in
     * 16 KB chunks; the bytes stay in a local and open or read failures propagate to onCreate.
     */
    private void initData() throws IOException {
        File file = new File("code");
        InputStream in = null;
        InputStream input = null;
        ByteArrayOutputStream fos = new ByteArrayOutputStream();
        try {
            in = new FileInputStream(file);
            input =  new BufferedInputStream(in);
            byte[] temp = new byte[1024 * 16];
            int size = 0;
            // read returns -1 only at end of stream; the size check skips zero-length reads.
            while ((size = input.read(temp)) != -1) {
                if (size > 0) {
                    fos.write(temp, 0, size);
                }
            }
            byte[] bytes = fos.toByteArray();
        } finally {
            // Closes the raw stream and then its buffered wrapper; closing a ByteArrayOutputStream
            // has no effect, and close errors are only printed.
            try {
                if (in != null) {
                    in.close();
                }
                if (input != null) {
                    input.close();
                }
                fos.close();
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

    /**
     * Reads "code" again as characters via FileReader into a CharArrayWriter; a missing file is
     * printed and ends the method early, and read errors are caught and printed.
     */
    private void initOnclick() {

        File file = new File("code");
        Reader reader = null;
        Reader readers = null;
        CharArrayWriter tempStream = new CharArrayWriter();
        try {
            try {
                reader = new FileReader(file);
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            }
            if (reader == null) {
                // Returning inside try still runs the finally block, which closes tempStream and
                // skips the null readers.
                return;
            }
            readers = new BufferedReader(reader);
            char[] buffer = new char[1024 * 16];
            int size = 0;
            while ((size = readers.read(buffer)) != -1) {
                if (size > 0) {
                    tempStream.write(buffer, 0, size);
                }
            }
        } catch (IOException exp) {
            exp.printStackTrace();
        } finally {
            try {
                // Each close step sits in one try, so an exception from one stops the closes after
                // it and is only printed.
                tempStream.close();
                if (readers != null) {
                    readers.close();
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
