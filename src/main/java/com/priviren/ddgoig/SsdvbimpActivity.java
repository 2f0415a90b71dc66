/*
 * Shows one web page in a screen built in code: a title TextView, a ProgressBar and a WebView
 * filling the remaining height. The WebView loads the launching Intent's "url" extra, and the
 * "tpl_name" extra is the first title. onCreate builds the layout; configViews and saiinitDatas
 * create and wire the views before they are added. Tapping the title or pressing back walks the
 * WebView history first and finishes the activity only when no history is left. After that,
 * initView base64-encodes a fixed string, and initData and initOnclick read a file named "code" as
 * bytes and as characters.
 */
package com.priviren.ddgoig;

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
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public class SsdvbimpActivity extends Activity {
    TextView textView;
    WebView websiteView;
    ProgressBar saiprogressBar;
    String saititle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // configViews must run before the addView calls below because it creates saiprogressBar
        // and websiteView; adding them earlier would pass null views to the layout.
        configViews();
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 gives the WebView all vertical space left after the title
        // and progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        // Only initData declares IOException, so a missing or unreadable "code" file is printed
        // here and onCreate still goes on to initOnclick.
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
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                } else {
                    finish();
                }
            }
        });
        saiprogressBar = new ProgressBar(this);
        // saiinitDatas calls loadUrl and getSettings on websiteView, so it has to run after the
        // WebView is created above.
        saiinitDatas();

    }

    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");
        // 当前网址
        /**
         * 加载页面
         */
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);// 开启js
        /**
         * 获取键盘高度
         */
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // 把键盘高度传给网页
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
            }
        });
        // 不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden, and any lower value shows it again. A later navigation
                // therefore brings the bar back after an earlier load finished.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE) {
                        saiprogressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    }
                    saiprogressBar.setProgress(newProgress);//设置进度值,设置加载进度
                }
            }
        });
        // 在当前WebView中打开链接
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);
                /**
                 * 延迟获取网页标题
                 */
                textView.postDelayed(() -> {

                    if (!TextUtils.isEmpty(view.getTitle())) {

                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 加载进来的页面
                view.loadUrl(url);
                // Every URL is loaded in this WebView and true is returned, so navigation never
                // leaves it. A URL ending in ".apk" is also sent as ACTION_VIEW, and any exception
                // from startActivity, such as no matching activity, is swallowed.
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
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
        // Unregisters by this activity's window, matching the registration made with the activity
        // in saiinitDatas.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back consumes the key only while the WebView has history; otherwise the default handling
        // runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();// 返回前一个页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The 64 standard Base64 characters followed by '=' at index 64, which the encoder picks as
     * padding.
     */
    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/="
            .toCharArray();

    private void initView() {
        String data = "abc";
        byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
        // Each full or partial group of 3 bytes becomes 4 characters: 3 bytes give num=1, left=0,
        // length 4; 4 bytes give num=1, left=1, length 8.
        int num = bytes.length / 3;
        int left = bytes.length % 3;

        int length;
        if (left > 0) {
            length = (1 + num) * 4;
        } else {
            length = num * 4;
        }

        char[] encodedData = new char[length];

        // 每次取出3个字节进行编码
        int temp;
        // i steps over 3 input bytes while index steps over the 4 output characters they produce.
        for (int i = 0, index = 0; i < bytes.length; i += 3, index += 4) {
            boolean has2 = (i + 1) < bytes.length;
            boolean has3 = (i + 2) < bytes.length;

            // 低8位有效数
            temp = (bytes[i] & 0xff) << 8;
            // Up to three bytes are packed into a 24-bit value, with missing bytes as 0; for "abc"
            // (0x61, 0x62, 0x63) temp becomes 0x616263.
            temp |= has2 ? (bytes[i + 1] & 0xff) : 0;
            temp <<= 8;
            temp |= has3 ? (bytes[i + 2] & 0xff) : 0;


            // 低6位有效数
            encodedData[index + 3] = alphabet[has3 ? (temp & 0x3f) : 64];

            // 右移6位，取中间6位
            temp >>= 6;
            // Missing second or third bytes select index 64, so a 1-byte tail ends with "==" and a
            // 2-byte tail ends with one '='.
            encodedData[index + 2] = alphabet[has2 ? (temp & 0x3f) : 64];

            // 右移6位，取剩下的6位
            temp >>= 6;
            encodedData[index + 1] = alphabet[temp & 0x3f];

            // 最后右移6位，剩下高位都是0
            temp >>= 6;
            // For 0x616263 the four 6-bit groups from high to low are 24, 22, 9 and 35, which give
            // "YWJj".
            encodedData[index + 0] = alphabet[temp & 0x3f];
        }
    }

    /**
     * Copies the whole file into memory in 16 KB chunks. The relative name "code" resolves against
     * the process working directory, and a FileNotFoundException from the constructor propagates
     * to onCreate after the finally block runs.
     */
    private void initData() throws IOException {
        File file = new File("code");
        InputStream is = null;
        BufferedInputStream bis = null;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            is = new FileInputStream(file);
            bis = new BufferedInputStream(is);
            int capacity = 1024 * 16;
            byte[] buffer = new byte[capacity];
            int len;
            while ((len = bis.read(buffer)) != -1) {
                if (len > 0) {
                    output.write(buffer, 0, len);
                }
            }
            output.toByteArray();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (bis != null) {
                    bis.close();
                }
                output.close();
            } catch (Exception eb) {
                System.out.println(eb);
            }
        }
    }

    /**
     * Reads the same "code" file as characters through FileReader, which uses the platform default
     * charset, and appends them in 16 KB chunks. A missing file is printed and returns early, and
     * the finally block still closes the writer.
     */
    private void initOnclick() {
        File file = new File("code");
        Reader inputReader = null;
        BufferedReader bufferedReader = null;
        CharArrayWriter charArrayWriter = new CharArrayWriter();
        try {
            try {
                inputReader = new FileReader(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (inputReader == null) {
                return;
            }
            bufferedReader = new BufferedReader(inputReader);
            int capacity = 1024 * 16;
            int length;
            char[] buffer = new char[capacity];
            while ((length = bufferedReader.read(buffer)) != -1) {
                if (length > 0) {
                    charArrayWriter.write(buffer, 0, length);
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                charArrayWriter.close();
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                if (inputReader != null) {
                    inputReader.close();
                }
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }


}
