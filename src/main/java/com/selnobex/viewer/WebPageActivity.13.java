/*
 * Shows the page named by the intent's "url" extra in a WebView, with a header TextView and a
 * progress bar above it. onCreate attaches the header and sets the layout as the content view
 * first. It then calls configViews, which creates the WebView and progress bar and has
 * saiinitDatas start the load and install the keyboard, progress and link callbacks. The header
 * starts with the "tpl_name" extra and later shows the page title. Header taps and the Back key
 * step back through WebView history, and setup ends with three helpers that encode a fixed string
 * and read a file named "code".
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
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public class WebPageActivity extends Activity {
    WebView websiteView;
    String saititle;
    ProgressBar saiprogressBar;
    TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created first because configViews sets its text and click listener.
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // Must run before the two addView calls below, since it is what creates saiprogressBar and
        // websiteView; adding them earlier would pass null views.
        configViews();
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 gives the WebView all vertical space left under the header and
        // progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        initView();
        // Failure to read "code" is only logged, so onCreate still reaches initOnclick.
        try {
            initData();
        } catch (IOException e) {
            e.printStackTrace();
        }
        initOnclick();
    }

    void configViews() {
        // Initial header text; onPageFinished replaces it once a page reports a non-empty title.
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One history step back, or close the activity when the WebView is on its first
                // page.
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
     * Starts loading the "url" extra, then configures the WebView; the callbacks below serve this
     * and all later navigations.
     */
    void saiinitDatas() {
        String saiurl = getIntent().getStringExtra("url");
        websiteView.loadUrl(saiurl);
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Passes each new soft keyboard height to the page's setKeyBoardHeight, e.g.
        // setKeyBoardHeight(840), ignoring the result; onDestroy unregisters this listener.
        KeyboardUtils.registerSoftInputChangedListener(WebPageActivity.this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {

                websiteView.evaluateJavascript(
                        "javascript:setKeyBoardHeight(" + height + ")",
                        s -> { /* do nothing */ });
            }
        });
        // Every load skips the cache and goes to the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar hides; below 100 it is made visible again if hidden and set to
                // the new value, so it reappears on each navigation.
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
                // After a 500 ms delay, copies the page title into the header unless it is null or
                // empty.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle()))
                        textView.setText(view.getTitle());
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // All clicked links load inside this WebView; returning true stops the system from
                // handing them to another app.
                view.loadUrl(url);
                // A URL ending in ".apk" is also offered to ACTION_VIEW so another app can take
                // it; if starting that fails, the exception is ignored.
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);

                        intent.setData(content_url);
                        WebPageActivity.this.startActivity(intent);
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

        // History first; with no back entry, default handling runs and closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {

            websiteView.goBack();

            return true;

        }

        return super.onKeyDown(keyCode, event);

    }


    // Base64-encodes a fixed string; the result is not used
    private void initView() {
        // For "abc" the bytes 0x61 0x62 0x63 make the group 0x616263, and dst has room for
        // (3+2)/3*4 = 4 characters: Y, W, J, j.
        String dd = "abc";
        byte[] src = dd.getBytes(StandardCharsets.UTF_8);
        int off = 0;
        int len = src.length;
        if(len <= 0) {
            return;
        } else {
            int dp = 0;
            int end = off + len;
            byte[] bs = src;
            int i = off;

            // Each pass reads up to three bytes into _3byte and emits four characters from the
            // lowest six bits upward.
            for(char[] dst = new char[(len + 2) / 3 * 4]; i < end; dp += 4) {
                int _3byte = (bs[i++] & 255) << 8;
                boolean b1 = false;
                boolean b2 = false;
                // b1 and b2 mark whether a second and third byte were present; if not, index 64
                // writes '=', giving "==" after one trailing byte and "=" after two.
                if(i < end) {
                    _3byte |= bs[i++] & 255;
                    b1 = true;
                }

                _3byte <<= 8;
                if(i < end) {
                    _3byte |= bs[i++] & 255;
                    b2 = true;
                }

                dst[dp + 3] = alphabet[b2?_3byte & 63:64];
                _3byte >>= 6;
                dst[dp + 2] = alphabet[b1?_3byte & 63:64];
                _3byte >>= 6;
                dst[dp + 1] = alphabet[_3byte & 63];
                _3byte >>= 6;
                dst[dp + 0] = alphabet[_3byte & 63];
            }

        }
    }

    /**
     * Base64 digits at 0 to 63, with '=' at 64 for padding.
     */
    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();
    private void initData() throws IOException {
        // Relative path, resolved against the process working directory.
        File srcFile = null; //code为需读取data数据的源文件
        srcFile = new File("code");
        // 通过BufferedInputStream进行读取
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(srcFile));
            // Reads 16 KiB at a time until read returns -1, appending each chunk so baos holds the
            // complete file.
            byte[] cache = new byte[1024 * 16];
            int readed = 0;
            while((readed=bis.read(cache)) != -1){
                if(readed > 0)
                    baos.write(cache,0,readed);
            }
            byte[] dataBuf= baos.toByteArray();

        } finally {
            // Close errors are printed and dropped; an exception thrown while reading still
            // reaches onCreate.
            try {
                if(bis !=null) bis.close();
                baos.close();
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

    private void initOnclick()   {
        File srcFile = null; //为需读取char数据的源文件
        srcFile = new File("code");
        // 通过BufferedReader进行读取
        CharArrayWriter caw = new CharArrayWriter();
        BufferedReader bis = null;
        Reader reader = null;
        try {
            // If the file is missing, the exception is logged, reader stays null, and the method
            // returns at once.
            try {
                reader = new FileReader(srcFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (reader == null) {
                return;
            }
            bis = new BufferedReader(reader);
            // Reads characters 16 KiB at a time into caw, decoded by FileReader's default charset;
            // any other IOException is caught and logged.
            char[] cache = new char[1024 * 16];
            int readed = 0;
            while((readed=bis.read(cache)) != -1){
                if(readed > 0)
                    caw.write(cache,0,readed);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally{
            try {
                caw.close();
                if(bis !=null) bis.close();
                if(reader !=null) reader.close();
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }
}
