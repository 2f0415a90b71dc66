/*
 * Shows one web page, taken from the intent's url extra, in a WebView below a title line and a
 * progress bar, all built in code. onCreate builds the layout, and configViews with saiinitDatas
 * creates and wires the WebView. Then initView, initData and initOnclick each run once, in that
 * order. The title tap and the back key follow one rule: step back in WebView history while there
 * is any, otherwise leave. initView Base64-encodes a fixed string, while initData and initOnclick
 * each read the relative file "code", first as bytes and then as characters.
 */
package com.fenrofen.browser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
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

public class BrowserActivity extends Activity {

    /**
     * Header line that starts as the tpl_name extra and is later replaced by the page title;
     * tapping it navigates back.
     */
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
        setContentView(layout);


        // Must run before the two addView calls below, because it creates saiprogressBar and
        // websiteView; it also needs textView to exist, since it sets the header text.
        configViews();
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 lets the WebView fill all the vertical space left below the title
        // and the progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        // A missing or unreadable "code" file arrives here as an IOException and is only printed,
        // so creation still goes on to initOnclick.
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
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as onKeyDown: go back one page while history exists, and finish the
                // activity only on the first page.
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                } else {
                    finish();
                }
            }
        });
        saiprogressBar = new ProgressBar(this);
        // Runs after websiteView and saiprogressBar are both created, because it dereferences the
        // WebView and installs clients that update the bar.
        saiinitDatas();
    }

    void saiinitDatas(){
        String sitesai = getIntent().getStringExtra("url");
        websiteView.loadUrl(sitesai);
        WebSettings systemSettings = websiteView.getSettings();
        // JavaScript must be on for the keyboard listener below to call the page's
        // setKeyBoardHeight function.
        systemSettings.setJavaScriptEnabled(true);
        // Each soft-keyboard height change reported by KeyboardUtils is pushed into the page, and
        // the script's return value is ignored by the empty callback.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")",new ValueCallback<String>(){
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });

            }
        });

        // Every load skips the cache and fetches from the network.
        systemSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden; any lower value shows it again if it was hidden, so a
                // new navigation (for example 100 and then 20) brings it back.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE) {
                        saiprogressBar.setVisibility(View.VISIBLE);
                    }
                    saiprogressBar.setProgress(newProgress);
                }

            }


        };
        websiteView.setWebChromeClient(webChromeClient);
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The 500 ms delay gives the page time to set its title; an empty title keeps the
                // text the header already has.
                textView.postDelayed(() -> {
                    if(!TextUtils.isEmpty(view.getTitle()))
                        textView.setText(view.getTitle());
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded in this same WebView and true is returned, so no link
                // is handed to the default handler.
                view.loadUrl(url);
                // An .apk link is also sent to the system as an ACTION_VIEW intent; any failure,
                // such as no app able to handle it, is silently dropped.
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
        };
        websiteView.setWebViewClient(webViewClient);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in saiinitDatas by removing the listener from this
        // activity's window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int saikeyCode, KeyEvent saievent) {
        // Back steps through WebView history; only on the first page does the default handling
        // run, which finishes the activity.
        if (saikeyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(saikeyCode, saievent);
    }

    /**
     * Indexes 0–63 are the standard Base64 digits, and index 64 is the '=' padding character.
     */
    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();
    private void initView() {
        String encryptType1 = "abc";
        byte[] in = encryptType1.getBytes(StandardCharsets.UTF_8);
        // For "abc", 3 bytes give (3+2)/3*4 = 4 chars; 1 or 2 bytes would also give 4.
        int iLen = (in.length + 2) / 3 * 4; //计算后得到的数组长度
        char[] out = new char[iLen];
        int ip = 0;
        int op = 0;
        // Each pass takes up to three bytes, reading missing ones as 0, and splits their 24 bits
        // into four 6-bit indexes. For "abc" (97, 98, 99): o0 = 97>>2 = 24 'Y', o1 =
        // (1<<4)|(98>>4) = 22 'W', o2 = (2<<2)|(99>>6) = 9 'J', o3 = 99&0x3f = 35 'j', which gives
        // "YWJj".
        while(ip<in.length) {
            int i0 = in[ip++] & 0xff;
            int i1 = ip<in.length ? in[ip++] & 0xff : 0;
            int i2 = ip<in.length ? in[ip++] & 0xff : 0;
            int o0 = i0 >> 2;
            int o1 = ((i0 & 3) << 4) | (i1 >> 4);
            int o2 = ((i1 & 0xf) << 2) | (i2 >> 6);
            int o3 = i2 & 0x3f;
            out[op++] = alphabet[o0];
            out[op++] = alphabet[o1];
            out[op] = ip > in.length + 1 ? alphabet[64] : alphabet[o2];
            out[op++] = ip > in.length ? alphabet[64] : alphabet[o3];
        }
    }

    private void initData() throws IOException {
        // A relative path, resolved against the process's current directory and not the app's own
        // storage.
        File file = new File("code");
        ByteArrayOutputStream boutput = new ByteArrayOutputStream();
        InputStream input = null, bufInput = null;

        // A missing file throws FileNotFoundException out of this method to onCreate's catch; the
        // finally block still runs and closes boutput.
        try {
            input = new FileInputStream(file);
            bufInput = new BufferedInputStream(input);
            byte[] buffer = new byte[16 * 1024];
            int read;
            // Reads in 16 KiB chunks until -1 marks the end of the stream, appending each chunk to
            // boutput.
            while ((read = bufInput.read(buffer)) != -1) {
                if (read > 0) {
                    boutput.write(buffer, 0, read);
                }
            }
            boutput.toByteArray();
        } finally {
            // Close failures are printed and swallowed, so they never replace an exception thrown
            // from the try block.
            try {
                if (input != null) {
                    input.close();
                }
                if (bufInput != null) {
                    bufInput.close();
                }
                boutput.close();
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

    private void initOnclick() {
        // The same "code" file as in initData, here decoded as characters using FileReader's
        // default charset.
        File file = new File("code");
        CharArrayWriter caw = new CharArrayWriter();
        FileReader fr = null;
        BufferedReader bufReader = null;
        try {
            try{
                fr = new FileReader(file);
            }catch(FileNotFoundException e){
                e.printStackTrace();
                return;
            }
            bufReader = new BufferedReader(fr);
            char[] buffer = new char[16 * 1024];
            int read;
            while ((read = bufReader.read(buffer)) != -1) {
                if (read > 0) {
                    caw.write(buffer, 0, read);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                caw.close();
                if (bufReader != null) {
                    bufReader.close();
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
