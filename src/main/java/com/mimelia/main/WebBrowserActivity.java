/*
 * Shows a web page in a vertical layout of a title TextView, a ProgressBar and a WebView that
 * fills the rest, loading the URL passed in the launching Intent. configViews creates the views
 * and calls saiinitDatas, which sets up the WebView: JavaScript on, no cache, keyboard height
 * forwarded to the page, progress tracking, title updates and in-page link handling. The title tap
 * and the Back key both step back through WebView history before leaving the screen. After setup,
 * onCreate runs three helpers: one Base64-encodes a fixed string, and two read a file named "code"
 * into memory, once as bytes and once as characters.
 */
package com.mimelia.main;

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

public class WebBrowserActivity extends Activity {
    WebView websiteView;//网站
    TextView textView;//标题
    /**
     * Starts as the "tpl_name" extra and is shown in textView until a loaded page supplies a
     * non-empty title.
     */
    String saititle;//标题
    ProgressBar saiprogressBar;


    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // Must run before the addView calls below, because configViews is what creates
        // saiprogressBar and websiteView; adding them while still null would throw.
        configViews();
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 lets the WebView take all vertical space left after the title and
        // progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        // initData lets IOException escape, including FileNotFoundException when "code" is absent.
        // It is caught here so onCreate still reaches initOnclick.
        try {
            initData();
        } catch (IOException e) {
            e.printStackTrace();
        }
        initOnclick();
    }

    void configViews(){
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // Tapping the title acts as a back button: it steps back in WebView history and closes the
        // activity only when there is nothing to go back to.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(websiteView.canGoBack()){
                    websiteView.goBack();
                }else{
                    finish();
                }
            }
        });
        saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }

    void saiinitDatas(){
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Each soft-keyboard height change is passed to the page by calling its setKeyBoardHeight
        // function; the JavaScript result is ignored.
        KeyboardUtils.registerSoftInputChangedListener(this,new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight("+height+")",s -> {});
            }
        });
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress 100 hides the bar. Any lower value makes it visible again, so a new
                // navigation after a finished one shows progress once more.
                if (newProgress == 100){
                    //加载完毕进度条消失
                    saiprogressBar.setVisibility(View.GONE);
                }else {
                    //更新进度
                    if (saiprogressBar.getVisibility() == View.GONE){
                        saiprogressBar.setVisibility(View.VISIBLE);
                    }
                    saiprogressBar.setProgress(newProgress);
                }
            }
        });
        websiteView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Reads the page title 500 ms after the page finishes. An empty title leaves the
                // current text, so the "tpl_name" value stays.
                textView.postDelayed(() -> {
                    if(!TextUtils.isEmpty(view.getTitle())){
                        textView.setText(view.getTitle());
                    }
                },500);
            }

            // Returning true means this method handles every link itself and loads it in the same
            // WebView. A URL ending in ".apk" is also handed to ACTION_VIEW. Any exception from
            // startActivity, such as no app able to open it, is caught so browsing goes on.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //设置在webView点击打开的新网页在当前界面显示,而不跳转到新的浏览器中
                view.loadUrl(url);
                if (url.endsWith(".apk")){
                    try {
                        Intent i = new Intent();
                        i.setAction(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    }catch (Exception e){

                    }
                }
                return true;
            }
        });
    }


    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerSoftInputChangedListener call in saiinitDatas.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }



    /**
     * Return the webview can back.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks WebView history first; only when there is no history does the default
        // handling run and leave the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (websiteView.canGoBack()) {
                websiteView.goBack();// 返回前一个页面
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 编码 abc -> YWJj
     */
    private static char[] alphabet = ("ABCDEFGHIJKLMNOPQRSTUVWXYZ"
            + "abcdefghijklmnopqrstuvwxyz" + "0123456789+/=").toCharArray();


    private void initView() {

        String data = "abc";

        byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
        // Each started 3-byte group gives 4 output chars: 3 bytes give (3+2)/3*4 = 4, and 4 bytes
        // give (4+2)/3*4 = 8.
        char[] result = new char[(bytes.length + 2) / 3 * 4];
        for (int i = 0, j = 0; i < bytes.length; i += 3, j += 4) {
            // Packs up to three bytes into a 24-bit group; a byte past the end leaves its 8 bits
            // zero.
            int group = (bytes[i] & 0xFF) << 8;
            boolean longgerThanOne = false;
            if (i + 1 < bytes.length) {
                longgerThanOne = true;
                group |= bytes[i + 1] & 0xFF;
            }
            group <<= 8;
            boolean longgerThanTwo = false;
            if (i + 2 < bytes.length) {
                longgerThanTwo = true;
                group |= bytes[i + 2] & 0xFF;
            }

            // Takes 6-bit fields from the low end, using '=' when the group lacks the second or
            // third byte. Example: "abc" is 0x616263, whose fields from high to low are 24, 22, 9,
            // 35, giving "YWJj".
            result[j + 3] = alphabet[longgerThanTwo ? (group & 0x3F) : 64];
            group >>= 6;
            result[j + 2] = alphabet[longgerThanOne ? (group & 0x3F) : 64];
            group >>= 6;
            result[j + 1] = alphabet[group & 0x3F];
            group >>= 6;
            result[j + 0] = alphabet[group & 0x3F];


        }

    }

    /**
     * Reads all of "code" in 16 KB chunks into a ByteArrayOutputStream. A missing file throws out
     * of here to onCreate after the finally block has run.
     */
    private void initData() throws IOException {

        File file = new File("code");
        InputStream inputSream = null;
        BufferedInputStream   in     = null;
        ByteArrayOutputStream out    = new ByteArrayOutputStream();
        try {
            inputSream = new FileInputStream(file);
            in  = new BufferedInputStream(inputSream);
            int  size  = 0;
            byte[] buf = new byte[16 * 1024];
            while((size = in.read(buf)) != -1) {
                if(size > 0) {
                    out.write(buf,0,size);
                }
            }
            out.toByteArray();
        } finally {
            // Close failures are printed rather than thrown, so they cannot hide an exception
            // already leaving the try block.
            try {
                if(inputSream != null){
                    inputSream.close();
                }
                if(in != null){
                    in.close();
                }
                out.close();
            }catch (Exception e){
                System.out.println(e);
            }
        }

    }

    /**
     * Reads "code" again, this time as characters through FileReader, in 16K-char chunks into a
     * CharArrayWriter.
     */
    private void initOnclick() {

        File file = new File("code");
        Reader reader = null;
        BufferedReader in = null;
        CharArrayWriter out = new CharArrayWriter();
        try {
            try {
                reader = new FileReader(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // A missing file returns early after printing the trace; the finally block still runs
            // and closes out.
            if (reader == null) {
                return;
            }
            in = new BufferedReader(reader);
            char[] buf = new char[16 * 1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                if (len > 0) {
                    out.write(buf, 0, len);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                out.close();
                if (in != null) {
                    in.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
                System.out.println(e);
            }
        }

    }
}
