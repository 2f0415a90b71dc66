/*
 * Shows a web page from the "url" extra in a WebView under a clickable title and a progress bar,
 * built in code. onCreate creates the title, lets configViews create the WebView and progress bar
 * and start loading, then adds those views to the layout. It goes on to Base64-encode a fixed
 * string with the alphabet table. Last, it reads a file named "code" from the working directory
 * twice: once as raw bytes and once as characters. An IOException from the byte read is caught in
 * onCreate, while the character read handles its own.
 */
package com.privilix.encoderweb;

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
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public class Base64Activity extends Activity {
    /**
     * The 64 Base64 symbols in index order, with the padding character '=' at index 64 (0x40).
     */
    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

    WebView websiteView;
    TextView textView;
    ProgressBar saiprogressBar;
    /**
     * Holds the "tpl_name" extra, shown as the title until the page provides a non-empty title.
     */
    String saititle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        configViews();
        // The progress bar and WebView exist only after configViews, so they are appended here,
        // after the title.
        layout.addView(saiprogressBar);
        // A height of 0 with a weight of 1 makes the WebView fill the rest of the screen.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        try {
            // The file read throws IOException, for example when the file does not exist. The
            // exception is printed here, and initOnclick still runs afterwards.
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
                // A title tap steps back in the page history, or finishes the activity when there
                // is none.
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
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Passes each new soft keyboard height to the page's setKeyBoardHeight script, ignoring
        // the result.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
                });
            }
        });
        // Skips the HTTP cache, so pages always come from the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Hides the bar at 100. Below that, the bar is re-shown if hidden and set to the
                // value, for example 70.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE) {
                        saiprogressBar.setVisibility(View.VISIBLE);
                    }
                    saiprogressBar.setProgress(newProgress);
                    //设置加载进度
                }
            }
        });
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Waits 500 ms before reading the page title, and keeps the old text if the title
                // is empty.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {

                        textView.setText(view.getTitle());
                    }
                }, 500);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded here. A link ending in ".apk" also fires a system view
                // intent, with failures ignored.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData((Uri.parse(url)));
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                }
                return true;
            }
        });//不调用系统默认浏览器，直接本webview打开连接
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the keyboard listener registered in saiinitDatas.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //如果按下的是返回键，且历史记录里面有网页
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();//返回上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void initView() {
        String input = "abc";
        // UTF-8 bytes for "abc" are 0x61, 0x62, 0x63, which encode to the four characters "YWJj".
        byte[] data = input.getBytes(StandardCharsets.UTF_8);

        // len为编码后的字符数，当原字符串非3的倍数，结尾补充'='
        int len = (data.length + 2) / 3 * 4;
        // Each group of up to 3 bytes takes 4 characters. With 3 bytes, (3 + 2) / 3 * 4 = 4; with
        // 4 bytes, (4 + 2) / 3 * 4 = 8.
        char[] out = new char[len];
        int i = 0, j = 0;

        // 每3个字节分为一组，每组编码为4个字符。余下的字节不足3个时不足位补0，每6个连续的bit作为 alphabet 的下标
        while (i < data.length) {
            boolean byte1 = false, byte2 = false;
            // The first byte goes into bits 16–23 of a 24-bit block. The next two bytes fill bits
            // 8–15 and 0–7 only if they exist, and the flags record which ones were present.
            int block = (data[i++] & 0xff) << 16;
            if (i < data.length) {
                block |= (data[i++] & 0xff) << 8;
                byte1 = true;
            }
            if (i < data.length) {
                block |= data[i++] & 0xff;
                byte2 = true;
            }
            // Characters are filled from right to left, taking the low 6 bits each time. A missing
            // third byte gives '=' here, and a missing second byte gives '=' at j + 2 as well. For
            // "abc" the block is 0x616263, so the last index is 35, which is 'j'.
            out[j + 3] = alphabet[byte2 ? block & 0x3f : 0x40];
            block >>= 6;
            out[j + 2] = alphabet[byte1 ? block & 0x3f : 0x40];
            block >>= 6;
            // After two shifts, only the top 12 bits are left. For "abc" these give indices 22
            // ('W') and 24 ('Y').
            out[j + 1] = alphabet[block & 0x3f];
            out[j + 0] = alphabet[(block >> 6) & 0x3f];
            j += 4;
        }
    }

    private void initData() throws IOException {
        File file = new File("code");
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        InputStream fileInputStream = null;
        InputStream inputStream = null;
        try {
            // Opening the file throws FileNotFoundException when it is missing. That exception
            // propagates to onCreate, but the finally block still runs first.
            fileInputStream = new FileInputStream(file);
            inputStream = new BufferedInputStream(fileInputStream);
            byte[] buffer = new byte[1024 * 16];
            int iRc = 0;
            // Reads in 16 KiB chunks until read returns -1 at end of stream. The bytes collect in
            // memory, so the whole file is held at once.
            while ((iRc = inputStream.read(buffer)) != -1) {
                if (iRc > 0) {
                    outputStream.write(buffer, 0, iRc);
                }
            }
            //这里就是得到到的文件的所有内容了，之后怎么操作都可以啦
            byte[] fileByte = outputStream.toByteArray();
        } finally {
            // Close failures are printed rather than thrown, so they do not hide an exception
            // already propagating from the try block.
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                //关闭输入流
                outputStream.close();
            } catch (Exception e) {
                System.out.println(e);
            }
        }

    }

    private void initOnclick() {
        File file = new File("code");
        CharArrayWriter charArrayWriter = new CharArrayWriter();
        Reader fileReader = null;
        Reader reader = null;
        try {
            // FileReader decodes the bytes with the platform default charset, not a specified one.
            fileReader = new FileReader(file);
            reader = new BufferedReader(fileReader);
            char[] buffer = new char[1024 * 16];
            int iRc = 0;
            // Reads the same file in 16 KiB character chunks until -1. Any IOException is printed
            // and not rethrown.
            while ((iRc = reader.read(buffer)) != -1) {
                if (iRc > 0) {
                    charArrayWriter.write(buffer, 0, iRc);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Close errors are caught and printed, so this method never throws.
                charArrayWriter.close();
                if (reader != null) {
                    reader.close();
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
