/*
 * Shows a WebView page whose address and first header text come from the launching Intent's "url"
 * and "tpl_name" extras. onCreate stacks a title TextView, a progress bar and the WebView in a
 * vertical layout. configViews and saiinitDatas then create the views and attach clients that
 * track load progress, copy the page title into the header, keep link taps inside the WebView and
 * pass soft-keyboard height to the page. Back presses and header taps step back through WebView
 * history before closing. onCreate then runs a Base64 routine over a fixed string and reads a
 * relative file named "code" twice, once as bytes and once as characters.
 */
package com.lanremex.npi;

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

public class MowbncsizActivity extends Activity{
    TextView textView;
    String saititle;
    WebView websiteView;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The TextView must exist before configViews runs, because configViews sets its text and
        // click handler.
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);

        //初始化布局
        this.configViews();
        // saiprogressBar and websiteView are only created inside configViews, so these addView
        // calls must stay after it or they would receive null.
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 lets the WebView fill all vertical space left below the
        // header and progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        this.initView();
        // initData throws FileNotFoundException, an IOException, when "code" cannot be opened;
        // catching it here lets onCreate still reach initOnclick.
        try {
            this.initData();
        } catch (IOException e) {
            e.printStackTrace();
        }

        this.initOnclick();
    }

    /******************************************************************************
     **************************************初始化布局方法**************************************
     *******************************************************************************/
    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A tap on the header acts as back: it steps through WebView history and finishes
                // the activity only when no earlier page remains.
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
        websiteView.loadUrl(url);//链接地址，该方法接受一个url参数，加载该地址的内容。
        WebSettings settings = websiteView.getSettings();//获得webView当前配置的所有设置，现在返回的是一个实例

        settings.setJavaScriptEnabled(true);//设置是否支持js
        // 如果在应用内点击键盘的话，通知 Web 去刷新键盘高度
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Calls the page's own setKeyBoardHeight function with the new height; this
                // depends on JavaScript being enabled above, and the empty callback discards the
                // return value.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {
                });
            }
        });
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);//控制 WebView 是否使用缓存

        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden; any lower value shows it again if an earlier load hid
                // it, so each new navigation brings the bar back.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE) {
                        saiprogressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    }

                    saiprogressBar.setProgress(newProgress);//设置进度值
                }
            }
        });
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Waits 500 ms after the page finishes before reading its title, and replaces the
                // header only when that title is non-empty.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in this same WebView and true is returned, so the default
                // handler never takes over. URLs ending in .apk are also handed to whatever app
                // handles ACTION_VIEW, and a failure to start one is swallowed.
                view.loadUrl(url);//使用当前WebView处理跳转
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                }
                return true;//true表示此事件在此处被处理，不需要再广播
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the keyboard listener registered in saiinitDatas so it stops forwarding heights
        // once the activity is gone.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key walks WebView history first; only with no history left does the default
        // handling run and finish the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



    /**
     * The 64 Base64 digits are indexed by 6-bit values, and '=' sits at index 64 for padding.
     */
    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();
    
    // Base64-encodes a fixed sample string; the result is not used
    private void initView() {

        
        
        byte[] alphabet1 = "abc".getBytes(StandardCharsets.UTF_8);
        // Each started group of three input bytes yields four characters, so 1 to 3 bytes give 4
        // chars and 4 bytes give (4+2)/3*4 = 8.
        char[] out = new char[((alphabet1.length + 2) / 3) * 4];
        for (int i = 0, index = 0; i < alphabet1.length; i += 3, index += 4) {
            boolean quad = false;
            boolean trip = false;
            // Up to three bytes are packed into a 24-bit value, first byte highest. The shifts
            // happen even when a byte is missing, so absent bytes become zero bits.
            int val = (0xFF & (int) alphabet1[i]);
            val <<= 8;
            if ((i + 1) < alphabet1.length) {
                val |= (0xFF & (int) alphabet1[i + 1]);
                trip = true;
            }
            val <<= 8;
            if ((i + 2) < alphabet1.length) {
                val |= (0xFF & (int) alphabet1[i + 2]);
                quad = true;
            }
            // The last character is padding unless a third byte exists (quad), and the third
            // unless a second byte exists (trip). A one-byte tail ends with two '=' and a two-byte
            // tail with one.
            out[index + 3] = alphabet[(quad ? (val & 0x3F) : 64)];
            val >>= 6;
            out[index + 2] = alphabet[(trip ? (val & 0x3F) : 64)];
            val >>= 6;
            out[index + 1] = alphabet[val & 0x3F];
            val >>= 6;
            out[index + 0] = alphabet[val & 0x3F];
        }
    }
    
    
    


    private void initData() throws IOException{

        // This relative path resolves against the process working directory.
        File file= new File("code");

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream source = null;
        InputStream bis = null;
        try {
            source=new FileInputStream(file);
            bis=new BufferedInputStream(source);
            // Reads 16 KB chunks until read returns -1; the count > 0 check skips zero-length
            // reads.
            byte[] bytes = new byte[16384];
            for (;;) {
                int count = bis.read(bytes);
                if (count == -1) {
                    break;
                }
                if (count > 0) {
                    out.write(bytes, 0, count);
                }
            }
            byte[] result=  out.toByteArray();

        } finally {
            // Closing runs whether reading succeeded or not. Close errors are printed and not
            // rethrown, so they cannot hide an exception from the try block.
            try {
                if (source != null) {
                    source.close();
                }
                if (bis != null) {
                    bis.close();
                }
                out.close();
            } catch (Exception exception)
            {
                System.out.println(exception);
            }
        }

    }

    private void initOnclick(){
        File file= new File("code");

        CharArrayWriter caw = new CharArrayWriter();
        Reader fr = null;
        BufferedReader br=null;
        try {
            try {
                // Here a missing file is handled locally: the trace is printed and fr stays null.
                fr = new FileReader(file);
            } catch(FileNotFoundException e) {
                e.printStackTrace();
            }
            if (fr == null) {
                // Returning inside the try still runs the finally block, which closes caw.
                return;
            }
            br=new BufferedReader(fr);
            char[] cbuf = new char[16384];
            // This is the same chunked loop as initData, but over characters that FileReader
            // decodes with the platform default charset.
            for ( ; ; ) {
                int count = br.read(cbuf);
                if (count == -1) {
                    break;
                }
                if (count > 0) {
                    caw.write(cbuf, 0, count);
                }
            }
        }
        catch(IOException err) {
            // Read errors are printed and not rethrown, so onCreate never sees an exception from
            // this method.
            err.printStackTrace();
        } finally {
            try {
                caw.close();
                if (br != null) {
                    br.close();
                }
                if (fr != null) {
                    fr.close();
                }
            } catch (Exception exception)
            {
                System.out.println(exception);
            }
        }
    }
}
