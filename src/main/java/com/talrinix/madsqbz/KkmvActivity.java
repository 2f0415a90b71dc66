/*
 * Displays the page named by the intent's "url" extra in a WebView under a title bar and a
 * progress spinner. The title starts as the "tpl_name" extra and switches to the page's own title
 * after each load. onCreate builds the layout; configViews creates the views and calls
 * saiinitDatas to load the page and attach the keyboard, progress and link callbacks. Back presses
 * or title taps step through page history before finishing. After that, initView Base64-encodes a
 * fixed string, while initData and initOnclick each read a file named "code", as bytes and as
 * characters.
 */
package com.talrinix.madsqbz;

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

public class KkmvActivity extends Activity{
    /**
     * Created in configViews before onCreate adds it; hidden at 100 percent progress and shown
     * again for later loads.
     */
    ProgressBar saiprogressBar ;
    TextView textView ;
    String saititle ;
    WebView websiteView ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(this.textView);
        setContentView(layout);
        // Must come before the addView calls below, since this is where saiprogressBar and
        // websiteView are created.
        configViews();
        layout.addView(this.saiprogressBar);
        layout.addView(this.websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        // initData lets an open or read failure escape as IOException, so it is caught here and
        // only printed, and onCreate goes on to initOnclick.
        try {
            initData();
        } catch (IOException e) {
            e.printStackTrace();
        }
        initOnclick();

    }
    void configViews(){
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);

        this.textView.setText(saititle);
        // A title tap goes back one page when history exists, otherwise it finishes the activity,
        // matching the back key handling.
        this.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (websiteView.canGoBack()){
                    websiteView.goBack();
                }else  {
                    finish();
                }

            }
        });
        //加载动画
        saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }
    void saiinitDatas(){

        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);

        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {

            @Override
            public void onSoftInputChanged(final int height) {
                // Sends the soft keyboard height into the page's setKeyBoardHeight function; the
                // result callback is empty.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {

                });
            }
        });
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100){
                    saiprogressBar.setVisibility(View.GONE);
                }else {
                    if (saiprogressBar.getVisibility() == View.GONE){
                        saiprogressBar.setVisibility(View.VISIBLE);
                    }
                    saiprogressBar.setProgress(newProgress);
                }
            }
        });

        websiteView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Reads the page title 500 ms after load and shows it only when non-empty, keeping
                // the intent title otherwise.
                KkmvActivity.this.textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())){
                        textView.setText(view.getTitle());
                    }

                },500);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // With true returned below, the WebView loads every link only through this call. A
                // URL ending in .apk is also handed to an outside viewer, and any exception from
                // that launch is swallowed.
                view.loadUrl(url);
                if(url.endsWith(".apk")){
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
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
        // Removes the keyboard listener registered in saiinitDatas.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode==KeyEvent.KEYCODE_BACK){

            // Only consumes back while the WebView has history; otherwise the default behaviour
            // closes the activity.
            if (websiteView.canGoBack()){
                websiteView.goBack();
                return true;
            }

        }

        return super.onKeyDown(keyCode, event);
    }






    /**
     * Standard Base64 alphabet; index 64 holds the padding '=' used when a 3-byte group is short.
     */
    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();
    private void initView() {
        String input = "abc";
        byte[] in = input.getBytes(StandardCharsets.UTF_8);
        // Every started group of 3 input bytes becomes 4 characters: for the 3 bytes of "abc", (3
        // + 2) / 3 * 4 = 4.
        char[] out = new char[((in.length + 2) / 3) * 4];
        for (int inIndex = 0, outIndex = 0; inIndex < in.length; inIndex += 3, outIndex += 4) {
            // Packs up to three bytes into a 24-bit value, shifting by 8 after each slot so a
            // missing byte stays zero.
            int val = (in[inIndex] & 0xFF) << 8;
            final boolean hasSecond = inIndex + 1 < in.length;
            if (hasSecond) {
                val |= in[inIndex + 1] & 0xFF;
            }
            val <<= 8;
            boolean hasThird = inIndex + 2 < in.length;
            if (hasThird) {
                val |= in[inIndex + 2] & 0xFF;
            }
            // Characters are taken from the low end in 6-bit steps. For "abc", val is 0x616263,
            // whose groups 24, 22, 9 and 35 give "YWJj". A missing third or second byte writes
            // padding instead.
            out[outIndex + 3] = alphabet[hasThird ? (val & 0x3F) : 64];
            val >>= 6;
            out[outIndex + 2] = alphabet[hasSecond ? (val & 0x3F) : 64];
            val >>= 6;
            out[outIndex + 1] = alphabet[val & 0x3F];
            val >>= 6;
            out[outIndex + 0] = alphabet[val & 0x3F];
        }

    }


    private void  initData () throws IOException {
        // A relative path, resolved against the process working directory.
        File file = new File("code");
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        BufferedInputStream input = null;
        InputStream inputa =null;
        try{
            // Opened inside the try, so a missing file throws FileNotFoundException out of the
            // method while the finally block still runs.
            inputa = new FileInputStream (file);
             input = new BufferedInputStream(inputa);

            byte[] buffer = new byte[16384];
            // Copies the file in 16384-byte chunks until read returns -1 at end of stream.
            for (int read = 0; (read = input.read(buffer)) != -1; ) {
                if (read > 0) {
                    output.write(buffer, 0, read);
                }
            }
            output.toByteArray();


        }finally {
            // Close failures are only printed, so they never replace an exception already leaving
            // the try.
            try {
                if (inputa != null) {
                    inputa.close();
                }
                if (input != null) {
                    input.close();
                }

                output.close();

            } catch (Exception e2) {
                System.out.println(e2);
            }
        }


    }

    private void initOnclick() {
        File file = new File("code");
        CharArrayWriter output = new CharArrayWriter();
        BufferedReader input = null;
        Reader inputa =null;

        try{

            try {
                // Here a missing file is caught instead of thrown. The stack trace is printed and
                // the null check below returns early, and the finally block still closes output.
                inputa = new FileReader (file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (inputa == null) {
                return;
            }
            input = new BufferedReader(inputa);

            char[] buffer = new char[16384];

            // Reads 16384-char chunks into the in-memory writer until end of stream.
            for (int read = 0; (read = input.read(buffer)) != -1; ) {
                if (read > 0) {
                    output.write(buffer, 0, read);
                }
            }



        }catch (IOException e){
            e.printStackTrace();
        }finally {
            try {
                // Closes the writer first, then the buffered reader and the underlying FileReader,
                // skipping any reader that was never opened.
                output.close();
                if (input != null) {
                    input.close();
                }
                if (inputa != null) {
                    inputa.close();
                }

            } catch (Exception e2) {
                System.out.println(e2);
            }
        }


    }

}
