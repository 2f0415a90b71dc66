/*
 * Shows a web page in an activity whose layout is built in code: a title text view on top, a
 * progress bar, and a WebView filling the rest of the height. onCreate builds the layout, and
 * configViews creates the WebView and progress bar and then calls saiinitDatas, which loads the
 * "url" extra and sets up JavaScript, keyboard-height reporting, progress, title and link
 * handling. Tapping the title and pressing the back key both step back through the WebView history
 * before they leave the activity. The soft-input listener registered during setup is removed in
 * onDestroy.
 */
package com.selnobex.viewer;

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
     * Holds the "tpl_name" extra, shown as the header until a loaded page supplies a non-empty
     * title of its own.
     */
    String saititle;
    TextView textView;
    WebView websiteView;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);

        // Must run before the two addView calls below, because it is what creates saiprogressBar
        // and websiteView, and it relies on textView already existing to set its text and click
        // listener.
        configViews();
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 gives the WebView all the vertical space left after the
        // title and progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // Tapping the title works as a back button: it goes one step back in WebView history, or
        // closes the activity when there is no history.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        WebSettings webSetting = websiteView.getSettings();
        webSetting.setJavaScriptEnabled(true);

        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Calls a setKeyBoardHeight function that the page itself must define, passing the
                // new soft-keyboard height; the result callback ignores whatever value comes back.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight("+height+")",
                        value -> {
                            //this is java callback
                        });
            }
        });
        //设置是否使用缓存
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // LOAD_NO_CACHE makes every page load ignore the cache and fetch from the network.
        websiteView.setWebChromeClient(new WebChromeClient(){
            //网页加载进度回调
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Only exactly 100 hides the bar; any lower value shows it again if it was hidden,
                // so a new navigation after a finished one brings the bar back.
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
                //这里延时0.5s获取网页标题
                textView.postDelayed(()->{
                    // The header is only replaced when the title is non-empty, so a page without a
                    // title keeps the previous text, which at first is the "tpl_name" extra.
                    if(!TextUtils.isEmpty(view.getTitle())){
                        textView.setText(view.getTitle());
                    }
                },500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads inside this WebView, and returning true keeps the system from
                // handing it to another app; a URL ending in ".apk" is also sent out as an
                // ACTION_VIEW intent.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        // Any failure here, such as no app able to handle the intent, is
                        // swallowed, and the load inside the WebView still goes ahead.
                        WebPageActivity.this.startActivity(intent);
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
        // Removes the listener that saiinitDatas registered for this window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //如果返回键按下，并且webView可以返回
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();//返回上一页
            return true;
        }
        // Other keys, and Back with no history left, get the default handling, which for Back
        // finishes the activity.
        return super.onKeyDown(keyCode, event);
    }

    // Reads up to the first 24 bytes of the file
    private void initView() {
        InputStream inf = null;
        byte[] buff = new byte[24];
        try {
            File sd = new File("");
            inf = new BufferedInputStream(new FileInputStream(sd));
            int ava = inf.read(buff);
            // read gives -1 only at end of stream; otherwise ava is 1 to 24, and only that many
            // bytes are copied, so a 10-byte read yields a 10-byte array.
            if (ava != -1) {
                byte[] bas64 = new byte[ava];
                System.arraycopy(buff, 0, bas64, 0, ava);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // inf stays null when opening the file throws, so close is only tried on a stream that
            // was actually opened.
            if (inf != null) {
                try {
                    inf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void initData() {

    }

    // Reads the whole file in 1024-byte chunks
    private void initOnclick() {
        InputStream file = null;
        try {
            File sd = new File("");
            file = new BufferedInputStream(new FileInputStream(sd));
            byte[] buff = new byte[1024];
            int ava = -1;
            if (LINE_SEP.endsWith("\n")) {
                // Each read fills at most 1024 bytes and returns how many, so the inner loop
                // visits only the filled part; -1 ends the loop at end of file.
                while ((ava = file.read(buff, 0, buff.length)) != -1) {
                    for (int i = 0; i < ava; i++) {
                        byte b = buff[i];
                    }
                }
            } else {
                while ((ava = file.read(buff, 0, buff.length)) != -1) {
                    for (int i = 0; i < ava; i++) {
                        byte b = buff[i];
                    }
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (file != null) file.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Read once from the system property when the class loads; because it is static, it is set
     * before any instance method uses it, even though it is declared last.
     */
    private static final String LINE_SEP = System.getProperty("line.separator");
}
