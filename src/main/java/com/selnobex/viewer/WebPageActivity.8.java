/*
 * Shows a web page from the intent's "url" extra in a full-height WebView, below a clickable title
 * and a progress bar, and passes soft-keyboard height changes into the page as JavaScript calls.
 * onCreate builds the views in a fixed order: configViews creates the WebView and progress bar and
 * wires every callback through saiinitDatas, then both views are added, then initView, initData
 * and initOnclick run. initView Base64-encodes a fixed string into a local buffer. initData and
 * initOnclick each read a file named "code" fully into memory, once as bytes and once as
 * characters. Back navigation, from the title or the back key, walks WebView history before
 * closing the activity.
 */
package com.selnobex.viewer;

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

public class WebPageActivity extends Activity {

    WebView websiteView;
    TextView textView;
    /**
     * Title from the "tpl_name" extra; it stays on screen until a loaded page supplies a non-empty
     * title of its own.
     */
    String saititle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(textView);
        // The layout holds only the title when it is set as content; the progress bar and WebView
        // are added after configViews has created them.
        setContentView(root);

        // Must run before the two addView calls below, because it is what assigns saiprogressBar
        // and websiteView; adding them earlier would pass null.
        configViews();
        root.addView(saiprogressBar);
        // MATCH_PARENT height lets the WebView take the rest of the vertical layout under the
        // title and progress bar.
        root.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        initView();
        // An IOException from reading the file is only printed, and onCreate still goes on to
        // initOnclick.
        try {
            initData();
        } catch (IOException e) {
            e.printStackTrace();
        }
        initOnclick();

    }

    /**
     * Reads the title, creates the WebView and progress bar, then calls saiinitDatas, whose
     * callbacks use both objects, so they must exist first.
     */
    void configViews() {

        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // Tapping the title acts as a back button: one step back in WebView history, or finish
        // when no history is left.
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

    ProgressBar saiprogressBar;


    void saiinitDatas() {


        String stringExtra = getIntent().getStringExtra("url");
        websiteView.loadUrl(stringExtra);
        WebSettings webSettings = websiteView.getSettings();
        // 此处可以修改设置
        webSettings.setJavaScriptEnabled(true);


        // Each keyboard height change is passed into the page by calling its global
        // setKeyBoardHeight function with the height as a number literal; the evaluation result is
        // ignored. The listener stays registered until onDestroy.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
                });
            }
        });

        // LOAD_NO_CACHE sends every load to the network instead of the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);


        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // 使用一个进度条来显示进度

                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    // Shows the bar again when a new navigation starts after the previous one hid
                    // it at 100, e.g. progress 100 followed by 10 on the next link.
                    if (saiprogressBar.getVisibility() == View.GONE) {
                        saiprogressBar.setVisibility(View.VISIBLE);// 开始加载网页时显示进度条
                    }

                    saiprogressBar.setProgress(newProgress);
                }

            }
        });
        websiteView.setWebViewClient(new WebViewClient() {

                                         @Override
                                         public void onPageFinished(WebView view, String url) {
                                             super.onPageFinished(view, url);
                                             // The title is read 500 ms after the finish callback;
                                             // an empty or null page title keeps the previous
                                             // text, such as the tpl_name value.
                                             textView.postDelayed(()->{
                                                 if (!TextUtils.isEmpty(view.getTitle())) {
                                                     textView.setText(view.getTitle());
                                                 }
                                             }, 500);
                                         }

                                         @Override
                                         public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                             // Every link is loaded in this same WebView, and
                                             // returning true below stops the WebView's own
                                             // handling so the link is not loaded a second time.
                                             view.loadUrl(url);
                                             // The suffix test is case-sensitive, so "x.apk" also
                                             // goes out as an ACTION_VIEW intent for the system
                                             // while "x.APK" does not; any exception from
                                             // startActivity, such as no matching activity, is
                                             // swallowed.
                                             if (url.endsWith(".apk") ){
                                                 try{
                                                     Intent intent = new Intent();
                                                     intent.setAction(Intent.ACTION_VIEW);
                                                     Uri uri = Uri.parse(url);
                                                     intent.setData(uri);
                                                     startActivity(intent);

                                                 }catch (Exception e){}
                                             }
                                             return true;
                                         }

                                     }

        );
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the soft-input listener registered in saiinitDatas.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first pops WebView history; only when no history is left does the default
        // handling close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {  //表示按返回键时的操作
            websiteView.goBack();   //后退
            return true;    //已处理
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Base64-encodes the UTF-8 bytes of a fixed string into a local char array, three input bytes
     * to four output characters.
     */
    private void initView() {

        String s = "abc";

        byte[] sBytes = s.getBytes(StandardCharsets.UTF_8);
        // The output length rounds the byte count up to whole 3-byte groups: "abc" is 3 bytes, so
        // (3+2)/3*4 = 4 chars, and 4 bytes would give 8.
        char[] outChars = new char[((sBytes.length + 2) / 3) * 4];

        int sIndex = 0, dIndex = 0;


        while (sIndex < sBytes.length) {

            int start = sIndex;
            // Packs up to three bytes into a 24-bit value, high byte first; bytes past the end
            // count as 0, and sIndex advances only over bytes actually read.
            int bits = (sBytes[sIndex++] & 0xff) << 16 | (sIndex < sBytes.length ? (sBytes[sIndex++] & 0xff) << 8 : 0) | (sIndex < sBytes.length ? (sBytes[sIndex++] & 0xff) : 0);
            // consumed is 1, 2 or 3 and decides how many of the last two output characters carry
            // data.
            int consumed = sIndex - start;
            // Each output char takes the next 6 bits: shifts of 18, 12, 6 and 0 split the 24 bits
            // into four alphabet indexes from 0 to 63.
            outChars[dIndex++] = alphabet[(bits >> 18) & 0x3f];
            outChars[dIndex++] = alphabet[(bits >> 12) & 0x3f];
            // missing input bytes become '=' padding
            outChars[dIndex++] = alphabet[consumed > 1 ? (bits >> 6) & 0x3f : 64];
            outChars[dIndex++] = alphabet[consumed > 2 ? bits & 0x3f : 64];

        }
    }

    /**
     * The 64 Base64 symbols followed by '=' at index 64, which the encoder picks for padding.
     */
    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

    /**
     * Reads the file named "code", resolved against the process working directory, in 16 KB chunks
     * into a byte array; open and read failures propagate as IOException to onCreate.
     */
    private void initData() throws IOException {

        InputStream in = null;
        InputStream bin = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        try {
            in = new FileInputStream(new File("code"));
            bin = new BufferedInputStream(in);
            byte[] buf = new byte[16384];
            // Loops until read returns -1; a zero-length read writes nothing and keeps reading.
            for (int len; ; ) {
                if ((len = bin.read(buf)) == -1) {
                    break;
                }
                if (len > 0) {
                    out.write(buf, 0, len);
                }
            }
            byte[] bytes = out.toByteArray();

        } finally {
            // Close failures are only printed, so they do not replace an exception thrown from the
            // try block.
            try {
                if (in != null) {
                    in.close();
                }
                if (bin != null) {
                    bin.close();
                }
                out.close();
            } catch (Exception ex) {
                System.out.println(ex);
            }
        }

    }


    /**
     * Reads the same "code" file as characters using FileReader's default charset; a missing file
     * prints the error and returns before any reading.
     */
    private void initOnclick() {
        Reader in = null;
        Reader bin = null;
        CharArrayWriter out = new CharArrayWriter();
        File file = new File("code");
        try {

            try {
                in = new FileReader(file);
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
                return;
            }
            try {
                bin = new BufferedReader(in);
                char[] buf = new char[16384];
                for (int len; ; ) {
                    if ((len = bin.read(buf)) == -1) break;
                    if (len > 0) out.write(buf, 0, len);
                }

            } catch (IOException ex) {
                // A read error stops the copying but still falls through to the finally block,
                // which closes all three streams.
                ex.printStackTrace();
            }

        } finally {
            try {
                out.close();
                if (bin != null) {
                    bin.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (Exception ex) {
                System.out.println(ex);
            }
        }

    }
}
