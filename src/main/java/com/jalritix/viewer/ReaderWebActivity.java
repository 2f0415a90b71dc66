/*
 * Shows a WebView page from the launching Intent's "url" extra below a title TextView and a
 * ProgressBar, with loading, title, keyboard and back handling wired up by configViews and
 * saiinitDatas. onCreate then runs three helpers: initView Base64-encodes a fixed string with the
 * alphabet table, initData reads the file named "code" as bytes, and initOnclick reads the same
 * file as characters. An IOException from initData is caught and printed in onCreate, so
 * initOnclick still runs. The keyboard listener added during creation is removed in onDestroy.
 */
package com.jalritix.viewer;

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

public class ReaderWebActivity extends Activity{
    WebView websiteView;
    String saititle;
    TextView textView;
    ProgressBar saiprogressBar;
        
		protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView=new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        this.setContentView(layout);
        // configViews comes after setContentView here but must still precede the two addView
        // calls, because it creates saiprogressBar and websiteView; adding them earlier would pass
        // null.
        configViews();
        layout.addView(saiprogressBar);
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
        Intent intent=this.getIntent();
        saititle=intent.getStringExtra("tpl_name");
        
            websiteView=new WebView(this);
            textView.setText(saititle);
            // A title tap goes back one page, or finishes the activity when history is empty.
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
        
            Intent intent=this.getIntent();
            String url=intent.getStringExtra("url");
            websiteView.loadUrl(url);
            WebSettings setting = websiteView.getSettings();
            setting.setJavaScriptEnabled(true);
            // The keyboard height is handed to the page's setKeyBoardHeight function; the empty
            // callback discards any result.
            KeyboardUtils.registerSoftInputChangedListener(ReaderWebActivity.this, new KeyboardUtils.OnSoftInputChangedListener() {
                @Override
                public void onSoftInputChanged(int height) {
                    websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {
                    });
                }
            });
            setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
            websiteView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // Progress 100 hides the bar; any other value shows it again and updates it.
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

        websiteView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Waits 500 ms after the page finishes before reading its title, and keeps the old
                // header text if that title is null or empty.
                textView.postDelayed(() -> {
                    String title = view.getTitle();
                    if (!TextUtils.isEmpty(title)) {
                        textView.setText(title);
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                
                // Loads every link in this WebView and returns true so the WebView does not handle
                // it again; URLs ending in .apk are also offered to an ACTION_VIEW handler, with
                // launch failures caught.
                view.loadUrl(url);
                if(url.endsWith(".apk")){
                    try{
                        Intent intent=new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri vereUri = Uri.parse(url);
                        intent.setData(vereUri);
                        startActivity(intent);
                    }catch (Exception e){
                        
                    }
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

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through WebView history and falls through to the default, closing the
        // activity, only when nothing is left.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
            }
            return super.onKeyDown(keyCode, event);
    }

    /**
     * Standard Base64 table: indexes 0 to 63 map 6-bit values to characters, and index 64 is the
     * '=' padding character.
     */
    private final static char[] alphabet;

    static {
        alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();
    }

    private void initView() {
        // Base64-encodes a sample string; the result is not used
        byte[] data = "abc".getBytes(StandardCharsets.UTF_8);
        // Every 3 input bytes, rounded up, become 4 characters: 3 bytes give (3+2)/3*4 = 4, and 4
        // bytes give 8.
        int length = (data.length + 2) / 3 * 4;
        char[] out = new char[length];
        int index = 0, n = 0;

        while (n < data.length) {
            int b1 = (data[n++] & 0xFF);
            // Missing trailing bytes count as zero, and the padding step below overwrites the
            // characters they produce.
            int b2 = 0;
            if (n < data.length) b2 = (data[n++] & 0xFF);
            int b3 = 0;
            if (n < data.length) b3 = (data[n++] & 0xFF);

            // Three bytes form one 24-bit value cut into four 6-bit indexes; for "abc" (0x61,
            // 0x62, 0x63) that is 0x616263, giving indexes 24, 22, 9, 35, which map to "YWJj".
            int triple = (b1 << 16) | (b2 << 8) | b3;

            out[index++] = alphabet[(triple >> 18) & 0x3F];
            out[index++] = alphabet[(triple >> 12) & 0x3F];
            out[index++] = alphabet[(triple >> 6) & 0x3F];
            out[index++] = alphabet[(triple) & 0x3F];
        }

        // One leftover byte keeps two real characters and gets two '=', two leftover bytes keep
        // three and get one '='; "a" becomes "YQ==".
        if ((data.length % 3) > 0) {
            out[length - 1] = alphabet[64];
            if ((data.length % 3) == 1) {
                out[length - 2] = alphabet[64];
            }
        }
    }


    /**
     * Reads the whole file named "code", resolved against the working directory, into memory; a
     * missing file throws FileNotFoundException to onCreate, and the finally block still runs.
     */
    private void initData() throws IOException {
        InputStream fileStream = null;
        InputStream is = null;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            String filePath = "code";

            File ff = new File(filePath);

            fileStream = new FileInputStream(ff);
            is = new BufferedInputStream(fileStream);

            // Reads in 16 KiB chunks until read returns -1 at end of file, appending exactly len
            // bytes from each chunk.
            byte[] buf = new byte[16384];
            int len;
            while ((len = is.read(buf)) != -1) {
                if (len > 0) {
                    byteArrayOutputStream.write(buf, 0, len);
                }
            }
            byte[] byteArray = byteArrayOutputStream.toByteArray();

        } finally {
            // Closes both the FileInputStream and its BufferedInputStream wrapper; closing a
            // ByteArrayOutputStream has no effect. Exceptions here are printed, not thrown, so
            // they never replace one from the read loop.
            try {
                if (fileStream != null) {
                    fileStream.close();
                }
                if (is != null) {
                    is.close();
                }
                byteArrayOutputStream.close();
            } catch (Exception e) {
                System.out.println(e);
            }
        }

    }
    
    /**
     * Reads the same "code" file as characters through FileReader, which decodes with the platform
     * default charset. Failures are printed rather than thrown: a missing file returns early, and
     * the finally block still closes content.
     */
    private void initOnclick() {
        Reader fileReader = null;
        Reader in = null;
        CharArrayWriter content = new CharArrayWriter();
        try {
            String filePath = "code";

            File ff = new File(filePath);
            try {
                fileReader = new FileReader(ff);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (fileReader == null) {
                return;
            }
            in = new BufferedReader(fileReader);

            // Chunks of 16384 chars go into the CharArrayWriter until end of file; an IOException
            // mid-read stops reading and keeps what was already read.
            char[] buf = new char[16384];
            int len;
            try {
                while ((len = in.read(buf)) != -1) {
                    if (len > 0) {
                        content.write(buf, 0, len);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        } finally {
            // Closes the buffer, then the BufferedReader, then the FileReader it wraps, printing
            // any exception a close throws.
            try {
                if (content != null) {
                    content.close();
                }
                if (in != null) {
                    in.close();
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
