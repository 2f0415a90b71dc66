/*
 * Shows a web page from the intent extra "url" in a WebView under a title TextView and a
 * ProgressBar, all built in code in a vertical LinearLayout. configViews must run before the
 * progress bar and WebView are added to the layout, because it is what creates them and starts
 * loading. Title taps and the back key walk WebView history before finishing, and keyboard height
 * changes reach the page through JavaScript. After layout, initView computes used external
 * storage, and initData and initOnclick format byte counts, the latter through formetFileSize.
 */
package com.lormetia.uvwnvlz;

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

public class OayaevaordActivity extends Activity {


    String saititle;
    WebView websiteView;
    TextView textView;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView  = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // Assigns saiprogressBar and websiteView; the next two addView calls need them non-null.
        configViews();
        layout.addView(saiprogressBar);
        // Weight 1 with height 0 lets the WebView take all the remaining height.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews(){
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Title tap: go back one page if possible, otherwise finish the activity.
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
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Sends the keyboard height to the page, e.g. 300 becomes
                // "javascript:setKeyBoardHeight(300)". The result is ignored.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
                });
            }
        });
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Below 100 the bar is shown and set, e.g. 25 sets 25; at 100 it is hidden.
                if (newProgress == 100) {
                    
                    saiprogressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE){
                        saiprogressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    }
                    saiprogressBar.setProgress(newProgress);//设置进度值
                }
            }

        });
        
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After a 500 ms delay, a non-empty page title replaces the header text; an empty
                // one leaves it unchanged.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }


                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links load in this WebView, and returning true means the app handled them. A URL
                // ending ".apk" also launches ACTION_VIEW, with errors swallowed.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    }catch (Exception ignored){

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
        // History is popped before default back handling closes the activity.
        if(keyCode==KeyEvent.KEYCODE_BACK&&websiteView.canGoBack()){
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



    /**检测初始化信息*/
    private void initView() {
        // Runs only while external storage is mounted. Used bytes equal (total minus available
        // blocks) times block size. For example, 1000 total, 400 available and 4096-byte blocks
        // give 600 * 4096 = 2457600 bytes. The long casts make the product long, so large volumes
        // do not overflow int.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = (long) stat.getBlockSize();
            long totalBlocks = (long) stat.getBlockCount();
            long availableBlocks = (long) stat.getAvailableBlocks();
            //获取外部存储已用大小
            Formatter.formatFileSize(this, (totalBlocks - availableBlocks) * blockSize);
        }

    }



    /**初始化数据*/
    private void initData() {
        // "#.00" keeps two decimals with no required integer digit, so 0.5 prints ".50". 123213 /
        // 1024.0 = 120.325..., which prints "120.33KB".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = df.format(123213L / 1024.0) + "KB";
    }

    /**设置点击事件*/
    private void initOnclick() {

        String downloadPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "eyepetizers";
        // False when the folder is missing or cannot be seen by this app.
        boolean downloadPathIsExist = new File(downloadPath).exists();


        try {
            formetFileSize(12313);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    
    
    
    /**
     * Picks the unit by range: below 1024 as B, below 1024^2 as KB, below 1024^3 as MB, else GB.
     * For example, 12313 / 1024 = 12.024... gives "12.02KB", and 512 gives "512.00B".
     */
    public String formetFileSize(long b) {
        //按B、KB、MB、GB格式化文件大小，保留2位小数
        DecimalFormat df = new DecimalFormat("#.00");
        // Zero is special-cased because "#.00" would render it as ".00".
        if (b == 0) {
            return "0B";
        }
        // Doubles make the threshold comparisons below run in floating point, so 1024^3 cannot
        // overflow. A negative b lands in the first branch, e.g. -5 gives "-5.00B".
        double dividend = 1024;
        if (b < 1024) {
            return df.format((double) b) + "B";

        } else if (b < dividend * dividend) {
            return df.format((double) b / 1024) + "KB";
        } else if (b < dividend * dividend * 1024) {
            return df.format((double) b / 1048576) + "MB";
        } else {
            return df.format((double) b / 1073741824) + "GB";
        }
    }
    


}
