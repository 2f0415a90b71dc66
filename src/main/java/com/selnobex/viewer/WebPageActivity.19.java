/*
 * Shows one web page in a WebView under a title bar and a progress bar, with the start URL and
 * first title read from the launching intent. onCreate builds the layout, and configViews creates
 * the views and calls saiinitDatas to load the page and attach the progress, title, link and soft
 * keyboard callbacks. Back taps and the back key step through page history before closing the
 * activity. After that, it Base64-encodes a fixed string with the alphabet table, reads the file
 * "code" as bytes, and then reads the same file again as characters.
 */
package com.selnobex.viewer;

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

public class WebPageActivity extends Activity {
    WebView websiteView;
    String saititle;
    TextView textView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // configViews creates saiprogressBar and websiteView, so it has to come before they are
        // added to the layout.
        configViews();
        layout.addView(saiprogressBar);
        // Weight 1 with a zero height lets the WebView fill whatever vertical space the title and
        // the bar leave.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        try {
            initData();
        } catch (IOException e) {
            e.printStackTrace();
        }
        initOnclick();


    }



    void configViews(){
         // A missing "tpl_name" extra leaves the title empty until a loaded page supplies one.
         saititle = getIntent().getStringExtra("tpl_name");
         websiteView = new WebView(this);
         textView.setText(saititle);
         // The title doubles as a back control: it steps back through the history, or finishes the
         // activity at the first page.
         textView.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 if (WebPageActivity.this.websiteView.canGoBack()) {
                     websiteView.goBack();
                 }else {
                     WebPageActivity.this.finish();
                 }
             }
         });
         saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }
    ProgressBar saiprogressBar;
    void saiinitDatas(){
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        // Enabled so that the keyboard listener's evaluateJavascript call can reach the page's
        // setKeyBoardHeight function.
        webSettings.setJavaScriptEnabled(true);

//        android获取键盘的变化情况
        KeyboardUtils.registerSoftInputChangedListener(WebPageActivity.this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // The height is concatenated into the script, so a height of 0 runs
                // "javascript:setKeyBoardHeight(0)"; the result callback does nothing.
                WebPageActivity.this.websiteView.evaluateJavascript("javascript:setKeyBoardHeight("+height+")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        });

        // 不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Any value under 100 makes the bar visible again and updates it, so it reappears
                // for every new page and hides once a load completes.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE) {
                        saiprogressBar.setVisibility(View.VISIBLE); //开始加载网页时显示进度条
                    }
                    saiprogressBar.setProgress(newProgress);//设置进度值
                }
            }
        });
        
        websiteView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read half a second after the finish event; an empty title leaves
                // the previous text in place.
                WebPageActivity.this.textView.postDelayed(() -> {
                    if (TextUtils.isEmpty(view.getTitle())) {

                    } else {
                        WebPageActivity.this.textView.setText(view.getTitle());
                    }
                },500);
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links always load in this WebView, and returning true stops the WebView from
                // loading them a second time; ".apk" URLs are also handed to other apps as an
                // ACTION_VIEW intent.
                view.loadUrl(url);
                if(url.endsWith(".apk")){// .apk结尾的地址
                    try{
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
                        // A missing handler app throws here, and the exception is swallowed,
                        // leaving the page as it is.
                        startActivity(intent);
                    }catch(Exception ex){
                    }
                }
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in saiinitDatas when the activity is destroyed.
        KeyboardUtils.unregisterSoftInputChangedListener(WebPageActivity.this.getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed while there is history; otherwise the default handling closes the
        // activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    private void initView() {
        String string = "abc";
        byte[] sourceBytes = string.getBytes(StandardCharsets.UTF_8);
        int sixBit;
        int eightBit;
        // The output size rounds the byte count up to whole 3-byte groups of 4 characters: "abc"
        // is 3 bytes, giving ((3+2)/3)*4 = 4 characters, and 4 bytes would give 8.
        char[] encoded = new char[((sourceBytes.length + 2) / 3) * 4];
        int p = 0;
        int src = 0;
        int end = sourceBytes.length;
        while (src < end) {
            boolean hasSecond;
            boolean data;
            // Each pass packs up to three bytes into the 24-bit eightBit, the first byte in the
            // top 8 bits; hasSecond and data record whether a second and a third byte were
            // present.
            eightBit = (sourceBytes[src++] & 0xff) << 16;
            if (src < sourceBytes.length) {
                eightBit |= (sourceBytes[src++] & 0xff) << 8;
                hasSecond = true;
            } else {
                hasSecond = false;
            }
            if (src < sourceBytes.length) {
                eightBit |= sourceBytes[src++] & 0xff;
                sixBit = eightBit;
                data = true;
            } else {
                sixBit = eightBit;
                data = false;
            }

            // Characters are filled from last to first, 6 bits each; index 64 is '=', so a group
            // with one byte ends in two '=' and a group with two bytes ends in one.
            encoded[p + 3] = alphabet[data ? (sixBit & 0x3f) : 64];
            sixBit >>= 6;
            encoded[p + 2] = alphabet[hasSecond ? (sixBit & 0x3f) : 64];
            sixBit >>= 6;
            encoded[p + 1] = alphabet[sixBit & 0x3f];
            sixBit >>= 6;
            encoded[p + 0] = alphabet[sixBit & 0x3f];
            p += 4;
        }

    }

    private void initData() throws IOException {
        File file = new File("code");
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        InputStream input = null;
        InputStream fis = null;
        try {
            // A missing file makes this constructor throw FileNotFoundException, which leaves
            // through the throws clause once the finally block has run.
            fis = new FileInputStream(file);
            input = new BufferedInputStream(fis);

            // The file is read in 16384-byte chunks, and only chunks holding bytes are appended; a
            // read that returns -1 ends the loop.
            byte[] data2 = new byte[16384];

            for (int nRead = input.read(data2); nRead != -1; nRead = input.read(data2)) {
                if (nRead > 0) {
                    baos.write(data2, 0, nRead);
                }
            }

            baos.toByteArray();
        } finally {

            // Close errors are printed rather than thrown, so they never replace an exception that
            // is already leaving the try block.
            try {
                if (fis != null) {
                    fis.close();
                }
                if (input != null) {
                    input.close();
                }
                baos.close();
            } catch (Exception ex) {
                System.out.println(ex);
            }

        }
    }

    private static char[] alphabet
            = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();



    private void initOnclick() {
        File file = new File("code");
        CharArrayWriter caw = new CharArrayWriter();
        Reader input = null;
        FileReader fr = null;
        try {

            try {
                // Unlike in initData, a missing file is caught and printed here, and the null
                // check below then returns early; the finally block still runs and closes caw.
                fr = new FileReader(file);
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
            }
            // 文件不存在时不再读取
            if (fr == null) {
                return;
            }
            input = new BufferedReader(fr);
            char[] data = new char[16384];
            // The same chunked loop as in initData, but over characters that FileReader decodes
            // with the platform default charset.
            for (int nRead = 0; (nRead = input.read(data)) != -1; ) {

                if (nRead > 0) {
                    caw.write(data, 0, nRead);
                }
            }

        } catch (IOException ex) {
            // A read failure is printed rather than rethrown, so onCreate never sees an exception
            // from this method.
            ex.printStackTrace();
        } finally {
            try {
                caw.close();

                if (input != null) {
                    input.close();
                }

                if (fr != null) {
                    fr.close();
                }
            } catch (Exception ex) {
                System.out.println(ex);
            }

        }
    }
}
