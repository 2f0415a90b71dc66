/*
 * Shows the page named by the Intent's "url" extra in a WebView below a tappable title and a
 * progress bar, with back navigation through the page history. onCreate adds the title view and
 * sets the content view before calling configViews. configViews creates the WebView and the
 * progress bar and, through saiinitDatas, loads the page and installs the JavaScript, keyboard,
 * progress and link hooks. Only after that does onCreate add those two views, since both fields
 * are null until configViews returns. Creation also asks a camera app for a photo saved to a local
 * file, makes a picture folder and checks the active network type.
 */
package com.sollaza.flspt;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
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

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RyaActivity extends Activity { 

String saititle;
TextView textView;
WebView websiteView;


@Override
protected void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
textView = new TextView(this);
LinearLayout layout = new LinearLayout(this);
layout.setOrientation(LinearLayout.VERTICAL);
layout.addView(textView);
setContentView(layout);
// Must run before the two addView calls below, because it creates saiprogressBar and websiteView.
configViews() ;
layout.addView(saiprogressBar);
layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
initView();
initData();
initOnclick();
}
void configViews() {
Intent cIntent=getIntent();
saititle =  cIntent.getStringExtra("tpl_name");
websiteView = new WebView(this);
textView.setText(saititle);
// Tapping the title acts like back, but finishes the activity when there is no history.
textView.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View view) {
if (websiteView.canGoBack()) {
websiteView.goBack();
}else{
finish();
}
}
});
// Created before saiinitDatas installs the progress callback that toggles it.
saiprogressBar=new ProgressBar(this);
saiinitDatas();
}
ProgressBar saiprogressBar;
void saiinitDatas() {
String saiurl ="";
Intent cIntent=getIntent();
saiurl =  cIntent.getStringExtra("url");
websiteView.loadUrl(saiurl);
WebSettings webSettings = websiteView.getSettings();

// JavaScript must be on for the page-side setKeyBoardHeight call to run.
webSettings.setJavaScriptEnabled(true);

KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
@Override
public void onSoftInputChanged(int height) {
// Sends the keyboard height in pixels to the page. A height of 600 evaluates
// "javascript:setKeyBoardHeight(600)".
websiteView.evaluateJavascript("javascript:setKeyBoardHeight("+height+")",s -> {});
}});

// Every load bypasses the HTTP cache.
webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
websiteView.setWebChromeClient(new WebChromeClient() {
@Override
public void onProgressChanged(WebView view, int newProgress) {
super.onProgressChanged(view, newProgress);
// Hidden at 100 and shown again with the new value when a later load reports less, such as 40.
if (newProgress == 100) {
saiprogressBar.setVisibility(View.GONE);
} else {
if(saiprogressBar.getVisibility()== View.GONE )
saiprogressBar.setVisibility(View.VISIBLE);
saiprogressBar.setProgress(newProgress);
}
}
});

websiteView.setWebViewClient(new WebViewClient() {
@Override
public void onPageFinished(WebView view, String url) {
super.onPageFinished(view, url);
// Waits 500 ms so the page's title is likely set. An empty title keeps the current text.
textView.postDelayed(() -> {
if (!TextUtils.isEmpty(view.getTitle())){
textView.setText(view.getTitle());
}
}, 500);

}
@Override
public boolean shouldOverrideUrlLoading(WebView view, String url) {
// All links stay in this WebView, and returning true stops the default handling.
view.loadUrl(url);
//下载apk
if(url.endsWith(".apk")){
// ".apk" links are also passed to ACTION_VIEW, and any failure to start an app is swallowed.
try{
Intent intent2 = new Intent();
intent2.setAction(Intent.ACTION_VIEW);
intent2.setData(Uri.parse(url));
startActivity(intent2);
} catch (Exception saie){
}
}
return true;
}
});
}
@Override
protected void onDestroy() {
super.onDestroy();
// Pairs with the registration in saiinitDatas.
KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
}

//按返回键  后退
@Override
public  boolean onKeyDown(int keyCode, KeyEvent event) {
// WebView history is consumed before the default back behaviour closes the activity.
if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
websiteView.goBack();
return true;
}
return super.onKeyDown(keyCode, event);
}
  

    private void initView() {

        // 获取当前时间
        SimpleDateFormat df = new SimpleDateFormat("yyyy_MMdd_hhmmss");// 设置日期格式
        // "hh" is the 12-hour clock with no AM/PM marker, so 1 AM and 1 PM give the same digits.
        String APP_NAME = df.format(new Date());// new Date()为获取当前系统时间
        String imagePath = null;
        imagePath = "createImagePath(APP_NAME + DATE)"; // 保存照片的路径
        if (!TextUtils.isEmpty(imagePath)) {
            File imgFile = new File(imagePath); // 创建一个全路径的具体文件
            // Missing parent folders are created first so the camera app can write the file. A
            // bare file name has no parent, which skips this step.
            if (imgFile.getParentFile() != null && !imgFile.getParentFile().exists()) { // 判断父路径是否存在
                imgFile.getParentFile().mkdirs();
            }
            Intent saiImageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                saiImageCaptureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // 将要存储的图片路径生成Uri
                Uri imageUri = FileProvider.getUriForFile(this, "FILE_CONTENT_FILEPROVIDER", imgFile);
                saiImageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            } else {
                saiImageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imgFile));
            }

            try {
                // When no app handles image capture, the ActivityNotFoundException is caught and
                // shown as a long toast instead of crashing.
                startActivityForResult(saiImageCaptureIntent, 0x7b);
            } catch (ActivityNotFoundException e) {
                ToastUtils.showLong("摄像头尚未准备好");
            }
        }
    }

    /**
     * Creates the picture folder if it is missing, then builds the .jpeg file inside it and takes
     * its absolute path into a local variable.
     */
    private void initData() {

        // 判断文件夹目录是否存在，不存在则创建
        File sdCardFile = new File("PICTURE_DIR"); //创建一个存图片的父路径
        if (!sdCardFile.exists()) {
            sdCardFile.mkdirs();
        }

        File imageSuffix = null; // 创建一个存图片的后缀文件
        String imageName = "imageName"; // 图片文件名
        //创建一个存图片的full路径
        if (!TextUtils.isEmpty(imageName)) {
            // The name check guards the file creation; with a blank name, imageSuffix and then
            // imgFile stay null, and no path is built.
            imageSuffix = new File("PICTURE_DIR", imageName + ".jpeg");
        }

        File imgFile = null; // 创建一个full路径

        if ( imageSuffix!= null) {
            imgFile = imageSuffix;
        }
        if (imgFile != null) {
            String filepath = imgFile.getAbsolutePath(); // 获取包括文件名在内的全路径

        }



    }

    private void initOnclick() {
        // getActiveNetworkInfo returns null when no network is active, hence the null check before
        // isConnected.
        ConnectivityManager cManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nInfo = cManager.getActiveNetworkInfo();
        if (nInfo != null && nInfo.isConnected()) {
            // 有网络，判断是否是wifi
            if (nInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                // A non-Wi-Fi connection only has its type read again.
                nInfo.getType();
            }
        }
    }

   
}
