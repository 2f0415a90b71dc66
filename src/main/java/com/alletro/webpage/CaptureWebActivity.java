/*
 * Shows the page from the intent's "url" extra in a WebView, inside a vertical layout built in
 * code with a title TextView, a ProgressBar and the WebView filling the remaining height. onCreate
 * creates the title view, then builds and wires the views, then runs the package scan, the file
 * step and the storage-permission requests in that fixed order. The title doubles as a back
 * button, and the hardware back key steps back through WebView history before falling back to
 * default handling. Load progress drives the bar, the finished page's title replaces the
 * "tpl_name" text, and soft-keyboard height changes are passed into the page's script.
 */
package com.alletro.webpage;

import android.annotation.SuppressLint;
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

public class CaptureWebActivity extends Activity {
    String saititle;
    TextView textView;
    ProgressBar saiprogressBar;
    WebView websiteView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before configViews, which sets its text and click listener.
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
        // A tap steps back one page while the WebView has history, and only closes the activity
        // once there is nothing left to go back to.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(websiteView.canGoBack()){
                    websiteView.goBack();
                }
                else{
                    finish();
                }
            }
        });
        saiprogressBar=new ProgressBar(CaptureWebActivity.this);
        LinearLayout sailayout=new LinearLayout(this);
        sailayout.setOrientation(LinearLayout.VERTICAL);
        setContentView(sailayout);
        sailayout.addView(textView);
        sailayout.addView(saiprogressBar);
        // Height 0 with weight 1 gives the WebView all vertical space left after the title and the
        // progress bar.
        sailayout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        // Runs last, so the clients installed there can reach websiteView, saiprogressBar and
        // textView, which all exist by now.
        saiinitDatas();
    }

    void saiinitDatas() {
        String sairesult=getIntent().getStringExtra("url");
        websiteView.loadUrl(sairesult);
        WebSettings saiwebSettings=websiteView.getSettings();
        saiwebSettings.setJavaScriptEnabled(true);
        //监听键盘高度
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            // Each height is concatenated into a script call, so a height of 840 runs
            // setKeyBoardHeight(840) in the page; the page must define that function, and the
            // empty callback discards its return value.
            @Override
            public void onSoftInputChanged(int height) {
                //调用js函数，传递键盘高度
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {
                });
            }
        });
        // Every load goes to the network and ignores cached copies.
        saiwebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden; any lower value shows it again if hidden and sets its
                // progress, so each new navigation brings the bar back.
                if(newProgress==100){
                    saiprogressBar.setVisibility(View.GONE);
                }
                else{
                    if(saiprogressBar.getVisibility()==View.GONE){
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
                // The title is read after a 500 ms delay, and an empty or missing title leaves the
                // current text in place.
                textView.postDelayed(()->{if (!TextUtils.isEmpty(view.getTitle())) textView.setText(view.getTitle());},500);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView, and returning true keeps the system
                // from handling it; a URL ending in ".apk" is also handed to an ACTION_VIEW
                // intent, and any failure to start it is ignored.
                view.loadUrl(url);
                if(url.endsWith(".apk")){
                    try{
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }
                    catch(Exception e){

                    }
                }
                return true;
            }
        });
    }
    protected void onDestroy() {
        super.onDestroy();
        // Removes the keyboard listener registered in saiinitDatas, so height changes stop
        // reaching this destroyed WebView.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only when the WebView can go back; otherwise default handling runs,
        // which finishes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if(websiteView.canGoBack()){ //表示按返回键时的操作
                websiteView.goBack();   //后退
                return true;    //已处理
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Scans the installed packages and stops at the first whose packageName matches; any exception
     * is printed and swallowed, so onCreate goes on.
     */
    private void initView() {
        try {
            String packageName="abc";
            if(TextUtils.isEmpty(packageName)){
                throw new Exception("请传入指定包名！");
            }
            PackageManager pm = getPackageManager();
            @SuppressLint("QueryPermissionsNeeded") List<PackageInfo> packages = pm.getInstalledPackages(0);
            if (packages != null) {
                for (int i = 0; i < packages.size(); i++) {
                    if (packageName.equals(packages.get(i).packageName)) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the directory if it is absent and deletes an existing target file before opening a
     * stream and compressing a Bitmap into it as PNG; every exception is printed and swallowed.
     */
    private void initData() {
        File fileDirectory = new File("");
        if (!fileDirectory.exists()) {
            fileDirectory.mkdirs();
        }
        File file = new File("", "");
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out;
        try{
            out = new FileOutputStream(file);
            Bitmap bmp=null;
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            try {
                out.flush();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Checks write and then read external-storage permission for the package named in each call,
     * and requests each one that is missing under request code 123. The SDK check limits the
     * requests to API 23 and up, where runtime permissions exist.
     */
    private void initOnclick() {
        PackageManager pm = getPackageManager();
        boolean permission_ = (PackageManager.PERMISSION_GRANTED ==
                pm.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", "com.share.gudd.intentshare"));
        if (!permission_ && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, new String[]{
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
        }

        boolean permission_2 = (PackageManager.PERMISSION_GRANTED ==
                pm.checkPermission("android.permission.READ_EXTERNAL_STORAGE", "com.share.gudd.intentshare"));
        if (!permission_2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, new String[]{
                    android.Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
        }

    }
}
