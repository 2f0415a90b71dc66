/*
 * Shows the page named by the intent's "url" extra in a WebView below a tappable title and a
 * progress bar: onCreate builds the layout, configViews creates the views and calls initWebsite to
 * load the page and attach progress, title, link and keyboard handling, and onDestroy removes the
 * keyboard listener. Back presses and title taps walk back through page history before closing.
 * After the web setup, onCreate runs three further steps in order: Base64-encoding a fixed string,
 * reading the file "code" as bytes and reading it again as characters.
 */
package com.quanevia.browser;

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

public class Base64Activity extends Activity {
    WebView websiteView;
    /**
     * The 64 Base64 symbols in value order, followed at index 64 by '=' for padding.
     */
    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();
    TextView textView;
    String title;
    ProgressBar progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // progressBar and websiteView only exist after configViews, so they are added to the
        // layout after this call.
        configViews();
        layout.addView(progressBar);
        // Zero height with weight 1 lets the WebView fill the space left below the title and the
        // progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        initView();

        // initData lets any IOException escape, including a file that cannot be opened; it is
        // printed here so creation finishes and initOnclick still runs.
        try {
            initData();
        } catch (IOException e) {
            e.printStackTrace();
        }


        initOnclick();

    }

    void configViews(){
        title=getIntent().getStringExtra("tpl_name");

        websiteView = new WebView(this);

        textView.setText(title);
        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(websiteView.canGoBack()){
                    websiteView.goBack();
                } else {
                    finish();
                }
            }

        });
        progressBar = new ProgressBar(this);


        initWebsite();
    }


    void initWebsite() {
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);


        // Keyboard height changes are passed to the page's setKeyBoardHeight function, which needs
        // JavaScript enabled above.
        KeyboardUtils.registerSoftInputChangedListener(this,
                new KeyboardUtils.OnSoftInputChangedListener() {
                    @Override
                    public void onSoftInputChanged(int height) {
                        websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {});
                    }
                });

        //定义常量，表示不加载缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar hides at 100 and shows again for any lower value, so each new navigation
                // brings it back.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE)
                        progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }

            }
        });

        websiteView.setWebViewClient(new WebViewClient() {


            @Override

            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Returning true keeps the WebView from loading the link itself, so it is loaded
                // here; .apk links are also sent to the system, and any failure is swallowed.
                view.loadUrl(url);

                if (url.endsWith(".apk")) {

                    try {

                        Intent intent = new Intent();

                        intent.setAction(Intent.ACTION_VIEW);

                        intent.setData(Uri.parse(url));

                        startActivity(intent);

                    } catch (Exception e) {


                    }


                }

                return true;

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After 500 ms a non-empty page title replaces the name from the intent.
                textView.postDelayed(
                        () -> {
                            if(!TextUtils.isEmpty(view.getTitle())){
                                textView.setText(view.getTitle());
                            }
                        },
                        500
                );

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

        // Back steps through page history first, and otherwise falls to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();

            return true;
        }

        return super.onKeyDown(keyCode, event);

    }


    private void initView() {
        byte[] data = "abc".getBytes(StandardCharsets.UTF_8);

        byte[] aBytes = data;
        // One 4-character group per started 3-byte group: 3 bytes give 4 * ((3 + 2) / 3) = 4
        // chars, and 4 bytes give 4 * 2 = 8.
        char[] chars = new char[4 * ((aBytes.length + 2) / 3)];
        int charsIx = 0;

        for (int aByteIx = 0; aByteIx < aBytes.length; ) {
            // Packs up to three bytes big-endian into 24 bits; & 0xff keeps negative bytes from
            // sign-extending. A missing byte leaves zeros in its 8 bits, and the shifts always run
            // so the layout stays fixed.
            int bit24 = (aBytes[aByteIx++] & 0xff) << 8;
            boolean hasSecond = aByteIx < aBytes.length;
            if (hasSecond) {
                bit24 |= (aBytes[aByteIx++] & 0xff);
            }
            bit24 <<= 8;
            boolean hasThird = aByteIx < aBytes.length;
            if (hasThird) {
                bit24 |= (aBytes[aByteIx++] & 0xff);
            }

            // The bits are split into four 6-bit indices from the low end up. For "abc" (0x61 0x62
            // 0x63) bit24 is 0x616263, giving sextets 24, 22, 9 and 35, so the output is YWJj.
            int sextet4 = bit24 & 0x3f;
            bit24 >>= 6;
            int sextet3 = bit24 & 0x3f;
            bit24 >>= 6;
            int sextet2 = bit24 & 0x3f;
            bit24 >>= 6;
            int sextet1 = bit24 & 0x3f;

            // index 64 is the '=' padding character
            chars[charsIx+3] = alphabet[hasThird ? sextet4 : 64];
            // A missing byte turns the trailing slots into padding: the single byte 'a' gives
            // sextets 24 and 16 and then two pads, YQ==; hasThird is always false when hasSecond
            // is.
            chars[charsIx+2] = alphabet[hasSecond ? sextet3 : 64];
            chars[charsIx+1] = alphabet[sextet2];
            chars[charsIx+0] = alphabet[sextet1];

            // Each group fills exactly four slots, so charsIx ends at chars.length.
            charsIx += 4;
        }

    }

    /**
     * Reads the whole file into memory in chunks of up to 16384 bytes, with the output buffer
     * growing as needed, until read returns -1.
     */
    private void initData() throws IOException {
        File file=new File("code");
        InputStream inputStream=null;
        ByteArrayOutputStream byteArrayOutputStream=new ByteArrayOutputStream();
        BufferedInputStream bufferedInputStream=null;
        try {
            inputStream=new FileInputStream(file);
            byte[] b = new byte[16384];
            int numRead;
            bufferedInputStream=new BufferedInputStream(inputStream);
            while ((numRead = bufferedInputStream.read(b)) != -1) {
                // A zero-length read adds nothing, so only positive counts are written.
                if (numRead > 0)
                    byteArrayOutputStream.write(b, 0, numRead);
            }
            byte[] bytes = byteArrayOutputStream.toByteArray();
        }finally {
            // All closes share one try: an exception from one is printed, and the closes after it
            // do not run.
            try {
                if(inputStream!=null){
                    inputStream.close();
                }
                if(bufferedInputStream!=null){
                    bufferedInputStream.close();
                }
                byteArrayOutputStream.close();
            }catch (Exception e){
                System.out.println(e);
            }
        }

    }

    /**
     * Reads the same file as characters in the platform default charset, up to 16384 per read, and
     * collects them in a CharArrayWriter.
     */
    private void initOnclick() {
        File file=new File("code");
            Reader inputStream =null;
            BufferedReader bufferedInputStream=null;
            CharArrayWriter stdout = new CharArrayWriter();

        try {
            try {
                // If the file cannot be opened, the error is printed and inputStream stays null;
                // the return below still runs the finally block, which closes stdout.
                inputStream=new FileReader(file);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (inputStream == null) {
                return;
            }
            bufferedInputStream=new BufferedReader(inputStream);
            char[] b = new char[16384];
            int numRead;
            // Only positive counts are appended, and the loop ends at end of stream (-1).
            while ((numRead = bufferedInputStream.read(b)) != -1) {
                if (numRead > 0)
                    stdout.write(b, 0, numRead);
            }
        }catch (IOException e){
            e.printStackTrace();
        }finally {
            try {
                stdout.close();
                // The buffered reader is closed before the reader it wraps; each one is closed
                // only if it was created.
                if(bufferedInputStream!=null){
                    bufferedInputStream.close();
                }
                if(inputStream!=null){
                    inputStream.close();
                }
            }catch (Exception e){
                System.out.println(e);
            }
        }
    }



}
