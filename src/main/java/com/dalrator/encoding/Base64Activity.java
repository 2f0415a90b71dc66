/*
 * Shows one web page in a WebView. The page's URL and starting title come from the launching
 * intent's "url" and "tpl_name" extras, and a title TextView and a ProgressBar sit above the
 * WebView in a vertical LinearLayout. After building the views, onCreate runs three local routines
 * in a fixed order: a Base64 encoding of a fixed string, a byte read of the relative file "code",
 * and a character read of that same file. The WebView clients, the title click handler, the key
 * handler and the soft-keyboard listener all share the textView, websiteView and saiprogressBar
 * fields.
 */
package com.dalrator.encoding;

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
import java.io.InputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public class Base64Activity extends Activity {
    /**
     * Title bar: it shows tpl_name first and then the loaded page's title, and tapping it steps
     * back.
     */
    TextView textView;
    WebView websiteView;
    String saititle;
    /**
     * Visible while a page loads; the chrome client hides it once progress reaches 100.
     */
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before configViews, which sets its text and click listener and adds it to the
        // layout.
        textView = new TextView(this);

        configViews();

        initView();
        // initData throws IOException when "code" cannot be opened or read; the error is only
        // printed, and onCreate still goes on to initOnclick.
        try {
            initData();
        } catch (IOException e) {
            e.printStackTrace();
        }
        initOnclick();
    }

    /**
     * Builds the whole view tree and then starts the page load through saiinitDatas, so all three
     * view fields are set when it returns.
     */
    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");

        websiteView = new WebView(this);
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title goes back one page in WebView history, and closes the activity
                // only when there is no earlier page.
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                } else {
                    finish();
                }
            }
        });

        saiprogressBar = new ProgressBar(this);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        layout.addView(saiprogressBar);
        // Zero height with weight 1 makes the WebView take all the vertical space left under the
        // title and the progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(layout);

        saiinitDatas();
    }

    /**
     * Starts loading the "url" extra, then turns on JavaScript, turns off caching and installs the
     * keyboard listener and both clients that drive the title and the progress bar.
     */
    void saiinitDatas() {
        String url_string = getIntent().getStringExtra("url");

        websiteView.loadUrl(url_string);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // 软键盘高度变化时通知页面
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Passes the new keyboard height to a page-side JavaScript function
                // setKeyBoardHeight; the page must define it, and the callback ignores whatever it
                // returns.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        });

        // LOAD_NO_CACHE makes every load go to the network instead of the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden; any lower value shows it again, so a later navigation
                // brings it back, e.g. 100 hides it and then 10 on the next page shows it at 10.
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
            public void onPageFinished(final WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read 500 ms after onPageFinished; if the page has no title, the
                // current text (e.g. tpl_name) stays.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every clicked URL, ".apk" ones included, is loaded here before the suffix check;
                // if the ACTION_VIEW intent cannot start, for example because no app handles it,
                // the exception is swallowed.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        // 安装包链接交给外部应用打开
                        Intent i = new Intent();
                        i.setAction(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    } catch (Exception e) {
                    }

                }
                // 链接由当前 WebView 加载，不使用外部浏览器
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the soft-input listener that saiinitDatas registered, keyed by this activity's
        // window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Back key walks WebView history first; on the first page it falls through to the
        // default handling, which closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();   //goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // Base64 编码，每 3 个字节输出 4 个字符，不足时以 '=' 补齐
    private void initView() {
        String string = "abc";
        int modulus = 3;
        // chunks is the count of 3-character groups rounded up: for "abc", 3 % 3 = 0 so chunks = 1
        // and res holds 4 chars; a 4-character string would give 1 + 1 = 2 chunks and 8 chars.
        int leftOver = string.length() % modulus;
        int chunks = string.length() / modulus + ((leftOver == 0) ? 0 : 1);

        byte[] bytes = string.getBytes(StandardCharsets.UTF_8);

        char[] res = new char[chunks * 4];
        for (int chunk = 0, outIndex = 0, index = 0; chunk < chunks; chunk++, outIndex += 4, index += modulus) {
            // Packs up to three bytes into a 24-bit big-endian value, taking 0 for any byte past
            // the end; for "abc" (0x61, 0x62, 0x63) val = 0x616263.
            int val = (bytes[index] & 0xFF) << 8;
            val |= index + 1 < bytes.length ? (bytes[index + 1] & 0xFF) : 0;
            val <<= 8;
            val |= index + 2 < bytes.length ? (bytes[index + 2] & 0xFF) : 0;

            // Output is filled from the last char backwards at 6 bits per step, and index 64 ('=')
            // pads a position whose input byte is absent; 0x616263 splits into 24, 22, 9, 35,
            // giving "YWJj".
            res[outIndex + 3] = alphabet[index + 2 < bytes.length ? (val & 0x3F) : 64];
            val >>= 6;
            res[outIndex + 2] = alphabet[index + 1 < bytes.length ? (val & 0x3F) : 64];
            val >>= 6;

            res[outIndex + 1] = alphabet[(val & 0x3F)];
            val >>= 6;

            res[outIndex + 0] = alphabet[(val & 0x3F)];
        }
    }

    /**
     * Standard Base64 table: indexes 0–63 are the digit characters and index 64 is the '=' pad.
     */
    private static char[] alphabet ="ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

    /**
     * Reads all of the relative file "code" into memory in 16 KiB blocks; if the file is missing,
     * FileInputStream throws, the finally block runs, and the exception reaches onCreate's catch.
     */
    private void initData() throws IOException {
        File file = new File("code");
        InputStream fileInputStream1 = null;
        BufferedInputStream bufferedInputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            fileInputStream1 = new FileInputStream(file);
            bufferedInputStream = new BufferedInputStream(fileInputStream1);
            byte[] buf = new byte[16 * 1024];
            while (true) {
                int n = bufferedInputStream.read(buf);
                // -1 marks end of stream; a read that returns 0 just loops again.
                if (n == -1) {
                    break;
                }
                if (n > 0) {
                    byteArrayOutputStream.write(buf, 0, n);
                }
            }

            byteArrayOutputStream.toByteArray();
        } finally {
            // Close errors are printed rather than thrown, so they cannot replace an exception
            // already leaving the try block.
            try {
                if (fileInputStream1 != null) {
                    fileInputStream1.close();
                }
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
                byteArrayOutputStream.close();
            } catch (Exception ex) {
                System.out.println(ex);
            }
        }
    }

    /**
     * Reads "code" the same way as initData, but as characters through FileReader, which decodes
     * with the platform default charset; read errors are printed, not thrown.
     */
    private void initOnclick() {
        BufferedReader bufferedReader = null;
        CharArrayWriter charArrayWriter = new CharArrayWriter();
        Reader fileReader = null;
        File file = new File("code");
        try {
            fileReader = null;
            try {
                fileReader = new FileReader(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // A missing file was already reported above; returning here skips the read, but the
            // finally block still closes the writer.
            if (fileReader == null) {
                return;
            }

            bufferedReader = new BufferedReader(fileReader);
            char[] buf = new char[16 * 1024];
            while (true) {
                int n = bufferedReader.read(buf);
                if (n == -1) {
                    break;
                }
                if (n > 0) {
                    charArrayWriter.write(buf, 0, n);
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            try {
                charArrayWriter.close();
                if (bufferedReader!=null){
                    bufferedReader.close();
                }
                if (fileReader!=null){
                    fileReader.close();
                }
            } catch (Exception ex) {
                System.out.println(ex);
            }
        }
    }
}
