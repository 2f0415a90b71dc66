/*
 * Shows a web page in a screen built entirely in code: a title TextView, a ProgressBar and a
 * WebView stacked in a vertical LinearLayout. The page address comes from the intent extra "url"
 * and the starting title from "tpl_name". onCreate adds the title, then configViews creates the
 * WebView and progress bar and starts loading, and only then are those two views added. Tapping
 * the title or pressing back steps through the WebView history before closing the activity. After
 * layout, initView attempts a camera capture, initData creates a directory and initOnclick reads
 * the active network.
 */
package com.britetra.dqf;

import android.app.Activity;
import android.content.ActivityNotFoundException;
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

public class ZsusActivity extends Activity {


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
        // Must run before the two addView calls below, because it is what assigns saiprogressBar
        // and websiteView.
        configViews();
        layout.addView(saiprogressBar);
        // MATCH_PARENT height on the last child lets the WebView fill whatever space is left below
        // the title and progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        initView();
        initData();
        initOnclick();
    }

    void configViews(){
        // The title may be null if the extra is absent, in which case the TextView shows empty
        // text until a page title replaces it.
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
       
        textView.setText(saititle);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title works as a back button: it pops one history entry, or finishes
                // the activity when there is none.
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
        // The load starts here, before JavaScript, the keyboard listener, the cache mode and both
        // clients below are set on this WebView.
        websiteView.loadUrl(url);
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Passes the keyboard height to a page-side function setKeyBoardHeight; for
                // example, height 600 evaluates "javascript:setKeyBoardHeight(600)". The returned
                // value is ignored.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
                });
            }
        });
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress 40 makes the bar visible if hidden and sets it to 40; reaching 100
                // hides it until the next load reports less than 100.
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
                // The title is read 500 ms after the page finishes. It is replaced only when the
                // page has a non-empty title; otherwise the previous text (the extra or an earlier
                // page title) stays.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }


                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView, and returning true keeps the system
                // from handling it elsewhere. A URL ending in ".apk" is also handed to an
                // ACTION_VIEW intent. Any failure there, such as no app handling it, is swallowed,
                // and the in-view load still proceeds.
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
        // Removes the listener registered in saiinitDatas, so it stops calling into the WebView
        // after the activity is gone.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key pops WebView history first. Only when no history is left does it fall
        // through to the default handling, which closes the activity.
        if(keyCode==KeyEvent.KEYCODE_BACK&&websiteView.canGoBack()){
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



    /**检测初始化信息*/
    private void initView() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MMdd_hhmmss");
        simpleDateFormat.format(new Date());
        String filePath = "createImagePath(APP_NAME + DATE)";
        // filePath is a fixed non-empty string, so this branch always runs.
        if (!TextUtils.isEmpty(filePath)){
            File imageFile = new File(filePath);
            // getParentFile() returns null for a path with no separator, as here, so mkdirs runs
            // only for paths that name a missing parent directory.
            if (imageFile.getParentFile() != null && !imageFile.getParentFile().exists()){
                imageFile.getParentFile().mkdirs();
            }
            //打开相机拍照
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                openCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri uri = FileProvider.getUriForFile(this, "FILE_CONTENT_FILEPROVIDER", imageFile);
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            } else {
                Uri uri = Uri.fromFile(imageFile);
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            }
            try {
                // When no camera app can handle the intent, ActivityNotFoundException is caught
                // and a long toast is shown instead.
                startActivityForResult(openCameraIntent, 123);
            } catch (ActivityNotFoundException e) {
                ToastUtils.showLong("摄像头尚未准备好");
            }
        }

    }



    /**初始化数据*/
    private void initData() {
        File file = new File("PICTURE_DIR");
        // Relative path; mkdirs creates it and any missing parents only if it does not yet exist.
        if (!file.exists()) {
            file.mkdirs();
        }
        File fo = null;
        // The tested string is a non-empty literal, so fo is always assigned.
        if (!TextUtils.isEmpty("imageName")){
            fo = new File("PICTURE_DIR", "imageName" + ".jpeg");
        }
        if(fo!=null) {
            fo.getAbsolutePath();
        }
    }

    /**设置点击事件*/
    private void initOnclick() {

        //获取网络类型
        ConnectivityManager cm = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Type 1 is ConnectivityManager.TYPE_WIFI, so the inner branch runs only on a connected
        // non-Wi-Fi network. getActiveNetworkInfo returns null with no active network, which the
        // first check covers.
        if (info != null && info.isConnected() && info.getType() != 1) {
            info.getType();
        }

    }

}
