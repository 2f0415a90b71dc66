/*
 * Hosts a web page from the "url" extra under a title taken from "tpl_name", with a progress bar,
 * a keyboard-height bridge into the page, and one back rule shared by the title tap and the back
 * key. configViews builds the title listener, progress bar and WebView, then calls saiinitDatas to
 * load and wire the page. onCreate adds the bar and the WebView to the layout only after that. The
 * remaining setup measures used external storage, checks for a folder there and formats byte
 * counts as B, KB, MB or GB text.
 */
package com.weldavik.viewer;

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

public class WeldaVikActivity extends Activity {
    TextView textView;
    WebView websiteView;
    String saititle;
    ProgressBar saiprogressBar;
    protected void onCreate(Bundle savedInstanceState) {  

           super.onCreate(savedInstanceState);
           textView = new TextView(this);
           LinearLayout layout = new LinearLayout(this);
           layout.setOrientation(LinearLayout.VERTICAL);
           layout.addView(textView);
           setContentView(layout);

           configViews();
           // These adds depend on configViews having created both views; before it, both fields
           // are still null.
           layout.addView(saiprogressBar);
           layout.addView(websiteView, new LinearLayout.LayoutParams(
                   LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
           initView();
           initData();
           initOnclick();
       }
      void configViews(){
        // A missing extra leaves the title empty until the page title arrives.
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this) ;
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title steps back one history entry, and only with no history left
                // closes the activity.
                if(websiteView.canGoBack()) {
                    websiteView.goBack();    //返回网页的上一页
                    return; }
                 finish();
            }
        });
        saiprogressBar = new ProgressBar(this);
        saiinitDatas();

    }
      /**
       *H5界面初始化数据
       */
     void saiinitDatas(){
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Unregistered in onDestroy; every change in soft keyboard height is sent to the page.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // E.g. height 480 runs setKeyBoardHeight(480); the result is discarded by the
                // empty callback.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight("+height+")", result -> {
                });
            }
        });
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        websiteView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {  //进度条加载进度
                super.onProgressChanged(view, newProgress);
                // Any value below 100 shows the bar again, so a new navigation after a finished
                // load makes it reappear.
                if(newProgress == 100){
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
             public void onPageFinished(WebView view, String url) { //监听页面是否结束
                 super.onPageFinished(view, url);
                 // If the page has no title, the previous text stays.
                 textView.postDelayed(() -> {
                     if (!TextUtils.isEmpty(view.getTitle())){
                         textView.setText(view.getTitle());}

                 }, 500);//延迟500毫秒后用网页标题更新标题栏
             }
             @Override
             public boolean shouldOverrideUrlLoading(WebView view, String url) {
                 // All navigation stays in this WebView; returning true keeps the system from
                 // opening the link itself.
                 view.loadUrl(url);
                 // endsWith is case-sensitive and sees query strings, so file.apk?x=1 is not
                 // handed over; a failure to start the activity is swallowed.
                 if (url.endsWith(".apk")) {//链接为apk时交给系统打开
                     try {
                         Intent intent = new Intent();
                         intent.setAction(Intent.ACTION_VIEW);
                         intent.setData(Uri.parse(url));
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
        // With no web history, the default handling closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();   //后退
            return true;    //已处理
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        // StatFs is only built once external storage reports mounted.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File pathFile = Environment.getExternalStorageDirectory();//获取外部存储目录
            // nAvailableBlocks receives the block size in bytes, and nTotSize the used block
            // count, total minus available.
            android.os.StatFs statfs = new android.os.StatFs(pathFile.getPath());
            //获取总块数
            long nTotalBlocks = statfs.getBlockCount();
            //获取每块大小
            long nAvailableBlocks = statfs.getBlockSize();
            //已用块数 = 总块数 - 可用块数
            long nTotSize = nTotalBlocks - statfs.getAvailableBlocks();
            // Both factors are long, so the product stays in long range; e.g. 1000 total blocks,
            // 400 available, 4096-byte blocks gives 600 × 4096 = 2457600 bytes.
            long nTotalStorageSize = nAvailableBlocks * nTotSize;
            //已用空间 = 已用块数 * 每块大小
            Formatter.formatFileSize(this, nTotalStorageSize);
        }
    }

    private void initData(){
        // 123213 / 1024 = 120.325…, and #.00 keeps two decimals, giving "120.33KB".
        double size = 123213;
        String symbol = new DecimalFormat("#.00").format(size / 1024) + "KB";

    }

     private void initOnclick(){
         File cacheDir = Environment.getExternalStorageDirectory();//获取外部存储目录
         String simpleName = "eyepetizers";//文件夹名
         String absolutePath = cacheDir.getPath();
         // Joins the external storage root and the folder name with the platform separator, then
         // tests whether that folder exists.
         String DeteTime = absolutePath + File.separator + simpleName;
         boolean exists = new File(DeteTime).exists();
         try {
             // 12313 falls in the KB band: 12313 / 1024 = 12.02…, so "12.02KB".
             formetFileSize(12313L);
         } catch (Exception e) {
             e.printStackTrace();
         }
     }

     /**
      * Picks the largest binary unit the size reaches and divides by it, keeping two decimals;
      * e.g. 1536 gives "1.50KB" and 3221225472 gives "3.00GB". Negative sizes fall into the bytes
      * branch.
      */
     public String formetFileSize(long fileSize) {
         DecimalFormat df = new DecimalFormat("#.00");
         String fileSizeString = "";
         // Zero returns early because #.00 has no required integer digit and would print ".00B".
         if (fileSize == 0L) {
             return "0B";
         }
         // The bands are powers of 1024: under 1024 is bytes, under 1024² is KB, under 1024³ is
         // MB, and anything larger is GB.
         if (fileSize < 1024) {
             fileSizeString = df.format((double) fileSize) + "B";
         } else if (fileSize < 1048576) {
             fileSizeString = df.format((double) fileSize / 1024) + "KB";
         } else if (fileSize < 1073741824) {
             fileSizeString = df.format((double) fileSize / 1048576) + "MB";
         } else {
             fileSizeString = df.format((double) fileSize / 1073741824) + "GB";
         }
         return fileSizeString;
     }
}
