/*
 * Shows a web page in a WebView, with a title bar on top and a progress bar between them. The page
 * address and first title come from the launching Intent's "url" and "tpl_name" extras, and the
 * title is later replaced by the loaded page's own title. Tapping the title or pressing Back walks
 * the WebView history before the activity closes. Keyboard height changes are passed into the page
 * through JavaScript, and links ending in ".apk" are also handed to the system as a view Intent.
 * After setup, onCreate runs three helpers that encode a fixed string and read a local file.
 */
package com.garviren.amd;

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

public class UhrqeggoqActivity extends Activity {
    /**
     * Holds the "tpl_name" extra; it stays on screen until a finished page reports a non-empty
     * title.
     */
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


        // configViews creates saiprogressBar and websiteView, so it must run before the two
        // addView calls below; if the order were swapped, the layout would be given null views.
        configViews();
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 gives the WebView all the vertical space left after the
        // title and progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        // Only initData declares IOException; a missing "code" file ends up here and is printed,
        // and initOnclick still runs afterwards.
        try {
            initData();
        } catch (IOException e) {
            e.printStackTrace();
        }
        initOnclick();
    }

    /**
     * websiteView must exist before saiinitDatas configures it, which is why the WebView is
     * created before that call.
     */
    void configViews() {
        Intent intent = getIntent();
        saititle = intent.getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // Tapping the title goes back one page in the WebView history, or closes the activity when
        // there is no history left.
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
        Intent intent = getIntent();
        String s = intent.getStringExtra("url");
        websiteView.loadUrl(s);
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Each keyboard height change calls the page's setKeyBoardHeight function with the
        // reported height; the script's return value is ignored.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")",value -> {
                });
            }
        });
        // LOAD_NO_CACHE makes every load fetch from the network instead of the WebView cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // A value of 100 means the load is complete, so the bar is hidden; any lower value
                // shows the bar again if an earlier load hid it, then records the progress.
                if(newProgress==100){
                    saiprogressBar.setVisibility(View.GONE);
                }else {
                    if (saiprogressBar.getVisibility() == View.GONE) {
                        saiprogressBar.setVisibility(View.VISIBLE);
                    }
                    saiprogressBar.setProgress(newProgress);
                }

            }
        });
        websiteView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read 500 ms after the page finishes; a null or empty title leaves
                // the previous text in place.
                textView.postDelayed(() -> {
                    if(!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                },500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every clicked link loads in this same WebView, and returning true stops the
                // WebView from also handling the navigation itself.
                view.loadUrl(url);

                // The match is case-sensitive, so ".APK" is not caught; any failure to start the
                // view Intent, such as no app handling it, is swallowed.
                if (url.endsWith(".apk")) {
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
        // Removes the listener registered in saiinitDatas so it stops calling into the WebView
        // after destruction.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event ) {
        // Back is consumed while the WebView has history; otherwise the key goes to the default
        // Activity handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Values are masked with 63 before lookup, so only indices 0-63 are ever read and the trailing
     * '=' is never used from this table.
     */
    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();
    // Base64-encodes a fixed sample string; the result is not used.
    private void initView() {
        String test5= "abc";
        byte[] sourceBytes =test5.getBytes(StandardCharsets.UTF_8);

        // Four output characters for every three input bytes, rounded up: 3 bytes give 4 chars, 4
        // bytes give 8.
        char[] buffer = new char [(sourceBytes.length + 2) / 3 * 4];
        // Each pass packs up to three bytes into a 24-bit value; a missing byte stays zero and
        // leaves ans2 or ans3 false, so its output slot becomes '='.
        for(int sp=0,dp=0;sp<sourceBytes.length;sp+=3,dp+=4){
            // The & 0xff mask turns the signed byte into 0-255, so negative bytes do not set the
            // high bits.
            int obj2 = (sourceBytes[sp]&0xff)<<8;
            boolean ans2=false;
            if(sp+1<sourceBytes.length){
                obj2|=(sourceBytes[sp+1]&0xff);
                ans2=true;
            }
            int obj3 = obj2 << 8;
            boolean ans3 = false;
            if(sp+2 < sourceBytes.length){
                obj3|=(sourceBytes[sp+2]&0xff);
                ans3=true;
            }
            // Characters are filled right to left, shifting six bits each time: for "abc",
            // 0x616263 splits into 24, 22, 9, 35, giving "YWJj"; a lone "a" gives 0x610000 and
            // "YQ==".
            buffer[dp+3] = ans3? alphabet[obj3 & 63]:'=';
            obj3 >>= 6;
            buffer[dp+2] = ans2?alphabet[obj3 & 63]:'=';
            obj3 >>= 6;
            buffer[dp+1] = alphabet[obj3 & 63];
            obj3 >>= 6;
            buffer[dp+0] = alphabet[obj3 & 63];
        }
    }
    /**
     * Reads the whole file at the relative path "code" into memory through a 16 KB buffer; if the
     * file is missing, FileNotFoundException propagates up to onCreate.
     */
    private void initData() throws IOException {
        String fileNomesai="code";
        File file = new File(fileNomesai);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            in = new BufferedInputStream(in);
            byte[] buffer = new byte[1024 * 16];
            int len;
            while ((len = in.read(buffer)) != -1) {
                if (len > 0) {
                    baos.write(buffer, 0, len);
                }
            }
            baos.toByteArray();
        } finally {
            // Both streams are closed whether the read succeeded or threw; in is still null if
            // opening failed, hence the check.
            try {
                if (in != null) {
                    in.close();
                }
                baos.close();
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }
    /**
     * Reads the same "code" file as characters, using the platform default charset. A missing file
     * is printed and the method returns early, but the finally block still closes the writer.
     */
    private void initOnclick() {
        String fileNomesai="code";
        File file = new File(fileNomesai);
        CharArrayWriter caw = new CharArrayWriter();
        FileReader fr = null;
        BufferedReader in = null;
        try {
            try {
                fr = new FileReader(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (fr == null) {
                return;
            }
            in = new BufferedReader(fr);
            char[] buffer = new char[1024 * 16];
            int len;
            while ((len = in.read(buffer)) != -1) {
                if (len > 0) {
                    caw.write(buffer, 0, len);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            caw.close();
            try {
                if (in != null) {
                    in.close();
                }
                if (fr != null) {
                    fr.close();
                }
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }
}
