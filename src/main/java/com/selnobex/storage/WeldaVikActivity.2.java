/*
 * Shows a web page, whose address comes from the Intent's "url" extra, in a WebView below a title
 * text and a progress bar. The WebView gets the same keyboard, progress and link handling as a
 * plain in-app browser. The views are built in code: onCreate makes the title, and configViews
 * makes the WebView and bar and starts the load before they are attached. The title starts from
 * the "tpl_name" extra and then follows the page title. Title taps and the back key walk back
 * through history. formetFileSize turns a byte count into a two-decimal string in B, KB, MB or GB.
 */
package com.selnobex.storage;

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

public class WeldaVikActivity extends Activity{
    TextView textView;
    /**
     * websiteView and saiprogressBar remain null until configViews assigns them.
     */
    WebView websiteView;
    ProgressBar saiprogressBar;
    String saititle;
    //自定义视图
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before configViews, which sets its text and click listener.
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // Creates the two views added next, so the addView calls must follow it.
        configViews();
        layout.addView(saiprogressBar);
        // The WebView asks for the parent's full height with no weight. As the last child it is
        // placed below the title and progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        initView();
        initData();
        initOnclick();
    }
    //设置界面布局
    void configViews(){
        // A missing "tpl_name" extra gives null, leaving the title blank until a page title is
        // set.
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
       // Tapping the title goes back one page, or finishes the activity when the WebView has no
       // history.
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
       saiprogressBar = new ProgressBar(this);
       saiinitDatas();
    }
    //页面加载控件进度条
    void saiinitDatas(){
        String sai_url = getIntent().getStringExtra("url");
        websiteView.loadUrl(sai_url);//在控件上加载网页
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Soft-keyboard height changes are passed to the page's setKeyBoardHeight function, for
        // example setKeyBoardHeight(500). JavaScript is enabled just above, and the result
        // callback does nothing.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
                });
            }
        });
        // LOAD_NO_CACHE forces network loads instead of cached content.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress 100 hides the bar. Anything lower makes a hidden bar visible again and
                // updates its value.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);
                }else {
                    if (saiprogressBar.getVisibility() == View.GONE)
                        saiprogressBar.setVisibility(View.VISIBLE);
                    saiprogressBar.setProgress(newProgress);
                }
            }
        });
        websiteView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
               // After a 500 ms delay the page title replaces the text, unless it is null or
               // empty.
               textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this WebView, and the method returns true, so navigation
                // never leaves it by default.
                view.loadUrl(url);
                // Exact, case-sensitive ".apk" endings are also sent to ACTION_VIEW. "a.apk?x=1"
                // does not match. Any exception from startActivity is swallowed.
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception ignored) {

                    }
                }
                return true;
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the keyboard listener registered in saiinitDatas so it stops firing after
        // destruction.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only while there is WebView history, and otherwise goes to
        // default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) { //表示按返回键
            // 时的操作
            websiteView.goBack();   //后退
            return true;    //已处理
        }
        return super.onKeyDown(keyCode, event);
    }
    private void initView(){
        if (Environment.getExternalStorageState().
                equals(Environment.MEDIA_MOUNTED)) {
            File path = Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(path.getPath());
            long blockSize = statFs.getBlockSize();
            long blockCount = statFs.getBlockCount()-statFs.getAvailableBlocks();
            String availableSize = Formatter.formatFileSize(this, blockSize * blockCount);
        }


    }
    private void initData(){
        DecimalFormat df1 = new DecimalFormat("#.00");
        String conversion = df1.format(123213L / 1024.0) + "KB";
    }
    private void initOnclick(){
        String eyepetizers = Environment.getExternalStorageDirectory().getPath() + File.separator + "eyepetizers";
        File file = new File(eyepetizers);
        file.exists();
        try {
            formetFileSize(12313L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 格式化单位
     *
     * @param size
     */
    public String formetFileSize(long size) {
        // With "#.00" every result has two decimals and no leading zero below one, so 0.5 would
        // print as ".50".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        // Zero is handled separately because "#.00" would render it as ".00".
        if (size == 0){
            fileSizeString = "0B";
        }else if (size < 1024) {
            fileSizeString = df.format((double) size) + "B";
        } else if (size < 1048576) {
            // The limits are powers of 1024. For example, 1536 is below 1048576, and 1536 / 1024 =
            // 1.5 gives "1.50KB".
            fileSizeString = df.format((double) size / 1024) + "KB";
        } else if (size < 1073741824) {
            fileSizeString = df.format((double) size / 1048576) + "MB";
        } else {
            // GB is the largest unit, so 2 TiB (2199023255552 bytes) prints as "2048.00GB".
            fileSizeString = df.format((double) size / 1073741824) + "GB";
        }
        return fileSizeString;
    }

}
