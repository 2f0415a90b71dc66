/*
 * Shows the web page named by the launching Intent's "url" extra in a WebView, under a title
 * TextView and a progress bar stacked vertically. onCreate builds the layout. configViews creates
 * the views, and saiinitDatas sets up the WebView: loading, keyboard-height reporting to page
 * JavaScript, progress and title updates, and link handling. Both the back key and a tap on the
 * title walk back through page history before finishing. onCreate then Base64-encodes a fixed
 * string and reads a file named "code" twice, once as bytes and once as text.
 */
package com.mimelia.web;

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

public class BrowserActivity extends Activity {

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
        // configViews must run before the two addView calls below, because it is what creates
        // saiprogressBar and websiteView; in the other order both fields would still be null when
        // added.
        configViews();
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 gives the WebView all vertical space left after the title and the
        // progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        // initData lets its IOException escape, including FileNotFoundException when "code" cannot
        // be opened; catching it here logs the trace and lets onCreate go on to initOnclick.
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

        // Tapping the title works like a back button: it steps back in page history and finishes
        // the Activity only when no history is left.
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

    /**
     * Reads the "url" extra and starts loading it, then enables JavaScript, disables the cache and
     * installs the keyboard, progress, title and link handlers; it relies on configViews having
     * already created websiteView, saiprogressBar and textView.
     */
    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings wSet = websiteView.getSettings();
        // 使用javascript
        wSet.setJavaScriptEnabled(true);
        // On every soft keyboard height change the height is passed to the page's
        // setKeyBoardHeight function, and the script's return value is ignored; onDestroy removes
        // this listener.
        KeyboardUtils.registerSoftInputChangedListener(
                this,
                new KeyboardUtils.OnSoftInputChangedListener() {
                    @Override
                    public void onSoftInputChanged(int height) {
                        websiteView.evaluateJavascript(
                                "javascript:setKeyBoardHeight(" + height + ")",
                                new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String value) {
                                    }
                                });
                    }
                });
        wSet.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Only a progress of exactly 100 hides the bar; a lower value reshows it if
                // hidden, so a new navigation reporting 10 after a finished page brings the bar
                // back at 10.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE) {
                        saiprogressBar.setVisibility(View.VISIBLE); //开始加载网页时显示进度条
                    }
                    saiprogressBar.setProgress(newProgress); //设置进度值
                }
            }
        });

        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After 500 ms the title switches to the page's own title, but only if that is
                // non-empty, so the "tpl_name" text stays for untitled pages.
                textView.postDelayed(
                        () -> {
                            if (!TextUtils.isEmpty(view.getTitle()))
                                textView.setText(view.getTitle());
                        },
                        500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url2 = Uri.parse(url);
                        intent.setData(content_url2);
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
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) { // 表示按返回键
            // 时的操作
            websiteView.goBack(); // 后退
            return true; // 已处理
        }
        return super.onKeyDown(keyCode, event);
    }

    /** Base64 编码字符表 */
    private static char[] alphabet =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/="
                    .toCharArray();

    /**
     * Base64-encodes the UTF-8 bytes of a fixed string into out, one 4-character group per 3 input
     * bytes, with numTriples rounded up: "abc" gives 3 bytes, (3 + 2) / 3 = 1 group and 4
     * characters with no padding.
     */
    private void initView() {

        String s = "abc";
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);

        int aLen = bytes.length;
        int numTriples = (aLen + 2) / 3;
        int byteIndex = 0;
        char[] out = new char[4 * numTriples];
        // Encode each triple, padding a partial last one with '='
        int code0, code1, code2;
        for (int index = 0; index < numTriples; index++, byteIndex += 3) {
            // In a final group with fewer than 3 bytes, missing bytes count as 0 and their output
            // slots take alphabet[64], the '=' pad; with 4 input bytes the second group has only
            // code0, so its slots 2 and 3 are '='.
            boolean hasCode1 = byteIndex + 1 < aLen;
            boolean hasCode2 = byteIndex + 2 < aLen;
            code0 = bytes[byteIndex] & 0xff;
            code1 = hasCode1 ? bytes[byteIndex + 1] & 0xff : 0;
            code2 = hasCode2 ? bytes[byteIndex + 2] & 0xff : 0;
            out[4 * index + 0] = alphabet[code0 >> 2];
            // Each 6-bit index joins bits across byte borders: here the low 2 bits of code0 moved
            // up by 4 plus the top 4 bits of code1, next the low 4 bits of code1 plus the top 2
            // bits of code2.
            out[4 * index + 1] = alphabet[((code0 << 4) & 0x3f) | (code1 >> 4)];
            out[4 * index + 2] = hasCode1 ? alphabet[((code1 << 2) & 0x3f) | (code2 >> 6)] : alphabet[64];
            out[4 * index + 3] = hasCode2 ? alphabet[code2 & 0x3f] : alphabet[64];
        }
    }

    /**
     * Reads the whole file "code", resolved against the process working directory, into a byte
     * array in 16 KB chunks; close errors in finally are printed rather than thrown.
     */
    private void initData() throws IOException {
        ByteArrayOutputStream baos = null;
        FileInputStream in = null;
        BufferedInputStream bis = null;
        try {
            baos = new ByteArrayOutputStream();
            in = new FileInputStream(new File("code"));
            bis = new BufferedInputStream(in);
            byte[] buffer = new byte[16384];
            int read;
            while ((read = bis.read(buffer)) != -1) {
                if (read > 0) baos.write(buffer, 0, read);
            }
            byte[] data = baos.toByteArray();
        } finally {
            try {
                if (in != null) in.close();
                if (bis != null) bis.close();
                if (baos != null) baos.close();
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }



    /**
     * Reads "code" as text through FileReader, which decodes with the platform default charset,
     * into a CharArrayWriter in 16 KB chunks. A missing file or a read error prints the trace and
     * returns early, and the finally block still closes whatever was opened.
     */
    private void initOnclick() {
        CharArrayWriter inStrBuilder = null;
        BufferedReader reader = null;
        FileReader fileReader = null;
        try {
            inStrBuilder = new CharArrayWriter();
            File f = new File("code");
            try {
                fileReader = new FileReader(f);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // Nothing to read when the file could not be opened
            if (fileReader == null) {
                return;
            }
            reader = new BufferedReader(fileReader);
            char[] buf = new char[16384];
            int size = 0;

            try {
                while ((size = reader.read(buf)) != -1) {
                    if (size > 0) {
                        inStrBuilder.write(buf, 0, size);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        } finally {
            try {
                inStrBuilder.close();
                if (reader != null) reader.close();
                if (fileReader != null) fileReader.close();
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }
}
