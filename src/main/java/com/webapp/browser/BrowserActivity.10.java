/*
 * Shows the page from the "url" extra in a WebView, below a title line taken from "tpl_name" and a
 * progress spinner. configViews creates both views and starts loading before onCreate adds them to
 * the layout. The title tap and the back key step back through WebView history, or close the
 * screen when none is left. After layout, initView and initOnclick each try to read the file at an
 * empty path, catching and printing any IOException, and initData does nothing.
 */
package com.webapp.browser;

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

public class BrowserActivity extends Activity {
    WebView websiteView;
    String saititle;
    TextView textView;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        configViews();
        layout.addView(saiprogressBar);
        // With width and height both MATCH_PARENT, the WebView fills the space left below the
        // title and spinner.
        layout.addView(websiteView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        initView();
        initData();
        initOnclick();
    }

    void configViews(){
        saititle =getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (websiteView.canGoBack()){
                    websiteView.goBack();
                }else {
                    finish();
                }
            }
        });
        saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }

    void saiinitDatas(){
        String url =  getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Sends each soft-keyboard height to the page's setKeyBoardHeight function; the
                // script result is ignored.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight("+height+")",s -> {});
            }
        });
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Reaching 100 hides the spinner, and a lower value later shows it again at that
                // progress.
                if(newProgress==100){
                    saiprogressBar.setVisibility(View.GONE);
                }else {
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
                // The page title is read 500 ms after loading ends; an empty title keeps the
                // current text.
                textView.postDelayed(() -> {
                    if(!TextUtils.isEmpty(view.getTitle())){
                        textView.setText(view.getTitle());
                    }
                }, 500);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads here and true is returned; URLs ending in ".apk" are also sent
                // to an ACTION_VIEW intent, and any failure is ignored.
                view.loadUrl(url);
                if (url.endsWith(".apk")){
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    }catch (Exception e){}
                }
                return true;
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the keyboard listener added in saiinitDatas for this window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through WebView history and is consumed; with no history, default handling
        // closes the activity.
        if((keyCode == KeyEvent.KEYCODE_BACK)&&websiteView.canGoBack()){
            websiteView.goBack();
            return true;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void initView() {
        // An empty path cannot be opened, so FileInputStream throws FileNotFoundException, an
        // IOException. The catch prints it, and stream stays null, so finally skips close.
        File file = new File("");

        BufferedInputStream stream = null;

        try {
            byte[] buf = new byte[24];
            stream = new BufferedInputStream(new FileInputStream(file));
            // A single read of at most 24 bytes: a 10-byte file gives len 10 and a 10-byte copy,
            // and an empty file gives -1 and no copy.
            int len = stream.read(buf);
            boolean reachedEnd = len == -1;
            if (!reachedEnd) {
                byte[] data = new byte[len];
                System.arraycopy(buf, 0, data, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Close runs whether or not reading failed, and a failure while closing is printed
            // rather than thrown.
            if (stream != null) {
                try {
                    stream.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * The platform line separator; "\n" and "\r\n" both end with "\n", so only a bare "\r"
     * separator would reach the else branch.
     */
    private static final String LINE_SEP = System.getProperty("line.separator");

    private void initOnclick() {
        File file = new File("");
        BufferedInputStream stream = null;
        try {
            stream = new BufferedInputStream(new FileInputStream(file));
            byte[] buffer = new byte[1024];
            int len;
            // Both branches read in 1024-byte chunks until -1 and visit each byte the same way.
            if (LINE_SEP.endsWith("\n")) {
                while ((len = stream.read(buffer, 0, 1024)) != -1) {
                    // Only the first len bytes of each chunk are visited, because the last read
                    // can fill the buffer partly: a 2500-byte file reads 1024, 1024, then 452.
                    for (int i = 0; i < len; i++) {
                        byte b = buffer[i];
                    }
                }
            } else {
                while ((len = stream.read(buffer, 0, 1024)) != -1) {
                    for (int i = 0; i < len; i++) {
                        byte b = buffer[i];
                    }
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed even after a read error; an error while closing is printed, not
            // rethrown.
            if (stream != null) {
                try {
                    stream.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void initData() {
    }
}
