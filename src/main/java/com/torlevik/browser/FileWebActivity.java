/*
 * Shows the page named by the launching intent's "url" extra in a full-height WebView, under a
 * tappable title and a progress bar. onCreate must create textView before configViews, because
 * configViews sets its text and click handler. It must also call configViews before adding
 * saiprogressBar and websiteView, since both are built there. configViews passes on to
 * saiinitDatas, which starts the load and installs the keyboard, progress, title and link
 * callbacks. The back key and title taps both step back through WebView history, and close the
 * activity only when no history is left.
 */
package com.torlevik.browser;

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

public class FileWebActivity extends Activity {

    /**
     * Holds the "tpl_name" extra used as the first title text; if the extra is absent it is null,
     * and the title stays blank until a page title arrives.
     */
    String saititle;
    TextView textView;
    WebView websiteView;
    /**
     * Created in configViews and changed only by the WebChromeClient progress callback.
     */
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before configViews runs, because configViews writes its text and click listener.
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // Must come before the next two addView calls: saiprogressBar and websiteView are still
        // null until configViews creates them.
        configViews();
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 gives the WebView all the vertical space left below the
        // title and the progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        // initData throws when the "code" file is missing or unreadable; the catch prints the
        // error so that initOnclick still runs.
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
        // The title works as a back button: it goes back through page history first, then finishes
        // the activity.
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
        String saiurl = getIntent().getStringExtra("url");
        websiteView.loadUrl(saiurl);

        WebSettings settings = websiteView.getSettings();
        // JavaScript must be on for the keyboard listener below to call a page function.
        settings.setJavaScriptEnabled(true);

        // Each change in soft keyboard height is sent to the page as a call to its global
        // setKeyBoardHeight(height), so the page must define that function; the value it returns
        // is ignored, and onDestroy removes the listener.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")",
                        value -> {

                        });
            }
        });

        // LOAD_NO_CACHE fetches every resource from the network instead of the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden; any lower value shows it again, so each new navigation
                // shows the bar once more.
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
                // Reads the title 500 ms after the page finishes; an empty title keeps the
                // previous text, so the tpl_name value stays on untitled pages.
                textView.postDelayed(() -> {
                    String saititle = view.getTitle();
                    if (!TextUtils.isEmpty(saititle)) {
                        textView.setText(saititle);
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in this same WebView, and returning true stops the WebView from
                // handling it a second time; .apk links are loaded here as well before they are
                // handed off.
                view.loadUrl(url);

                // Links ending in .apk are also sent out as an ACTION_VIEW intent so another app
                // can open them; any failure, such as no app able to handle it, is ignored.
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
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves through page history while there is any; otherwise default handling closes
        // the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    // Base64 alphabet; index 64 is the '=' padding character
    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

    // Base64-encodes a fixed string; the encoded result is not used
    private void initView() {
        String saiimgaBase64 = "abc";
        if (saiimgaBase64 != null) {
            byte[] saiInput = saiimgaBase64.getBytes(StandardCharsets.UTF_8);
            // Four output chars for every three input bytes, rounded up: "abc" is 3 bytes, so
            // ((3+2)/3)*4 = 4 chars.
            char[] saiOut = new char[((saiInput.length + 2) / 3) * 4];
            for (int i = 0, index = 0; i < saiInput.length; i += 3, index += 4) {
                boolean trip = false;
                boolean word = false;
                // Packs up to three bytes into a 24-bit val, with trip marking that a second byte
                // exists and word a third; for "abc", val = 0x616263.
                int val = (0xff & (int) saiInput[i]);
                val <<= 8;
                if ((i + 1) < saiInput.length) {
                    val |= (0xff & (int) saiInput[i + 1]);
                    trip = true;
                }
                val <<= 8;
                if ((i + 2) < saiInput.length) {
                    val |= (0xff & (int) saiInput[i + 2]);
                    word = true;
                }
                // Chars are filled from last to first, taking the low 6 bits each time: 0x616263
                // splits into 24, 22, 9, 35, which gives "YWJj". A missing third byte puts '=' at
                // index+3, and a missing second byte puts it at index+2 as well.
                saiOut[index + 3] = alphabet[(word ? (val & 0x3F) : 64)];
                val >>= 6;
                saiOut[index + 2] = alphabet[(trip ? (val & 0x3F) : 64)];
                val >>= 6;
                saiOut[index + 1] = alphabet[val & 0x3F];
                val >>= 6;
                saiOut[index + 0] = alphabet[val & 0x3F];
            }
        }
    }

    /**
     * Reads the whole file "code", resolved against the process working directory, into memory 16
     * KB at a time; a missing file or a read error passes up to onCreate.
     */
    private void initData() throws IOException {
        InputStream saiis = null;
        BufferedInputStream saibis = null;
        ByteArrayOutputStream saiBytes = new ByteArrayOutputStream();

        try {
            String saiurl = "code";
            File saiFile = new File(saiurl);
            saiis = new FileInputStream(saiFile);
            saibis = new BufferedInputStream(saiis);

            byte[] saiBuffer = new byte[16384];
            int saiBytesRead = 0;
            while ((saiBytesRead = saibis.read(saiBuffer)) != -1) {
                // Only positive counts are copied; -1 marks the end of the stream and ends the
                // loop.
                if (saiBytesRead > 0) {
                    saiBytes.write(saiBuffer, 0, saiBytesRead);
                }
            }

            saiBytes.toByteArray();

        } finally {
            // Errors from close are printed, not thrown, so they never replace an exception raised
            // in the try block.
            try {
                if (saiis != null) {
                    saiis.close();
                }
                if (saibis != null) {
                    saibis.close();
                }
                saiBytes.close();
            } catch (Exception closeError) {
                System.out.println(closeError);
            }
        }
    }

    /**
     * Reads the same "code" file again as characters, using the default charset, into a
     * CharArrayWriter.
     */
    private void initOnclick() {
        File saiFile = new File("code");
        CharArrayWriter saiCharWrite = new CharArrayWriter();
        BufferedReader saibufReader = null;
        Reader saireader = null;
        try {
            try {
                saireader = new FileReader(saiFile);
            } catch (FileNotFoundException notFound) {
                notFound.printStackTrace();
            }
            // A missing file is printed and ends the method here, and read errors are printed as
            // well, so nothing reaches onCreate.
            if (saireader == null) {
                return;
            }
            saibufReader = new BufferedReader(saireader);
            char[] saibuffer = new char[16384];
            int saibytesRead = 0;
            while ((saibytesRead = saibufReader.read(saibuffer)) != -1) {
                if (saibytesRead > 0) {
                    saiCharWrite.write(saibuffer, 0, saibytesRead);
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                saiCharWrite.close();
                if (saibufReader != null) {
                    saibufReader.close();
                }
                if (saireader != null) {
                    saireader.close();
                }
            } catch (Exception s) {
                System.out.println(s);
            }
        }
    }

}
