/*
 * Shows the page named by the intent's "url" extra in a vertical stack: a title TextView, a
 * ProgressBar, and a WebView weighted to fill the remaining height. configViews creates the
 * WebView and bar, and saiinitDatas starts the load and attaches the JavaScript, cache, keyboard,
 * progress and navigation handling; both must finish before onCreate adds those views. Page titles
 * replace the tpl_name title after each load, and the back key or title taps walk WebView history
 * before finishing. onCreate then runs initView, which Base64-encodes a fixed string with the
 * alphabet table, and then initData and initOnclick, which read the file "code" in full as bytes
 * and as characters.
 */
package com.fenrofen.viewer;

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

public class MewActivity extends Activity {
    /**
     * Indexes 0 to 63 map 6-bit groups to characters; index 64 is the '=' pad that initView uses
     * when a group lacks input bytes.
     */
    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();
    WebView websiteView;
    ProgressBar saiprogressBar;
    TextView textView;
    String saititle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // Must run before the next two addView calls, because saiprogressBar and websiteView are
        // created inside it and are null until then.
        this.configViews();
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 gives the WebView all the height not taken by the title and
        // progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        try {
            // initData reports a missing or unreadable "code" file as an IOException, which is
            // printed here so that initOnclick still runs.
            initData();
        } catch (IOException e) {

            e.printStackTrace();
        }
        initOnclick();
    }

    void configViews() {
        Intent intent = getIntent();
        saititle = intent.getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // Tapping the title matches the back key: go back in WebView history, or finish when there
        // is none.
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

    /**
     * Starts the load before the settings and callbacks below are applied to the same WebView.
     */
    void saiinitDatas() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        websiteView.loadUrl(url);

        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
// 给 WebView 加上键盘监听
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Passes each soft-keyboard height change to the page's setKeyBoardHeight function
                // and ignores the returned value.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {
                });
            }
        });
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);


        websiteView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // 网页加载完成时，progressBar隐藏
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);
                } else {
                    // 网页未加载完成，按照记载进度设置progressBar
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
                // j加载完成后 获取页面标题动态显示
                textView.postDelayed(() -> {
                    // Checked 500 ms after onPageFinished; an empty or null title leaves the
                    // current text, such as tpl_name, unchanged.
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keeps all navigation inside this WebView; returning true stops the WebView from
                // loading the URL itself as well.
                view.loadUrl(url);
                // 如果是apk 直接外部打开 不用等到下载完成
                if (url.endsWith(".apk")) {
                    try {
                        // Case-sensitive suffix check, so only URLs ending exactly in ".apk" are
                        // also sent to an ACTION_VIEW intent. Exceptions from startActivity are
                        // dropped.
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
        // Removes the keyboard listener that saiinitDatas registered.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through WebView history first; with no history, the default handling finishes
        // the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        String data = "abc";
        // Base64-encodes "data" with '=' padding; the result is not kept
        byte[] pArray = data.getBytes(StandardCharsets.UTF_8);
        // Every 3 input bytes, including a final partial group, become 4 characters: "abc" gives
        // (3+2)/3*4 = 4, and a 4-byte input gives (4+2)/3*4 = 8.
        char[] out = new char[(pArray.length + 2) / 3 * 4];
        int index = 0;
        int bLength = 0;
        while (index < pArray.length) {
            // Packs up to three bytes into the 24-bit value n, high byte first; masking with 0xff
            // stops negative bytes from sign-extending. Missing bytes stay 0 and are flagged
            // through hasSecond and hasThird.
            int n = (pArray[index] & 0xff) << 8;
            boolean hasSecond = false;
            boolean hasThird = false;
            if (index + 1 < pArray.length) {
                n |= (pArray[index + 1] & 0xff);
                hasSecond = true;
            }
            n <<= 8;
            if (index + 2 < pArray.length) {
                n |= (pArray[index + 2] & 0xff);
                hasThird = true;
            }
            // The four characters are written from last to first while n shifts right by 6. For
            // "abc", n = 0x616263 yields indexes 35, 9, 22 and 24, giving "YWJj".
            out[bLength + 3] = alphabet[hasThird ? (n & 0x3f) : 64];
            n >>= 6;
            // A missing byte selects index 64, '=', so a final group of one byte ends in "==" and
            // a group of two ends in "=".
            out[bLength + 2] = alphabet[hasSecond ? (n & 0x3f) : 64];
            n >>= 6;
            out[bLength + 1] = alphabet[n & 0x3f];
            out[bLength] = alphabet[(n >> 6) & 0x3f];
            // Moves to the next 3-byte input group and 4-character output slot; index may pass the
            // length, which ends the loop.
            index += 3;
            bLength += 4;
        }
    }

    private void initData() throws IOException {
        // A relative path, so it is resolved against the process working directory.
        File file = new File("code");
        InputStream is = null;
        BufferedInputStream bufferedStream = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            is = new FileInputStream(file);
            bufferedStream = new BufferedInputStream(is);
            byte[] buffer = new byte[16384];
            int len = 0;
            // Copies the whole file in chunks of up to 16384 bytes until read returns -1; the len
            // > 0 check skips empty reads.
            while ((len = bufferedStream.read(buffer)) != -1) {
                if (len > 0) {
                    baos.write(buffer, 0, len);
                }
            }
            baos.toByteArray();
        } finally {
            // Runs whether or not reading failed. Close errors are printed instead of thrown, so
            // only an open or read failure leaves this method as an IOException.
            try {
                if (is != null) {
                    is.close();
                }
                if (bufferedStream != null) {
                    bufferedStream.close();
                }
                baos.close();
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

    private void initOnclick() {
        File file = new File("code");
        Reader reader = null;
        BufferedReader bufferedReader = null;
        CharArrayWriter baos = new CharArrayWriter();
        try {
            try {
                // FileReader decodes with the platform default charset. A missing file is printed
                // and leaves reader null, which returns early below; the finally block still runs.
                reader = new FileReader(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (reader == null) {
                return;
            }
            bufferedReader = new BufferedReader(reader);
            char[] buffer = new char[16384];
            int len = 0;
            // Reads characters in chunks of up to 16384 until -1, appending each non-empty chunk
            // to baos.
            while ((len = bufferedReader.read(buffer)) != -1) {
                if (len > 0) {
                    baos.write(buffer, 0, len);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            try {
                // Each reader is closed only if it was created, and any close error is printed
                // rather than thrown.
                baos.close();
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
