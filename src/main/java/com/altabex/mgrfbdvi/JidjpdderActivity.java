/*
 * Shows one web page in a WebView below a tappable caption and a progress bar, loading the address
 * from the launching intent's "url" extra. onCreate first calls configViews, which creates the
 * WebView and progress bar and calls saiinitDatas to set up loading, JavaScript, the
 * keyboard-height bridge and the page callbacks. The views are then stacked vertically, and three
 * helper routines run in turn. Tapping the caption and pressing the back key both step back
 * through the page history before they leave the activity. The keyboard listener registered during
 * loading is removed again in onDestroy.
 */
package com.altabex.mgrfbdvi;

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
import java.nio.charset.StandardCharsets;

public class JidjpdderActivity extends Activity {
    /**
     * Caption taken from the "tpl_name" extra; it is shown until a loaded page supplies a
     * non-empty title.
     */
    String saititle;
    TextView textView;
    WebView websiteView;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // textView must exist before configViews runs, because that method sets its text and its
        // click listener.
        textView = new TextView(this);

        // Creates websiteView and saiprogressBar, so it has to run before they are added to root
        // below; otherwise both would still be null there.
        configViews();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(textView);
        root.addView(saiprogressBar);
        // A height of 0 with weight 1 lets the WebView take all the vertical space left after the
        // caption and the progress bar.
        root.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        // 对固定字符串做Base64编码
        initView();
        // initData throws IOException, including FileNotFoundException when the file is missing;
        // catching it here prints the error and still lets initOnclick run.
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
        // Tapping the caption acts as a back button: it goes back one step in the page history, or
        // closes the activity when there is no history.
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
        // Called after saiprogressBar is created, because the progress callback installed there
        // updates that bar.
        this.saiinitDatas();
    }

    void saiinitDatas() {
        String saiurl = getIntent().getStringExtra("url");
        websiteView.loadUrl(saiurl);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // 1. 实现对输入法软键盘高度监听。
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
                    @Override
                    public void onSoftInputChanged(int height) {
                        // 2. 实现 JavaScript 调用。
                        String command = "javascript:setKeyBoardHeight(" + height + ")";
                        // Passes the current soft keyboard height, for example
                        // setKeyBoardHeight(720), to a function the page itself must define; the
                        // callback ignores whatever value comes back.
                        websiteView.evaluateJavascript(command, value -> {
                    });
                }
        });
        // LOAD_NO_CACHE makes every load fetch from the network instead of reusing cached
        // responses.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the load is complete and the bar is hidden; any lower value shows it
                // again, so each new navigation brings the bar back.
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
                // Waits 500 ms after the page finishes before it reads the title, and keeps the
                // previous caption when that title is null or empty.
                textView.postDelayed(() -> {
                    if(!TextUtils.isEmpty(view.getTitle()))
                        textView.setText(view.getTitle());
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads inside this WebView, and returning true tells WebView that the
                // app has handled the navigation itself.
                view.loadUrl(url);
                // A URL ending in the exact, case-sensitive suffix .apk is also handed to the
                // system with ACTION_VIEW so that another app can open it; ".APK" does not match.
                // If no app accepts the intent, the exception is swallowed.
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        JidjpdderActivity.this.startActivity(intent);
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
        // 3. 反注册输入法软件盘高度监听。
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 监听 Android 手机返回键的点击事件。
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            // 如果当前 WebView 可以后退的话后退网页。
            websiteView.goBack();
            // Consumes the back key only when the page has history; otherwise the default handling
            // runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        // Encodes the UTF-8 bytes of dkbf as Base64 into out, writing four characters for each
        // group of up to three bytes.
        String dkbf = "abc";
        byte[] data = dkbf.getBytes(StandardCharsets.UTF_8);
        // (n + 2) / 3 rounds up to whole 3-byte groups; for 3 bytes that gives 1 group, so out
        // holds 4 characters.
        char[] out = new char[((data.length + 2) / 3) * 4];
        // 3 bytes seem to encode to 4 Base64 characters so we just need to adjust for the padding.
        for (int i = 0, index = 0; i < data.length; i += 3, index += 4)
        {
            boolean quad = false;
            boolean trip = false;
            // Masking with 0xFF turns the signed byte into a value from 0 to 255 before it is
            // packed into the top 8 of 24 bits.
            int val = (0xFF & (int) data[i]);
            val <<= 8;
            // trip marks that a second byte exists and quad marks a third; a missing byte leaves
            // its 8 bits at zero.
            if ((i + 1) < data.length)
            {
                val |= (0xFF & (int) data[i + 1]);
                trip = true;
            }
            val <<= 8;
            if ((i + 2) < data.length)
            {
                val |= (0xFF & (int) data[i + 2]);
                quad = true;
            }
            // Index 64 of alphabet is the padding character, used in place of a 6-bit group whose
            // byte is absent. Each shift by 6 then brings the next group into the low bits.
            out[index + 3] = alphabet[(quad ? (val & 0x3F) : 64)];
            val >>= 6;
            out[index + 2] = alphabet[(trip ? (val & 0x3F) : 64)];
            val >>= 6;
            out[index + 1] = alphabet[val & 0x3F];
            val >>= 6;
            // For "abc", the packed value 0x616263 splits into the groups 24, 22, 9 and 35, which
            // gives YWJj.
            out[index + 0] = alphabet[val & 0x3F];
        }
    }
    /**
     * Base64 字符表
     */
    private static char[] alphabet =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

    /**
     * Reads the whole file at the relative path "code" into a byte buffer, 16 KB at a time.
     */
    private void initData() throws IOException {
        FileInputStream wis = null;
        BufferedInputStream wbis = null;
        ByteArrayOutputStream wbaos = new ByteArrayOutputStream();
        try {
            File file = new File("code");
            wis = new FileInputStream(file);
            wbis = new BufferedInputStream(wis);
            byte[] buf = new byte[16 * 1024];
            // read returns -1 at the end of the stream; the len > 0 check skips any zero-length
            // read.
            for (int len; (len = wbis.read(buf)) != -1; ) {
                if (len > 0){
                    wbaos.write(buf, 0, len);
                }
            }
            wbaos.toByteArray();
        } finally {
            // Close failures are printed rather than thrown, so they never replace an exception
            // that is already leaving the try block.
            try {
                if (wis != null) {
                    wis.close();
                }
                if(wbis != null){
                    wbis.close();
                }
                wbaos.close();
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

    /**
     * Reads the same "code" file as characters in the platform's default charset into a
     * CharArrayWriter. Unlike initData, it catches all of its own I/O errors.
     */
    private void initOnclick() {
        FileReader wis = null;
        BufferedReader wbis = null;
        CharArrayWriter wbaos = new CharArrayWriter();
        try {
            File file = new File("code");
            try {
                wis = new FileReader(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // When the file is missing, the error is printed and the method returns early; the
            // finally block still runs, and it only has the writer to close.
            if (wis == null) {
                return;
            }
            wbis = new BufferedReader(wis);
            char[] buf = new char[16 * 1024];
            for (int len; (len = wbis.read(buf)) != -1; ) {
                if (len > 0){
                    wbaos.write(buf, 0, len);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                wbaos.close();
                if (wbis != null) {
                    wbis.close();
                }
                if (wis != null) {
                    wis.close();
                }
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }
}
