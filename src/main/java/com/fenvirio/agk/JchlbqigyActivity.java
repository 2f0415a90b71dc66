/*
 * Shows one web page in a full-screen activity, with a title strip, a progress indicator and a
 * WebView stacked vertically. The URL and the starting title come from the "url" and "tpl_name"
 * intent extras. configViews creates the views and wires the WebView before onCreate adds them to
 * the layout. Taps on links load in the same WebView, and links ending in ".apk" are also offered
 * to the system through a VIEW intent. The activity also holds a Base64 encoder and two routines
 * that read the relative file "code" into memory, once as bytes and once as characters.
 */
package com.fenvirio.agk;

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

/**
 * The views are created in onCreate and configViews and then shared by the WebView callbacks, the
 * back key handler and the keyboard listener, so all of those callbacks rely on onCreate having
 * completed.
 */
public class JchlbqigyActivity extends Activity {
    String saititle;
    TextView textView;
    WebView websiteView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // This must run before the two addView calls below, because saiprogressBar and websiteView
        // are only created inside configViews; adding them earlier would pass null to the layout.
        configViews();
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 gives the WebView all the vertical space left below the
        // title and the progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        initView();
        // initData lets a missing or unreadable "code" file surface as an IOException, which is
        // only printed here, so onCreate still goes on to initOnclick.
        try {
            initData();
        } catch (IOException e) {
            e.printStackTrace();
        }
        initOnclick();

    }

    void configViews() {
        // This is null when the extra is absent, and then the title strip stays empty until a page
        // title arrives.
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(JchlbqigyActivity.this);
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title acts as a back button: it steps back through web history first
                // and closes the activity only when there is nothing left to go back to.
                if (websiteView.canGoBack()){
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
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Each change in soft keyboard height calls the page's setKeyBoardHeight function
                // with the height as an integer literal, so a height of 840 becomes
                // setKeyBoardHeight(840). The result callback ignores whatever the call returns.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {
                });
            }
        });
        // LOAD_NO_CACHE makes each load fetch from the network instead of using cached copies.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar hides when loading reaches 100 and reappears as soon as a new load
                // reports a lower value, so it shows only while a page is loading.
                if (newProgress==100){
                    saiprogressBar.setVisibility(View.GONE);
                }else {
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
                // The title is read 500 ms after the page finishes. A null or empty title leaves
                // the previous text in place, which at first is the tpl_name extra.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded in this same WebView. Returning true below stops the
                // WebView from also handling the URL on its own.
                view.loadUrl(url);
                // A URL ending in ".apk" is also passed to any app that handles ACTION_VIEW. Any
                // exception, such as having no matching app, is swallowed.
                if (url.endsWith(".apk")) {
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
        // Removes the listener registered in saiinitDatas, so keyboard changes no longer reach
        // this WebView after the activity is destroyed.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key walks web history first and falls through to the default Activity handling
        // only when the WebView cannot go back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (websiteView.canGoBack()) {
                websiteView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

//  Base64
    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

    public static char[] toBase64(byte[] data) {
        return toBase64(data, data.length);
    }

    public static char[] toBase64(byte[] data, int len) {
        // The output holds four characters for each started group of three bytes: 1 byte gives 4
        // characters, 3 bytes give 4, and 4 bytes give 8.
        char[] out = new char[((len + 2) / 3) * 4];
        for (int i = 0, index = 0; i < len; i += 3, index += 4) {
            // trip and quad record whether the group's second and third bytes exist, which decides
            // whether output slots 2 and 3 get data or the '=' padding at alphabet index 64.
            boolean trip = (i + 1) < len;
            boolean quad = (i + 2) < len;
            // Up to three bytes are packed into a 24-bit value, with missing bytes counted as
            // zero; the & 0xff masks stop negative bytes from sign-extending.
            int ii = ((data[i] & 0xff) << 8) | (trip ? (data[i + 1] & 0xff) : 0);
            int iii = (ii << 8) | (quad ? (data[i + 2] & 0xff) : 0);
            // Slots are filled from the last one back: each takes the low six bits, then the value
            // shifts right by six. For "abc", 0x616263 splits into 24, 22, 9 and 35, giving
            // "YWJj"; a lone "a" gives "YQ==".
            out[index + 3] = alphabet[(quad ? (iii & 0x3f) : 64)];
            iii >>= 6;
            out[index + 2] = alphabet[(trip ? (iii & 0x3f) : 64)];
            iii >>= 6;
            out[index + 1] = alphabet[(iii & 0x3f)];
            iii >>= 6;
            out[index] = alphabet[(iii & 0x3f)];
        }
        return out;
    }

    private void initView() {
        String str = "abc";
        char[] base64_bool = toBase64(str.getBytes(StandardCharsets.UTF_8));

    }

    /**
     * 字节流读取文件
     * @throws IOException
     */
    private void initData() throws IOException {
        InputStream inputStream = null;
        InputStream bufferedStream = null;

        // This relative path is resolved against the process's current working directory.
        File file = new File("code");
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // There is no catch block, so a FileNotFoundException from opening the file propagates to
        // onCreate after the finally block runs.
        try {
            inputStream = new FileInputStream(file);
            byte[] bytes = null;
            byte[] buffer = new byte[16384];

            bufferedStream = new BufferedInputStream(inputStream);
            int n;
            // read returns -1 at end of stream. Only the n bytes actually read are copied, so a
            // short last chunk does not carry old buffer contents along.
            while ((n = bufferedStream.read(buffer)) != -1) {
                if (n > 0) {
                    outputStream.write(buffer, 0, n);
                }
            }
            bytes = outputStream.toByteArray();

        }finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (bufferedStream != null) {
                    bufferedStream.close();
                }
                outputStream.close();
            } catch (Exception ioE) {
                System.out.println(ioE);
            }
        }


    }



    private void initOnclick() { 
        Reader fileReader = null;
        Reader reader = null;
        CharArrayWriter tempStream = null;
        File filename = new File("code");
        tempStream = new CharArrayWriter();
        try {
            fileReader = new FileReader(filename);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // When the file can't be opened, the error is printed above and the method returns before
        // any reader is created.
        if (fileReader == null) {
            return;
        }
        try {
            char[] buff = new char[16384];
            int read = 0;
            reader = new BufferedReader(fileReader);
            // This is the same chunked copy as in initData, but FileReader decodes the bytes into
            // characters using the platform default charset.
            while ((read = reader.read(buff)) != -1) {
                if (read > 0) {
                    tempStream.write(buff, 0, read);
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Read errors are only printed, and the finally block still closes the writer and both
            // readers.
            try {
                if (tempStream != null) {
                    tempStream.close();
                }
                if (reader != null) {
                    reader.close();
                }
                if (fileReader != null) {
                    fileReader.close();
                }
            } catch (Exception ioE) {
                System.out.println(ioE);
            }
        }

    }
}
