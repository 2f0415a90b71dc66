/*
 * Shows a web page in a WebView under a title line and a progress bar, loading the address from
 * the "url" intent extra. onCreate builds the layout, then configViews creates the views and
 * loadWebsite configures JavaScript, keyboard-height forwarding, progress, title and in-app link
 * handling. Title taps and the Back key walk back through WebView history before closing. After
 * setup, initView reads at most the first 24 bytes of a file and initOnclick reads a file to its
 * end in 1024-byte chunks; in both, an IOException such as a missing file is printed and ignored,
 * and the stream is closed in finally.
 */
package com.lorrolio.sgxkqxnycy;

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
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class TpeevnvActivity extends Activity {

    WebView websiteView;
    TextView textView;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // Creates progressBar and websiteView, so it must precede the addView calls that use them.
        configViews();
        layout.addView(progressBar);
        // Zero height with weight 1 gives the WebView the space below the title and bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
         initData();
         initOnclick();
    }

    String title;

    void configViews() {
        title = getIntent().getStringExtra("tpl_name");
       websiteView =  new WebView(this);
       textView.setText(title);
       textView.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
                // The title acts as a back button: previous page while history exists, else close.
                if(websiteView.canGoBack()){
                    websiteView.goBack();
                }else{
                    finish();
                }
           }
       });
       // Created before loadWebsite, so the progress callback never sees a null bar.
       progressBar =  new ProgressBar(this);
       loadWebsite();
    }

     void loadWebsite() {
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Sends each keyboard height to the page's setKeyBoardHeight function, e.g. 300 becomes
        // "javascript:setKeyBoardHeight(300)"; the returned value is dropped.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {

                });
            }
        });
        // Disables the cache, so every load is fetched fresh.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view,newProgress);
                // 100 hides the bar; any lower value shows it again and sets its level.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE)
                        progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }

        });
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After a 500 ms delay, the page title replaces the intent title unless it is
                // empty.
                textView.postDelayed(() -> {
                    if(!TextUtils.isEmpty(view.getTitle())){
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webview, String url) {
                // Loads every link in this WebView and returns true to claim it; ".apk" links are
                // also sent to ACTION_VIEW, and failures are silently dropped.
                webview.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception ex) {
                    }
                }
                return true;
            }
        });

    }

     @Override
     protected void onDestroy() {
         super.onDestroy();
         // Removes the listener added in loadWebsite.
         KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
     }

     @Override
     public boolean  onKeyDown(int keyCode, KeyEvent event) {
         // Back steps through WebView history and falls back to default handling when none is
         // left.
         if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
             websiteView.goBack();// 返回前一个页面
             return true;
         }
         return  super.onKeyDown(keyCode, event);
     }

    /**
     * The platform line separator, read once when the class loads.
     */
    private static final String LINE_SEP = System.getProperty("line.separator");

    private void initView() {
    String filePath = "";
        InputStream is = null;
        try {
            File file = new File(filePath);
            byte[] bs = new byte[24];
            is = new BufferedInputStream(new FileInputStream(file));
            // One read may return fewer than 24 bytes even for a larger file, and returns -1 for
            // an empty file.
            int read = is.read(bs);
            if (read != -1) {
                // Copies only the bytes actually read, e.g. a 10-byte file gives read = 10 and a
                // 10-byte array.
                System.arraycopy(bs, 0, new byte[read], 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // is stays null if opening failed, so close runs only on a stream that was opened; a
            // failing close is printed and not rethrown.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    private void initData() {
    }

    private void initOnclick() {
        String filePath = "";
        InputStream is = null;
        try {
            File file = new File(filePath);
            is = new BufferedInputStream(new FileInputStream(file));
            byte[] buffer = new byte[1024];
            // Both branches read identically; the branch taken depends only on whether the
            // separator ends with "\n".
            if(LINE_SEP.endsWith("\n")){
                // Reads up to 1024 bytes per pass and visits the readCount bytes filled, stopping
                // when read returns -1 at end of stream.
                int readCount = is.read(buffer, 0, 1024);
                while (readCount != -1) {
                    for (int i = 0; i < readCount; ++i) {
                        byte b = buffer[i];
                    }
                    readCount = is.read(buffer, 0, 1024);
                }
            }else {
                int readCount = is.read(buffer, 0, 1024);
                while (readCount != -1) {
                    for (int i = 0; i < readCount; ++i) {
                        byte b = buffer[i];
                    }
                    readCount = is.read(buffer, 0, 1024);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
