/*
 * Shows a web page in an activity with a title TextView on top, a ProgressBar under it and a
 * WebView filling the rest of the screen. onCreate builds the layout, then configViews creates the
 * WebView and ProgressBar and calls saiinitDatas, which loads the "url" extra and installs the
 * keyboard, progress and navigation callbacks. The title tap, the back key and onDestroy all act
 * on the shared websiteView field. Three private helpers then run once at the end of onCreate,
 * each working only on its own local data.
 */
package com.fenrofen.browser;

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

public class WebBrowserActivity extends Activity {


    /**
     * Created in configViews, so it stays null until onCreate reaches that call; every callback
     * below reads it.
     */
    WebView websiteView;
    TextView textView;
    String saititle;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The TextView has to exist before configViews runs, because that method sets its text and
        // click listener.
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // Creates websiteView and saiprogressBar, so both addView calls below must come after it
        // or they would receive null.
        configViews();
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 gives the WebView all the height the title and progress bar
        // leave.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        // A missing "code" file reaches this catch as an IOException and is only printed, so
        // onCreate still goes on to initOnclick.
        try {
            initData();
        } catch (IOException e) {
            e.printStackTrace();
        }
        initOnclick();
    }


    void configViews(){
        // If the intent has no "tpl_name" extra, the title starts empty until a loaded page
        // supplies one.
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the title behaves like back: it steps back in WebView history, and
                // closes the activity only when there is none.
                if (websiteView.canGoBack()){
                    websiteView.goBack();
                }else {
                    finish();
                }
            }
        });
        saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }


    void saiinitDatas(){
        String saiurl = getIntent().getStringExtra("url");
        // The load starts before JavaScript, the cache mode and the clients below are set.
        websiteView.loadUrl(saiurl);
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Passes the soft keyboard height to a setKeyBoardHeight function that the loaded
                // page is expected to define.
                String javascriptCall = "javascript:setKeyBoardHeight(" + height + ")";
                websiteView.evaluateJavascript(javascriptCall, value -> {});
            }
        });
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Hides the bar at 100; any lower value in a later load shows it again, so every
                // navigation gets its own bar.
                if (newProgress ==100) {
                    saiprogressBar.setVisibility(View.GONE);
                }else {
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
                // Waits 500 ms after the page finishes before reading its title; an empty title
                // leaves the earlier text in place.
                textView.postDelayed(()->{
                    String saititle = view.getTitle();
                    if (!TextUtils.isEmpty(saititle)){
                        textView.setText(saititle);
                    }
                },500);
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link, including .apk ones, loads in this same WebView; returning true
                // stops the default handling.
                view.loadUrl(url);
                // endsWith checks the whole URL, so a link such as .../app.apk?v=2 does not match.
                if (url.endsWith(".apk")){
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        // Hands the package URL to any app that handles ACTION_VIEW; if none can,
                        // the exception is swallowed and only the in-view load remains.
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
        // Removes the listener registered in saiinitDatas so it does not outlive this activity.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks WebView history first; only when no history is left does the default handling
        // close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    // Base64-encodes a fixed sample string; the result is not used.
    private void initView() {

        byte[] input = "abc".getBytes( StandardCharsets.UTF_8 );
        // Each group of 3 input bytes becomes 4 output chars, rounded up: the 3 bytes of "abc"
        // give ((3 + 2) / 3) * 4 = 4.
        int oLen = ((input.length + 2) / 3) * 4;
        char[] out = new char[oLen];
        int ip = 0;
        int op = 0;
        while (ip < input.length) {
            int i0 = input[ip++] & 0xff;
            // A missing second or third byte counts as 0, so a short last group still splits into
            // four indices.
            int i1 = ip < input.length ? input[ip++] & 0xff : 0;
            int i2 = ip < input.length ? input[ip++] & 0xff : 0;
            // The 24 bits of i0, i1 and i2 are cut into four 6-bit values, each an index from 0 to
            // 63 into alphabet.
            int o0 = i0 >>> 2;
            int o1 = ((i0 & 3) << 4) | (i1 >>> 4);
            int o2 = ((i1 & 0xf) << 2) | (i2 >>> 6);
            int o3 = i2 & 0x3F;
            out[op++] = alphabet[o0];
            out[op++] = alphabet[o1];
            out[op] = op < oLen ? alphabet[o2] : '=';
            out[op++] = op < oLen ? alphabet[o3] : '=';
        }

    }
    // Reads the file "code" fully into memory; the content is not used.
    private void initData() throws IOException {
        // A relative path, resolved against the process working directory.
        File code = new File( "code" );
        ByteArrayOutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            outputStream = new ByteArrayOutputStream();
            // If the file cannot be opened this constructor throws; the finally block still closes
            // outputStream, and the exception reaches onCreate.
            inputStream = new BufferedInputStream( new FileInputStream( code ) );
            byte[] buf = new byte[16 * 1024];
            int len;
            // read returns -1 only at end of stream, and the len > 0 test skips zero-length reads.
            while ((len = inputStream.read( buf )) != -1) {
                if (len > 0) {
                    outputStream.write( buf, 0, len );
                }
            }
            byte[] bytes = outputStream.toByteArray();
        }
        finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception e2) {
                System.out.println(e2);
            }
        }
    }
    // Reads the file "code" as text; the content is not used.
    private void initOnclick() {
        File code = new File( "code" );
        CharArrayWriter writer = new CharArrayWriter();
        BufferedReader reader = null;
        Reader file_reader=null;
        try {
            try {
                // A missing file is caught and printed, which leaves file_reader null so the
                // method returns; the finally block still runs and closes writer.
                file_reader = new FileReader(code);
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
            }
            if (file_reader == null) {
                return;
            }
            reader = new BufferedReader( file_reader );
            char[] buf = new char[16 * 1024];
            int len;
            // Copies at most 16 K chars per read until read returns -1 at end of file.
            while ((len = reader.read( buf )) != -1) {
                if (len > 0) {
                    writer.write( buf, 0, len );
                }
            }
        } catch (IOException ioExc) {
            ioExc.printStackTrace();
        }finally {
            try {
                writer.close();
                if (reader != null) {
                    reader.close();
                }
                if (file_reader != null) {
                    file_reader.close();
                }
            } catch (Exception e2) {
                System.out.println(e2);
            }
        }

    }

    /**
     * Holds 65 chars: the 64 targets for indices 0 to 63, plus '=' at index 64.
     */
    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

}
