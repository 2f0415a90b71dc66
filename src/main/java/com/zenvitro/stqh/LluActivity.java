/*
 * Shows the page named by the launching intent's "url" extra in a WebView, under a title TextView
 * and a ProgressBar. configViews creates the views and calls loadWebsite, which sets JavaScript,
 * keyboard-height forwarding, progress, title and link handling. Back navigation, by key or by
 * title tap, walks WebView history before finishing. After the layout is built, onCreate
 * Base64-encodes a fixed string in initView, then reads the file "code" as bytes in initData and
 * as characters in initOnclick. The keyboard listener is removed in onDestroy.
 */
package com.zenvitro.stqh;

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

public class LluActivity extends Activity{

    String title;
    WebView websiteView;
    ProgressBar progressBar;
    TextView textView;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        configViews();
        // configViews has to run before these two calls, because it creates progressBar and
        // websiteView.
        layout.addView(progressBar);
        // Height 0 with weight 1 gives the WebView all the height left after the title and
        // progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        // initData declares IOException, so a missing or unreadable file is printed here and
        // initOnclick still runs.
        try {
            initData();
        } catch (IOException e) {
            e.printStackTrace();
        }
        initOnclick();
    }

    void configViews() {
        title = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(title);
        // Tapping the title goes back in WebView history, or finishes the activity when there is
        // none.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                } else {
                    finish();
                }
            }
        });
        progressBar = new ProgressBar(this);
        loadWebsite();
    }

    void loadWebsite() {
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings websetting = websiteView.getSettings();
        websetting.setJavaScriptEnabled(true);
        // Each soft-keyboard height change calls the page's setKeyBoardHeight function, and the
        // result is discarded.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {
                });
            }
        });

        //webview设置nocache就不会加载缓存了
        websetting.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient() {

            @Override public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Hides the bar at 100 and shows it again for any lower value.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
            }
        });

        websiteView.setWebViewClient(new WebViewClient() {
            @Override public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Reads the page title 500 ms after the page finishes, and keeps the current text
                // if that title is empty.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in this WebView, and true stops it being loaded twice. An
                // ".apk" URL is also sent to the system as a VIEW intent, and any failure to start
                // it is swallowed.
                view.loadUrl(url);
                //如果是apk下载链接
                if (url.endsWith(".apk")) {
                    try {
                        //交给系统打开下载链接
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

    @Override protected void onDestroy() {
        super.onDestroy();
        // Removes the listener registered in loadWebsite.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page while there is history; otherwise default handling
        // finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //如果可以返回
            if (websiteView.canGoBack()) {
                websiteView.goBack();
                return true;
            }
        }
        //不能返回，走全局返回规则
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        //获取字节流
        byte[] buffer = "abc".getBytes(StandardCharsets.UTF_8);
        //获取base64编码长度
        int encodeLen = (buffer.length + 2) / 3 * 4;
        //创建接收字符数组
        char[] encodeChars = new char[encodeLen];
        // index holds one 24-bit group of up to three bytes, and i advances past every byte that
        // is consumed.
        int index = 0, i = 0;
        while (i < buffer.length) {
            //字节转码后的输出索引
            int outIndex = i / 3 * 4;
            //取前8位
            index = (buffer[i++] & 0xff) << 8;
            //取中8位
            boolean hasMiddle = i < buffer.length;
            if (hasMiddle) {
                index |= buffer[i++] & 0xff;
            }
            //取后8位
            index <<= 8;
            boolean hasEnd = i < buffer.length;
            if (hasEnd) {
                index |= buffer[i++] & 0xff;
            }
            //第4个字符取最低6位，没有第三个字节时补'='
            encodeChars[outIndex + 3] = hasEnd ? alphabet[index & 0x3f] : alphabet[64];
            // For "abc" the bytes 97, 98 and 99 give index 0x616263. Taking six bits at a time
            // from the low end yields 35 'j', 9 'J', 22 'W' and 24 'Y', so the output is "YWJj".
            index >>= 6;
            //第3个字符取次低6位，没有第二个字节时补'='
            encodeChars[outIndex + 2] = hasMiddle ? alphabet[index & 0x3f] : alphabet[64];
            index >>= 6;
            //第2个字符
            encodeChars[outIndex + 1] = alphabet[index & 0x3f];
            index >>= 6;
            //第1个字符取最高6位
            encodeChars[outIndex + 0] = alphabet[index & 0x3f];
        }
    }

    private void initData() throws IOException {
        File file = new File("code");
        InputStream is = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            is = new BufferedInputStream(new FileInputStream(file));
            // Reads in chunks of up to 16 KB, and only the len bytes actually read from each chunk
            // are appended.
            byte[] bytes = new byte[16 * 1024];
            int len;
            while ((len = is.read(bytes)) != -1) {
                if (len > 0) bos.write(bytes, 0, len);
            }
            bos.toByteArray();
        } finally {
            // Close failures are printed, not rethrown. An open failure still propagates to
            // onCreate, because this try has no catch.
            try {
                if (is != null) is.close();
                if (is != null) is.close();
                bos.close();
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

    private void initOnclick() {
        File file = new File("code");
        Reader r = null;
        CharArrayWriter caw = new CharArrayWriter();
        try {
            // FileReader decodes the bytes with the platform's default charset.
            r = new BufferedReader(new FileReader(file));
            char[] bytes = new char[16 * 1024];
            int len = 0;
            while ((len = r.read(bytes)) != -1) {
                // Only the len characters read in each pass are copied, so leftover characters
                // from an earlier, longer pass are never written.
                if (len > 0) caw.write(bytes, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                caw.close();
                if (r != null) r.close();
                if (r != null) r.close();
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

    /**
     * The 64 Base64 digits followed by '=' at index 64, which initView writes as padding when a
     * group is short.
     */
    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();
}
