/*
 * Shows a web page in a full-screen WebView under a title line, taking the address and first title
 * from the launching Intent's "url" and "tpl_name" extras. onCreate builds the views in code.
 * configViews then creates the WebView and passes to saiinitDatas, which loads the page and wires
 * the progress, title, keyboard and link callbacks. Tapping the title and pressing the back key
 * both step back through WebView history before closing the screen, and the keyboard listener
 * registered at load time is removed in onDestroy. initView, initData and initOnclick run once at
 * creation: they Base64-encode a fixed string and read a file named "code".
 */
package com.dalmetec.atalaxb;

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

public class JafzunikckActivity extends Activity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title view is created before configViews, which sets its text and click listener and
        // would otherwise reach a null field.
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // configViews creates websiteView, so it must run before the WebView is added to the
        // layout below.
        configViews();initView();
        // MATCH_PARENT height in this vertical layout gives the WebView all the space below the
        // title line.
        layout.addView(websiteView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // A missing or unreadable "code" file reaches this point as an IOException from initData
        // and is only printed, so creation continues.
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
         // Tapping the title works as a back button: it goes back one page in WebView history and
         // closes the activity only when there is no history.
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


        // Loading starts here, at the end of view setup, once websiteView and the progress bar
        // both exist.
        saiinitDatas();
    }

    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");

        websiteView.loadUrl(url);
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Each change in soft keyboard height reported by KeyboardUtils is passed to a page-side
        // setKeyBoardHeight function, which the page must define; the result callback ignores the
        // return value.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {});

            }
        });

        // LOAD_NO_CACHE makes every load go to the network instead of the HTTP cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the page is done and the bar is hidden; any lower value shows it again if
                // an earlier load hid it, so each new navigation shows progress.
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
                // The title is read 500 ms after the page finishes, and the header keeps the
                // Intent's tpl_name when the page has no non-empty title.
                textView.postDelayed(()->{
                    if (!TextUtils.isEmpty(view.getTitle()))
                        textView.setText(view.getTitle());
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView and the method always returns true, so
                // the WebView never navigates on its own and no external browser opens.
                view.loadUrl(url);
                // 页面加载网页可能是直接返回一个.apk文件的形式，所以直接用系统应用程序来接手处理这个下载请求
                if (url.endsWith(".apk")) {
                    try {
                        // Addresses ending in .apk are also offered to the system through
                        // ACTION_VIEW; if no app takes them, the exception is swallowed and the
                        // method still returns true.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
                        startActivity(intent);
                        return true;
                    } catch (Exception e) {
                    }
                }
                return true;
            }
        });
    }

    // region Override

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the keyboard listener registered in saiinitDatas, which is tied to this window,
        // so it stops calling into the destroyed WebView.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back removes one WebView history entry; only when there is none does the default
        // handling run, and that finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // endregion

    // region Fields

     String saititle;
    WebView websiteView;
    TextView textView;
    ProgressBar saiprogressBar;
    // endregion
    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

    private void initView() {

        String string = "abc" ;
        byte[] source = string.getBytes(StandardCharsets.UTF_8);
        char[] out;
        int len = source.length;
        // The output has four characters for each started group of three bytes: "abc" is 3 bytes,
        // so (3+2)/3*4 = 4 characters.
        out = new char[((len + 2) / 3) * 4];

        int sourceIndex = 0;
        int destIndex = 0;

        while (sourceIndex < len) {
            // Each pass packs up to three bytes into the low 24 bits of n, with the first byte
            // highest; hasb2 and hasb3 record whether the second and third bytes existed.
            int n = (source[sourceIndex++] & 0xff) << 16;

            boolean hasb2 = false;
            boolean hasb3 = false;
            if (sourceIndex < len) {
                n |= (source[sourceIndex] & 0xff) << 8;
                hasb2 = true;
            }
            // The pre-increment moves to the third byte, and with the increment at the end of the
            // loop, sourceIndex advances by exactly three per group.
            if (++sourceIndex < len) {
                n |= source[sourceIndex] & 0xff;
                hasb3 = true;
            }

            // Six-bit groups are written from last to first by shifting n right, and a missing
            // byte maps to index 64, the '=' padding character. For "abc" (0x61 0x62 0x63), n is
            // 0x616263 and the indices 24, 22, 9, 35 give "YWJj".
            out[destIndex + 3] = alphabet[hasb3 ? (n & 0x3f) : 64];
            n >>= 6;
            out[destIndex + 2] = alphabet[hasb2 ? (n & 0x3f) : 64];
            n >>= 6;
            out[destIndex + 1] = alphabet[n & 0x3f];
            n >>= 6;
            out[destIndex] = alphabet[n & 0x3f];
            destIndex += 4;
            sourceIndex++;
        }
    }

    private void initData() throws IOException {

        // Reads the whole file named "code", resolved against the process working directory, into
        // an in-memory byte buffer; a FileNotFoundException propagates to onCreate.
        File file = new File("code");
            InputStream is = null;
            InputStream bis = null;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try {
                is =  new FileInputStream(file);
                bis = new BufferedInputStream(is);

                // Reads in 16 KiB chunks. read returns -1 only at the end of the stream, and the n
                // > 0 check skips empty reads.
                final int capacity = 8 * 1024 * 2;
                int n;
                byte[] buf = new byte[capacity];// 缓冲区

                while ((n = bis.read(buf)) != -1) {
                    if (n > 0) {
                        bos.write(buf, 0, n);
                    }
                }
                bos.toByteArray();
            } finally {
                // Close errors are printed rather than thrown, so they cannot replace an exception
                // already leaving the try block.
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (bis != null) {
                        bis.close();
                    }
                    bos.close();
                } catch (Exception e) {
                    System.out.println(e);
                }
            }

    }

    private void initOnclick() {
        // Reads the same "code" file as text through FileReader, which decodes with the platform
        // default charset, and collects all characters in caw.
        File file = new File("code");
        Reader reader = null;
        BufferedReader br = null;
        CharArrayWriter caw = new CharArrayWriter();
        try {
            try {
                reader = new FileReader(file);
            } catch (FileNotFoundException e) {
                // A missing file is only printed; reader stays null and the read loop is skipped.
                e.printStackTrace();
            }
            if (reader != null) {
                br = new BufferedReader(reader);
                final int capacity = 8 * 1024 * 2;
                int n;
                char[] buf = new char[capacity];// 缓冲区

                while ((n = br.read(buf)) != -1) {
                    if (n > 0) {
                        caw.write(buf, 0, n);
                    }
                }
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            // Every failure in this method is caught and printed, so unlike initData it never
            // throws.
            try {
                caw.close();
                if (br != null) {
                    br.close();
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
