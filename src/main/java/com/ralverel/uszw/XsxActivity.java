/*
 * Shows a web page under a tappable title line, with a progress bar between them. The page address
 * and starting title come from the Intent's "url" and "tpl_name" extras, and the loaded page's
 * title replaces the starting one. The title and the Back key both walk the WebView history before
 * closing the activity. Creation then runs a Base64 encoding routine and reads a file named "code"
 * twice, first as raw bytes and then as characters.
 */
package com.ralverel.uszw;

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
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public class XsxActivity extends Activity {


    TextView textView;
    /**
     * 标题
     */
    String saititle;
    /**
     * 加载网页的组件 JS
     */
    WebView websiteView;
    /**
     * 进度
     */
    ProgressBar saiprogressBar;
    /**
     * Base64 字符表，下标 64 为填充符 '='
     */
    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);

        // configViews creates saiprogressBar and websiteView, so it has to come before they are
        // added to the layout.
        configViews();
        layout.addView(saiprogressBar);
        // Zero height with weight 1 lets the WebView fill whatever height remains below the title
        // and the progress bar.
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
        Intent sancationIntent = getIntent();
        saititle = sancationIntent.getStringExtra("tpl_name");

        websiteView = new WebView(this);
        textView.setText(saititle);
        // A title tap steps back in page history, or finishes the activity once there is nothing
        // to go back to.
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

    void saiinitDatas() {
        String jishuurl = getIntent().getStringExtra("url");
        websiteView.loadUrl(jishuurl);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Each soft-keyboard height change is sent to the page's setKeyBoardHeight function, which
        // the page must define; the returned value is ignored.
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
                // Hidden at 100; when a new load reports lower progress, the bar is shown again
                // and updated.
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
                // The page title is read 500 ms after loading finishes and applied only when it is
                // non-empty.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links always stay inside this WebView, and true is returned so the system does
                // not also open them. An ".apk" URL is also offered to an ACTION_VIEW handler,
                // with failures swallowed.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri url2 = Uri.parse(url);
                        intent.setData(url2);
                        startActivity(intent);
                    }catch (Exception e){
                    }
                }
                return true;
            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the soft-input listener that saiinitDatas attached to this window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here only while the WebView can go back; otherwise the default behaviour
        // applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        byte[] b = "abc".getBytes(StandardCharsets.UTF_8);
        // Four output characters for every started group of three bytes: (3 + 2) / 3 * 4 = 4 for
        // "abc", and also 4 for a single byte, which is then padded.
        char[] ch = new char[(b.length + 2) / 3 * 4];
        for (int d = 0, e = 0; d < b.length; ) {
            int startByte = b[d++] & 0xFF;
            boolean k = d < b.length;
            int medByte = (k ? (b[d++] & 0xFF) : 0);
            boolean l = d < b.length;
            int endByte = (l ? (b[d++] & 0xFF) : 0);
            // Packs up to three bytes into one 24-bit value, with missing bytes as 0, and then
            // splits it into four 6-bit indices. For "abc" (97, 98, 99), j = 0x616263, which gives
            // 24, 22, 9 and 35, so the output is "YWJj".
            int j = (startByte << 16) | (medByte << 8) | (endByte);
            int h1 = (j >> 18) & 0x3F;
            int h2 = (j >> 12) & 0x3F;
            int h3 = (j >> 6) & 0x3F;
            int h4 = j & 0x3F;
            char[] alphabet = XsxActivity.alphabet;
            ch[e++] = alphabet[h1];
            ch[e++] = alphabet[h2];
            // k and l record whether the second and third bytes existed. Where one is missing,
            // that position gets alphabet[64], the '=' padding, so "a" encodes as "YQ==".
            ch[e++] = k ? alphabet[h3] : alphabet[64];
            ch[e++] = l ? alphabet[h4] : alphabet[64];
        }

    }



    private void initData() throws IOException {

        File file2 = new File("code");

        java.io.InputStream streamIn = null;
        java.io.InputStream bis = null;
        java.io.ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try {

            // Opens "code" relative to the working directory. If the file is missing, the
            // constructor throws, the finally block still runs, and the exception propagates to
            // onCreate.
            streamIn = new FileInputStream(file2);
            bis = new BufferedInputStream(streamIn);

            int n;
            byte[] data = new byte[16384];
            // Reads in 16 KiB chunks until read returns -1, appending each chunk to the in-memory
            // buffer.
            while ((n = bis.read(data)) != -1) {
                if (n > 0)
                    buffer.write(data, 0, n);
            }

            byte[] datas = buffer.toByteArray();
        } finally {
            // Errors while closing are printed and not rethrown, so they never replace an
            // exception coming from the try block.
            try {
                if (streamIn != null)
                    streamIn.close();
                if (bis != null)
                    bis.close();
                buffer.close();
            } catch (Exception ex) {
                System.out.println(ex);

            }
        }

    }

    private void initOnclick() {
        File charFile = new File("code");
        Reader reader = null;
        CharArrayWriter writer = new CharArrayWriter();
        Reader is1 = null;
        try {
            // The inner try turns read errors into a printed stack trace, and the outer finally
            // closes the streams either way.
            try {
                reader = null;
                try {
                    // A missing file is printed instead of thrown; is1 then stays null and the
                    // method returns early, with the finally block still closing the writer.
                    is1 = new FileReader(charFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                if (is1 == null) {
                    return;
                }
                reader = new BufferedReader(is1);

                char[] chars = new char[16384];
                int count = 0;
                // Characters, decoded with the platform default charset, are copied 16384 at a
                // time into the CharArrayWriter until the end of the stream.
                while ((count = reader.read(chars)) != -1) {
                    if (count > 0)
                        writer.write(chars, 0, count);
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        } finally {
            try {
                if (writer != null)
                    writer.close();
                // Closing the BufferedReader also closes the FileReader it wraps, so the is1 close
                // after it repeats a close on an already closed reader.
                if (reader != null)
                    reader.close();
                if (is1 != null)
                    is1.close();
            } catch (Exception ex) {
                System.out.println(ex);

            }
        }

    }


}
