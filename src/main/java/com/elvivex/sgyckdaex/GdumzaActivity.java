/*
 * Hosts a web page from the launching Intent's "url" extra in a WebView, placed under a header
 * that first shows the "tpl_name" extra and under a loading bar. configViews must run before the
 * layout is built, because it creates the WebView and the bar and installs their clients. Once a
 * page loads, its title replaces the header text, and Back or a tap on the header moves back
 * through history before closing. Besides the page, the activity works out external-storage
 * figures from StatFs block counts and turns byte counts into readable strings with
 * formetFileSize.
 */
package com.elvivex.sgyckdaex;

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
import android.webkit.ValueCallback;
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

public class GdumzaActivity extends Activity {
    TextView textView  ;
    WebView websiteView;
    ProgressBar saiprogressBar;
    String saititle;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        configViews();
        LinearLayout saiLayout = new LinearLayout(this);
        saiLayout.setOrientation(LinearLayout.VERTICAL);
        saiLayout.addView(textView);
        saiLayout.addView(saiprogressBar);
        // Height 0 with weight 1 gives the WebView whatever height the header and the bar leave
        // over.
        saiLayout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(saiLayout);
        initView();
        initData();
        initOnclick();

    }

    void configViews(){
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // A header tap goes back one page if it can, and otherwise finishes the activity.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (websiteView.canGoBack()){
                    websiteView.goBack();
                }else{
                    finish();
                }
            }
        });
        saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }

    void saiinitDatas() {
        String saiurl = getIntent().getStringExtra("url");
        websiteView.loadUrl(saiurl);
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Passes the keyboard height from KeyboardUtils to the page's setKeyBoardHeight
                // function; the result callback ignores the returned value.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
            }
        });
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress 100 hides the bar; any lower value shows it again if it was hidden and
                // updates its level.
                if (newProgress == 100){
                    saiprogressBar.setVisibility(View.GONE);
                }else {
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
                // Waiting 500 ms before reading the title lets the page set one; an empty title
                // leaves the header unchanged.
                textView.postDelayed(()->{
                    if (!TextUtils.isEmpty(view.getTitle())){
                        textView.setText(view.getTitle());
                    }
                },500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The new URL is always loaded here and true is returned, which keeps all
                // navigation inside this WebView.
                view.loadUrl(url);
                // For .apk links an ACTION_VIEW Intent is sent as well; any exception, such as no
                // matching app, is caught and ignored.
                if (url.endsWith(".apk")){
                    try {
                        Intent intent = new Intent().setAction(Intent.ACTION_VIEW).setData(Uri.parse(url));
                        startActivity(intent);

                    } catch (Exception e) {
                    }
                }
                return true;
            }
        });
    }
    protected void onDestroy() {
        super.onDestroy();
        // Removes the keyboard listener registered in saiinitDatas.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        String SDCardRoot = "";
        String SDCardState = Environment.getExternalStorageState(); //判断sdcard上的空间
        if (SDCardState.equals(Environment.MEDIA_MOUNTED)) //在插入的时候
        {
            File path = Environment.getExternalStorageDirectory();
            StatFs mStatFs = new StatFs(path.getPath());
            // Total is block count × block size and free is available blocks × block size, so used
            // space is their difference. For example, 1,000 blocks of 4,096 bytes with 250
            // available give 4,096,000 − 1,024,000 = 3,072,000 bytes used. When storage is not
            // mounted, SDCardRoot stays "".
            long blockCount = mStatFs.getBlockCount();
            long availableBlocks = mStatFs.getAvailableBlocks();
            long blockSize = mStatFs.getBlockSize();
            long SDTotalSize = blockCount * blockSize;
            long freeSize = availableBlocks * blockSize;//SD卡可用空间
            long useSize = SDTotalSize - freeSize;
            SDCardRoot = Formatter.formatFileSize(this, useSize);//这样就取得了SD卡的已用空间
        }

    }

    private void initData() {
        long num = (long) (123213);
        DecimalFormat df2 = new DecimalFormat("#.00");
        // 123213 / 1024.00 ≈ 120.325, and the "#.00" pattern rounds it to two decimals, giving
        // "120.33KB".
        String sizeString = df2.format(num / 1024.00) + "KB";

    }

    private void initOnclick() {

        File file = null;
        String DirPath = Environment.getExternalStorageDirectory().getPath()+ File.separator + "eyepetizers" ;
        file = new File(DirPath);
        file.exists();

        try {
            formetFileSize(12313);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Picks the largest 1024-based unit, up to GB, that the size reaches and formats it with two
     * decimals, while zero returns "0B" at once. For example, 12313 is at least 1024 but below
     * 1048576, so it becomes 12313 / 1024 ≈ 12.024 and prints as "12.02KB". Negative sizes are
     * below 1024 and so come out in bytes: -5 gives "-5.00B".
     */
    public  String formetFileSize(long fileS) {//将文件大小转换成自己容易识别的大小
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
