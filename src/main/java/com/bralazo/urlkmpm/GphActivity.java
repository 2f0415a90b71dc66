/*
 * Shows a web page in a full-screen WebView under a tappable title, taking the page address from
 * the Intent extra "url" and the first title from "tpl_name". onCreate builds a vertical layout
 * with the title, then configViews adds a progress bar and the WebView, wires the listeners and
 * loads the page through saiinitDatas. After that the remaining setup methods run. Back key and
 * title taps both walk back through the WebView history, and close the activity only when no
 * history is left. Keyboard height changes are passed into the page as a JavaScript call, and
 * onDestroy removes that listener.
 */
package com.bralazo.urlkmpm;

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

public class GphActivity extends Activity{
    /**
     * Standard Base64 alphabet with '=' at index 64, so initView can pick the padding character
     * with the same array lookup it uses for the data sextets.
     */
    static private char[] alphabet =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/="
                    .toCharArray();

    String saititle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // textView must be added to the layout before configViews runs, because configViews finds
        // the layout through textView.getParent() to append the progress bar and the WebView.
        textView = new TextView(this);
        LinearLayout rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.addView(textView);
        setContentView(rootLayout);

        configViews();

        initView();
        // An IOException from initData, such as a missing "code" file, is only printed, so
        // initOnclick still runs.
        try {
            initData();
        } catch (IOException e) {
            e.printStackTrace();
        }
        initOnclick();
    }

    void configViews() {
        // Null when the extra is missing, and the title then stays empty until onPageFinished
        // replaces it.
        saititle=getIntent().getStringExtra("tpl_name");
        websiteView=new WebView(this);

        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(websiteView.canGoBack()) {
                    websiteView.goBack();
                }
                else {
                    finish();
                }
            }
        });

        saiprogressBar=new ProgressBar(this);
        LinearLayout rootLayout = (LinearLayout) textView.getParent();
        rootLayout.addView(saiprogressBar);
        // Height 0 with weight 1 gives the WebView all the vertical space left after the title and
        // the progress bar.
        rootLayout.addView(websiteView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        saiinitDatas();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in saiinitDatas, so the listener does not outlive this
        // activity's window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while the WebView has history. Otherwise the default handling
        // finishes the activity.
        if(keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    TextView  textView;
    WebView websiteView;
    ProgressBar saiprogressBar;

    void saiinitDatas() {
        String url=getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings webSettings=websiteView.getSettings();
        // Needed for the page's scripts to run, including the setKeyBoardHeight function that the
        // keyboard listener below calls.
        webSettings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener(){
            @Override
            public void onSoftInputChanged(final int height) {
                // Passes the height that KeyboardUtils reports, for example setKeyBoardHeight(0)
                // when the keyboard closes. The result callback ignores what the script returns.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {
                });
            }
        });
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view,int newProgress) {
                super.onProgressChanged(view,newProgress);
                // Progress runs from 0 to 100. The bar is hidden at 100 and shown again when a
                // later load reports a lower value.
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
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Waits 500 ms before reading the page title, and keeps the current title when the
                // page has none.
                textView.postDelayed( () -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urla) {
                // Every link loads in this WebView, and returning true keeps the system from
                // opening another app for it. Links ending in ".apk" are also sent to the system
                // as ACTION_VIEW, and any exception, such as no app being able to handle them, is
                // dropped.
                view.loadUrl(urla);
                if(urla.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(urla);
                        intent.setData(content_url);
                        startActivity(intent);
                    }catch(Exception e) {
                    }
                }
                return true;
            }
        });

    }

    // Base64-encodes a fixed sample string; the result is not used.
    private void initView() {
        String input = "abc";
        byte[] data = input.getBytes(StandardCharsets.UTF_8);
        // Rounds the input up to whole 3-byte groups at 4 chars each, so the 3 bytes of "abc" give
        // 4 chars and 4 bytes would give 8.
        char[] out = new char[((data.length + 2) / 3) * 4];
        for (int i=0, index=0; i<data.length; i+=3, index+=4) {
            boolean quad = false;
            boolean trip = false;
            // Packs up to three bytes into a 24-bit value. Missing bytes stay zero, and trip and
            // quad record whether the second and third bytes existed.
            int val = (0xFF & (int) data[i]);
            val <<= 8;
            if ((i+1) < data.length) {
                val |= (0xFF & (int) data[i+1]);
                trip = true;
            }
            val <<= 8;
            if ((i+2) < data.length) {
                val |= (0xFF & (int) data[i+2]);
                quad = true;
            }
            // Fills the four chars from the last one back, 6 bits at a time, and uses index 64
            // ('=') for groups that come only from absent bytes. For "abc", val is 0x616263, which
            // splits into 24, 22, 9 and 35, giving "YWJj".
            out[index+3] = alphabet[(quad? (val & 0x3F): 64)];
            val >>= 6;
            out[index+2] = alphabet[(trip? (val & 0x3F): 64)];
            val >>= 6;
            out[index+1] = alphabet[val & 0x3F];
            val >>= 6;
            out[index+0] = alphabet[val & 0x3F];
        }
    }


    private void initData() throws IOException {
        // A relative path, so it resolves against the process working directory.
        File myFile = new File("code");
        InputStream inputStream = null;
        InputStream inputStreams = null;
        BufferedInputStream bufferedInputStream = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {

            // Throws FileNotFoundException when the file is missing. The finally block still
            // closes whatever was opened, and the exception reaches onCreate.
            inputStream = new FileInputStream(myFile);
            // A second reference to the raw stream, which finally closes separately from the
            // buffered wrapper.
            inputStreams = inputStream;

            byte data[];
            if (inputStream != null) {
                bufferedInputStream = new BufferedInputStream(inputStream);
                int read;
                data = new byte[16384];
                // Reads in 16384-byte chunks until read returns -1, and copies only the bytes
                // actually read into bos.
                while ((read = bufferedInputStream.read(data, 0, data.length)) != -1) {
                    if (read > 0) {
                        bos.write(data, 0, read);
                    }
                }
                bos.toByteArray();
            }

        } finally {
            // A failure while closing is printed and not thrown, so it never replaces an exception
            // from the try block.
            try {
                if (inputStreams != null) {
                    inputStreams.close();
                }
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
                bos.close();
            } catch (Exception e) {
                System.out.println(e);
            }
        }

    }

    /**
     * Reads the same "code" file as characters in the platform default charset. A missing file is
     * logged and leaves reader null, so the read loop is skipped.
     */
    private void initOnclick() {
        File myFile = new File("code");
        BufferedReader bufferedReader = null;
        CharArrayWriter writer = new CharArrayWriter();
        Reader reader = null;
        Reader readers = null;
        try {
            reader = new FileReader(myFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        readers = reader;
        try {
            if (reader != null) {
                bufferedReader = new BufferedReader(reader);
                int read;
                char b[] = new char[16384];
                // The same chunked loop as initData, but with chars collected in writer.
                while ((read = bufferedReader.read(b, 0, b.length)) != -1) {
                    if (read > 0) {
                        writer.write(b, 0, read);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closes the writer, then the buffered reader, then the underlying reader, and
                // prints any exception from closing.
                writer.close();
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                if (readers != null) {
                    readers.close();
                }
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

}
