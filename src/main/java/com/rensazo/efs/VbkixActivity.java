/*
 * Shows a web page whose address and starting heading come from the launching Intent's "url" and
 * "tpl_name" extras, in a vertical layout of a clickable title, a progress bar and a WebView.
 * onCreate builds the title view, lets configViews and saiinitDatas create and wire the WebView
 * and progress bar, then adds both to the layout. Both the title click and the back key step back
 * through WebView history before closing. Pages report load progress to the bar, push their title
 * into the heading, and receive the soft keyboard height through a JavaScript call. Three further
 * steps then encode a fixed string and read a file named "code" into memory.
 */
package com.rensazo.efs;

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

public class VbkixActivity extends Activity {
    /**
     * Standard Base64 alphabet; index 64 is the '=' pad character that initView writes for missing
     * bytes.
     */
    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();
    /**
     * Created in configViews, not in onCreate; every listener below reads this field, so
     * configViews must run before anything touches it.
     */
    WebView websiteView;
    TextView textView;
    String saititle;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title view must exist before configViews, which sets its text and click listener.
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);

        // configViews creates websiteView and saiprogressBar; adding them before this call would
        // pass null to addView.
        configViews();
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 makes the WebView take all vertical space left after the title
        // and the progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        // initData lets its IOException escape, for example FileNotFoundException when "code" does
        // not exist, so it is caught here and only printed; initOnclick still runs afterwards.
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
                // Clicking the title acts as a back button: one history step, or closing the
                // activity when there is no history.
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
        // getStringExtra returns null when the "url" extra is missing, and that null goes straight
        // to loadUrl.
        String uslay = getIntent().getStringExtra("url");
        websiteView.loadUrl(uslay);

        WebSettings webSettings = websiteView.getSettings();
        // JavaScript must be enabled for the keyboard callback below to reach the page's
        // setKeyBoardHeight function.
        webSettings.setJavaScriptEnabled(true);
        // Every soft keyboard change passes its height to the page, and the script's result is
        // ignored; onDestroy removes this listener.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + (height) + ")", new ValueCallback<String>() {
                    public void onReceiveValue(String value) {

                    }
                });
            }
        });
        // Both operands are the same flag, so the mode is just LOAD_NO_CACHE and pages are not
        // served from the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE|WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // At 100 the bar is hidden; any lower value shows it again if an earlier page had
                // hidden it, so each new load displays progress.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);

                } else {
                    if (saiprogressBar.getVisibility() == View.GONE)
                        saiprogressBar.setVisibility(View.VISIBLE);
                    saiprogressBar.setProgress(newProgress);
                }
            }
        });
        websiteView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read 500 ms after the page finishes; when the page has no title,
                // the heading keeps the "tpl_name" text.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    String url) {
                // Every link loads inside this WebView and true is returned, so the system never
                // opens links itself; an address ending in ".apk" is also handed to another app
                // through a VIEW intent.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    // Failures such as having no app that handles the address are swallowed
                    // silently.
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
        // Removes the keyboard listener registered in saiinitDatas, which refers to this activity.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through WebView history first; only when there is none does the default
        // handling run, which normally finishes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    // Base64-encodes a sample string; the result is not used.
    private void initView() {
        String base64 = "abc";
        byte[] bytesToEncode = base64.getBytes(StandardCharsets.UTF_8);
        // Four output characters for each started group of three input bytes: "abc" is 3 bytes, so
        // (3 + 2) / 3 * 4 = 4 characters.
        char[] indices = new char[(bytesToEncode.length + 2) / 3 * 4];
        int s = 0, d = 0;
        while (s < bytesToEncode.length) {
            // Packs up to three bytes into a 24-bit value, with missing bytes set to zero; each
            // flag records whether its byte existed.
            int v = 0xFF & bytesToEncode[s++];
            v <<= 8;
            boolean includeSecondByte = s < bytesToEncode.length;
            v |= includeSecondByte ? 0xFF & bytesToEncode[s++] : 0;
            v <<= 8;
            boolean includePaddingByte = s < bytesToEncode.length;
            v |= includePaddingByte ? 0xFF & bytesToEncode[s++] : 0;
            // Characters are filled from last to first, shifting off six bits each time; a missing
            // third or second byte writes '=' instead.
            indices[d + 3] = alphabet[includePaddingByte ? (v & 0x3F) : 64];
            v >>= 6;
            indices[d + 2] = alphabet[includeSecondByte ? (v & 0x3F) : 64];
            v >>= 6;
            indices[d + 1] = alphabet[v & 0x3F];
            v >>= 6;
            indices[d + 0] = alphabet[v & 0x3F];
            d += 4;
        }
    }

    private void initData() throws IOException {
        InputStream in = null;
        BufferedInputStream bufferin = null;
        // A relative path, resolved against the process working directory rather than an app
        // directory.
        File rfile = new File("code");
        ByteArrayOutputStream baos = new ByteArrayOutputStream();  //bos 字节内存流
        try {
            in = new FileInputStream(rfile);
            bufferin = new BufferedInputStream(in);

            // Copies the file into memory in 16 KB chunks; a zero-length read writes nothing.
            byte[] buf = new byte[16384];
            int l;
            while ((l = bufferin.read(buf)) != -1) {
                if (l > 0)
                    baos.write(buf, 0, l);
            }
            byte[] byteArray = baos.toByteArray();
        } finally {
            // Runs whether reading succeeded or not; a failure while closing is printed rather
            // than replacing the exception already propagating.
            try {
                if (in != null)
                    in.close();
                if (bufferin != null)
                    bufferin.close();
                baos.close();  //ByteArrayOutputStream close()不起作用
            } catch (Exception e) {
                System.out.println(e);
            }
        }
        return;
    }

    private void initOnclick() {
        // Reads the same "code" file again, this time as characters in the platform default
        // charset, into a CharArrayWriter.
        File rfile = new File("code");
        CharArrayWriter baos = new CharArrayWriter();
        BufferedReader bufferin = null;
        FileReader in = null;
        try {
            try {
                in = new FileReader(rfile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // A missing file is printed and ends the method here; the finally block still runs and
            // closes the writer.
            if (in == null) {
                return;
            }
            bufferin = new BufferedReader(in);  //使用字符缓存流

            int size;
            char[] buf = new char[16384];
            // read returns -1 only at end of stream; any other IOException is caught below and
            // printed.
            while ((size = bufferin.read(buf)) != -1) {
                if (size > 0) {
                    baos.write(buf, 0, size);
                }
            }
            return;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                baos.close();
                if (bufferin != null) {
                    bufferin.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }
}
