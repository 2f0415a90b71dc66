/*
 * Shows the page named by the launching intent's "url" extra in a full-screen WebView, under a
 * tappable title line and a progress bar. onCreate builds the vertical layout, and configViews
 * creates the views and calls initWebsite, which loads the page, enables JavaScript, turns off
 * caching and attaches the clients that drive the progress bar, the title and link handling. Back
 * presses and title taps step back through page history before the activity closes. A
 * soft-keyboard listener set up in initWebsite is removed in onDestroy.
 */
package com.fenrofen.viewer;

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

public class WebActivity extends Activity {
    WebView websiteView;
    TextView textView;
    /**
     * Name from the "tpl_name" extra, shown until a loaded page supplies a non-empty title of its
     * own.
     */
    String title;
    ProgressBar progressBar;
    /**
     * Read once; initOnclick picks its read loop by whether this ends with a newline.
     */
    private static final String LINE_SEP = System.getProperty("line.separator");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // configViews creates progressBar and websiteView, so they are still null before this call
        // and can only be added after it; textView is created first because configViews sets its
        // text and click listener.
        configViews();
        layout.addView(progressBar);
        // Zero height with weight 1 gives the WebView all vertical space left below the title and
        // the progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        initView();

        initData();


        initOnclick();

    }

    void configViews(){
        title=getIntent().getStringExtra("tpl_name");

        websiteView = new WebView(this);

        textView.setText(title);
        // Tapping the title works as a back button: it steps back in page history and closes the
        // activity only when there is none.
        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(websiteView.canGoBack()){
                    websiteView.goBack();
                } else {
                    finish();
                }
            }

        });
        progressBar = new ProgressBar(this);


        initWebsite();
    }


    void initWebsite() {
        String url=getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);


        // Each keyboard height change is passed to the page's global setKeyBoardHeight function,
        // which needs the JavaScript enabled above; the returned value is ignored.
        KeyboardUtils.registerSoftInputChangedListener(this,
                new KeyboardUtils.OnSoftInputChangedListener() {
                    @Override
                    public void onSoftInputChanged(int height) {
                        websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {});
                    }
                });

        //定义常量，表示不加载缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // At 100 the bar hides, and any lower value shows it again, so it reappears for
                // every navigation: 100 hides it, and a following 10 makes it visible with
                // progress 10.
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

            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Returning true below stops the WebView from loading the link itself, so it is
                // loaded here to keep navigation inside this view.
                view.loadUrl(url);

                // Links ending in .apk are also offered to the system as an ACTION_VIEW intent;
                // any failure, such as no app that can handle it, is swallowed so the page keeps
                // working.
                if (url.endsWith(".apk")) {

                    try {

                        Intent intent = new Intent();

                        intent.setAction(Intent.ACTION_VIEW);

                        intent.setData(Uri.parse(url));

                        startActivity(intent);

                    } catch (Exception e) {


                    }


                }

                return true;

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read after a 500 ms delay and applied only when non-empty, so
                // untitled pages keep the name from the intent.
                textView.postDelayed(
                        () -> {
                            if(!TextUtils.isEmpty(view.getTitle())){
                                textView.setText(view.getTitle());
                            }
                        },
                        500
                );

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

        // Back goes back in page history while that is possible; otherwise the default key
        // handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();

            return true;
        }

        return super.onKeyDown(keyCode, event);

    }


    private void initView() {
        File file=new File("");
        InputStream ins = null;
        try {
            // One read takes at most 24 bytes and may return fewer, so exactly bytesRead bytes are
            // copied into a right-sized array; -1 means no data.
            byte[] buffer = new byte[24];
            ins = new BufferedInputStream(new FileInputStream(file));
            int bytesRead = ins.read(buffer);
            if (bytesRead != -1) {
                byte[] bytes = new byte[bytesRead];
                System.arraycopy(buffer, 0, bytes, 0, bytesRead);
            }

        } catch (IOException ex) {
            // Any IOException, including a file that cannot be opened, is printed and not
            // rethrown, so onCreate goes on.
            ex.printStackTrace();
        } finally {
            // ins stays null when opening failed, so only an opened stream is closed.
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void initData() {


    }



    private void initOnclick() {
        File file=new File("");

        InputStream is = null;
        try {
            is = new BufferedInputStream(new FileInputStream(file));
            byte[] bytes = new byte[1024];
            // Each pass of either loop visits only the first len bytes, because a read may fill
            // less than the 1024-byte buffer; reading stops at -1.
            if (LINE_SEP.endsWith("\n")) {
                for (int len; (len = is.read(bytes, 0, 1024)) != -1; ) {
                    for (int i = 0; i < len; ++i) {
                        byte b = bytes[i];
                    }
                }
            } else {
                for (int len; (len = is.read(bytes, 0, 1024)) != -1; ) {
                    for (int i = 0; i < len; ++i) {
                        byte b = bytes[i];
                    }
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
