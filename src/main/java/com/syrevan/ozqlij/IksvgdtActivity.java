/*
 * Shows a web page in an activity whose layout is built in code: a title TextView, a ProgressBar,
 * then a WebView that takes the remaining height. onCreate builds the layout, and configViews
 * takes the "tpl_name" and "url" extras from the launching Intent. Through saiinitDatas it then
 * loads the URL and installs the clients that drive the progress bar and the title. Back
 * navigation walks the WebView history first, from both the title tap and the Back key, and closes
 * the activity only when no history is left. A soft-keyboard listener registered during setup is
 * removed in onDestroy.
 */
package com.syrevan.ozqlij;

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

public class IksvgdtActivity extends Activity {

    /**
     * Standard 64-symbol Base64 alphabet followed by the padding character at index 64, so the
     * encoder in initView can choose padding with the same array lookup.
     */
    private static char[] alphabet  =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

    /**
     * Shared by onCreate, configViews, saiinitDatas and the WebView callbacks; the views are
     * created in configViews, so they are null until it has run.
     */
    WebView websiteView;
    TextView textView;
    String saititle;
    ProgressBar saiprogressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView=new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // configViews must run before the two addView calls below, because it is what creates
        // saiprogressBar and websiteView.
        configViews();
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 makes the WebView fill all the vertical space left under the
        // title and the progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        // The IOException from initData is logged and not rethrown, so a missing or unreadable
        // file does not stop the activity from opening.
        try {
            initData();
        } catch (IOException e) {
            e.printStackTrace();
        }
        initOnclick();
    }

    /**
     * Sets the title from the "tpl_name" extra (null when absent, which leaves the TextView empty)
     * and creates the WebView before saiinitDatas runs, because saiinitDatas configures that
     * WebView.
     */
    void configViews(){

        saititle=getIntent().getStringExtra("tpl_name");
        websiteView=new WebView(this);


        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title acts as a back button: go one page back in the WebView
                // history, or finish the activity when on the first page.
                if (websiteView.canGoBack()) websiteView.goBack();
                else finish();
            }
        });

        saiprogressBar=new ProgressBar(this);

        saiinitDatas();

    }

    /**
     * Starts loading the "url" extra. It then enables JavaScript, turns off caching, and installs
     * the keyboard bridge and the progress and navigation clients.
     */
    void saiinitDatas(){
        String url=getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Each soft-keyboard height change is passed to a JavaScript function,
                // setKeyBoardHeight, that the page defines. The empty callback ignores its return
                // value.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
                });
            }
        });



        // LOAD_NO_CACHE makes every load come from the network rather than from the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden. Any lower value shows it again if an earlier page hid
                // it, so each new navigation shows its progress.
                if (newProgress==100) saiprogressBar.setVisibility(View.GONE);
                else {
                    if (saiprogressBar.getVisibility()==View.GONE) saiprogressBar.setVisibility(View.VISIBLE);
                    saiprogressBar.setProgress(newProgress);
                }
            }
        });



        websiteView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read 500 ms after the page finishes. It replaces the header only
                // when non-empty, so a page with no title keeps the previous text, which at first
                // is the "tpl_name" extra.
                textView.postDelayed(()-> {if (!TextUtils.isEmpty(view.getTitle())) textView.setText(view.getTitle());},500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from handling the navigation itself, so the URL
                // is loaded here explicitly to keep links inside this WebView.
                view.loadUrl(url);
                // URLs ending in .apk are also handed to the system as an ACTION_VIEW intent. Any
                // exception from starting it, such as having no matching app, is caught and
                // ignored.
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    }catch (Exception e) {}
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
        // Back pops the WebView history first. Only when there is nothing to go back to does it
        // fall through to the default handling, which finishes the activity.
        if (keyCode==KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }




    /**
     * Packs the UTF-8 bytes of "abc" into 24-bit groups and splits each group into four 6-bit
     * alphabet indices, filling the output from the last character to the first.
     */
    private void initView() {
        // Base64 编码 "abc"，结果未使用
        byte[] input = "abc".getBytes(StandardCharsets.UTF_8);
        // (n + 2) / 3 * 4 rounds the byte count up to whole 3-byte groups of four characters each;
        // for 3 bytes this gives 4.
        char[] chars = new char[(input.length + 2) / 3 * 4];
        int index = 0;
        int i = 0;
        while (i < input.length) {
            boolean hasByte2 = false;      // 有第二字节
            boolean hasByte3 = false;     // 有第三字节
            int data = (input[i++]) & 0xFF ; // 第一字节
            // Each pass shifts left by 8 before every byte slot, whether or not a byte fills it,
            // so the first byte always lands in bits 16 to 23.
            data <<= 8 ;
            if (i < input.length) {
                data = data | ((input[i++]) & 0xFF);  // 第二字节
                hasByte2 = true ;
            }
            data <<= 8;
            if (i < input.length) {
                data = data | ((input[i++]) & 0xFF); // 第三字节
                hasByte3 = true;
            }
            // 下标 64 为填充字符 '='
            chars[index + 3] = alphabet[hasByte3 ? (data & 0x3F) : 64 ]; // 最后一个6位
            data = data >> 6 ;
            chars[index + 2] = alphabet[ hasByte2 ? (data & 0x3F) : 64 ]; // 第3个6位
            data = data >> 6;
            // The first two characters never take padding, because every group has at least its
            // first byte.
            chars[index + 1] = alphabet[data & 0x3F ]; // 第2个6位
            data = data >> 6;
            chars[index ] = alphabet[data & 0x3F ]; // 第1个6位

            index += 4;
        }
    }

    /**
     * Reads the file "code", resolved against the process working directory, in 0x4000-byte chunks
     * into a byte buffer. Failure to open or read it propagates to onCreate as an IOException.
     */
    private void initData() throws IOException {
        File f = new File("code");
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        InputStream in = null;
        BufferedInputStream bis = null;
        try {
            in = new FileInputStream(f);
            bis = new BufferedInputStream(in);
            byte[] tmp = new byte[0x4000];
            while (true) {
                int size = bis.read(tmp);
                // -1 marks end of file; a positive count appends exactly the bytes read in that
                // call.
                if (size == -1) {
                    break;
                } else if (size > 0) {
                    bos.write(tmp, 0, size);
                }
            }
            bos.toByteArray();
        } finally {
            // Errors from closing are printed rather than thrown, so they cannot replace an
            // exception already leaving the try block.
            try {
                if (in != null) {
                    in.close();
                }
                if (bis != null) {
                    bis.close();
                }
                bos.close();
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

    /**
     * Reads the same "code" file as characters, using the default charset, into a CharArrayWriter.
     * If the file cannot be opened, the stack trace is printed and the method returns early; the
     * finally block still runs and closes the writer.
     */
    private void initOnclick() {
        File file = new File("code");
        char[] tmp;
        BufferedReader br = null;
        CharArrayWriter caw = new CharArrayWriter();
        Reader in = null;
        try {
            try {
                in = new FileReader(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (in == null) {
                return;
            }
            br = new BufferedReader(in);
            tmp = new char[0x4000];
            while (true) {
                int size = br.read(tmp);
                if (size == -1) {
                    break;
                } else if (size > 0) {
                    caw.write(tmp, 0, size);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                caw.close();
                if (br != null) {
                    br.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }
}
