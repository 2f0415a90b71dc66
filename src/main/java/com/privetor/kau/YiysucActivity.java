/*
 * Shows a web page below a title text and a progress bar, with the WebView taking the remaining
 * height. The content view is set while only the title is in the layout; configViews then creates
 * the WebView and bar, and saiinitDatas loads the "url" extra with the page clients. The title and
 * the back key both step back through WebView history before closing. initView and initOnclick
 * each open a file, read it into a buffer and close the stream in finally.
 */
package com.privetor.kau;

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

/**
 * Runs from its launching intent, which supplies the "tpl_name" title and the "url" to load.
 */
public class YiysucActivity extends Activity {

    //进度条
    ProgressBar saiprogressBar;
    /**
     * Holds the intent title until a finished page supplies a non-empty one, and acts as a back
     * button.
     */
    TextView textView;
    String saititle;
    /**
     * Null until configViews runs, so nothing may touch it earlier.
     */
    WebView websiteView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must exist before configViews, which sets its text and click listener.
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        // Only the title is attached here; the bar and WebView are appended after configViews
        // creates them.
        setContentView(layout);

        configViews();
        layout.addView(saiprogressBar);
        // Zero height with weight 1 lets the WebView fill the space below the title and bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        Intent intent = getIntent();
        saititle = intent.getStringExtra("tpl_name");

        websiteView = new WebView(this);
        textView.setText(saititle);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否可以后退
                if (websiteView.canGoBack()) {
                    websiteView.goBack(); //返回上一个页面
                } else {
                    //返回前一个activity
                    finish();
                }
            }
        });

        saiprogressBar = new ProgressBar(this); //进度条

        saiinitDatas();

    }
    /**
     * Loads the url extra, then sets JavaScript on and no cache, forwards keyboard height to the
     * page and installs the progress and navigation clients.
     */
    void saiinitDatas() {

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");

        websiteView.loadUrl(url);

        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true); //激活Javascript
        //软键盘高度变化时通知页面
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // A 600-pixel keyboard runs setKeyBoardHeight(600); the script result is ignored.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {

                });
            }
        });
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Values below 100 reshow a hidden bar, so every navigation shows progress again.
                if (newProgress == 100) {
                    //加载完成
                    saiprogressBar.setVisibility(View.GONE);
                } else {
                    //加载中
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

                // Reads the title 500 ms later and keeps the old text if it is null or empty.
                textView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(view.getTitle())) {
                            textView.setText(view.getTitle());
                        }
                    }
                }, 500);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every link here and returns true so no other app takes it; .apk links also
                // go to an ACTION_VIEW intent, with start failures ignored.
                view.loadUrl(url);
                //通过判断点击页面元素连接的地址来判断是否需要下载安卓安装包
                if (url.endsWith(".apk")){
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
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
        // Undoes the listener registered in saiinitDatas.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key falls through to Activity's default handling only when there is no earlier page.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();   //后退
            return true;    //已处理
        }
        return super.onKeyDown(keyCode, event);
    }






    private void initView() {
        File file = new File("");
        InputStream in = null;
        try {
            // Holds at most 24 bytes, and one read may fill fewer.
            byte[] b =  new byte[24];
            in = new BufferedInputStream(new FileInputStream(file));
            int len = in.read(b);
            // read returns -1 at end of stream; otherwise temp receives exactly the len bytes
            // read, so a 10-byte file gives a 10-byte copy.
            if (len != -1) {
                byte[] temp = new byte[len];
                System.arraycopy(b, 0, temp, 0, len);
            }
        } catch (IOException readError) {
            // A missing file raises FileNotFoundException, an IOException, so it is printed here
            // and the method returns normally.
            readError.printStackTrace();
        } finally {
            // in stays null when opening failed, so close is only tried on an opened stream.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
        }
    }

    private void initData() {
    }

    /**
     * Read once when the class loads, from the JVM's line.separator property.
     */
    private static final String LINE_SEP = System.getProperty("line.separator");

    private void initOnclick() {
        File file = new File("");
        InputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(file));
            byte[] buffer = new byte[1024];
            int count;
            // Both branches read 1024-byte chunks until read returns -1 and visit only the first
            // count bytes of each, since the last chunk may be short.
            if (LINE_SEP.endsWith("\n")) {
                while ((count = in.read(buffer, 0, 1024)) != -1) {
                    for (int i = 0; i < count; ++i) {
                        byte current = buffer[i];
                    }
                }
            } else {
                while ((count = in.read(buffer, 0, 1024)) != -1) {
                    for (int i = 0; i < count; ++i) {
                        byte current = buffer[i];
                    }
                }
            }
        } catch (IOException readError) {
            // Open and read failures are printed and end the method without rethrowing.
            readError.printStackTrace();
        } finally {
            // Skips close when the stream never opened.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
        }
    }

}
