/*
 * Shows a single web page in a WebView, taking its address from the Intent extra "url" and its
 * first header text from "tpl_name". onCreate stacks a tappable header TextView, a ProgressBar and
 * the WebView in a vertical layout. configViews must run before the bar and the WebView are added,
 * because it creates both. A WebChromeClient drives the bar, a WebViewClient keeps links inside
 * the view and puts the page title in the header, and the back key or a header tap walks back
 * through history before closing. While the activity lives, soft-keyboard height changes are
 * passed to the page's script.
 */
package com.garlabex.web;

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

import androidx.core.app.ActivityCompat;

import com.blankj.utilcode.util.KeyboardUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class WebActivity extends Activity {

    WebView websiteView;
    String saititle;
    TextView textView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        this.setContentView(layout);
        configViews();
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 gives the WebView all vertical space left under the header and
        // the progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    // 初始化页面
    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        // 1. 初始化WebView
        websiteView = new WebView(this);
        textView.setText(saititle);
        // A header tap acts as a back button: it steps back one page while history exists and only
        // finishes the activity once there is none.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

    //ProgressBar
    ProgressBar saiprogressBar;

    //初始化数据
    void saiinitDatas() {

        //1.WebView
        String nowurl = getIntent().getStringExtra("url");
        websiteView.loadUrl(nowurl);

        WebSettings webSettings = websiteView.getSettings();//可对webview进行设置
        webSettings.setJavaScriptEnabled(true);//是否允许运行网页js代码

        //软键盘弹起输入处理监听
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Calls the page's global setKeyBoardHeight function with the height KeyboardUtils
                // reports; a height of 840 evaluates "setKeyBoardHeight(840)". The returned value
                // is ignored.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" +height+")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
            }
        });


        // LOAD_NO_CACHE makes every load fetch from the network and not reuse cached responses.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        //2.加载进度条
        websiteView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar hides. Any lower value shows it again if hidden and sets its
                // value, so a new navigation after a finished one brings it back: 100 then 10
                // leaves it visible at 10.
                if(newProgress==100){
                    saiprogressBar.setVisibility(View.GONE);//加载完网页进度条消失
                }
                else{
                    if(saiprogressBar.getVisibility()==View.GONE)
                        saiprogressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    saiprogressBar.setProgress(newProgress);//设置进度值
                }
            }
        });

        //3.设置Web视图
        websiteView.setWebViewClient (new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link opens in this same WebView, and returning true stops the system from
                // handing it to another app. A URL ending in ".apk" is also offered to other apps
                // through an ACTION_VIEW intent, and any exception from startActivity, such as no
                // app able to handle it, is swallowed.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri data = Uri.parse(url);
                        intent.setData(data);
                        startActivity(intent);
                    } catch (Exception e) {
                        // ignore
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Reads the title 500 ms after the page finishes and replaces the header only when
                // it is non-empty, so a page with no title keeps the previous header text.
                textView.postDelayed(() -> {
                    if(!TextUtils.isEmpty(view.getTitle())){
                        textView.setText(view.getTitle());
                    }
                },500);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the keyboard listener registered in saiinitDatas so it no longer calls into this
        // WebView after destruction.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    // 返回键处理
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through WebView history while possible and consumes the key; otherwise the
        // default Activity handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 初始化数据
    private void initData() {
        File dirFile = new File("");
        if (!dirFile.exists()) { // 是否存在
            dirFile.mkdirs(); // 创建对应文件夹
        }
        // 文件图片
        File imgaFile = new File("", "");
        if (imgaFile.exists()) { // 是否存在
            imgaFile.delete(); // 删除对应文件
        }
        // 写入文件
        try {
            FileOutputStream fos = new FileOutputStream(imgaFile);
            Bitmap bitmap = null;
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            // 关闭io操作
            try {
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 申请存储读写权限
    private void initOnclick() {
        // Checks write and then read storage permission for a fixed package name. On API 23 and
        // up, each missing one is requested in a separate call, and both calls share request code
        // 123.
        PackageManager pm = this.getPackageManager();
        boolean isHasPermission = (PackageManager.PERMISSION_GRANTED == pm
                .checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", "com.share.gudd.intentshare"));
        if (!isHasPermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" },
                    123);
        }
        isHasPermission = (PackageManager.PERMISSION_GRANTED == pm
                .checkPermission("android.permission.READ_EXTERNAL_STORAGE", "com.share.gudd.intentshare"));
        if (!isHasPermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, new String[] { "android.permission.READ_EXTERNAL_STORAGE" },
                    123);
        }
    }

    /**
     * Walks the installed-package list looking for the fixed name "abc" and returns at the first
     * match. Either way nothing is stored, and any exception is only printed.
     */
    private void initView() {
        try {
            String packageName = "abc";
            if (TextUtils.isEmpty(packageName)) {
                throw new Exception("\u8bf7\u4f20\u5165\u6307\u5b9a\u5305\u540d\uff01");
            } else {
                PackageManager pm = this.getPackageManager();
                List<PackageInfo> packInfos = pm.getInstalledPackages(0);
                if (packInfos != null) {
                    int i = 0;
                    while (i < packInfos.size()) {
                        if (packageName.equals(packInfos.get(i).packageName)) {
                            return;
                        }
                        i++;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
