/*
 * Shows a web page in a WebView under a tappable title bar, using the "url" and "tpl_name" intent
 * extras. onCreate builds a vertical layout. configViews creates the views, and saiinitDatas
 * starts the load and wires the JavaScript, progress, title and navigation callbacks, which share
 * the textView, websiteView and saiprogressBar fields. Back, from the hardware key or a title tap,
 * first walks the WebView history. A soft-keyboard listener registered at load time is removed in
 * onDestroy, and onCreate then runs initView, initData and initOnclick in that order.
 */
package com.webapp.encoded;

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

public class EncodedWebPageActivity extends Activity {
    TextView textView;
    WebView websiteView;
    ProgressBar saiprogressBar;
    /**
     * Title from the "tpl_name" extra; it stays on screen until a loaded page reports a non-empty
     * title.
     */
    String saititle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView = new TextView(this));
        setContentView(layout);
        {
            // configViews must run before these addView calls, because saiprogressBar and
            // websiteView stay null until it creates them.
            configViews();
            layout.addView(saiprogressBar);
            // A height of 0 with weight 1 gives the WebView whatever vertical space the title and
            // progress bar leave.
            layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
            initView();
            // initData throws IOException, including FileNotFoundException when the relative file
            // "code" cannot be opened. Catching it here lets initOnclick still run.
            try {
                    initData();
            } catch (IOException e) {
                e.printStackTrace();
            }
            initOnclick();
        }
    }

    void configViews() {
        Intent intent = getIntent();
        saititle = intent.getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // A title tap acts like back: it steps through WebView history and only closes the
        // activity when no history is left.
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
        // saiinitDatas reads websiteView and saiprogressBar, so it is called only after both are
        // created above.
        saiinitDatas();
    }

    void saiinitDatas() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Each keyboard height change is passed to the page's global setKeyBoardHeight function,
        // and the script result is ignored.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {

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
                // The bar hides once progress reaches 100 and reappears when a later load reports
                // less, e.g. 10 after a link tap.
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
                // The title is read 500 ms after the page finishes. Only a non-empty one replaces
                // the text, so the "tpl_name" title stays when a page has none.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true below stops the WebView from handling the navigation itself, so
                // this loadUrl is what keeps every link inside this view.
                view.loadUrl(url);
                // A URL ending in ".apk" is also sent as an ACTION_VIEW intent. Any exception from
                // startActivity, such as no matching activity, is swallowed.
                if (url.endsWith(".apk")) {
                    try {
                        Intent i = new Intent();
                        i.setAction(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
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
        // Removes the keyboard listener registered in saiinitDatas, looked up by this activity's
        // window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only when the WebView has no history left does back fall through to the default
        // handling, which closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (websiteView.canGoBack()) {
                websiteView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 64 symbols plus '=' at index 64, which the encoder uses as its padding character.
     */
    private static char[] alphabet
            = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/="
            .toCharArray();

    // Base64-encodes a fixed string; the result is not used.
    private void initView() {
        String strIn = "abc";
        byte[] bytes = strIn.getBytes(StandardCharsets.UTF_8);
        // Every 3 input bytes, rounded up, become 4 output characters; for the 3 bytes of "abc"
        // that is ((3 + 2) / 3) * 4 = 4.
        char[] t = new char[((bytes.length + 2) / 3) * 4];

        int bytesIndex = 0;
        int tIndex = 0;
        while (bytesIndex < bytes.length) {
            boolean hasByte1;
            boolean hasByte2;
            // Up to three bytes are packed into a 24-bit quantum, first byte highest, and absent
            // trailing bytes stay zero.
            int quantum
                    = ((bytes[bytesIndex] & 0xff) << 8);
            if (hasByte1 = ((bytesIndex + 1) < bytes.length)) {
                quantum |= (bytes[bytesIndex + 1] & 0xff);
            }
            quantum <<= 8;
            hasByte2 = (bytesIndex + 2) < bytes.length;
            if (hasByte2) {
                quantum |= (bytes[bytesIndex + 2] & 0xff);
            }
            // Six bits at a time are taken from the low end, filling the group right to left, and
            // positions whose source byte is absent get '='. For "abc" the quantum 0x616263 gives
            // indices 35, 9, 22, 24, so t holds "YWJj".
            t[tIndex + 3] = alphabet[hasByte2 ? (quantum & 0x3f) : 64];
            quantum >>= 6;
            t[tIndex + 2] = alphabet[hasByte1 ? (quantum & 0x3f) : 64];
            quantum >>= 6;
            t[tIndex + 1] = alphabet[(quantum & 0x3f)];
            quantum >>= 6;
            t[tIndex + 0] = alphabet[(quantum & 0x3f)];
            bytesIndex += 3;
            tIndex += 4;
        }
    }

    /**
     * Copies the whole file into a ByteArrayOutputStream in 16 KiB reads. Open or read failures
     * propagate to onCreate after the finally block runs.
     */
    private void initData() throws IOException {
        File file = new File("code");
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        InputStream fileStream = null;
        InputStream inputStream = null;
        try {
            fileStream = new FileInputStream(file);
            inputStream = new BufferedInputStream(fileStream);

            int n = 0;
            byte[] buffer = new byte[1024*16];
            while (-1 != (n = inputStream.read(buffer))) {
                if (n > 0) {
                    output.write(buffer, 0, n);
                }
            }
            output.toByteArray();
        } finally {
            try {
                // Both the raw and the buffered stream are closed. An exception from any close is
                // printed and not rethrown.
                if (fileStream != null) {
                    fileStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                output.close();
            } catch (Exception e) {
                System.out.println(e);
            }
        }

    }
    /**
     * Reads the same file as characters in the platform default charset into a CharArrayWriter.
     * When the file cannot be opened, the trace is printed and the method returns, and the finally
     * block still closes the writer.
     */
    private void initOnclick()  {
        File file = new File("code");
        CharArrayWriter output = new CharArrayWriter();
        Reader futeReader = null;
        Reader bufReader = null;
        try {
            try {
                futeReader = new FileReader(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (futeReader == null) {
                return;
            }
            bufReader = new BufferedReader(futeReader);

            int n = 0;
            char[] buffer = new char[1024*16];
            while (-1 != (n = bufReader.read(buffer))) {
                if (n > 0) {
                    output.write(buffer, 0, n);
                }
            }
        } catch (IOException e){
            e.printStackTrace();
        } finally {
            try {
                output.close();
                if (bufReader != null) {
                    bufReader.close();
                }
                if (futeReader != null) {
                    futeReader.close();
                }
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }
}
