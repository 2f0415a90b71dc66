/*
 * Shows a web page in a vertical layout: a title TextView on top, then a ProgressBar, then a
 * WebView that takes the remaining height. onCreate builds the layout. configViews, through
 * saiinitDatas, creates the WebView and progress bar, loads the "url" extra and attaches the
 * clients that drive the progress bar and title. Both a title tap and the hardware back key walk
 * back through WebView history before the activity finishes. After setup, initView, initData and
 * initOnclick run in that order on the main thread, and initData's IOException is caught so that
 * creation still completes.
 */
package com.ixnelor.web;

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
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public class WebPageActivity extends Activity {
    /**
     * Shared by every setup method below. textView must be created before configViews runs,
     * because configViews sets its text and click listener.
     */
    String saititle;
    TextView textView;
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

        // configViews must run before the two addView calls, because it is what creates
        // saiprogressBar and websiteView.
        configViews();
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 lets the WebView fill whatever height the title and progress
        // bar leave.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        initView();

        try {
            // Only initData declares IOException, for example when the file is missing. It is
            // printed here and creation continues with initOnclick.
            initData();
        } catch (IOException e) {
            e.printStackTrace();
        }

        initOnclick();
    }

    void configViews() {
        // This is null when the extra is absent, and the title then stays empty until a page title
        // arrives.
        saititle = getIntent().getStringExtra("tpl_name");

        websiteView = new WebView(WebPageActivity.this);
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the title acts as a back button. It pops WebView history, and only
                // closes the screen when there is nothing to go back to.
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                } else {
                    finish();
                }
            }
        });

        saiprogressBar = new ProgressBar(WebPageActivity.this);
        saiinitDatas();
    }

    void saiinitDatas() {

        String saiurl = getIntent().getStringExtra("url");

        websiteView.loadUrl(saiurl);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // All of this setup runs synchronously on the main thread inside onCreate. The listener
        // and clients are therefore in place before any callback for the load started above can be
        // delivered.
        KeyboardUtils.registerSoftInputChangedListener(WebPageActivity.this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {

                // Each reported keyboard height is passed to a page-side function. For example,
                // height 300 evaluates setKeyBoardHeight(300). The script's return value is
                // ignored.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
                });
            }
        });
        // LOAD_NO_CACHE makes every load come from the network instead of the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden. Any lower value, such as 40, makes it visible again if
                // it was hidden and sets it to 40.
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
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded in this same WebView and true is returned, so links
                // stay in the page. URLs ending in .apk are additionally handed to an ACTION_VIEW
                // intent.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        // Any failure, such as no activity being able to handle the URI, is
                        // swallowed.
                        startActivity(intent);
                    } catch (Exception ignored) {
                    }


                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read 500 ms after the page finishes. Only a non-empty title
                // replaces the text, so the intent's title stays when the page has none.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the keyboard listener registered in saiinitDatas, which is tied to this
        // activity's window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back pops WebView history first. Only when there is none does the default handling run.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();//返回上一页面
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Entries 0–63 are the Base64 digits. Entry 64 ('=') is the padding written for missing input
     * bytes.
     */
    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

    private void initView() {
        byte[] bys = "abc".getBytes(StandardCharsets.UTF_8);

        // The division binds tighter than the shift, so the result is four chars per started group
        // of three bytes. For 3 bytes: (3+2)/3 = 1, and 1 << 2 = 4.
        int lei = (bys.length + 2) / 3 << 2;
        char[] chs = new char[lei];
        int len, temp, charIndex = 0;
        for (int index = 0; index < bys.length; index += 3) {
            // temp collects up to three bytes in its low 24 bits. len starts at 3 and drops once
            // for each extra byte present, ending at 1 for a full group, 2 for two bytes and 3 for
            // one byte.
            len = 3;
            temp = (bys[index] & 0xff) << 8;
            if (index + 1 < bys.length) {
                temp |= bys[index + 1] & 0xff;
                len--;
            }
            temp <<= 8;
            if (index + 2 < bys.length) {
                temp |= bys[index + 2] & 0xff;
                len--;
            }
            // Output is filled right to left, six bits at a time. The last char is padding unless
            // len is 1, and the third is padding when len is 3. For "abc", temp is 0x616263, which
            // yields 35, 9, 22 and 24, giving "YWJj".
            chs[charIndex + 3] = alphabet[len < 2 ? temp & 0x3f : 0x40];
            temp >>= 6;
            chs[charIndex + 2] = alphabet[len < 3 ? temp & 0x3f : 0x40];
            temp >>= 6;
            chs[charIndex + 1] = alphabet[temp & 0x3f];
            temp >>= 6;
            chs[charIndex] = alphabet[temp & 0x3f];
            charIndex += 4;
        }

    }

    private void initData() throws IOException {

        // A relative path like this is resolved against the process working directory.
        File file = new File("code");

        FileInputStream fileInputStream = null;
        BufferedInputStream bufferedInputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            // 文件转成二进制数据，操作数据流
            fileInputStream = new FileInputStream(file);
            bufferedInputStream = new BufferedInputStream(fileInputStream);
            byte[] buffer = new byte[1024 * 16];
            int length;
            // Reads 16 KB chunks until end of stream (-1). Zero-length reads write nothing.
            while ((length = bufferedInputStream.read(buffer)) != -1) {
                if (length > 0) {
                    byteArrayOutputStream.write(buffer, 0, length);
                }
            }
            byte[] input = byteArrayOutputStream.toByteArray();
        } finally {
            // Close errors are only printed, so they cannot replace an exception already leaving
            // the try block.
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
                byteArrayOutputStream.close();
            } catch (Exception e) {
                System.out.println(e);
            }
        }

    }

    private void initOnclick() {
        File file = new File("code");

        CharArrayWriter charArrayWriter = new CharArrayWriter();
        Reader fileReader = null, bufferedReader = null;
        try {
            try {
                // Unlike in initData, a missing file is handled here: the trace is printed and the
                // method returns, while the finally block still closes the writer.
                fileReader = new FileReader(file);
            } catch (FileNotFoundException e) {
                fileReader = null;
                e.printStackTrace();
            }
            if (fileReader == null) {
                return;
            }
            // FileReader decodes the bytes with the platform default charset.
            bufferedReader = new BufferedReader(fileReader);
            char[] chars = new char[1024 * 16];
            int length;
            while ((length = bufferedReader.read(chars)) != -1) {
                if (length > 0) {
                    charArrayWriter.write(chars, 0, length);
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
                if (fileReader != null) {
                    fileReader.close();
                }
            } catch (Exception e) {
                System.out.println(e);
            }
        }

    }
}
