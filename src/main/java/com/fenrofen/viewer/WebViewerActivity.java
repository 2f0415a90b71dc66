/*
 * Shows a web page whose address comes from the launching Intent's "url" extra, in a vertical
 * layout of a title TextView, a ProgressBar and a WebView that fills the remaining height.
 * onCreate builds the layout, then configViews creates the WebView and progress bar and, through
 * saiinitDatas, starts loading and attaches the chrome and page clients, so both views exist
 * before onCreate adds them. Tapping the title and pressing the back key both walk WebView history
 * first and finish the activity once no history is left. Soft-keyboard height changes are pushed
 * to the page's setKeyBoardHeight function until onDestroy removes the listener.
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

public class WebViewerActivity extends Activity {
    

    private static final String              LINE_SEP         = System.getProperty("line.separator");
    
    /**
     * saiprogressBar, websiteView and saititle are set in configViews; textView is set earlier in
     * onCreate because configViews writes to it.
     */
    ProgressBar    saiprogressBar;
    WebView        websiteView;
    String         saititle;
    TextView       textView;

    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);

        // Must run after textView exists, since it sets the title and click handler on it, and
        // before the two addView calls below, which would otherwise receive null views.
        configViews();
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 gives the WebView all vertical space left after the title and the
        // progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();

    }

    //初始化
    void configViews(){
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(WebViewerActivity.this);
        textView.setText(saititle);
        // Tapping the title behaves like back: one step back in page history, or closing the
        // activity when there is none.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(websiteView.canGoBack()){
                    websiteView.goBack();
                }else{
                    finish();
                }
            }
        });
        saiprogressBar = new ProgressBar(WebViewerActivity.this);
        saiinitDatas();
    }
    void saiinitDatas(){
        String saiurl = getIntent().getStringExtra("url");
        websiteView.loadUrl(saiurl);

        WebSettings websiteSetting = websiteView.getSettings();
        //支持js

        websiteSetting.setJavaScriptEnabled(true);
        // Each keyboard height change runs a JavaScript call with the height as a number literal,
        // e.g. 600 becomes setKeyBoardHeight(600), and the result callback ignores the returned
        // value. Paired with the unregister in onDestroy.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")",  s -> {
                });
            }
        });

        //缓存处理
        websiteSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);

        //设置网页加载进度
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // newProgress runs from 0 to 100; only 100 hides the bar, and any lower value
                // shows it again, so each new navigation after a finished one brings it back.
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

            //监听页面跳转与加载, 返回true表示由本WebView自行加载
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded in this same WebView, and true is returned so the
                // WebView does not carry on with it by itself; a link ending in ".apk" is also
                // offered to other apps through ACTION_VIEW, and if startActivity throws, the
                // exception is dropped.
                view.loadUrl(url);

                //apk链接交给系统打开
                if(url.endsWith(".apk")){
                    try{
                        Intent it = new Intent();
                        it.setAction(Intent.ACTION_VIEW);
                        it.setData(Uri.parse(url));
                        startActivity(it);
                    }catch (Exception e){

                    }
                }
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // The title is read 500 ms after the page finishes and used only when non-empty,
                // so a page without a title keeps the "tpl_name" text.
                textView.postDelayed(() -> {
                    String title = view.getTitle();
                    if (!TextUtils.isEmpty(title)) {
                        textView.setText(title);
                    }
                }, 500);
            }
        });
    }


    

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener registered in saiinitDatas, looked up through this activity's
        // window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With history, back steps back and the key is consumed; without it the default Activity
        // handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {  //表示按返回键 时的操作
            websiteView.goBack();   //后退
            return true;    //已处理
        }
        return super.onKeyDown(keyCode, event);
    }

    //读取文件开头的24个字节
    private void initView() {
        File file = new File("");
        InputStream is = null;
        try {
            byte[] b = new byte[24];
            is = new BufferedInputStream(new FileInputStream(file));
            // read fills at most 24 bytes and returns -1 at end of file, so head is trimmed to the
            // count actually read: a 10-byte file gives len 10 and a 10-byte head.
            int len = is.read(b);
            if (len != -1) {
                byte[] head = new byte[len];
                System.arraycopy(b, 0, head, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // is is still null if opening the file threw, so close is only attempted on a stream
            // that was opened; closing in finally covers both the normal and the exception path.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void initData() {}

    //按1024字节分块读完整个文件
    private void initOnclick() {
        File file = new File("");
        InputStream is = null;
        try {
            is = new BufferedInputStream(new FileInputStream(file));
            byte[] b = new byte[1024];
            int len;
            if (LINE_SEP.endsWith("\n")) {
                // Reads in chunks of up to 1024 bytes until read returns -1; the inner loop stops
                // at len, not b.length, because the last chunk is usually shorter, e.g. a
                // 2500-byte file gives 1024, 1024 and 452.
                while ((len = is.read(b, 0, 1024)) != -1) {
                    for (int i = 0; i < len; i++) {
                        byte value = b[i];
                    }
                }
            } else {
                while ((len = is.read(b, 0, 1024)) != -1) {
                    for (int i = 0; i < len; i++) {
                        byte value = b[i];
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
