/*
 * Shows one web page full screen, with a title TextView on top, a ProgressBar, then a WebView
 * filling the rest. onCreate builds the layout, and configViews creates the WebView and bar.
 * Through saiinitDatas it then loads the intent's url extra and wires the progress, title,
 * keyboard and link callbacks. A tap on the title and the hardware back key share one rule: step
 * back through WebView history, and leave only when there is none. After the views exist, three
 * helpers run in order: one builds a Base64 character array, and two read a file named code from a
 * relative path.
 */
package com.ixrilio.browser;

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

public class H5BrowserActivity extends Activity {

    /**
     * Created in configViews, so every method touching it must run after that call.
     */
    WebView websiteView;
    TextView textView;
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
        // Must come before the addView calls below, because configViews creates saiprogressBar and
        // websiteView; adding them earlier would pass null.
        configViews();
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 makes the WebView take whatever vertical space the title and
        // progress bar leave.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        // Only initData declares IOException; it is printed and initOnclick still runs afterwards.
        try {
            initData();
        } catch (IOException e) {
            e.printStackTrace();
        }
        initOnclick();
    }

    void configViews() {
        // This title stays until a finished page supplies a non-empty title of its own.
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重写点击事件
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                } else {
                    //退出H5界面
                    H5BrowserActivity.this.finish();
                }
            }
        });
        saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }


    void saiinitDatas() {
        // A missing extra gives null here, which goes straight to loadUrl.
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        //设置
        WebSettings ws = websiteView.getSettings();
        ws.setJavaScriptEnabled(true);//支持网页javascript
        //监听软键盘
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // The keyboard height is pasted into a call to the page's setKeyBoardHeight, e.g.
                // setKeyBoardHeight(300) for a height of 300; it needs JavaScript enabled above,
                // and its return value is dropped by the empty callback.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")",
                        new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {

                            }
                        });
            }
        });
        //不缓存
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //获取H5的进度
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // Only 100 hides the bar; any lower value shows it again if hidden, so a later
                // navigation after a finished load brings it back.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE) {
                        saiprogressBar.setVisibility(View.VISIBLE);//开始加载时进度条出现
                    }
                    saiprogressBar.setProgress(newProgress);//设置进度值
                }
            }

        });

		//重写网页加载完成事件
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read 500 ms after onPageFinished and replaces the header only when
                // non-empty, so untitled pages keep the previous text.
                textView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(view.getTitle())) {
                            textView.setText(view.getTitle());
                        }
                    }
                }, 500);
            }
            // Returning true claims every navigation; the URL is reloaded in this same WebView by
            // the loadUrl call, so links always stay in this activity.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //加载H5地址
                view.loadUrl(url);
                // A URL ending in .apk is also sent to whichever activity handles ACTION_VIEW for
                // it; any failure, such as no matching activity, is swallowed.
                if (url.endsWith(".apk")) {
                    //下载H5的软件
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
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //解绑软键盘
        KeyboardUtils.unregisterSoftInputChangedListener(this.getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page first; only with empty history does default handling
        // close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();//退回到H5上一个界面
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    private void initView() {
        byte[] bytes = "abc".getBytes(StandardCharsets.UTF_8);
        // Every 3 input bytes become 4 characters, rounded up: (3 + 2) / 3 * 4 = 4 for the three
        // bytes of "abc".
        int len = (bytes.length + 2) / 3 * 4;
        char[] chars = new char[len];
        int index = 0;
        int x = 0,y = 0, z = 0;
        for (int i = 0; i < bytes.length;) {
            // Each round packs up to three bytes into one 24-bit value; a missing second or third
            // byte counts as 0 and its output slot gets alphabet[64], the padding '='.
            x = (bytes[i++] & 0xff) << 16;
            boolean hasY = i < bytes.length;
            y = hasY ? (bytes[i++] & 0xff) << 8 : 0;
            boolean hasZ = i < bytes.length;
            z = hasZ ? (bytes[i++] & 0xff) : 0;

            int a = x | y | z;
            // Output is filled from the low 6 bits up. Worked: "abc" packs to 0x616263, whose
            // 6-bit groups from the top are 24, 22, 9, 35, giving "YWJj".
            chars[index + 3] = alphabet[hasZ ? (a & 0x3f) : 64];
            chars[index + 2] = alphabet[hasY ? (a >> 6 & 0x3f) : 64];
            chars[index + 1] = alphabet[a >> 12 & 0x3f];
            chars[index] = alphabet[a >> 18 & 0x3f];
            index += 4;
        }
    }
    /**
     * Reads the whole file code, relative to the working directory, into a byte buffer in
     * 0x4000-byte (16384) chunks. A missing file throws FileNotFoundException out to onCreate,
     * while errors during closing are only printed.
     */
    private void initData() throws IOException {
        File file = new File("code");
        ByteArrayOutputStream baos =  new ByteArrayOutputStream();
        InputStream inputStream = null;
        BufferedInputStream bufferedInputStream = null;
        try {
            inputStream = new FileInputStream(file);
            bufferedInputStream = new BufferedInputStream(inputStream);
            byte[] bytes = new byte[0x4000];
            int len;
            while ((len = bufferedInputStream.read(bytes)) != -1) {
                if (len > 0) baos.write(bytes, 0, len);
            }
            baos.toByteArray();
        } finally {
            try {
                // The null checks cover the case where the FileInputStream constructor threw
                // before either stream existed.
                if (inputStream != null) inputStream.close();
                if (bufferedInputStream != null) bufferedInputStream.close();
                baos.close();
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

    /**
     * Reads the same file as characters through FileReader, using the platform default charset;
     * unlike initData, a missing file is caught here and the method returns early, with the
     * finally block still closing the writer.
     */
    private void initOnclick() {
        File file = new File("code");
        CharArrayWriter writer = new CharArrayWriter();
        FileReader fileReader = null;
        BufferedReader rd = null;
        try {
            try {
                fileReader = new FileReader(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (fileReader == null) {
                return;
            }
            rd = new BufferedReader(fileReader);
            int len;
            char[] charArray = new char[0x4000];
            while ((len = rd.read(charArray)) != -1) {
                if (len > 0) writer.write(charArray, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                writer.close();
                if (rd != null) {
                    rd.close();
                }
                if (fileReader != null) {
                    fileReader.close();
                }
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

    /**
     * The 64 Base64 digits in order, followed by '=' at index 64, which initView uses as padding.
     */
    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

}
