/*
 * A full-screen web page viewer. onCreate stacks a title bar, a progress bar and a WebView
 * vertically, loads the "url" extra, and shows the "tpl_name" extra as the title until the page
 * reports its own. The WebView clients keep the title and progress bar in step with loading, keep
 * every link inside the same view and also hand .apk links to the system. Tapping the title or
 * pressing Back walks the WebView history first and leaves only when there is none. After the UI
 * is built, three helpers run in turn: a Base64 pass over a constant, then two reads of a file
 * named "code", one as bytes and one as characters.
 */
package com.ralrorex.kvalis;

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

public class WebViewActivity extends Activity {

    WebView websiteView;
    TextView textView;
    ProgressBar progressBar;
    String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // configViews creates progressBar and websiteView, so it must run after textView exists
        // and before either view is added to the layout, or addView would get null.
        configViews();
        layout.addView(progressBar);
        // Height 0 with weight 1 gives the WebView all the vertical space the title and progress
        // bar leave over.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        // initData lets IOException out, for example when "code" cannot be opened; it is printed
        // here so that initOnclick still runs.
        try {
            initData();
        } catch (IOException e) {
            e.printStackTrace();
        }
        initOnclick();
    }

    void configViews() {
        // This is null when the extra is absent.
        this.title = getIntent().getStringExtra("tpl_name");

        this.websiteView = new WebView(this);
        textView.setText(this.title);
        // The title doubles as a back button: each tap steps back one page in WebView history, and
        // the activity finishes once history is empty.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (WebViewActivity.this.websiteView.canGoBack()){
                    WebViewActivity.this.websiteView.goBack();
                } else {
                    WebViewActivity.this.finish();
                }
            }
        });
        progressBar = new ProgressBar(this);
        initWebView();
    }

    void initWebView() {
        String url = getIntent().getStringExtra("url");
        this.websiteView.loadUrl(url);
        WebSettings ws = this.websiteView.getSettings();
        ws.setJavaScriptEnabled(true);
        // Forwards every soft keyboard height change to a page-side setKeyBoardHeight function, so
        // a height of 300 becomes the script "javascript:setKeyBoardHeight(300)"; the script's
        // result is ignored.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {
                });
            }
        });
        // Every load goes to the network instead of the WebView cache.
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden; any lower value brings it back if an earlier load hid
                // it, so each new navigation shows it again.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
            }
        });
        this.websiteView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Reads the title 500 ms after the finish callback; an empty or null title leaves
                // the current text, which may still be the tpl_name extra.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true means the WebView does not load the URL itself, so this explicit
                // load is what keeps navigation inside the view.
                view.loadUrl(url);
                // Plain suffix test: file.apk matches but file.apk?v=1 does not; a match is both
                // loaded here and offered to other apps.
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        // Any failure here, such as no app able to view the URL, is swallowed, so
                        // the WebView load above still stands.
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
        // Releases the keyboard listener registered in initWebView, which refers to websiteView.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through page history while there is any; otherwise the default key handling
        // applies.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && this.websiteView.canGoBack()) {
            this.websiteView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private static char[] alphabet =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();
    // Base64-encodes a fixed sample; the result is not used
    private void initView() {
        // Output length rounds up to whole 4-character groups: 3 bytes give (3+2)/3*4 = 4 chars,
        // and 4 bytes would give 8.
        byte[] data = "abc".getBytes(StandardCharsets.UTF_8);
        char[] out = new char[(data.length + 2) / 3 * 4];
        int s = 0, d = 0;
        while (s < data.length) {
            boolean hasSecond = false;
            boolean hasThird = false;
            // Packs up to three bytes into a 24-bit value p, most significant first; masking with
            // 0xff keeps negative bytes from sign-extending. For "abc", p becomes 0x616263.
            int p = (data[s++] & 0xff) << 8;
            if (s < data.length) {
                p |= (data[s++] & 0xff);
                hasSecond = true;
            }
            p <<= 8;
            if ((s) < data.length) {
                p |= (data[s++] & 0xff);
                hasThird = true;
            }
            // index 64 is the '=' padding character
            out[d + 3] = alphabet[hasThird ? (p & 0x3f) : 64];
            p >>= 6;
            // When only one byte remained, hasSecond is false and this slot also becomes padding,
            // so a lone byte yields two letters and two '=' signs.
            out[d + 2] = alphabet[hasSecond ? (p & 0x3f) : 64];
            p >>= 6;
            out[d + 1] = alphabet[(p & 0x3f)];
            p >>= 6;
            // The top six bits land first in the group; for "abc" the four indexes are 24, 22, 9
            // and 35, so out holds "YWJj".
            out[d + 0] = alphabet[(p & 0x3f)];
            d += 4;
        }

    }

    private void initData() throws IOException {
        // A relative path, resolved against the process working directory rather than the app's
        // own files directory.
        File file = new File("code");
        InputStream in = null;
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        try {
            in = new BufferedInputStream(new FileInputStream(file));
            byte[] buffer = new byte[16384];
            int bytes_read;
            // Copies in 16 KiB chunks until read returns -1; a FileNotFoundException from the open
            // leaves in null and reaches onCreate after the finally block runs.
            while ((bytes_read =
                    in.read(buffer)) != -1) {
                if (bytes_read > 0)
                    bao.write(buffer, 0, bytes_read);
            }
            bao.toByteArray();
        } finally {
            // Close failures are printed and not rethrown, so they never replace an exception from
            // the read loop.
            try {
                if (in != null){
                    in.close();
                }
                bao.close();
            } catch (Exception e) {
                System.out.println(e);
            }
        }

    }

    private void initOnclick() {
        // This is the same relative "code" file as in initData, this time read as characters in
        // the platform default charset through FileReader.
        File file = new File("code");
        Reader fileReader = null;
        Reader reader = null;
        CharArrayWriter writer = new CharArrayWriter();
        try {
            try {
                fileReader = new FileReader(file);
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
            }
            // Returning from inside the try still runs the finally block, which closes writer;
            // both readers are null-checked there because either may be unset.
            if (fileReader == null) {
                // nothing to read
                return;
            }
            reader = new BufferedReader(fileReader);
            int bytes_read;
            char[] buffer = new char[16384];
            // Collects all characters into writer; an IOException while reading is printed and the
            // method simply ends.
            while ((bytes_read =
                    reader.read(buffer)) != -1) {
                if (bytes_read > 0)
                    writer.write(buffer, 0, bytes_read);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            try {
                writer.close();
                if(reader!=null)
                    reader.close();
                if(fileReader!=null)
                    fileReader.close();

            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

}
