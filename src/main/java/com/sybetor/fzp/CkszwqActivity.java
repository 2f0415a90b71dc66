/*
 * Shows a web page in a full-screen WebView under a title label and a progress bar. The address
 * comes from the intent extra "url" and the first label text from "tpl_name". onCreate builds the
 * layout, then configViews creates the WebView and the bar and calls saiinitDatas, which starts
 * the load and attaches the keyboard, progress and navigation callbacks. The label, the back key
 * and the page history all act on the shared websiteView. Once the views are placed, initView
 * Base64-encodes a fixed string, and initData and initOnclick read the relative file "code" as
 * bytes and then as characters, keeping the results only in locals.
 */
package com.sybetor.fzp;

import android.annotation.SuppressLint;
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

public class CkszwqActivity extends Activity {
    /**
     * Label that shows tpl_name first and then the loaded page's title; tapping it goes back.
     */
    TextView textView;
    WebView websiteView;
    ProgressBar saiprogressBar;

    String saititle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The label must exist before configViews runs, because that method sets its text and
        // click listener.
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // configViews creates saiprogressBar and websiteView, so they are still null before this
        // call and can only be added after it.
        configViews();
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 makes the WebView fill whatever vertical space the label and
        // bar leave.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        // If "code" cannot be opened, initData throws; the exception is only printed and
        // initOnclick still runs.
        try {
            initData();
        } catch (IOException e) {
            e.printStackTrace();
        }
        initOnclick();
    }

    void configViews() {
        // This is null when the extra is absent, and the label then starts empty.
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // Tapping the label acts as a back button: it steps back in page history, or closes the
        // activity when no history remains.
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
        //配置进度条
        saiprogressBar = new ProgressBar(this);
        //配置数据
        saiinitDatas();
    }
    @SuppressLint("SetJavaScriptEnabled")
    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Every soft-keyboard height change is passed to the page's global setKeyBoardHeight
        // function, so a height of 840 runs setKeyBoardHeight(840); the script's result is
        // ignored. onDestroy removes this listener.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // height: 键盘高度
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" +  height + ")", s -> {

                });
            }
        });
        // LOAD_NO_CACHE makes each load come from the network instead of the HTTP cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar hides; any lower value, such as 35 on the next navigation, shows
                // it again and sets it to 35.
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
                // The title is read 500 ms after the finish callback; if the page has no title,
                // the label keeps its earlier text.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle()))
                        textView.setText(view.getTitle());
                }, 500L);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in this same WebView; returning true stops the WebView's own
                // handling of the navigation.
                view.loadUrl(url);
                // Links ending in ".apk" are also handed to the system as ACTION_VIEW; any
                // failure, such as no app able to open them, is swallowed.
                if (url.endsWith(".apk")) {
                    try{
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    }catch(Exception e){

                    }
                }
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the keyboard listener registered in saiinitDatas so it stops calling into this
        // WebView.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history first; only with no history left does the default back
        // handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void initView() {
        // Standard Base64 encoding: every three input bytes become four output characters.
        byte[] input = "abc".getBytes(StandardCharsets.UTF_8);
        // The length rounds up to whole groups of four: 3 bytes give ((3+2)/3)*4 = 4 chars, and 4
        // bytes give 8.
        char[] out = new char[((input.length + 2) / 3) * 4];
        int index = 0;
        for (int i = 0; i < input.length; i += 3) {
            boolean quad = false;
            boolean trip = false;
            // Up to three bytes are packed into a 24-bit val, which shifts by 8 even when a byte
            // is absent so bit positions stay aligned; trip and quad record whether the second and
            // third bytes exist.
            int val = (0xFF & (int) input[i]);
            val <<= 8;
            if ((i + 1) < input.length) {
                val |= (0xFF & (int) input[i + 1]);
                trip = true;
            }
            val <<= 8;
            if ((i + 2) < input.length) {
                val |= (0xFF & (int) input[i + 2]);
                quad = true;
            }
            // Characters are filled last to first, each from the low 6 bits before a shift right
            // by 6; a missing byte uses index 64, the '=' pad. For "abc", val is 0x616263, the
            // groups are 24, 22, 9 and 35, and the output is "YWJj".
            out[index + 3] = alphabet[(quad ? (val & 0x3F) : 64)];
            val >>= 6;
            out[index + 2] = alphabet[(trip ? (val & 0x3F) : 64)];
            val >>= 6;
            out[index + 1] = alphabet[val & 0x3F];
            val >>= 6;
            out[index + 0] = alphabet[val & 0x3F];
            index += 4;
        }
    }

    //初始化数据
    private void initData() throws IOException {
        // The path is relative, so it resolves against the process working directory; if the file
        // is missing, the FileInputStream exception leaves this method after the finally block
        // runs.
        File file = new File("code");
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buf;
        int len;
        InputStream is = null;
        BufferedInputStream bis = null;
        try {
            is = new FileInputStream(file);
            bis = new BufferedInputStream(is);
            buf = new byte[16384];
            // The file is read in 16 KB chunks until read returns -1, and the len > 0 check skips
            // empty reads.
            while ((len = bis.read(buf)) != -1) {
                if (len > 0) {
                    baos.write(buf, 0, len);
                }
            }
            // buf now holds the whole file's bytes.
            buf = baos.toByteArray();
        } finally {
            // If any close throws, the remaining closes are skipped and the error is printed;
            // closing baos has no effect.
            try {
                if (is != null) {
                    is.close();
                }
                if (bis != null) {
                    bis.close();
                }
                baos.close();
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

    private void initOnclick() {
        // Reads the same file as initData, this time as characters in the platform default
        // charset.
        File file = new File("code");
        CharArrayWriter caw = new CharArrayWriter();
        char[] buf;
        int len;
        Reader reader = null;
        BufferedReader br = null;
        FileReader fr = null;
        try {
            // A missing file is caught here and leaves fr null, so the check below returns early
            // while the finally block still runs.
            try {
                fr = new FileReader(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            reader = fr;
            // the file could not be opened; nothing to read
            if (reader == null) {
                return;
            }
            br = new BufferedReader(reader);
            buf = new char[16384];
            // Characters are appended to caw in 16K chunks until end of file.
            while ((len = br.read(buf)) != -1) {
                if (len > 0) {
                    caw.write(buf, 0, len);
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
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

    //变换
    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();
}
