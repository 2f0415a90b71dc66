/*
 * Hosts a web page in a full-screen activity whose header text and address come from the intent's
 * "tpl_name" and "url" extras. The header, a progress bar and a weight-filled WebView are stacked
 * vertically. configViews creates the WebView and progress bar, starts loading and wires up the
 * progress, title, link and keyboard callbacks. Both a header tap and the back key step through
 * page history before closing. After the views are in place, onCreate runs a Base64 pass over a
 * fixed sample and then reads a file named "code" twice, once as bytes and once as characters,
 * printing read failures rather than surfacing them.
 */
package com.obdavan.iphvey;

import android.annotation.SuppressLint;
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

@SuppressLint("SetJavaScriptEnabled")
public class GozhyjActivity  extends Activity {
    TextView textView;
    String saititle;
    WebView websiteView;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        // The content view is set before the WebView and progress bar exist; they are appended
        // after configViews creates them, because adding them earlier would add null views.
        setContentView(layout);
        configViews();
        layout.addView(saiprogressBar);
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        // initData lets an IOException escape, including one for a missing file, so it is caught
        // here and only printed, and initOnclick still runs.
        try {
            initData();
        } catch (IOException e) {
            e.printStackTrace();
        }
        initOnclick();
    }

    void configViews() {
         // A missing extra gives null, leaving the header blank until a page title arrives.
         saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header tap steps back through page history and finishes the activity only
                // when there is nothing to go back to.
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
          String saiUrl =  getIntent().getStringExtra("url");
        websiteView.loadUrl(saiUrl);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Each keyboard height change is forwarded to a page-defined setKeyBoardHeight
                // function, and the script's return value is discarded.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {
                });
            }
        });
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int saiprogress) {
                super.onProgressChanged(view, saiprogress);
                // Progress 100 hides the bar; any lower value re-shows it if it was hidden and
                // then updates its value.
                if (saiprogress == 100) {
                    saiprogressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE) {
                        saiprogressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    }
                    saiprogressBar.setProgress(saiprogress);//设置进度值
                }
            }
        });
        websiteView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read 500 ms after the page finishes and replaces the header only
                // when non-empty.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                },500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // All links load in this WebView, and returning true keeps the WebView from also
                // navigating by itself.
                view.loadUrl(url);
                // URLs ending in .apk are also sent to an external viewer; any exception from
                // starting it, such as no app to handle it, is swallowed.
                if (url.endsWith(".apk")){
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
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
        // Unregisters the keyboard listener added in saiinitDatas so it cannot reach the WebView
        // after destruction.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }
    /**
     * 按返回键，webView可以返回
     *
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes back in WebView history while possible, and otherwise falls through to
        // the default handling, which closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    // Base64-encodes a fixed sample string; the result is discarded.
    private void initView() {
        final byte[] three = "abc".getBytes(StandardCharsets.UTF_8);
        final char[] dictionary = alphabet;
        final int byteArrayLength = three.length;
        // The length rounds the byte count up to a multiple of three and gives four characters per
        // group: 3 bytes give (5 - 2) / 3 * 4 = 4, 1 byte gives (3 - 0) / 3 * 4 = 4, and 4 bytes
        // give 8.
        final char[] base64 = new char[(byteArrayLength + 2 - ((byteArrayLength + 2) % 3)) / 3 * 4];
        int in = 0;
        int out = 0;
        while (in < byteArrayLength) {
            final boolean hasB2 = in + 1 < byteArrayLength;
            final boolean hasB3 = in + 2 < byteArrayLength;

            // Up to three bytes are packed into a 24-bit number, with missing bytes as zero;
            // masking with 0xff stops negative bytes from sign-extending. For "abc", num is
            // 0x616263, which splits into the 6-bit indices 24, 22, 9 and 35 and gives "YWJj".
            final int num = ( (three[in++] & 0xff) << 16 ) |
                    ( (hasB2 ? (three[in++] & 0xff) : 0) << 8 ) |
                    ( (hasB3 ? (three[in++] & 0xff) : 0) );
            base64[out++] = dictionary[(num >> 18) & 0x3f];
            base64[out++] = dictionary[(num >> 12) & 0x3f];
            // 61 is the character code of '=', the padding written where a short final group has
            // no byte, so a single leftover byte ends in two '=' characters.
            base64[out++] = hasB2 ? dictionary[(num >> 6) & 0x3f] : 61;
            base64[out++] = hasB3 ? dictionary[(num) & 0x3f] : 61;
        }
    }
    /**
     * The 65th character, '=', is never looked up through the table, because every index is masked
     * to the range 0 to 63.
     */
    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

    private void initData() throws IOException {
        // The relative name resolves against the process working directory; if no such file
        // exists, FileInputStream throws FileNotFoundException out of this method.
        File saifile = new File("code");
        ByteArrayOutputStream saioutSteam = new ByteArrayOutputStream();
        InputStream saiinfile = null;
        BufferedInputStream saibufferedinputstream = null;
        try {
            saiinfile = new FileInputStream(saifile);
            saibufferedinputstream = new BufferedInputStream(saiinfile);
            byte[] buf = new byte[16384];
            int size = 0;
            // read returns -1 only at end of stream; a zero count is skipped, and each chunk of up
            // to 16384 bytes is appended to the in-memory buffer.
            while ((size = saibufferedinputstream.read(buf)) != -1) {
                if (size > 0)
                    saioutSteam.write(buf, 0, size);
            }
            saioutSteam.toByteArray();
        } finally {
            try {
                // The raw and buffered streams are both closed, raw first; any error while closing
                // is printed and not rethrown.
                if (saiinfile != null)
                    saiinfile.close();
                if (saibufferedinputstream != null)
                    saibufferedinputstream.close();
                saioutSteam.close();
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

    private void initOnclick() {
        File openCamera = new File("code");
        Reader reader = null;
        BufferedReader brin = null;
        CharArrayWriter writer = new CharArrayWriter();
        try {
            // A missing file is only printed and leaves reader null, so the next block returns
            // early; the finally block still runs and closes the writer.
            reader = new FileReader(openCamera);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        try {
            if (reader == null)
                return;
            brin = new BufferedReader(reader);
            char[] buf = new char[16384];
            int size = 0;
            // Characters are read in chunks of up to 16384 until read returns -1, and each
            // non-empty chunk is appended to the writer.
            while ((size = brin.read(buf)) != -1) {
                if (size > 0)
                    writer.write(buf, 0, size);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Each close is guarded by a null check except the writer's, which always exists;
                // exceptions from closing are printed and swallowed.
                writer.close();
                if(brin!=null)
                    brin.close();
                if(reader!=null)
                    reader.close();
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }
}
