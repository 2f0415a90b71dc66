/*
 * Displays a web page named by the launching Intent in a WebView, topped by a tappable title and a
 * progress bar. onCreate builds the layout, and configViews creates the views and calls
 * saiinitDatas to load the URL and attach the browser callbacks. onCreate then runs three helpers:
 * initView Base64-encodes a fixed string using the alphabet table at the bottom of the class,
 * initData reads the file at the relative path "code" as bytes, and initOnclick reads the same
 * path as characters. An IOException from initData is caught in onCreate, so the rest of setup
 * still runs.
 */
package com.veldatix.sjlxmglstg;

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

public class KssepActivity extends Activity {
    TextView textView;
    WebView websiteView;
    String saititle;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);

        // The views are created here, so this call has to come before they are added to the
        // layout.
        configViews();
        layout.addView(saiprogressBar);
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        // initData declares IOException, and catching it here lets initOnclick run even after a
        // failed read.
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

        // Tapping the title goes back in page history, or closes the activity when there is no
        // history.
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
        String saiurl = getIntent().getStringExtra("url");
        websiteView.loadUrl(saiurl);

        WebSettings saisettings = websiteView.getSettings();
        // Page scripts need this, and so does the setKeyBoardHeight call made from the keyboard
        // listener.
        saisettings.setJavaScriptEnabled(true);

        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
                });
            }
        });

        // Every load bypasses the WebView cache.
        saisettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // The bar hides at 100 and reappears for any later progress below 100.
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

                // After a 500 ms delay, a non-empty page title replaces the header text.
                textView.postDelayed(()->{
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                },500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links stay in this WebView, because true is returned after loading them here. An
                // .apk link also starts an ACTION_VIEW intent, and any exception from that is
                // ignored.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    Intent intent = null;
                    try {
                        intent = new Intent();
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
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button and if there's history
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        // If it wasn't the Back key or there's no web page history, bubble up to the default
        // system behavior (probably exit the activity)

        return super.onKeyDown(keyCode, event);
    }

    private void initView() {

        // For "abc", the bytes 0x61 0x62 0x63 form the single group 0x616263, which splits into
        // the 6-bit indexes 24, 22, 9 and 35 and gives "YWJj".
        byte[] saibytes = "abc".getBytes(StandardCharsets.UTF_8);  // 待编码的字节
        char[] gugudmapCharArray = alphabet;  // 编码映射表

        // Each started group of three bytes yields four characters: 1, 2 or 3 bytes give 4, and 4
        // bytes give 8.
        char[] saigptCharArray = new char[((saibytes.length + 2) / 3) * 4];  // 输出的字符串

        for (int byteIndex = 0, charIndex = 0; byteIndex < saibytes.length; byteIndex += 3, charIndex += 4) {
            // & 0xFF turns the signed byte into 0..255, so a byte of -1 becomes 255 instead of
            // sign-extending into the upper bits.
            int saibyte1 = saibytes[byteIndex] & 0xFF;
            int sgroup = saibyte1 << 8;

            // 判断三元组中第二个字节是否有效
            boolean saibyte2Valid = (byteIndex + 1) < saibytes.length;
            if (saibyte2Valid) {
                int saibyte2 = saibytes[byteIndex + 1] & 0xFF;
                sgroup = sgroup | saibyte2;
            }
            // The shift happens even when the second byte is absent, so the third byte always
            // lands in the low 8 bits of a 24-bit group.
            sgroup = sgroup << 8;

            // 判断三元组中第三个字节是否有效
            boolean saibyte3Valid = (byteIndex + 2) < saibytes.length;
            if (saibyte3Valid) {
                int saibyte3 = saibytes[byteIndex + 2] & 0xFF;
                sgroup = sgroup | saibyte3;
            }

            // 缺失的字节用映射表末尾的 '=' 填充
            saigptCharArray[charIndex + 3] = saibyte3Valid ? gugudmapCharArray[sgroup & 0x3F] : '=';
            sgroup = sgroup >> 6;
            saigptCharArray[charIndex + 2] = saibyte2Valid ? gugudmapCharArray[sgroup & 0x3F] : '=';

            sgroup = sgroup >> 6;
            // The first two characters are always real, because the group's first byte always
            // exists.
            saigptCharArray[charIndex + 1] = gugudmapCharArray[sgroup & 0x3f];

            sgroup = sgroup >> 6;
            saigptCharArray[charIndex] = gugudmapCharArray[sgroup & 0x3f];
        }

    }

    private void initData() throws IOException {


        File codeFile = new File("code");
        ByteArrayOutputStream saibos = new ByteArrayOutputStream();
        InputStream saifis = null;
        InputStream sainina = null;

        try {
            // If "code" cannot be opened (the path is resolved against the process working
            // directory), the exception leaves through the throws clause after the finally block
            // has run.
            saifis = new FileInputStream(codeFile);
            sainina = new BufferedInputStream(saifis);

            int len = -1;
            // Reads in 16 KiB chunks and appends each to saibos until read returns -1 at the end
            // of the stream.
            byte[] saibuf = new byte[1024 * 16];
            while (((len = sainina.read(saibuf)) != -1)) {
                if (len > 0) {
                    saibos.write(saibuf, 0, len);
                }
            }

            saibos.toByteArray();

        } finally {
            // Closing runs whether or not reading succeeded. A failure while closing is only
            // printed, so it never replaces an exception that is already propagating.
            try {
                if (saifis != null) {
                    saifis.close();
                }
                if (sainina != null) {
                    sainina.close();
                }
                saibos.close();
            } catch (Exception ex) {
                // 不管关闭的时候是否出现异常,日志记录都不应该影响正常逻辑流程
                System.out.println(ex);
            }
        }


    }

    private void initOnclick() {

        File codeFile = new File("code");
        CharArrayWriter saijifb = new CharArrayWriter();
        BufferedReader finbu = null;

        Reader fileReader = null;
        try {
            // A missing file is printed here and leaves fileReader null, which the next block
            // turns into an early return.
            fileReader = new FileReader(codeFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        try {
            // 文件打不开时没有内容可读
            if (fileReader == null) {
                // This return still runs the finally block below, which closes the
                // CharArrayWriter.
                return;
            }
            finbu = new BufferedReader(fileReader);


            int len = -1;
            char[] saibuf = new char[1024 * 16];
            // The same chunked loop as initData, but over characters that FileReader decodes with
            // the platform default charset.
            while (((len = finbu.read(saibuf)) != -1)) {
                if (len > 0) {
                    saijifb.write(saibuf, 0, len);
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                saijifb.close();
                if (finbu != null) {
                    finbu.close();
                }
                if (fileReader != null) {
                    fileReader.close();
                }
            } catch (Exception ex) {
                // 不管关闭的时候是否出现异常,日志记录都不应该影响正常逻辑流程
                System.out.println(ex);
            }
        }


    }

    /**
     * Only indexes 0..63 are ever looked up, because every lookup is masked with 0x3F. The
     * trailing '=' is never read by index, and padding is written as a literal instead.
     */
    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();



}
