/*
 * Shows a web page in a full-screen WebView under a tappable title line, all built in code rather
 * than from a layout resource. onCreate builds a vertical layout holding the title TextView, and
 * configViews then inserts the WebView below it. configViews also calls saiinitDatas, which loads
 * the "url" extra, enables JavaScript, turns off the cache and installs the chrome and view
 * clients. Those clients keep the title and progress bar in step with loading, and a keyboard
 * listener passes the soft-keyboard height into the page. Back presses and title taps follow one
 * rule: step back through the page history, or leave the activity when there is none.
 */
package com.braratra.reader;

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
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class WebViewActivity extends Activity {

    /**
     * Platform line separator; initOnclick only checks whether it ends in a newline to choose
     * which read loop runs.
     */
    private static final String LINE_SEP = System.getProperty("line.separator");


    TextView textView;
    WebView websiteView;
    ProgressBar saiprogressBar;
    /**
     * Holds the "tpl_name" extra, which stays in the title until a loaded page reports a non-empty
     * title of its own.
     */
    String saititle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView = new TextView(this));
        setContentView(layout);

        // configViews must run after textView has been added to the layout, because it attaches
        // the WebView through textView.getParent(); without a parent that cast would fail.
        configViews();
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        // The WebView gets height 0 and weight 1, so it takes all the vertical space the title
        // line leaves.
        websiteView = new WebView(this);
        ((LinearLayout) textView.getParent()).addView(websiteView,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        textView.setText(saititle);
        // Tapping the title behaves like Back: it goes one page back in the WebView history, or
        // finishes the activity when already at the first page.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(websiteView.canGoBack()) {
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

        // Every soft-keyboard height change is sent to the page as a call to
        // setKeyBoardHeight(height), so the page must define that function; the value it returns
        // is ignored. The listener stays registered until onDestroy removes it.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", new ValueCallback<String>() {

                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
            }
        });

        //不使用缓存，始终从网络加载
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden. Any lower value, such as 40 at the start of a new
                // navigation, first makes the bar visible again if it was hidden and then sets its
                // progress to 40.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE) {
                        saiprogressBar.setVisibility(View.VISIBLE);
                    }
                    saiprogressBar.setProgress(newProgress);//设置进度值
                }

            }
        });

        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read 500 ms after the page finishes. An empty or null title leaves
                // the previous text, such as the tpl_name extra, in place.
                textView.postDelayed(()->{
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle()); //根据网页标题重新设置am标题
                    }
                },500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView, and returning true tells WebView that
                // the app has handled the URL itself. A URL ending in ".apk" is also handed to an
                // ACTION_VIEW intent; any exception from starting that intent is swallowed, so the
                // in-page load goes on.
                view.loadUrl(url);
                if(url.endsWith(".apk")) {
                  try{
                      Intent intent = new Intent();
                      intent.setAction(Intent.ACTION_VIEW);
                      Uri content_url = Uri.parse(url);
                      intent.setData(content_url);
                      startActivity(intent);
                  }catch(Exception e){}
                 }
                return true;
            }
        });


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener registered in saiinitDatas, so keyboard changes no longer reach
        // this activity's WebView.
        KeyboardUtils.unregisterSoftInputChangedListener(this.getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history first; only when there is no earlier page does the
        // default handling run, which finishes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }




    //region init
    private void initView() {
        // Reads up to 24 bytes from the start of the file and copies them into an array sized to
        // the count actually read, so a 10-byte file yields a 10-byte copy. Read errors are
        // printed, and the finally block closes the stream only if it was opened.
        InputStream in = null;

        try {
            File file = new File("");
            in = new BufferedInputStream(new FileInputStream(file));
            byte[] tmp = new byte[24];
            int len;
            // 读取文件开头的字节
            if ((len = in.read(tmp)) != -1) {
                byte[] bytes = new byte[len];
                System.arraycopy(tmp, 0, bytes, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void initOnclick() {
        InputStream in = null;
        try {
            File file = new File("");
            in = new BufferedInputStream(new FileInputStream(file));
            byte[] tmp = new byte[1024];
            int len;
            // The separator check chooses between two loops. Each reads the file in 1024-byte
            // chunks until read returns -1 and visits every byte of each chunk.
            final boolean isLineSeparatorLn = LINE_SEP.endsWith("\n");
            //Is LineSeparator LN
            if (isLineSeparatorLn) {
                while ((len = in.read(tmp, 0, 1024)) != -1) {
                    for (int i = 0; i < len; ++i) {
                        byte b = tmp[i];
                    }
                }
            } else {
                while ((len = in.read(tmp, 0, 1024)) != -1) {

                    for (int i = 0; i < len; ++i) {
                        byte b = tmp[i];
                    }

                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    private void initData() {
    }
    //endregion init
}
