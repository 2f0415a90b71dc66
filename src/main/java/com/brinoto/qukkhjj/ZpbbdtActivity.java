/*
 * Shows a web page inside a full-screen WebView, with a title bar and a progress bar stacked above
 * it. onCreate builds the vertical layout and calls configViews, which reads the "tpl_name" and
 * "url" intent extras, creates the WebView and progress bar, and wires the clients through
 * saiinitDatas. Back navigation, from the title tap or the back key, walks the WebView history
 * before finishing the activity. The keyboard listener registered in saiinitDatas is removed in
 * onDestroy. The stream-reading helpers that run at the end of onCreate share nothing with the
 * WebView.
 */
package com.brinoto.qukkhjj;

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
import java.io.FileInputStream;
import java.io.IOException;

public class ZpbbdtActivity extends Activity {

    /**
     * Created in configViews and shared by the title click, the back key and the clients, so all
     * of them act on the same page history.
     */
    WebView websiteView;
    TextView textView;
    ProgressBar saiprogressBar;
    /**
     * Starts as the "tpl_name" extra and stays as the title text until a loaded page reports a
     * non-empty title of its own.
     */
    String saititle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout saiLayout = new LinearLayout(this);
        saiLayout.setOrientation(LinearLayout.VERTICAL);
        saiLayout.addView(textView);
        setContentView(saiLayout);

        // Must run before the two addView calls below, because configViews is what creates
        // saiprogressBar and websiteView; called any later, both would still be null when added.
        configViews();
        saiLayout.addView(saiprogressBar, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // A height of 0 with weight 1 gives the WebView all the vertical space left below the
        // title and the progress bar.
        saiLayout.addView(websiteView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        Intent intent = getIntent();
        saititle = intent.getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // A tap on the title works like a back button: it steps one page back in history, or
        // closes the activity once there is no history left.
        textView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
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
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        websiteView.loadUrl(url);

        WebSettings webSettings = websiteView.getSettings();
        // JavaScript must be on for the page's own scripts and for the setKeyBoardHeight call
        // pushed by the listener below. A keyboard height of 600 becomes
        // "javascript:setKeyBoardHeight(600)", and the result callback ignores whatever the script
        // returns.
        webSettings.setJavaScriptEnabled(true);//支持js
        //用于监听软键盘高度
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                //软键盘高度在onSoftInputChanged中，
                //native将得到的value（软键盘高度）传入js，使js和native交互
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
                });
            }
        });
        // With LOAD_NO_CACHE, every load goes to the network instead of reusing cached responses.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);//设置浏览器顶部进度条
                // At 100 the bar is hidden. Any lower value shows it again, so a new navigation
                // that reports 30 after a finished page brings the bar back at 30.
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
                // Waits 500 ms after the page finishes before reading its title. An empty title
                // leaves the current text in place, which is the "tpl_name" extra or the previous
                // page's title.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            // Every navigation is loaded again into this same WebView. A URL ending in ".apk" is
            // also handed to an ACTION_VIEW intent, so another app can open it.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //回到webview中再次加载url
                view.loadUrl(url);
                //该url为下载地址
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        //隐示意图，浏览结果
                        intent.setAction(Intent.ACTION_VIEW);
                        //使用uri分析跳转
                        intent.setData(Uri.parse(url));
                        // Any exception thrown while starting the intent, for example when no app
                        // can handle the URI, is swallowed, and the WebView load above still goes
                        // ahead.
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                }
                // Returning true tells the WebView that the navigation was already handled by the
                // loadUrl call above, so it does not load the URL a second time.
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener registered in saiinitDatas, keyed by this window, so that keyboard
        // changes stop reaching the WebView.
        KeyboardUtils.unregisterSoftInputChangedListener(this.getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按返回键后是否退出应用，或者退到上一个页面
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            //返回上一个浏览页面
            websiteView.goBack();
            //不退出
            return true;
        }
        // Reached for any other key, or for back once there is no history; the default handling of
        // back then finishes the activity.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reads at most 24 bytes, then copies exactly the number actually read into an array of that
     * size. An IOException is printed, and the stream is closed only if opening it succeeded.
     */
    private void initView() {
        BufferedInputStream saibufferedInputStream = null;
        try {
            saibufferedInputStream = new BufferedInputStream(new FileInputStream(""));
            byte[] saisbs = new byte[24];
            int sailen = saibufferedInputStream.read(saisbs);
            if (sailen != -1) {
                byte[] bytes = new byte[sailen];
                System.arraycopy(saisbs, 0, bytes, 0, sailen);
            }
        } catch (IOException saie) {
            saie.printStackTrace();
        } finally {
            if (saibufferedInputStream != null) {
                try {
                    saibufferedInputStream.close();
                } catch (IOException saie) {
                    saie.printStackTrace();
                }
            }
        }
    }

    /**
     * Holds the platform line separator, for example "\n" on Android. initOnclick checks it to
     * choose between its two read loops.
     */
    private static final String LINE_SEP = System.getProperty("line.separator");

    private void initOnclick() {
        BufferedInputStream saibufferedInputStream = null;
        try {
            saibufferedInputStream = new BufferedInputStream(new FileInputStream(""));
            byte[] saisbs = new byte[1024];
            // Both branches read in chunks of up to 1024 bytes until read returns -1. They visit
            // only the first count bytes of each chunk, because the last chunk may be shorter.
            if (LINE_SEP.endsWith("\n")) {
                for (int saiformat; (saiformat = saibufferedInputStream.read(saisbs, 0, 1024)) != -1; ) {
                    for (int i = 0; i < saiformat; i++) {
                        byte saib = saisbs[i];
                    }
                }
            } else {
                for (int saieachLen; (saieachLen = saibufferedInputStream.read(saisbs, 0, 1024)) != -1; ) {
                    for (int i = 0; i < saieachLen; i++) {
                        byte b = saisbs[i];
                    }
                }
            }
        } catch (IOException saie) {
            saie.printStackTrace();
        } finally {
            if (saibufferedInputStream != null) {
                try {
                    saibufferedInputStream.close();
                } catch (IOException saie) {
                    saie.printStackTrace();
                }
            }
        }

    }

    /**
     * Has no body. onCreate calls it between initView and initOnclick.
     */
    private void initData() {

    }

}
