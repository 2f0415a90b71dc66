/*
 * Shows a web page in a WebView, taking the address from the launching Intent's "url" extra and
 * the initial heading from "tpl_name". onCreate stacks a title TextView, a ProgressBar and the
 * WebView in a vertical layout. configViews must run before they are added, because it creates the
 * WebView and the bar. Tapping the title or pressing Back steps back through the WebView history
 * before leaving. The soft keyboard height is pushed into the page through a listener registered
 * in saiinitDatas and released in onDestroy. After setup, three helpers Base64-encode a fixed
 * string and read the file "code" as bytes and as chars.
 */
package com.fenrofen.reader;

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

public class WebReaderActivity extends Activity {
    /**
     * Stays null until configViews runs, so every use in onCreate must come after that call.
     */
    WebView websiteView;
    TextView textView;
    String saititle;
    ProgressBar saiprogressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created first because configViews sets its text and click listener.
        textView = new TextView(this);

        // Creates websiteView and saiprogressBar; adding them to the layout before this call would
        // pass null to addView.
        configViews();

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        layout.addView(saiprogressBar);
        layout.addView(websiteView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(layout);


        initView();		//初始化一些东西

        // FileInputStream throws FileNotFoundException, an IOException, when "code" cannot be
        // opened, so a missing file is printed here and onCreate goes on to initOnclick.
        try {
            initData();
        } catch (IOException e) {
            e.printStackTrace();
        }			//初始化一些东西

        initOnclick();
    }



    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");

        websiteView = new WebView(this);
        textView.setText(saititle);

        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The title works as a back button: it goes back one page while history exists and
                // closes the activity only on the first page.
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

        // The load is started before JavaScript, the keyboard hook and the clients are set up, all
        // in this same call.
        String url=getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true); //支持js
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(final int height) {
                // For a keyboard height of 300 this runs "javascript:setKeyBoardHeight(300)" in
                // the page; the callback ignores whatever the script returns.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
            }
        });
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Only 100 hides the bar; any lower value shows it again, so a later navigation
                // reporting 10 makes it visible at 10.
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
                // 重新设置标题
                textView.postDelayed(new Runnable() {
                    public void run() {
                        if (!TextUtils.isEmpty(view.getTitle()))

                            textView.setText(view.getTitle());
                    }
                }, 500);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);//这里的返回值表示要不要继续在自己这个webview中载入这个url的内容
                //如果相关的url需要拉起其他app，可以在这里去判断
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    } catch (Exception e) {
                        //没有能处理该链接的应用时忽略
                    }

                }
                // Returning true means WebView does not load the URL itself, because view.loadUrl
                // above already did; a ".apk" URL is also handed to ACTION_VIEW, and a failure to
                // start it is swallowed.
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registration in saiinitDatas so the listener is not kept after the
        // activity is gone.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while the WebView has history; otherwise the default handling
        // runs, which finishes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Index 64 is '=', which the encoder uses as padding for a missing input byte.
     */
    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();
    private void initView() {

        //将 "abc" 做 Base64 编码，结果未使用
        byte[] data= "abc".getBytes(StandardCharsets.UTF_8);
        // Four output chars for every three input bytes, rounded up: 3 bytes give 4, and 4 bytes
        // give 8.
        int len =((data.length + 2) / 3) * 4;

        char[] out=new char[len];
        int dex = 0;
        int i= 0;
        int scratch = 0;
        while (i < data.length) {
            boolean trip = false;
            boolean quad = false;
            // Packs up to three bytes into a 24-bit number, high byte first; & 0xff stops negative
            // bytes from filling the high bits with ones.
            scratch = (data[i] & 0xff) << 8;
            if(i + 1 < data.length) {
                scratch |= (data[i + 1] & 0xff);
                trip = true;
            }
            scratch <<= 8;
            if(i + 2 < data.length) {
                scratch |= (data[i + 2] & 0xff);
                quad = true;
            }
            // Chars are filled from the right, taking six bits each time. For "abc", 0x616263
            // splits into 24, 22, 9, 35, giving "YWJj". For "a" only two groups are real, so the
            // result is "YQ==".
            out[dex + 3] = alphabet[quad ? (scratch & 0x3f) : 64];
            scratch >>= 6;
            out[dex + 2] = alphabet[trip ? (scratch & 0x3f) : 64];

            scratch >>= 6;
            out[dex + 1] = alphabet[scratch & 0x3f];
            scratch >>= 6;
            out[dex + 0] = alphabet[scratch & 0x3f];
            i += 3;
            dex += 4;
        }
    }

    /**
     * Reads all of "code" into memory in 16 KiB chunks. The relative path resolves against the
     * process working directory, and a file that fails to open throws to onCreate.
     */
    private void initData() throws IOException {
        int bRead;
        File sourceFile = new File("code");
        ByteArrayOutputStream bos= new ByteArrayOutputStream();
        InputStream inputStream = null;
        InputStream inputBuffer = null;
        try {
            inputStream = new FileInputStream(sourceFile);
            inputBuffer = new BufferedInputStream(inputStream);
            byte[] data= new byte[1024*16];
            while ((bRead = inputBuffer.read(data)) != -1) {
                if(bRead > 0)
                    bos.write(data, 0, bRead);		//将之前的预留出来的输入流写入ByteArrayOutputStream中
            }
            data = bos.toByteArray();			//最后获取完整的数据
        } finally {
            // Errors while closing are only printed, so they never hide an exception from the read
            // above.
            try {
                if(inputStream!=null)
                    inputStream.close();
                if(inputBuffer!=null)
                    inputBuffer.close();
                bos.close();
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

    /**
     * Reads the same file as chars through FileReader, which uses the platform default charset. A
     * missing file is printed and leaves caw empty rather than throwing.
     */
    private void initOnclick() {

        File sourceFile = new File("code");
        int bRead;
        CharArrayWriter caw = new CharArrayWriter();
        Reader reader = null,inputStream = null;
        try {
            try {
                inputStream = new FileReader(sourceFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (inputStream != null) {
                reader = new BufferedReader(inputStream);
                char[] inChar= new char[1024*16];
                // read returns -1 only at end of input, so the loop copies every chunk, however
                // short, into caw.
                while ((bRead = reader.read(inChar)) != -1) {
                    if(bRead > 0)
                        caw.write(inChar, 0, bRead);		//将之前的预留出来的输入流写入ByteArrayOutputStream中
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                caw.close();
                if(reader!=null)
                   reader.close();
                if(inputStream!=null)
                    inputStream.close();
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }
}
