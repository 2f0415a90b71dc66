/*
 * Shows the page from the "url" extra in a WebView with a clickable title and a load-progress bar,
 * like a standard in-app browser. onCreate adds the title to a vertical layout, calls configViews
 * to create the WebView and progress bar and start loading, and only then adds those two views. It
 * then Base64-encodes a sample string, reads the file "code" into a byte buffer, and reads it
 * again as characters. An IOException from the byte read is printed in onCreate, so the character
 * read still runs. The back key and title taps walk WebView history before finishing, and the
 * keyboard listener is removed in onDestroy.
 */
package com.webapp.browser;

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

public class BrowserActivity extends Activity {
    /**
     * Sixty-four symbols at indexes 0 to 63 plus '=' at index 64, which the encoder uses as
     * padding.
     */
    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();
    TextView textView;
    ProgressBar saiprogressBar;
    WebView websiteView;
    String saititle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // configViews creates saiprogressBar and websiteView, so it must run before the two
        // addView calls below, which would otherwise add null.
        configViews();
        layout.addView(saiprogressBar);
        // Zero height with weight 1 lets the WebView take exactly the vertical space left after
        // the title and progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        // The IOException from initData is printed and swallowed, so initOnclick still runs when
        // "code" cannot be read.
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
        // A title tap behaves like the back key: one step back in history, or finish when there is
        // none.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        String sai_url = getIntent().getStringExtra("url");
        websiteView.loadUrl((sai_url));
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The keyboard height goes to the page's setKeyBoardHeight function on every change; a
        // height of 0 is sent the same way.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
                });
            }
        });
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        //setWebChromeClient对于我们监听websiteView的加载进度
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                //如果进度条消失则隐藏进度条，否则加载进度条
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE) {
                        saiprogressBar.setVisibility(View.VISIBLE);
                    }
                    saiprogressBar.setProgress(newProgress);
                }
            }
        });
        //setWebViewClient对于处理网页中点击事件的一些调用
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The page title replaces the "tpl_name" text after 500 ms, but only when it is
                // non-empty.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The URL is always loaded in this WebView, and true stops the WebView's own
                // handling; a case-sensitive ".apk" ending also sends an ACTION_VIEW intent, and
                // failures to start it are ignored.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent webinent = new Intent();
                        webinent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(url);
                        webinent.setData(uri);
                        startActivity(webinent);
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
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consumes the back key only while there is history; otherwise the default handling
            // finishes the activity.
            if (websiteView.canGoBack()) {
                websiteView.goBack();
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        // Base64-encodes a fixed sample string; the result is not used.
        String UNIONID="abc";
        byte[] unionBytes = UNIONID.getBytes(StandardCharsets.UTF_8);
        // Every 3 input bytes become 4 characters, with partial groups rounded up: 3 bytes give
        // ((3+2)/3)*4 = 4 characters, 4 bytes give ((4+2)/3)*4 = 8.
        char[] base64 = new char[((unionBytes.length + 2) / 3) * 4];

        for (int i = 0, j = 0; i < unionBytes.length; i += 3, j += 4) {
            // b3 records that a second byte exists in this group and b2 that a third does; a
            // missing byte leaves zero bits in dataInteger.
            boolean b2 = false;
            boolean b3 = false;
            // The mask turns the signed byte into 0 to 255, so a negative byte cannot sign-extend
            // into the upper bits.
            int dataInteger = unionBytes[i] & 0xff;
            dataInteger <<= 8;
            if ((i + 1) < unionBytes.length) {
                dataInteger |= unionBytes[i + 1] & 0xff;
                b3 = true;
            }
            dataInteger <<= 8;
            if ((i + 2) < unionBytes.length) {
                dataInteger |= unionBytes[i + 2] & 0xff;
                b2 = true;
            }

            // Characters are filled from last to first, taking 6 bits per shift from the 24-bit
            // group; with only two bytes left, position j+3 gets alphabet[64], the pad, and with
            // one byte both j+2 and j+3 do.
            base64[j + 3] = alphabet[b2 ? (dataInteger & 0x3F) : 64];
            dataInteger >>= 6;
            base64[j + 2] = alphabet[b3 ? (dataInteger & 0x3F) : 64];
            dataInteger >>= 6;
            base64[j + 1] = alphabet[dataInteger & 0x3F];
            dataInteger >>= 6;
            base64[j + 0] = alphabet[dataInteger & 0x3F];
        }
    }

    private void initData() throws IOException {
        File imageFile = new File("code");
        InputStream imageInputStream = null;
        InputStream imageInputStream2 = null;
        ByteArrayOutputStream imageOutputStream = new ByteArrayOutputStream();
        try {
            // A missing "code" file throws FileNotFoundException, an IOException, which leaves
            // this method; the finally block still runs and skips the null streams.
            imageInputStream = new FileInputStream(imageFile);
            imageInputStream2 = new BufferedInputStream(imageInputStream);
            byte[] buffer = new byte[16384];
            int len;
            // read returns -1 only at end of stream; the len > 0 check skips empty reads, copying
            // each chunk of up to 16384 bytes.
            while ((len = imageInputStream2.read(buffer)) != -1) {
                if (len > 0) {
                    imageOutputStream.write(buffer, 0, len);
                }
            }
            // imageByte holds the whole file contents.
            byte[] imageByte = imageOutputStream.toByteArray();
        } finally {
            try {
                if (imageInputStream != null) {
                    imageInputStream.close();
                }
                if (imageInputStream2 != null) {
                    imageInputStream2.close();
                }
                imageOutputStream.close();
            } catch (Exception e) {
                // Close failures are printed, not rethrown, so an exception from the try block is
                // the one that reaches onCreate.
                System.out.println(e);
            }
        }
    }

    private void initOnclick() {
        File file = new File("code");
        FileReader fileReader = null;
        CharArrayWriter writer = new CharArrayWriter();
        Reader in = null;
        try {
            try {
                try {
                    // FileReader decodes with the platform default charset; a missing file is
                    // printed here and leaves fileReader null, so the reading step is skipped.
                    fileReader = new FileReader(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                if (fileReader != null) {
                    in = new BufferedReader(fileReader);
                    int c;
                    char[] data = new char[16384];
                    // Copies up to 16384 characters per read into the writer until read returns
                    // -1.
                    while ((c = in.read(data)) != -1) {
                        if (c > 0) {
                            writer.write(data, 0, c);
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } finally {
            // Closes the writer and both readers; any close failure is printed and not rethrown.
            try {
                writer.close();
                if (in != null) {
                    in.close();
                }
                if (fileReader != null) {
                    fileReader.close();
                }
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }
}
