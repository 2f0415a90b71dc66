/*
 * Loads the launching intent's "url" extra into a WebView below a title TextView and a
 * ProgressBar, all created in code. configViews must run before the ProgressBar and WebView are
 * added to the layout, because it creates them and, via saiinitDatas, starts loading and attaches
 * the callbacks. Those callbacks update the shared fields: progress toggles saiprogressBar, and
 * finished pages set the title. After the views are set up, onCreate looks for a named package
 * among installed apps, writes an image file, and asks for storage permissions on Android 6.0 and
 * later. Each of these steps runs in order.
 */
package com.velsazo.client;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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

import androidx.core.app.ActivityCompat;

import com.blankj.utilcode.util.KeyboardUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class ShareWebActivity extends Activity {

    TextView textView;
    WebView websiteView;
    ProgressBar saiprogressBar;
    String saititle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // Must come before the addView calls that follow, since it is what assigns saiprogressBar
        // and websiteView.
        configViews();
        layout.addView(saiprogressBar);
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void  configViews(){
        // Null without a "tpl_name" extra, which leaves the title blank until a page finishes
        // loading.
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title goes back one page while history exists, and otherwise
                // finishes the activity.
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

        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Forwards every soft keyboard height change to the page's setKeyBoardHeight function,
        // ignoring the result. onDestroy unregisters the listener.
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
                // Progress 100 hides the spinner with GONE so the WebView takes its space. Lower
                // values, for example 60, show it again if hidden and set that progress.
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
                // Waits 500 ms after the page finishes before reading its title. An empty title
                // leaves the current text unchanged.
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
        // Removes the keyboard listener added in saiinitDatas.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through page history first, and falls back to the default finish when there
        // is none.
        if((keyCode == KeyEvent.KEYCODE_BACK)&&websiteView.canGoBack()){
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }


    //初始化内容
    private void initView() {
        //检查指定包名是否已安装
        try {
            // An empty package name throws at once. The catch below prints it, so onCreate still
            // carries on.
            PackageManager packageManager = getPackageManager();
            String packageName = "abc";
                if(TextUtils.isEmpty(packageName))
           {
               throw    new Exception("请传入指定包名！");
           }
            // getInstalledPackages(0) returns basic package info only. The loop compares each
            // packageName with the target and stops at the first match.
            List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
            if (null != packageInfos) {
                for (int i = 0; i < packageInfos.size(); i++) {
                    String packageNameReal = packageInfos.get(i).packageName;
                    //返回的包名存在了
                    if(packageName.equals(packageNameReal)){

                        break;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initData() {
        File sd = new File("");
        if (!sd.exists()) {
            sd.mkdirs();
        }
        // An existing file at this path is deleted first, so the stream below writes a new file
        // instead of adding to old contents.
        File installfile = new File("", "");
        if (installfile.exists()) {
            installfile.delete();
        }
        // Every exception from opening, writing or closing the stream is caught and printed. None
        // of them reaches onCreate.
        try {
            FileOutputStream originFileDescriptor = new FileOutputStream(installfile);
            Bitmap bitmap = null;
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, originFileDescriptor);
            try {
                originFileDescriptor.flush();
                originFileDescriptor.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initOnclick() {
        PackageManager packageManager = getPackageManager();
        // PackageManager.checkPermission reports on the package whose name is passed in, here a
        // fixed string, not on the caller.
        boolean permissionWriteStorage = (packageManager.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", "com.share.gudd.intentshare") == PackageManager.PERMISSION_GRANTED);
        if (!permissionWriteStorage) {
            // Runtime permission requests exist only from API 23 (M). On older versions no request
            // is made.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Both requests use request code 123, so a result handler cannot tell them apart
                // by code.
                ActivityCompat.requestPermissions(this, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, 123);
            }
        }
        boolean permissionReadStorage = (packageManager.checkPermission("android.permission.READ_EXTERNAL_STORAGE", "com.share.gudd.intentshare") == PackageManager.PERMISSION_GRANTED);
        if (!permissionReadStorage) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                ActivityCompat.requestPermissions(this, new String[] { "android.permission.READ_EXTERNAL_STORAGE" }, 123);
        }

    }

}
