/*
 * Shows a web page from the launching Intent's "url" extra in a full-height WebView. The WebView
 * sits below a clickable header TextView and a ProgressBar, all stacked in a vertical LinearLayout
 * built in code. onCreate builds the layout, and configViews and saiinitDatas create and wire the
 * WebView. Three helpers then run in order: initView Base64-encodes a fixed string, initData reads
 * the file "code" as bytes, and initOnclick reads the same file as characters. Back navigation,
 * from the header or the Back key, walks the WebView history before closing the activity, and the
 * keyboard listener added during setup is removed in onDestroy.
 */
package com.garnora.ifbmlsnynd;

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

public class OliccwrwActivity extends Activity {

    WebView websiteView;

    TextView textView;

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
        // configViews must run before the two addView calls below, because it is what creates
        // saiprogressBar and websiteView; moving it later would pass null views to the layout.
        configViews();
        layout.addView(saiprogressBar);
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        // A missing or unreadable "code" file surfaces here as an IOException from initData, so it
        // is only logged and initOnclick still runs afterwards.
        try {
            initData();
        } catch (IOException e) {
            e.printStackTrace();
        }
        initOnclick();
    }

    void configViews() {
        // Null when the Intent carries no "tpl_name" extra, in which case the header stays empty
        // until a page title arrives.
        saititle = getIntent().getStringExtra("tpl_name");

        websiteView = new WebView(this);
        textView.setText(saititle);
        // Tapping the header acts as a back button: one step back in WebView history, or closing
        // the activity once there is no history left.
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
        // The page address comes only from the "url" extra; nothing else in this class chooses
        // what is loaded.
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Forwards every keyboard height change to a page-side setKeyBoardHeight function,
                // so a height of 600 runs setKeyBoardHeight(600); the returned value is ignored.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> { });
            }
        });
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden; any later value below 100 means a new load has begun,
                // so the bar is shown again before its progress is set.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE)
                        saiprogressBar.setVisibility(View.VISIBLE);
                    saiprogressBar.setProgress(newProgress);
                }
            }
        });

        websiteView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read 500 ms after the page finishes and replaces the header only
                // when non-empty, so a page without a title keeps the previous header text.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in this same WebView and true is always returned. A URL ending
                // in ".apk" is also handed to an ACTION_VIEW Intent, and any failure to start it,
                // such as no matching app, is swallowed.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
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
        // Removes the soft-input listener that saiinitDatas registered.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Back press is consumed while WebView history exists; otherwise default handling
        // closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Standard Base64 alphabet; index 64 is '=', used as padding.
     */
    private static char[] alphabet =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/="
                    .toCharArray();

    /**
     * Base64-encodes the UTF-8 bytes of "abc" into bc, turning each group of up to three bytes
     * into four characters per loop pass; the result stays local to the method.
     */
    private void initView() {
        String strs = "abc";
        byte[] bs = strs.getBytes(StandardCharsets.UTF_8);
        // The length rounds the byte count up to whole groups of three: 3 bytes give 4 characters,
        // and 4 bytes give 8.
        char[] bc = new char[((bs.length + 2) / 3) * 4];
        for (int i = 0, j = 0; i < bs.length;) {

            boolean a2 = false;
            boolean a3 = false;
            // Up to three bytes are packed big-endian into a 24-bit value; a2 and a3 record
            // whether the second and third bytes were present.
            int r = (bs[i++] & 0xff) << 16;
            if (i < bs.length) {
                r |= (bs[i++] & 0xff) << 8;
                a2 = true;
            }
            if (i < bs.length) {
                r |= bs[i++] & 0xff;
                a3 = true;
            }

            // A missing byte maps to index 64, '=', so a final group of one byte ends in "==" and
            // a group of two ends in "=".
            int c = a3 ? (r & 0x3f) : 64;
            r >>= 6;
            int b = a2 ? (r & 0x3f) : 64;
            r >>= 6;
            // Six-bit groups are taken from the low end, so characters fill j+3 down to j+0. For
            // "abc", r is 0x616263, which splits into 24, 22, 9 and 35 and gives "YWJj".
            bc[j+3] = alphabet[c];
            bc[j+2] = alphabet[b];
            bc[j+1] = alphabet[r & 0x3f];
            r >>= 6;
            bc[j+0] = alphabet[r & 0x3f];
            j += 4;
        }
    }

    /**
     * Reads the whole file "code", resolved against the process working directory, into an
     * in-memory buffer in 16 KiB chunks. A failure to open it throws FileNotFoundException out to
     * onCreate.
     */
    private void initData() throws IOException {
        File image = new File("code");

        ByteArrayOutputStream bo = new ByteArrayOutputStream();

        InputStream in = null;
        BufferedInputStream bis = null;
        try {
            in = new FileInputStream(image);
            bis = new BufferedInputStream(in);
            int zz = -1;
            byte[] tmp = new byte[16384];
            while ((zz = bis.read(tmp)) != -1) {
                if (zz > 0) {
                    bo.write(tmp, 0, zz);
                }
            }
            bo.toByteArray();
        }finally {
            // Close failures are printed rather than thrown, so they never replace an exception
            // already leaving the try block.
            try {
                if (in != null)
                    in.close();
                if (bis != null)
                    bis.close();
                bo.close();
            } catch (Exception ex) {
                System.out.println(ex);
            }
        }

    }

    /**
     * Reads the same "code" file as characters through FileReader, which decodes with the platform
     * default charset, and collects them in ca.
     */
    private void initOnclick() {
        File image = new File("code");

        CharArrayWriter ca = new CharArrayWriter();

        Reader fr = null;
        BufferedReader bis = null;
        try {
            try {
                fr = new FileReader(image);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // nothing to read when the file could not be opened
            if (fr == null) {
                return;
            }
            bis = new BufferedReader(fr);
            int zz = -1;
            char[] tmp = new char[16384];
            // read returns -1 only at end of stream; a zero count writes nothing.
            while ((zz = bis.read(tmp)) != -1) {
                if (zz > 0) {
                    ca.write(tmp, 0, zz);
                }
            }
        } catch (IOException io) {
            io.printStackTrace();
        }
        finally {
            try {
                ca.close();
                if (bis != null)
                    bis.close();
                if (fr != null)
                    fr.close();
            } catch (Exception ex) {
                System.out.println(ex);
            }
        }
    }
}
