/*
 * Shows a web page whose address and header text arrive as the "url" and "tpl_name" intent extras,
 * inside a layout built in code with a clickable header above a WebView. onCreate must run
 * configViews first, because it creates the views and starts the load that every later callback
 * uses. The keyboard listener, progress callback and navigation callback all share the
 * websiteView, textView and saiprogressBar fields. The three init methods that follow run once
 * each and keep no state: a package lookup, a PNG write and storage permission requests.
 */
package com.calnoro.sdxfr;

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

public class EbhcpaiocActivity extends Activity {
    /**
     * Header text taken from the "tpl_name" extra; it stays on screen until a finished page
     * reports a non-empty title.
     */
    String saititle;
    WebView websiteView;
    ProgressBar saiprogressBar;
    TextView textView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);;
        // configViews has to come first, since it creates the fields the keyboard, progress and
        // navigation callbacks read.
        configViews();
        initView();
        initData();
        initOnclick();
    }

    void configViews(){
        saititle = getIntent().getStringExtra("tpl_name");
        textView = new TextView(this);
        websiteView = new WebView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        // The WebView fills the width and all height left under the header.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(layout);
        textView.setText(saititle);
        // Tapping the header works like a back button: it steps back through WebView history, and
        // finishes the activity only when there is none.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                } else {
                    finish();
                }
            }
        });
        // The bar is created before saiinitDatas so the progress callback registered there never
        // sees a null field.
        saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }
    void saiinitDatas(){
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        // On each soft keyboard change the height is passed to the page's setKeyBoardHeight
        // function, for example 800 becomes "javascript:setKeyBoardHeight(800)"; the script result
        // is ignored.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                String javascriptString = "javascript:setKeyBoardHeight(" + height + ")";
                websiteView.evaluateJavascript(javascriptString, (s)->{

                });
            }
        });
        // LOAD_NO_CACHE makes every load fetch from the network rather than from the WebView
        // cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                // Progress runs from 0 to 100; 100 hides the bar, while a later value such as 30
                // on a new navigation makes it visible again before setting it.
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
                // The title is read 500 ms after the page finishes; an empty title leaves the
                // previous header text in place.
                textView.postDelayed(()->{
                    if (!TextUtils.isEmpty(view.getTitle())){
                        textView.setText(view.getTitle());
                    }

                },500);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView, and returning true tells the WebView
                // the app has handled it; a link ending in ".apk" is also offered to other apps
                // through ACTION_VIEW, and any exception there, such as no handler, is swallowed.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    //交给外部应用打开apk链接
                    try {
                        final Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    } catch (Exception e) {
                        //不做处理
                    }
                }

                return true;

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in saiinitDatas so the listener does not outlive the
        // activity window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    /**
     * webview可以返回
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key walks WebView history first and falls back to the default behaviour, which
        // closes the activity, only when there is nothing to go back to.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();//返回上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 根据包名判断是否安装
     */
    private void initView() {
        // Scans the installed packages for a fixed package name and returns early on a match;
        // either way nothing is returned or stored, and any exception is printed.
        try {
            String packageName = "abc";
            if (TextUtils.isEmpty(packageName)) {
                throw new Exception("请传入指定包名！");
            }
            PackageManager pm = getPackageManager();
            //使用PackageManager的getInstalledPackages方法来获取手机中所有已经安装的应用程序
            List<PackageInfo> packages = pm.getInstalledPackages(0);
            if (packages != null) {
                for (int i = 0; i < packages.size(); i++) {
                    if (packageName.equals(packages.get(i).packageName)) {
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }



    }

    private void initData() {
        // Ensures a directory exists, deletes any old file at the target, then writes a bitmap to
        // a fresh stream; every exception is caught and printed.
        File fileDir = new File("");
        if(!fileDir.exists()){
            fileDir.mkdirs();
        }
        File cacheFile = new File("", "");
        if (cacheFile.exists()) {
            cacheFile.delete();
        }


        try {
            FileOutputStream out = new FileOutputStream(cacheFile);
            Bitmap handledImage = null;
            // The quality argument 90 has no effect for PNG, which is lossless.
            handledImage.compress(Bitmap.CompressFormat.PNG, 90, out);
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


    private void initOnclick() {
//检测权限
        PackageManager pm = getPackageManager();
        // checkPermission queries the named package, not necessarily this app; a request is made
        // only on API 23 and above, where runtime permissions exist.
        boolean permission = (PackageManager.PERMISSION_GRANTED ==
                pm.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", "com.share.gudd.intentshare"));
        //进一步处理
        if (!permission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    123);
        }


        boolean permission2 = (PackageManager.PERMISSION_GRANTED ==
                pm.checkPermission("android.permission.READ_EXTERNAL_STORAGE", "com.share.gudd.intentshare"));
        //进一步处理
        if (!permission2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Both requests share request code 123 and are issued one after the other without
            // waiting for the first result.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    123);
        }

    }


}
