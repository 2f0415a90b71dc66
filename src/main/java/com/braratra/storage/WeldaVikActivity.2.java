/*
 * Shows the page from the "url" intent extra in a WebView under a clickable title and progress
 * bar, then runs three startup routines: a search of installed packages, a routine that opens a
 * file for PNG output, and a storage permission check. onCreate adds the title, then calls
 * configViews to create the bar and WebView and start the load with its callbacks through
 * saiinitDatas. Only then does it add those two views, because they are null until configViews
 * runs. The WebView, title and bar fields are shared with the keyboard, progress, title and
 * navigation callbacks.
 */
package com.braratra.storage;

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
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.blankj.utilcode.util.KeyboardUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class WeldaVikActivity extends Activity {
    WebView websiteView;
    String saititle;
    TextView textView;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        textView =new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        configViews();
        layout.addView(saiprogressBar);
        // With MATCH_PARENT height as the last child, the WebView takes the height left below the
        // title and bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        initView();
        initData();
        initOnclick();
    }
    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView =new WebView(this);
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts as a back button: steps back through page history and closes the activity
                // only when no earlier page remains.
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                } else {
                    finish();
                }
            }
        });
        saiprogressBar =new ProgressBar(this);
        saiinitDatas();
    }
    void saiinitDatas() {
        String saiurl = getIntent().getStringExtra("url");
        websiteView.loadUrl(saiurl);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(WeldaVikActivity.this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Forwards each keyboard height to the page's global setKeyBoardHeight function,
                // e.g. 480 becomes setKeyBoardHeight(480); the callback ignores the result.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        });
        // 不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //WebChromeClient是对页面加载的装饰
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                if (progress == 100) {
                    // 加载完成隐藏进度条
                    saiprogressBar.setVisibility(View.GONE);
                } else {
                    // Makes the bar visible again after a finished load hid it, so the next
                    // navigation shows progress.
                    if (saiprogressBar.getVisibility() == View.GONE) {
                        saiprogressBar.setVisibility(View.VISIBLE);
                    }
                    saiprogressBar.setProgress(progress);
                }
            }
        });
        //WebViewClient是拦截页面内部的跳转动作
        websiteView.setWebViewClient(new WebViewClient() {
            /**
             * 当页面加载完成时，我们就可以从加载完成后的页面中获取title
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The 500 ms delay runs after the finish callback; a null or empty title leaves
                // the previous header text in place.
                textView.postDelayed(() -> {
                    String title = view.getTitle();
                    if (!TextUtils.isEmpty(title)) {
                        textView.setText(title);
                    }
                }, 500);
            }

            /**
             * 这个方法，可以方便我们拦截网页中的url跳转动作，并根据url做一些自定义动作
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);// 不调用系统浏览器打开网页，url即网页跳转的地址
                if (url.endsWith(".apk")) {// 如果是apk格式的
                    try {
                        // 交给系统处理apk链接
                        Intent saiintent = new Intent();
                        saiintent.setAction("android.intent.action.VIEW");
                        Uri saicontent_url = Uri.parse(url);
                        saiintent.setData(saicontent_url);
                        WeldaVikActivity.this.startActivity(saiintent);
                    } catch (Exception e) {
                        // 没有可处理该链接的应用时忽略
                    }
                }
                // True marks every URL as handled, so only the loadUrl call above navigates; a URL
                // ending in .apk is also passed to the system, and any exception from that
                // hand-off is ignored.
                return true;
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the keyboard listener added in saiinitDatas.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //如果按下的是返回键，并且可以返回上一个页面
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack(); //返回上一个页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        try {
            // The empty test is on a fixed literal, so it never throws; the loop returns at the
            // first installed package named abc, otherwise ends after the whole list, and any
            // exception is only logged.
            if (TextUtils.isEmpty("abc")) {
                throw new Exception("请传入指定包名！");
            }
            PackageManager packageManager =getPackageManager();
            // Flag 0 asks for basic package data only; from API 30 the list holds only packages
            // visible to this app.
            List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
            if (packageInfoList != null) {
                for (int i = 0; i < packageInfoList.size(); i++) {
                    String packageName1 = packageInfoList.get(i).packageName;
                    if ("abc".equals(packageName1)) {
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void initData() {
        File file = new File("");
        if (!file.exists()) {//如果文件夹不存在
            file.mkdirs();//创建文件夹
        }
        File file2 = new File("", "");
        if (file2.exists()) {//如果文件存在，删除它，达到覆盖原文件的目的
            file2.delete();
        }
        // fOut starts null; flush and close run only after compress returns, and any exception
        // from opening the stream or compressing goes to the outer catch, which skips them and
        // only logs.
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file2);
            ((Bitmap) null).compress(Bitmap.CompressFormat.PNG, 90, fOut);
            try {
                fOut.flush();
                fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void initOnclick() {
        PackageManager pkm = getPackageManager();
        // checkPermission is asked about a fixed package name, given as its second argument,
        // rather than this app; a request is made only when that check fails and the device is on
        // API 23 or higher, where runtime permission requests exist.
        boolean has_permission = (pkm.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, "com.share.gudd.intentshare") == PackageManager.PERMISSION_GRANTED);
        if (!has_permission){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //申请WRITE_EXTERNAL_STORAGE权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        123);//自定义的code
            }
        }
        // Read access is checked the same way; if both checks fail, two requests with the same
        // code 123 are made in a row, so a result handler can tell them apart only by the
        // permission array.
        boolean has_readpermission = (pkm.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, "com.share.gudd.intentshare") == PackageManager.PERMISSION_GRANTED);
        if (!has_readpermission){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //申请READ_EXTERNAL_STORAGE权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        123);//自定义的code
            }
        }
    }
}
