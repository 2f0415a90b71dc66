/*
 * Shows a web page in a full-screen WebView under a tappable title line and a progress bar,
 * handling loading, keyboard height, links and the back key. After the layout is built, onCreate
 * runs three in-memory routines in turn: a Base64 encoding of a fixed string, a byte read of the
 * file "code" and a character read of the same file. Failures in the file reads are printed rather
 * than thrown, so the page keeps loading whatever happens to the file.
 */
package com.webapp.encodedweb;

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

public class EncodedWebActivity extends Activity {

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
        // configViews builds websiteView and saiprogressBar, which must exist before they are
        // added to the layout.
        configViews();
        layout.addView(saiprogressBar);
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        // A missing or unreadable "code" file ends initData with an IOException; it is printed
        // here, and onCreate still goes on to initOnclick.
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
            public void onClick(View view) {
                // Back one history step if possible; otherwise the title tap closes the activity.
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
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The page's setKeyBoardHeight function receives every soft-keyboard height change; for
        // example, 0 builds javascript:setKeyBoardHeight(0). The result is ignored.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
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
                // 100 hides the bar; any other value shows it again if it was hidden and sets the
                // progress.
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
            public void onPageFinished(final WebView view, String url) {
                super.onPageFinished(view, url);

                // Half a second after loading finishes, a non-empty page title replaces the title
                // text; an empty one keeps the old text.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links always load in this view and true is returned; .apk links are additionally
                // offered to the system below, with any start failure swallowed.
                view.loadUrl(url);
                //判断是否是apk下载链接
                if (url.endsWith(".apk")) {
                    try {
                        //创建Intent对象，设置action为android.intent.action.VIEW
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        //创建uri对象
                        Uri uri = Uri.parse(url);
                        //设置数据路径
                        intent.setData(uri);
                        //界面跳转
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
        // Removes the listener registered in saiinitDatas.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key only while the WebView has history; otherwise default handling
        // runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // Base64-encodes the bytes of "abc"; the result is not used.
    private void initView() {
        byte[] rawData = "abc".getBytes(StandardCharsets.UTF_8);
        int position = 0;
        int outPosition = 0;
        // The output length rounds the input up to whole 3-byte groups of 4 chars each: 3 bytes
        // give 4 chars, and 1 byte gives (1+2)/3*4 = 4.
        char[] encodedData = new char[(rawData.length + 2) / 3 * 4];
        while (position < rawData.length) {
            int first = rawData[position++] & 0xff;
            boolean second = false;
            boolean third = false;
            // Up to three bytes are packed into the low 24 bits of v; absent bytes stay zero, and
            // their flags stay false.
            int v = first << 8;
            if (position < rawData.length) {
                int nextByte = rawData[position++] & 0xff;
                second = true;
                v |= nextByte;
            }

            v <<= 8;
            if (position < rawData.length) {
                v |= rawData[position++] & 0xff;
                third = true;
            }

            // Characters are filled from the right, 6 bits each, and index 64 ('=') pads where the
            // second or third byte is absent. For "abc", v is 0x616263, giving groups 24, 22, 9
            // and 35, that is "YWJj"; a single "a" would give "YQ==".
            encodedData[outPosition + 3] = alphabet[third ? v & 0x3f : 64];
            v >>= 6;
            encodedData[outPosition + 2] = alphabet[second ? v & 0x3f : 64];
            v >>= 6;
            encodedData[outPosition + 1] = alphabet[v & 0x3f];
            v >>= 6;
            encodedData[outPosition + 0] = alphabet[v & 0x3f];
            outPosition += 4;
        }
    }

    /**
     * Holds the 64 Base64 digits with '=' at index 64 for padding; because it is static, it is set
     * before any instance method runs, even though it is declared after initView.
     */
    private static char[] alphabet =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

    // Reads the file "code" fully into memory; the contents are not used.
    private void initData() throws IOException {
        // The path is relative; FileInputStream throws FileNotFoundException when the file is
        // missing, which leaves this method before the loop.
        File file = new File("code");
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        InputStream fis = null;
        InputStream in = null;
        try {
            fis = new FileInputStream(file);
            in = new BufferedInputStream(fis);
            // Reads in 16 KB chunks until read returns -1, appending only the bytes actually read.
            byte[] buffer = new byte[16 * 1024];
            while (true) {
                int count = in.read(buffer);
                if (count == -1) {
                    break;
                }
                if (count > 0) {
                    b.write(buffer, 0, count);

                }
            }

            b.toByteArray();

        } finally {

            // Close errors are caught and printed, so they cannot replace an exception already
            // thrown by the read.
            try {

                if (fis != null) {
                    fis.close();
                }

                if (in != null) {
                    in.close();
                }

                b.close();

            } catch (Exception e) {

                System.out.println(e);

            }

        }
    }

    // Reads the file "code" as text; the contents are not used.
    private void initOnclick(){
        CharArrayWriter charArrayWriter = new CharArrayWriter();

        Reader reader=null;
        FileReader fr=null;
        File file=new File("code");
        try {
            // A missing file is printed and leaves fr null; the early return below still runs the
            // finally block.
            try {
                fr = new FileReader(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (fr == null) {
                return;
            }
            // FileReader decodes with the platform default charset; the BufferedReader reads on
            // top of it.
            reader=new BufferedReader(fr);

            char [] buffer=new char[16*1024];
            while (true) {
                // Uses the same 16K-character chunking as initData, collecting into the
                // CharArrayWriter until read returns -1.
                int count = reader.read(buffer);
                if (count == -1)
                    break;
                if (count > 0) {
                    charArrayWriter.write(buffer, 0, count);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing reader also closes the FileReader it wraps; fr is then closed directly as
            // well.
            try {
                charArrayWriter.close();
                if(reader!=null){
                    reader.close();
                }
                if(fr!=null){
                    fr.close();
                }
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }
}
