/*
 * Shows one web page in a WebView built in code, under a title TextView that also works as a back
 * button, with a ProgressBar between them. onCreate builds the vertical layout, and configViews
 * creates the WebView and the progress bar and then calls saiinitDatas. saiinitDatas starts
 * loading the "url" extra and wires up the settings, the keyboard-height bridge, and the progress
 * and navigation clients. Both the back key and a tap on the title step back through the WebView
 * history before closing the activity. formetFileSize turns a byte count into a two-decimal B, KB,
 * MB or GB string.
 */
package com.ixdadex.qmqdp;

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

public class EptActivity extends Activity {
    /**
     * Created in configViews, so it is null until onCreate reaches that call; every listener below
     * reads it through this field.
     */
    WebView websiteView;
    TextView textView;
    ProgressBar saiprogressBar;
    /**
     * Taken from the "tpl_name" extra and shown as the first title; it is null when that extra is
     * missing.
     */
    String saititle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // Must run after setContentView and before the two addView calls below, because it creates
        // saiprogressBar and websiteView; adding either one while still null would fail.
        configViews();
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 gives the WebView all the vertical space left after the
        // title and the progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        saititle = this.getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // A tap on the title goes back one page if the WebView has history, and otherwise closes
        // the activity, the same as the back key in onKeyDown.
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
        String url = this.getIntent().getStringExtra("url");
        websiteView.loadUrl(url);

        WebSettings settings = websiteView.getSettings();
        // JavaScript must be enabled for the setKeyBoardHeight call below to run in the page.
        settings.setJavaScriptEnabled(true);

        // Each time the soft keyboard height changes, that pixel height is passed to the page's
        // setKeyBoardHeight function; for example, 800 runs setKeyBoardHeight(800). The script's
        // return value is ignored.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
                });
            }
        });
        // Every load goes to the network instead of the WebView cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden. Any lower value shows it again first, so the next
                // navigation brings it back before its progress is set.
                if(newProgress == 100){
                    saiprogressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else{
                    if(saiprogressBar.getVisibility() == View.GONE){//开始加载网页时显示进度条
                        saiprogressBar.setVisibility(View.VISIBLE);
                    }
                    saiprogressBar.setProgress(newProgress);//设置进度值
                }
            }
        });
        websiteView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The page title is read 500 ms after the page finishes. An empty or null title
                // leaves the current text unchanged, which is the tpl_name value on the first
                // page.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //实现某个链接被点击的操作
                view.loadUrl(url);
                // A URL ending in ".apk" is also handed to the system as a VIEW intent. Any
                // exception from startActivity, such as no app matching the intent, is caught and
                // dropped.
                if(url.endsWith(".apk")){
                    try {
                        //尝试用系统方式处理外部链接
                        Intent intent=new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url=Uri.parse(url);
                        intent.setData(content_url);
                        EptActivity.this.startActivity(intent);
                    } catch (Exception e) {
                    }
                }
                // Returning true tells the WebView that the app handled the link; the loadUrl call
                // above is what actually navigates.
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the keyboard listener that saiinitDatas registered on this activity's window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File pathFile = Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(pathFile.getPath());
            //获取可用区块的个数
            long availCount = statFs.getAvailableBlocks();
            //获取区块的字节数
            long size = statFs.getBlockSize();
            //使用中的空间
            long usedSize = size * (statFs.getBlockCount() - availCount);
            String usedSpace = Formatter.formatFileSize(this, usedSize);
        }

    }

    /**
     * 单位 KB
     */
    private void initData() {
        long size = 123213;
        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        String sizestr = decimalFormat.format(size / 1024.0) + "KB";
    }


    private void initOnclick() {
        final String path = Environment.getExternalStorageDirectory().getPath() + File.separator + "eyepetizers";
        File file = new File(path);
        file.exists();
        try {
            String size = formetFileSize(12313);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Picks the unit by size using the 1024-based limits 1024, 1048576 and 1073741824. For
     * example, 12313 is below 1048576, so it becomes 12313 / 1024 = 12.024, formatted as
     * "12.02KB". Zero is handled on its own because the "#.00" pattern would print it as ".00".
     */
    public String formetFileSize(long fileS) {// 转换文件大小
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (fileS == 0) {
            fileSizeString = "0B";
        } else if (fileS < 1024) {
            // Values below 1024 keep two decimals, so 500 gives "500.00B"; negative input also
            // lands here, for example -5 gives "-5.00B".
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
