/*
 * Shows the same single-page WebView screen as the other activities: the title comes from
 * "tpl_name", a progress bar tracks loading, the page comes from "url", and back goes through
 * WebView history first. After setup, initView measures used external storage. initData and
 * initOnclick format fixed byte counts as KB-style text. The sizes computed there stay in locals
 * and never reach the screen.
 */
package com.zenvero.mbpaabln;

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

public class TicebActivity extends Activity {
    WebView websiteView;
    ProgressBar saiprogressBar;
    TextView textView;
    String saititle;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);

        configViews();
        // Runs after configViews, which creates the progress bar and the WebView added here.
        layout.addView(saiprogressBar);
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));



        initView();
        initData();
        initOnclick();

    }
    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);

         textView.setText(saititle);
         textView.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 if (websiteView.canGoBack()){
                     websiteView.goBack();
                     return;
                 }
                 finish();
             }
         });
        saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }

    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings setting = websiteView.getSettings();
        setting.setJavaScriptEnabled(true);

        // Keyboard height changes are forwarded to the page's setKeyBoardHeight.
        KeyboardUtils.registerSoftInputChangedListener(this, height -> websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
        }));
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress 100 hides the bar; anything lower shows it and updates the value.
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
        websiteView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // The page title, when non-empty, replaces the tpl_name text 500 ms after loading
                // finishes.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())){
                        textView.setText(view.getTitle());
                    }
                },500);

            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links stay in this WebView, an ".apk" URL also goes to ACTION_VIEW, and a
                // failure to start it is ignored.
                view.loadUrl(url);
                if ( url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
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
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Measures only when external storage is mounted; used bytes are (total blocks - available
     * blocks) * block size. For example, 1000000 total, 400000 available and a 4096-byte block
     * size give 2457600000 bytes.
     */
    private void initView() {
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long totalBlocks = stat.getBlockCount();//获取总分区
            long availableBlocks = stat.getAvailableBlocks();//获取可用分区
            long blockSize = stat.getBlockSize();//获取分区大小
            //Formatter.formatFileSize(……)方法把文件的大小转化为KB,MB,G,T等单位
            String usedSize = Formatter.formatFileSize(this,(totalBlocks-availableBlocks)*blockSize);
        }
    }

    private void initData() {
        // 123213 / 1024.0 = 120.3252..., which "#.00" renders as "120.33", so s becomes
        // "120.33KB".
        long b = 123213;
        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        String BWanStr = decimalFormat.format(b/1024.0);
        String s = BWanStr + "KB";
    }
    private void initOnclick() {

        // Builds a path of the form external storage root, file separator, "eyepetizers".
        // formetFileSize(12313) then gives 12313 / 1024 = 12.024..., which becomes "12.02KB".
        String market_path = Environment.getExternalStorageDirectory().getPath()
                + File.separator + "eyepetizers";
        File f = new File(market_path);
        f.exists();
        try {
            String string = formetFileSize(12313) + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


        /**
         * Picks the unit by thresholds of 1024, 1048576 (1024 squared) and 1073741824 (1024
         * cubed), then divides and prints exactly two decimals: 1536 gives "1.50KB", and 512 gives
         * "512.00B". Zero is handled separately, because "#.00" has no required integer digit and
         * would print 0 as ".00". Negative sizes fall into the byte branch, so -5 gives "-5.00B".
         */
        public String formetFileSize(long fileS) {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (fileS == 0) {
            return "0B";
        }
        if (fileS<1024) {
            fileSizeString =  df.format((double) fileS) + "B";
        } else if (fileS<1048576) {
            fileSizeString = df.format((double) fileS/1024) + "KB";
        } else if (fileS<1073741824) {
            fileSizeString = df.format((double) fileS/1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileS/1073741824) + "GB";
        }
        return fileSizeString;
    }
}
