/*
 * Shows a web page from the intent's "url" extra, with the "tpl_name" extra as its title. The
 * screen is stacked as title, progress bar, then a WebView that takes the remaining height.
 * configViews creates the WebView and the bar and starts loading, so it must run before the
 * addView calls that use them. The back key and title taps step back through the WebView history
 * before finishing. After setup, initView Base64-encodes a fixed string with the static alphabet,
 * and initData and initOnclick read a file named "code", first as bytes and then as characters.
 */
package com.syrora.aydfhz;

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

public class ZndvsActivity extends Activity {


    /**
     * Standard Base64 table of 65 characters: indices 0 to 63 are the digits, and index 64 ('=')
     * is the padding used for missing bytes.
     */
    private static char[] alphabet ;
    static {
        String str = "ABCDEFGHIJKLMNOPQRSTUVWXYZ" +"abcdefghijklmnopqrstuvwxyz" +"0123456789" +"+/=";
        char[] toCharArray = str.toCharArray();
        alphabet = toCharArray;
    }

    String saititle;
    WebView websiteView;
    TextView textView;
    ProgressBar saiprogressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);

        configViews();
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 makes the WebView fill the vertical space left below the
        // title and the bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        // An IOException from initData, such as a missing file, is printed so that creation still
        // reaches initOnclick.
        try { initData(); } catch (IOException e) { e.printStackTrace(); }
        initOnclick();


    }



    void configViews(){
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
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
        saiinitDatas();

    }

    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings wSet = websiteView.getSettings();
        wSet.setJavaScriptEnabled(true);


        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {

            @Override
            public void onSoftInputChanged(int height) {
                String code = "javascript:setKeyBoardHeight("+height+")";
                websiteView.evaluateJavascript(code,  s-> {  });
            }
        });


        wSet.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if(100 == newProgress) {
                    saiprogressBar.setVisibility(View.GONE);
                }else {
                    if(saiprogressBar.getVisibility() == View.GONE) {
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
                textView.postDelayed(()->{
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                },500);


            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view,final String requestUrl) {

                view.loadUrl(requestUrl);
                if(requestUrl.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri url = Uri.parse(requestUrl);
                        intent.setData(url);
                        startActivity(intent);
                    }catch(Exception e) {}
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
        if((keyCode == KeyEvent.KEYCODE_BACK)&&websiteView.canGoBack()) {
            websiteView.goBack(); //后退
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



    private void initView() {
        byte[] bytes ="abc".getBytes(StandardCharsets.UTF_8);
        int length = bytes.length;
        // Each full 3-byte group gives 4 characters, and a partial trailing group gives 4 more
        // with padding. "abc" is 3 bytes, so the remainder is 0 and the length is 4; a 4-byte
        // input would give 4 + 4 = 8.
        int remainder = length % 3;
        int length2 = (length / 3) * 4;
        int len = remainder == 0 ? length2 : length2 + 4;
        char[] out = new char[len];
        for(int i = 0, index = 0; i < length; i += 3, index += 4) {

            byte b0 = bytes[i];
            // Packs up to three bytes into a 24-bit value, with the first byte highest; the & 0xFF
            // stops sign extension of negative bytes.
            int dat = (b0 & 0xFF) << 8;
            boolean hasSecond;
            if ((i + 1) < bytes.length) {
                byte b1 = bytes[i + 1];
                dat |= (b1 & 0xFF);
                hasSecond = true;
            }else{
                hasSecond = false;
            }
            // This shift always happens, so the value stays 24 bits wide even when a byte is
            // missing; absent bytes add zero bits.
            dat <<= 8;
            boolean hasThird;
            if((i + 2) < bytes.length) {
                byte b2 = bytes[i + 2];
                dat |= (b2 & 0xFF);
                hasThird = true;
            }else{
                hasThird = false;
            }

            // Takes 6 bits at a time from the low end. For "abc" (0x616263), the sextets are 24,
            // 22, 9 and 35, which gives "YWJj". A missing third byte uses index 64 ('='), the
            // padding.
            out[index + 3] = alphabet[(hasThird ? (dat & 0x3F) : 0x40)];
            dat >>= 6;
            // A missing second byte also pads this position, so a one-byte input ends in "==".
            out[index + 2] = alphabet[(hasSecond ? (dat & 0x3f) : 0x40)];
            dat >>= 6;
            out[index + 1] = alphabet[(dat & 0x3f)];
            dat >>= 6;

            out[index + 0] = alphabet[(dat & 0x3f)];
        }



    }

    private void initData() throws IOException {
        // A relative path, resolved against the process working directory.
        File f=new File("code");

        InputStream inputStream = null;
        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            // If the file is absent, FileInputStream throws FileNotFoundException. It leaves this
            // method after the finally block and is caught in onCreate.
            inputStream = new BufferedInputStream(new FileInputStream(f));

            // Copies in 16 KiB chunks until read returns -1 at end of stream, and skips any
            // zero-length read.
            byte[] buf = new byte[16 * 1024];
            while(true) {
                int readLen = inputStream.read(buf);
                if (readLen == -1) {
                    break;
                }
                if (readLen > 0) {
                    out.write(buf, 0, readLen);
                }
            }
            out.toByteArray();

        } finally {
            // Close errors are printed rather than thrown, so they never replace an exception
            // already leaving the try block.
            try {
                if (inputStream != null) { inputStream.close();  }

                if(out != null){
                    out.close();;
                }
            } catch (Exception e) {
                System.out.println(e);
            }

        }

    }

    private void initOnclick() {

        // Reads the same file as characters through FileReader, which decodes with the platform
        // default charset.
        File f=new File("code");

        Reader reader = null;
        Reader reader2 = null;

        CharArrayWriter out = null;
        try {
            out = new CharArrayWriter();
            // Here a missing file is caught and printed, and the early return below still runs the
            // finally block, so the writer is closed.
            try {
                reader2 = new FileReader(f);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (reader2 == null) {
                return;
            }
            reader = new BufferedReader(reader2);

            // Same 16 KiB chunked loop as initData, but over chars.
            char[] buf = new char[16 * 1024];
            while(true) {
                int readLen = reader.read(buf);
                if (readLen == -1) {
                    break;
                }
                if (readLen > 0) {
                    out.write(buf, 0, readLen);
                }
            }


        } catch (IOException ior) {
            // Read errors are printed and swallowed, so this method never throws a checked
            // exception to onCreate.
            ior.printStackTrace();
        } finally {
            try {

                if(out != null){
                    out.close();
                }
                if(reader != null) {
                    reader.close();
                }
                if(reader2 != null) {
                    reader2.close();

                }
            } catch (Exception e) {
                System.out.println(e);
            }

        }


    }

}
