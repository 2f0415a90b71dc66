/*
 * Shows a web page in a full-screen WebView, taking the start URL from the "url" extra and the
 * first header text from the "tpl_name" extra. onCreate builds the views, wires the WebView
 * clients and the keyboard listener, and then runs three helpers in a fixed order. The fields are
 * shared between the setup code and the callbacks. The header text and the Back key both step back
 * through the page history and finish the activity only when no history is left. Links are always
 * loaded in the same view, and links ending in ".apk" are also passed to the system as a view
 * request.
 */
package com.dalberix.kqtbbfqeim;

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
import java.nio.charset.StandardCharsets;

public class LdqActivity extends Activity {
    WebView websiteView;
    TextView textView;
    ProgressBar saiprogressBar;
    /**
     * Starts as the "tpl_name" extra and may be null; the page title later replaces it as the
     * header text.
     */
    String saititle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The header must exist before configViews, which sets its text and click listener.
        textView = new TextView(this);
        configViews();
        initView();
        // initData declares IOException, so a missing or unreadable file ends up here and is only
        // printed; initOnclick still runs.
        try {
            initData();
        } catch (IOException e) {
            e.printStackTrace();
        }
        initOnclick();
    }

    void configViews() {
        Intent intent = getIntent();
        saititle = intent.getStringExtra("tpl_name");
        websiteView = new WebView(LdqActivity.this);
        textView.setText(saititle);
        // Tapping the header acts like Back: it steps back one page while history exists, and
        // otherwise closes the activity.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(websiteView.canGoBack()){
                    websiteView.goBack();
                }else{
                    finish();
                }
            }
        });
        saiprogressBar = new ProgressBar(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        setContentView(layout);
        layout.addView(textView);
        layout.addView(saiprogressBar);
        // The WebView gets height 0 and weight 1, so it fills whatever height the header and
        // progress bar leave.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        // Runs only after websiteView exists and is attached, because it loads the URL and
        // installs the clients on that instance.
        LdqActivity.this.saiinitDatas();
    }
    void saiinitDatas() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        // The URL comes straight from the "url" extra and may be null if the extra is absent.
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Each time the soft keyboard height changes, it is pushed into the page by calling its
        // setKeyBoardHeight function; the script result is ignored.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
                });
            }
        });
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress runs from 0 to 100: 100 hides the bar, and any lower value shows it
                // again if hidden and sets its value, so a new load brings the bar back.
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
                // Reads the title 500 ms after the page finishes and keeps the previous header
                // when the title is null or empty.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String newurl) {
                // Every navigation is loaded in this same view, and returning true stops the
                // WebView from handling it again.
                view.loadUrl(newurl);
                // The match is case sensitive, so a link ending in ".APK" is only loaded in the
                // page. Any failure to start the view request, such as no matching app, is
                // silently ignored.
                if (newurl.endsWith(".apk")) {
                    try {
                        final Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(newurl));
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
        // Removes the keyboard listener added in saiinitDatas so it does not outlive the window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes one step through the page history; with no history, the default handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Holds the 64 Base64 characters in index order, plus '=' at index 64 as the padding
     * character.
     */
    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

    private void initView() {
        byte[] buf = "abc".getBytes(StandardCharsets.UTF_8);
        // Each 3-byte group gives 4 characters, rounded up; for example, 3 bytes give 4 characters
        // and 4 bytes give 8.
        char[] cs = new char[((buf.length + 2) / 3) << 2];
        for (int i = 0, j = 0; i < buf.length; i += 3, j += 4) {
            // Packs up to three bytes into a 24-bit value, shifting by 8 after each byte. A
            // missing second or third byte leaves zeros, and its flag marks the output character
            // as padding.
            int x = (0xFF & (int) buf[i]) << 8;
            boolean inx1 = false;
            boolean inx2 = false;
            if (i + 1 < buf.length) {
                x |= 0xFF & (int) buf[i + 1];
                inx1 = true;
            }
            x <<= 8;
            if (i + 2 < buf.length) {
                x |= 0xFF & (int) buf[i + 2];
                inx2 = true;
            }

            // Fills the four characters from last to first, 6 bits at a time. For "abc" the value
            // 0x616263 splits into 24, 22, 9 and 35, giving "YWJj".
            cs[j + 3] = alphabet[inx2 ? x & 0x3F : 64];
            x >>= 6;
            cs[j + 2] = alphabet[inx1 ? x & 0x3F : 64];
            x >>= 6;
            cs[j + 1] = alphabet[x & 0x3F];
            x >>= 6;
            cs[j] = alphabet[x & 0x3F];
        }

    }

    /**
     * Reads the file "code", resolved against the working directory, into memory in 16 KB chunks;
     * a missing file throws FileNotFoundException to onCreate.
     */
    private void initData() throws IOException {
        File mFile = new File("code");
        ByteArrayOutputStream mbos = new ByteArrayOutputStream();
        InputStream input = null;
        InputStream bufferedInput = null;
        try {
            input = new FileInputStream(mFile);
            bufferedInput = new BufferedInputStream(input);
            byte[] buffer = new byte[1024 * 16];
            int n;
            while ((n = bufferedInput.read(buffer)) != -1) {
                if (n > 0) {
                    mbos.write(buffer, 0, n);
                }
            }
            byte[] data = mbos.toByteArray();
        } finally {
            // Errors while closing are printed and not thrown, so they never replace an exception
            // from the read.
            try {
                if (input != null) {
                    input.close();
                }
                if (bufferedInput != null) {
                    bufferedInput.close();
                }
                if (mbos != null) {
                    mbos.close();
                }
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

    /**
     * Reads the same "code" file again, this time as characters in the default charset, and
     * catches and prints every read error itself.
     */
    private void initOnclick() {
        File mFile = new File("code");
        CharArrayWriter mcaw = new CharArrayWriter();
        FileReader reader = null;
        BufferedReader bufferedReader = null;
        try {
            reader = new FileReader(mFile);
            bufferedReader = new BufferedReader(reader);
            char[] buffer = new char[1024 * 16];
            int n;
            while ((n = bufferedReader.read(buffer)) != -1) {
                if (n > 0) {
                    mcaw.write(buffer, 0, n);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            reader = null;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                mcaw.close();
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
