/*
 * Shows a web page in a full-screen in-app browser. onCreate makes the title view, then
 * configViews stacks title, progress bar and WebView and calls saiinitDatas, which loads the "url"
 * extra and wires JavaScript, the keyboard bridge, progress, title and link handling. Tapping the
 * title and pressing the back key both share one rule: step back in WebView history, otherwise
 * leave. initView, initData and initOnclick compute storage and size strings into locals.
 * formetFileSize turns a byte count into a two-decimal unit string.
 */
package com.dratazo.lmdov;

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

public class TrxamskilActivity extends Activity {

     TextView textView;
     WebView websiteView;
     String saititle;
     ProgressBar saiprogressBar;

     @Override
     protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         // Created before configViews because configViews sets this view's text and click
         // listener.
         textView=new TextView(this);
         configViews();
         initView();
         initData();
         initOnclick();
     }

     void configViews(){
         saititle=getIntent().getStringExtra("tpl_name");
         websiteView=new WebView(this);
         textView.setText(saititle);
         // Tapping the title acts as a back button.
         textView.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 if (websiteView.canGoBack()){
                     websiteView.goBack();
                 }else
                 finish();
             }
         });
         saiprogressBar=new ProgressBar(this);
         LinearLayout layout=new LinearLayout(this);
         layout.setOrientation(LinearLayout.VERTICAL);
         layout.addView(textView);
         layout.addView(saiprogressBar);
         // Height 0 with weight 1 gives the WebView all the height left under the title and
         // progress bar.
         layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
         setContentView(layout);
         // Needs websiteView, which was created above.
         saiinitDatas();
     }

     void saiinitDatas(){
                 String url=getIntent().getStringExtra("url");
                 websiteView.loadUrl(url);
                 WebSettings webSettings=websiteView.getSettings();//启用js
                 webSettings.setJavaScriptEnabled(true);
                 // Each keyboard height change is pushed into the page by calling its
                 // setKeyBoardHeight function. For example, height 800 evaluates
                 // "javascript:setKeyBoardHeight(800)", and the result is ignored. onDestroy
                 // removes this listener.
                 KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
                     @Override
                     public void onSoftInputChanged(int height) {
                         websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {});
                     }
                 });


                 //不使用缓存，始终从网络加载
                 webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                 websiteView.setWebChromeClient(new WebChromeClient() {
                     @Override
                     public void onProgressChanged(WebView view, int newProgress) {
                         super.onProgressChanged(view, newProgress);
                         // Any value below 100 shows the bar again, so each new page load brings
                         // it back after the last one hid it.
                         if (newProgress==100){
                             saiprogressBar.setVisibility(View.GONE);
                         }
                         else {
                             if (saiprogressBar.getVisibility()==View.GONE){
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
                         // The title is read 500 ms after the page finishes. If the page has no
                         // title, the previous text stays.
                         textView.postDelayed(()->{
                           if (!TextUtils.isEmpty(view.getTitle())){
                             textView.setText(view.getTitle());
                           }
                         },500);
                     }
                     @Override
                     public boolean shouldOverrideUrlLoading(WebView view, String url) {
                         // Every link is loaded inside this WebView, and returning true stops the
                         // WebView from handling it again. URLs ending in .apk are also handed to
                         // the system as a VIEW intent, and any failure, such as no app to handle
                         // it, is swallowed.
                         view.loadUrl(url);
                         if (url.endsWith(".apk")){
                             try {
                                 Intent intent=new Intent();
                                 intent.setAction("android.intent.action.VIEW");
                                 intent.setData(Uri.parse(url));
                                 startActivity(intent);
                             }   catch (Exception e) {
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
     //点击返回键后返回浏览过的上一页
     public boolean onKeyDown(int keyCode, KeyEvent event){
         // Back is consumed only while there is history. Otherwise the default handling finishes
         // the activity.
         if(keyCode==KeyEvent.KEYCODE_BACK&&websiteView.canGoBack()){
             websiteView.goBack();
             return true;

         }
         return super.onKeyDown(keyCode, event);
     }

     private void initView(){
         // Storage figures are read only when external storage is mounted.
         if (Environment.getExternalStorageState().equals(
                 Environment.MEDIA_MOUNTED)) {
             File path = Environment.getExternalStorageDirectory();
             StatFs stat = new StatFs(path.getPath());
             int blockCount = stat.getBlockCount();
             long availableBlocks = stat.getAvailableBlocks();
             long blockSize = stat.getBlockSize();
             // Used bytes are (total blocks - available blocks) * block size, computed in long
             // because availableBlocks is long. Example: 1000 total, 400 available and 4096-byte
             // blocks give 600 * 4096 = 2457600 bytes.
             String availableSize = Formatter.formatFileSize(this, (blockCount - availableBlocks) * blockSize);//已用
         }
     }

     private void initData(){
         long size = 123213;
         DecimalFormat df = new DecimalFormat("#.00");
         // 123213 / 1024 = 120.325..., which formats as "120.33KB".
         String errorSize = df.format((double) size / 1024) + "KB";

     }

     private void initOnclick() {
         String httpFolder = Environment.getExternalStorageDirectory().getPath()+ File.separator + "eyepetizers";
         File httpFolderfile = new File(httpFolder);
         if (httpFolderfile.exists()){ //判断文件夹是否存在

         }
         long longSize = 12313;
         try {
           // 12313 bytes go through formetFileSize as 12313 / 1024 = 12.02..., giving "12.02KB".
           formetFileSize(longSize);
         }catch (Exception e){
           e.printStackTrace();
         }
     }

     /**
      * The thresholds are 1024, 1024² and 1024³, and each branch divides by the unit below its
      * limit. For example, 1572864 is under 1073741824, so 1572864 / 1048576 = 1.5 gives "1.50MB".
      * Zero returns "0B" without decimals. Negative input falls into the byte branch, so -5 gives
      * "-5.00B".
      */
     public String formetFileSize(long fileS) {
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
