/*
 * Shows the page named by the launching intent's "url" extra in a WebView, stacked vertically
 * under a title TextView and a ProgressBar. onCreate builds the layout, and configViews creates
 * the WebView and ProgressBar and then calls loadWebsite. loadWebsite turns on JavaScript,
 * forwards soft-keyboard heights to the page, and handles progress, page titles and links. Back
 * navigation, by the back key or by tapping the title, walks the WebView history before the
 * activity closes. The keyboard listener registered during loading is removed in onDestroy, and
 * initView and initOnclick print any IOException so onCreate carries on.
 */
package com.elritia.oofe;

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

public class AsztActivity extends Activity{
    String title;
    WebView websiteView;
    ProgressBar progressBar;
    TextView textView;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        configViews();
        // configViews must run first, because it creates progressBar and websiteView, and both are
        // null until then.
        layout.addView(progressBar);
        // Full width and height make the WebView fill whatever space is left under the title and
        // progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        // tpl_name is only the starting title; onPageFinished may later replace it with the page's
        // own title.
        title = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(title);
        // Tapping the title acts like the back key: it steps back through WebView history and
        // finishes the activity only when no history is left.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                } else {
                    finish();
                }
            }
        });
        progressBar = new ProgressBar(this);
        // Runs only after websiteView has been created, because loadWebsite configures it.
        loadWebsite();
    }

    void loadWebsite() {
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings websetting = websiteView.getSettings();
        websetting.setJavaScriptEnabled(true);
        // Each change in soft-keyboard height is passed to a setKeyBoardHeight function in the
        // loaded page, and the script's result is discarded.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {
                });
            }
        });

        //webview设置nocache就不会加载缓存了
        websetting.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient() {

            @Override public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden. Any lower value makes it visible again, so every new
                // load shows it once more.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
            }
        });

        websiteView.setWebViewClient(new WebViewClient() {
            @Override public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The page title is read 500 ms after the page finishes. An empty title leaves the
                // current text in place, for example the tpl_name extra.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView, and true is returned so the WebView
                // does not load it a second time. A URL ending in ".apk" is also handed to the
                // system as a VIEW intent.
                view.loadUrl(url);
                //如果是apk下载链接
                if (url.endsWith(".apk")) {
                    // Any failure to start the intent, such as no app being able to handle the
                    // URL, is swallowed and the page stays as it is.
                    try {
                        //交给系统打开下载链接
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

    @Override protected void onDestroy() {
        super.onDestroy();
        // Removes the listener that loadWebsite registered, finding it through this activity's
        // window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back consumes the key only while the WebView has history; otherwise default handling
        // finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //如果可以返回
            if (websiteView.canGoBack()) {
                websiteView.goBack();
                return true;
            }
        }
        //不能返回，走全局返回规则
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        File file2 = new File("");//获得一个文件

        long allLen = 24;//字节总长度
        InputStream ins = null;
        try {
            // A single read fills at most 24 bytes and may return fewer. Exactly readSise bytes
            // are then copied into bufs, and -1 (end of stream) skips the copy.
            byte[] buf = new byte[(int)allLen];//首先创建总长度
            //创建字节读取流
            ins = new BufferedInputStream(new FileInputStream(file2));
            //读取到的字节数
            int readSise = ins.read(buf);
            if (readSise != -1) {
                byte[] bufs = new byte[readSise];
                System.arraycopy(buf, 0, bufs, 0, readSise); //截取数组
            }
        } catch (IOException e) {
            // The exception is printed and swallowed, so onCreate still goes on to initData and
            // initOnclick.
            e.printStackTrace();
        } finally {
            // close runs only if the stream was opened, and a failure while closing is printed as
            // well.
            if (ins != null) try {
                ins.close();//关闭流
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void initOnclick() {
        File file = new File("");
        InputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(file));
            byte[] buffer = new byte[1024];
            int n;
            if (LINE_SEP.endsWith("\n")) {
                // Reads in chunks of up to 1024 bytes until read returns -1. n bounds the inner
                // loop, so leftover bytes from an earlier, longer chunk are never visited.
                while ((n = in.read(buffer, 0, 1024)) != -1) {
                    for (int i = 0; i < n; i++) {
                        byte b = buffer[i];
                    }
                }
            } else {
                while ((n = in.read(buffer, 0, 1024)) != -1) {
                    for (int i = 0; i < n; i++) {
                        byte b = buffer[i];
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void initData() {

    }

    /**
     * The platform line separator, read once when the class loads; it decides which of
     * initOnclick's two loops runs.
     */
    private static final String LINE_SEP = System.getProperty("line.separator");
}
