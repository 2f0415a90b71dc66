/*
 * Shows a web page under a title bar. The launching intent supplies the URL ("url") and the
 * heading ("tpl_name"), and the WebView, progress bar and title text are all built in code and
 * stacked in a vertical layout. onCreate must call configViews before adding views, because that
 * call creates the WebView and the progress bar and starts the load. The back key and taps on the
 * title step back through the WebView history before closing the activity. Helper methods
 * Base64-encode a fixed string and read a relative file named code, first as bytes and then as
 * characters.
 */
package com.lansavia.kfg;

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

public class MycrdkfxvActivity extends Activity {
    WebView websiteView;
    TextView textView;
    String saititle;
    ProgressBar saiprogressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // configViews assigns websiteView and saiprogressBar, so it has to run before the two
        // addView calls below; otherwise they would receive null.
        configViews();
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 makes the WebView fill whatever height the title and
        // progress bar leave over.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        try {
            // initData declares IOException, for example when the file is missing; here it is
            // caught and printed so the activity still finishes creating.
            initData();
        } catch (IOException e) {
            e.printStackTrace();
        }
        initOnclick();
    }
    void configViews(){
        // May be null if the intent has no such extra, in which case the title starts out empty.
        saititle=getIntent().getStringExtra("tpl_name");

        websiteView = new WebView(this);
        textView.setText(saititle);
        // Tapping the title works like the back key: it steps back one history entry, and closes
        // the activity only when there is no history left.
        textView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if (websiteView.canGoBack()){
                    websiteView.goBack();
                }else{
                    finish();
                }
            }
        });
        saiprogressBar = new ProgressBar(this);
        saiinitDatas();

    }
    void saiinitDatas(){
        String url=getIntent().getStringExtra("url");
        // The load is started before the settings below are applied, so JavaScript and the
        // no-cache mode are set on the WebView after loadUrl has been called.
        websiteView.loadUrl(url);
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Each change of the soft keyboard height is passed as a number to a page-side function
        // setKeyBoardHeight; the empty callback ignores whatever the script returns.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> { });
            }
        });
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is hidden once loading is complete and shown again as soon as a later
                // load reports less than 100.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE){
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
                // The title is read 500 ms after the page finishes and replaces the header only
                // when it is non-empty, so pages without a title keep the tpl_name text.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())){
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView, and returning true stops the default
                // handling.
                view.loadUrl(url);
                // Links ending in .apk are also handed to the system as a VIEW intent; any
                // failure, such as no app to handle it, is swallowed.
                if (url.endsWith(".apk")){
                    try
                    {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    }catch(Exception e){}
                }
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener registered in saiinitDatas, looked up by this activity's window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back navigates the WebView history first; only when none is left does the default
        // handling (closing the activity) apply.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 65 symbols: the 64 Base64 digits in order, with index 64 being '=', which is used for
     * padding.
     */
    private static char[] alphabet = ("ABCDEFGHIJKLMNOPQRSTUVWXYZ" + "abcdefghijklmnopqrstuvwxyz" + "0123456789" + "+/=").toCharArray();

    /**
     * Encodes every 3 input bytes as 4 characters, padding a short last group with '='. For
     * example "abc" is 0x61 0x62 0x63, giving word 0x616263, which splits into the 6-bit values
     * 24, 22, 9, 35 and so "YWJj".
     */
    private char[] base64Chars(byte[] src) {

        // Rounds up to whole groups: 4 bytes give (4+2)/3*4 = 8 characters. Empty input gives an
        // empty array.
        char[] ret_src = new char[(src.length + 2) / 3 * 4];
        int src_len = src.length;
        int idx = 0;

        for (int i = 0; i < src_len; i += 3) {
            // Builds a 24-bit word of up to three bytes, with missing bytes left as zero; the &
            // 0xFF stops negative bytes from sign-extending.
            int word = ((src[i] & 0xFF) << 8);
            if ((i + 1) < src_len)
                word |= (src[i + 1] & 0xFF);
            word <<= 8;

            if ((i + 2) < src_len)
                word |= (src[i + 2] & 0xFF);

            // The characters are filled from last to first while the word shifts right. A group
            // with one byte, such as 0x4D, gets "==" at the end, then 0x4D0000>>12 gives 16 ('Q')
            // and 19 ('T'), so the result is "TQ==".
            ret_src[idx + 3] = alphabet[((i + 2) < src_len) ? (word & 0x3F) : 64];
            word >>= 6;
            ret_src[idx + 2] = alphabet[((i + 1) < src_len) ? (word & 0x3F) : 64];
            word >>= 6;
            ret_src[idx + 1] = alphabet[word & 0x3F];
            word >>= 6;
            ret_src[idx] = alphabet[word & 0x3F];
            idx += 4;
        }

        return ret_src;
    }

    private void initView() {
        byte[] byte_src = "abc".getBytes(StandardCharsets.UTF_8);
        char[] so = base64Chars(byte_src);
    }

    private void initData() throws IOException {
        // The path is relative, so it is resolved against the process working directory rather
        // than app storage.
        File file = new File("code");
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        InputStream inputStream = null;
        InputStream bufferedInputStream = null;
        try {
            inputStream = new FileInputStream(file);
            bufferedInputStream = new BufferedInputStream(inputStream);
            int b = 0;
            byte[] buffer = new byte[16384];
            // Copies the file in chunks of up to 16384 bytes until read returns -1.
            while ((b = bufferedInputStream.read(buffer)) != -1) {
                if (b > 0) {
                    outputStream.write(buffer, 0, b);
                }
            }

            outputStream.toByteArray();
        } catch (Throwable e) {
            // Rethrows unchanged; the finally block still closes the streams first.
            throw e;
        } finally {
            // A failure while closing is printed, not thrown, so it cannot replace an exception
            // from the read.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }

                outputStream.close();
            } catch (Exception closeError) {
                System.out.println(closeError);
            }

        }
    }

    private void initOnclick() {
        File file = new File("code");
        CharArrayWriter charArrayWriter = new CharArrayWriter();
        Reader reader = null;
        Reader in = null;

        try {
            try {
                // A missing file is printed and leaves reader null, which leads to the early
                // return below; finally still runs.
                reader = new FileReader(file);
            } catch (FileNotFoundException notFound) {
                notFound.printStackTrace();
            }
            if (reader == null) {
                return;
            }

            int count;
            char[] buffer = new char[16384];
            // Wraps the reader in a buffer and copies up to 16384 characters per read into the
            // CharArrayWriter.
            for(in = new BufferedReader(reader); (count = in.read(buffer)) != -1; ) {
                if (count > 0) {
                    charArrayWriter.write(buffer, 0, count);
                }
            }
        } catch (IOException readError) {
            readError.printStackTrace();
        } finally {
            try {
                charArrayWriter.close();
                if (in != null) {
                    in.close();
                }

                if (reader != null) {
                    reader.close();
                }
            } catch (Exception closeError) {
                System.out.println(closeError);
            }

        }
    }
}
