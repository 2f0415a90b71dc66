/*
 * Shows a web page named by the "url" intent extra in a WebView, under a title bar and a progress
 * bar that are built in code. onCreate builds the layout, and configViews with saiinitDatas
 * creates the views and wires the WebView's settings and callbacks. Those callbacks then drive the
 * shared fields: the progress bar follows loading, and the title text follows the page title. Back
 * navigation, whether from the back key or a tap on the title, walks the WebView history before
 * closing the activity.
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
import java.io.InputStream;

public class WebPageActivity extends Activity {
    /**
     * Read once when the class loads, and tested in initOnclick.
     */
    private static final String LINE_SEP = System.getProperty("line.separator");
    /**
     * Created in configViews, so it is null until that call has run.
     */
    WebView websiteView;
    ProgressBar saiprogressBar;
    /**
     * Holds the "tpl_name" extra, which is shown as the title until a loaded page supplies its
     * own.
     */
    String saititle;
    TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The TextView must exist before configViews runs, because configViews sets its text and
        // click listener.
        textView = new TextView(WebPageActivity.this);
        LinearLayout layout = new LinearLayout(WebPageActivity.this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // configViews creates saiprogressBar and websiteView, so it must run before they are added
        // to the layout on the next lines.
        configViews();
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 gives the WebView all vertical space left after the title
        // and the progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }
    void configViews(){
                saititle = getIntent().getStringExtra("tpl_name");
                websiteView = new WebView(WebPageActivity.this);
                textView.setText(saititle);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap on the title acts like a back press: it steps back in page
                        // history, or closes the activity when there is none.
                        if(websiteView.canGoBack()){
                            websiteView.goBack();
                        }else {
                            finish();
                        }
                    }
                });
                saiprogressBar = new ProgressBar(WebPageActivity.this);
                saiinitDatas();
    }
    void saiinitDatas() {
                String sainewUrl = getIntent().getStringExtra("url");
                WebSettings webSettings = websiteView.getSettings();
                // Turns off file access for the WebView, including access from file URLs.
                webSettings.setAllowFileAccess(false);
                webSettings.setAllowFileAccessFromFileURLs(false);
                webSettings.setAllowUniversalAccessFromFileURLs(false);
                // JavaScript is needed for the evaluateJavascript call below to reach the page's
                // setKeyBoardHeight function.
                webSettings.setJavaScriptEnabled(true);
                websiteView.loadUrl(sainewUrl);
                KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
                    @Override
                    public void onSoftInputChanged(int height) {
                        // Passes the reported keyboard height to the page; a height of 812 yields
                        // "javascript:setKeyBoardHeight(812)". The returned value is ignored.
                        websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
                        });
                    }
                });
                // LOAD_NO_CACHE makes every load go to the network instead of using cached copies.
                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                websiteView.setWebChromeClient(new WebChromeClient() {
                                                   @Override
                                                   public void onProgressChanged(WebView view, int newProgress) {
                                                       super.onProgressChanged(view, newProgress);
                                                       // When progress reaches 100 the bar is hidden, and
                                                       // any later load below 100 shows it again before its
                                                       // value is updated.
                                                       if(newProgress==100){
                                                           saiprogressBar.setVisibility(View.GONE);
                                                       }else {
                                                           if(saiprogressBar.getVisibility()==View.GONE){
                                                               saiprogressBar.setVisibility(View.VISIBLE);
                                                           }
                                                           saiprogressBar.setProgress(newProgress);
                                                       }
                                                   }
                                               }
                );
                websiteView.setWebViewClient(new WebViewClient() {

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);

                    // Waits 500 ms before reading the page title. An empty title leaves the
                    // current text in place, which is either the earlier title or the tpl_name
                    // extra.
                    textView.postDelayed(()->{
                        if(!TextUtils.isEmpty(view.getTitle())){
                            textView.setText(view.getTitle());
                        }
                    },500);

                    }

                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                // Loads every link inside this WebView itself, and returning true
                                // stops the WebView from handling it a second time. URLs ending in
                                // ".apk" are also handed to whatever app takes ACTION_VIEW, and
                                // any exception from that hand-off is swallowed.
                                view.loadUrl(url);
                                if(url.endsWith(".apk")){
                                    try {
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse(url));
                                        startActivity(intent);
                                    }catch (Exception e){

                                    }
                                }
                                return true;
                            }});

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in saiinitDatas, so the listener does not outlive the
        // activity's window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

                    // The back key steps back through page history first and falls to the default
                    // behaviour only when there is no history left.
                    if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
                        websiteView.goBack();
                        return true;
                    }
                    return super.onKeyDown(keyCode, event);

    }
    private void initView() {
        File s = new File("");
        InputStream fis = null;
        try {
            byte[] data = new byte[24];
            fis = new BufferedInputStream(new FileInputStream(s));
            // copy whatever was read of the first 24 bytes into a trimmed array
            int len = fis.read(data);
            // A read of -1 means end of stream; otherwise head has exactly len bytes, so a read of
            // 10 bytes gives a 10-byte copy.
            if (len != -1) {
                byte[] head = new byte[len];
                System.arraycopy(data, 0, head, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void initData() {
    }

    private void initOnclick() {
            File  s= new File("");
            InputStream fis = null;
            try {
                fis = new BufferedInputStream(new FileInputStream(s));
                byte[] data = new byte[1024];
                // The flag picks one of two loops, and each loop reads the stream in 1024-byte
                // blocks until read returns -1.
                boolean flag = LINE_SEP.endsWith("\n");
                int len;
                if (flag) {
                    while ((len = fis.read(data, 0, data.length)) != -1) {
                        for (int i = 0; i < len; i++) {
                            byte b = data[i];
                        }
                    }
                } else {
                    while ((len = fis.read(data, 0, data.length)) != -1) {
                        for (int i = 0; i < len; i++) {
                            byte b = data[i];
                        }
                    }
                }
            } catch (IOException e) {
                // Read errors are printed, not rethrown, and the stream is closed in the finally
                // block below.
                e.printStackTrace();
            }finally {
                try {
                    if(fis != null){
                        fis.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
    }
}
