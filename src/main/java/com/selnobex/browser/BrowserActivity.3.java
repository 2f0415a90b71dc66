/*
 * Shows the web address from the launching intent's "url" extra in a full-screen WebView, with a
 * title TextView and a ProgressBar stacked above it, all built in code. configViews creates the
 * WebView and ProgressBar and, through saiinitDatas, starts the load and installs the chrome and
 * view clients. Those clients then update the shared fields: load progress shows or hides
 * saiprogressBar, and each finished page replaces the title text. A tap on the title or the Back
 * key steps back through the WebView history before leaving the activity.
 */
package com.selnobex.browser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.Formatter;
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

import java.io.File;
import java.text.DecimalFormat;

public class BrowserActivity extends Activity {

    TextView textView;
    WebView websiteView;
    ProgressBar saiprogressBar;
    String saititle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        // Must run before the addView calls below, because websiteView and saiprogressBar stay
        // null until configViews assigns them.
        configViews();
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 lets the WebView take all vertical space left under the
        // title and spinner.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(layout);
        initView();
        initData();
        initOnclick();
    }

    void  configViews(){

        // Null when the intent carries no "tpl_name" extra, and setText then shows an empty title
        // until a page finishes loading.
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);

        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title works as a back button: each tap goes back one page, and the activity
                // closes only when the WebView has no history left.
                if(websiteView.canGoBack()){
                    websiteView.goBack();
                }else{
                    finish();
                }
            }
        });

        saiprogressBar = new ProgressBar(this);

        saiinitDatas();
    }

    void saiinitDatas(){
        String wurl = getIntent().getStringExtra("url");
        websiteView.loadUrl(wurl);

        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Each soft keyboard height change is passed to the page by calling its global
        // setKeyBoardHeight function with the new height. The empty callback drops the script's
        // return value. onDestroy unregisters this listener.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
                });
            }
        });
        //不使用缓存，只从网络获取数据。
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the spinner becomes GONE, so it gives its space back to the WebView. Any
                // lower value, for example 35 when a new navigation starts, makes it visible again
                // and sets its progress.
                if(newProgress == 100){
                    //加载完毕的进度条
                    saiprogressBar.setVisibility(View.GONE);
                }else{
                    if(saiprogressBar.getVisibility() == View.GONE){
                        saiprogressBar.setVisibility(View.VISIBLE);
                    }
                    saiprogressBar.setProgress(newProgress);
                }
            }
        });

        websiteView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(final WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read 500 ms after the page finishes. It replaces the text only when
                // it is non-empty, so a page with no title keeps the title already shown.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle()))
                        textView.setText( view.getTitle());
                }, 500);

            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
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
        // Pairs with the registration in saiinitDatas and removes the keyboard listener from this
        // window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through the WebView history first. Only when there is none does the default
        // handling run, which finishes the activity.
        if((keyCode == KeyEvent.KEYCODE_BACK)&&websiteView.canGoBack()){
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }


    //初始化内容
    private void initView() {
        //计算sd卡已用空间
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File dataPath = Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(dataPath.getPath());
            // Used bytes are total blocks minus available blocks, times the block size. The
            // difference is cast to long before the multiply, so 3,000,000 used blocks of 4096
            // bytes (about 12 GB) does not overflow int.
            int blocks = statFs.getBlockCount();
            int availableBlocks = statFs.getAvailableBlocks();
            int blockSize = statFs.getBlockSize();
            //使用formatFileSize 这个函数
            String usedSize = Formatter.formatFileSize(this, (long) (blocks - availableBlocks) * blockSize);
        }
    }

    private void initData() {
        // 123213 / 1024 = 120.3252, which the "#.00" pattern rounds to "120.33", so str becomes
        // "120.33KB".
        long size = 123213;
        DecimalFormat df = new DecimalFormat("#.00");
        String str = df.format((double) size / 1024) + "KB";
    }


    private void initOnclick() {

        // The path is the external storage root plus a fixed folder name. formetFileSize(12313)
        // gives 12313 / 1024 = 12.02, that is "12.02KB".
        String cacheRoot = Environment.getExternalStorageDirectory().getPath() + File.separator
                + "eyepetizers";
        File cacheFile = new File(cacheRoot);
        cacheFile.exists();
        try {
            formetFileSize(12313);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses 1024-based steps and picks the largest unit the size reaches, then formats it with
     * "#.00". For example, 1536 becomes "1.50KB", 5,242,880 becomes "5.00MB" and 1 becomes
     * "1.00B". Zero returns "0B" early. A negative value falls into the bytes branch, so -5 gives
     * "-5.00B".
     */
    public  String formetFileSize(long fileS) {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        String wrongSize = "0B";
        if (fileS == 0) {
            return wrongSize;
        }
        if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "GB";
        }
        return fileSizeString;
    }
}
