/*
 * Runs the same bare browser as a header, a progress bar and a full-height WebView loading the
 * "url" extra. Page titles go to the header, and links ending in ".apk" go to a VIEW intent. After
 * the views are built, onCreate runs three more steps in order. initView scans installed packages
 * for a fixed name. initData makes a directory and writes a bitmap as PNG into it. initOnclick
 * checks the external storage permissions for a fixed package name and requests any that are
 * missing at runtime.
 */
package com.jaldevo.dcgau;

import android.Manifest;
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

public class TgbActivity extends Activity {

    TextView textView;
    WebView websiteView;
    ProgressBar saiprogressBar;
    String saititle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created first because configViews writes its text and click listener.
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // This creates saiprogressBar and websiteView, so it must come before they are added to
        // the layout.
        configViews();
        layout.addView(saiprogressBar);
        // A zero height with weight 1 makes the WebView fill whatever height remains.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews(){
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // A header tap goes back one page, or finishes the activity when the WebView has no
        // history.
        textView.setOnClickListener(view -> {
            if (websiteView.canGoBack()){
                websiteView.goBack();
            }else {
                finish();
            }
        });
        saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }

    void saiinitDatas(){
        String saiurl = getIntent().getStringExtra("url");
        websiteView.loadUrl(saiurl);
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Passes the current soft keyboard height to the page's setKeyBoardHeight script function.
        // For example, a height of 600 runs setKeyBoardHeight(600). The returned value is ignored.
        KeyboardUtils.registerSoftInputChangedListener(this, i -> {
            websiteView.evaluateJavascript("javascript:setKeyBoardHeight("+i+")", s -> {

            });
        });
        // Every request goes to the network; cached copies are never used.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar hides at 100 and reappears with the new value for any lower progress, so
                // each new page load shows it again.
                if (newProgress == 100){
                    saiprogressBar.setVisibility(View.GONE);
                }else {
                    if (saiprogressBar.getVisibility() == View.GONE){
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
                // Waits 500 ms after the page finishes before reading the title. An empty title
                // keeps the current header text.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())){
                        textView.setText(view.getTitle());
                    }
                },500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the URL in this view keeps all link navigation
                // in-app.
                view.loadUrl(url);
                // Only a lowercase ".apk" at the very end of the URL matches, so a query string
                // after it prevents the intent. Errors from startActivity are caught and dropped.
                if (url.endsWith(".apk")){
                    try {
                        Intent serverIt = new Intent();
                        serverIt.setAction("android.intent.action.VIEW");
                        Uri apkurl = Uri.parse(url);
                        serverIt.setData(apkurl);
                        startActivity(serverIt);
                    } catch (Exception e) {
                    }
                }
                return true;
            }
        });
    }
    // Webview结束

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the keyboard listener registration made in saiinitDatas.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Uses WebView history for the back key while any exists, otherwise falls through to the
        // default, which closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }

    private void initView() {
        /**
         * 是否存在
         */
        try {
            String PACKAGE_NAME = "abc";

            // An empty name throws with the message above. The catch below only prints it.
            if (TextUtils.isEmpty(PACKAGE_NAME)) {
                throw new Exception("请传入指定包名！");
            }
            PackageManager pm = getPackageManager();
            // getInstalledPackages(flags)，flags一般为0即可，也可传入特定标志位获取自己想要的结果，如：PackageManager.GET_ACTIVITIES
            List<PackageInfo> installed = pm.getInstalledPackages(0);
            if (installed != null && installed.size() > 0) {
                for (int i = 0; i < installed.size(); i++) {
                    // The loop returns at the first matching package name. Since nothing is
                    // returned or stored, a match and no match end the same way.
                    if (PACKAGE_NAME.equals(installed.get(i).packageName)) {
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        /**
         * 判断路径是否存在，不存在，则创建
         */
        String path = "";
        File file = new File(path);
        // mkdirs also creates any missing parent directories. Its boolean result is not checked.
        if (!file.exists()) {
            file.mkdirs();
        }

        /**
         * 保存图片到磁盘
         */
        String name = "";           // 图片名称
        File avaterFile = new File(path, name);
        // Any existing file is deleted first. FileOutputStream would also truncate it on open.
        if (avaterFile.exists()) {
            avaterFile.delete();
        }

        FileOutputStream out;
        try {
            out = new FileOutputStream(avaterFile);
            Bitmap bitmap = null;   //表示要保存的图片
            // PNG is lossless, so the quality value 90 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            // flush and close have their own try, so an IOException there is printed separately
            // from failures while opening or compressing.
            try {
                out.flush();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取权限设置
     */
    private void initOnclick() {
        PackageManager pm = getPackageManager();
        // The permission is checked for the fixed package name given here, not for this app's own
        // package name.
        boolean permission = (pm.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", "com.share.gudd.intentshare") == PackageManager.PERMISSION_GRANTED);
        // Runtime permission requests exist only from API 23 (M), so older versions skip the
        // request.
        if (!permission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Both requests use code 123, so a result handler cannot tell the write request from
            // the read request by code alone.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
        }
        boolean permission2 = (pm.checkPermission("android.permission.READ_EXTERNAL_STORAGE", "com.share.gudd.intentshare") == PackageManager.PERMISSION_GRANTED);
        if (!permission2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
        }
    }
}
