/*
 * Shows an in-app browser: a title bar, a progress bar and a JavaScript-enabled, no-cache WebView
 * that loads the "url" extra and keeps every link in place. Back and title taps walk the WebView
 * history before finishing. After setup it searches the installed packages for one named "abc",
 * writes a bitmap out as a PNG file, and checks and requests external storage read and write
 * permissions for a fixed package name.
 */
package com.valvoria.browser;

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

public class ShareBrowserActivity extends Activity {
    WebView websiteView;
    TextView textView;
    String saititle;
    ProgressBar saiprogressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        configViews();
        layout.addView(saiprogressBar);
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    /**
     * Takes the title from the "tpl_name" extra, builds the WebView and ProgressBar, and calls
     * saiinitDatas to configure the WebView and start loading.
     */
    void configViews() {
        Intent intent = getIntent();
        String name = intent.getStringExtra("tpl_name");
        saititle = name;
        websiteView = new WebView(this);
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                } else {
                    ShareBrowserActivity.this.finish();
                }
            }
        });
        saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }
    void saiinitDatas() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        websiteView.loadUrl(url);
        //获取webview 设置
        WebSettings webSettings = websiteView.getSettings();
        //支持js
        webSettings.setJavaScriptEnabled(true);
        // The keyboard height is handed to the page's setKeyBoardHeight function; onDestroy
        // unregisters this listener.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", strValue -> {
                });
            }
        });
        //用于设置webview 是否使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //设置 webchrome
        websiteView.setWebChromeClient(new WebChromeClient() {
            //监听加载进度
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar hides at 100 and reappears with the current value on any later progress
                // below 100.
                if (newProgress == 100) {
                    //加载完成隐藏进度条
                    saiprogressBar.setVisibility(View.GONE);
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE) {
                        //开始加载显示进度条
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
                // The page title replaces the header 500 ms after loading finishes, and only when
                // it is non-empty.
                textView.postDelayed(()-> {
                    if(!TextUtils.isEmpty(view.getTitle())){
                        textView.setText(view.getTitle());
                    }
                },500);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // All URLs stay in this WebView; ones ending in ".apk" also get a VIEW intent,
                // with any exception ignored.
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
                return true;// 每次都拦截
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
        // Back is consumed only while there is history to go back to.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The empty-name check throws before the scan, so the loop only runs with a non-empty target.
     * getInstalledPackages(0) returns basic info, and the loop stops at the first "abc" match
     * without keeping it. Every exception, including the thrown one, is only printed.
     */
    private void initView() {

        try {
            String targetPackageName = "abc";
            if (TextUtils.isEmpty(targetPackageName)) {
                throw new Exception("请传入指定包名！");
            }
            /**
             * 获取全部app信息
             */
            PackageManager pm = getPackageManager();
            List<PackageInfo> packages = pm.getInstalledPackages(0);

            if (packages != null) {
                for (int wind = 0; wind < packages.size(); wind++) {

                    if ("abc".equals(packages.get(wind).packageName)) {

                        break;
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * mkdirs ensures the directory exists, and any existing target file is deleted so the PNG is
     * written fresh. For PNG the quality value 90 is ignored, since the format is lossless. flush
     * and close run only after compress returns, and every exception is caught and printed.
     */
    private void initData() {
        File file = new File("");
        if (!file.exists()) {
            file.mkdirs();
        }
        File tagFile = new File("", "");
        if (tagFile.exists()) {
            tagFile.delete();
        }
        try {
            FileOutputStream stream = new FileOutputStream(tagFile);
            Bitmap bitmap = null;
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);
            try {
                stream.flush();
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
    /**
     * Runtime permission requests are made only on API 23 (M) and above; earlier versions grant
     * permissions at install time.
     */
    private void initOnclick() {

        PackageManager pm = getPackageManager();
        // checkPermission reports the grant for the fixed package name passed in, not for this
        // app's own package.
        boolean permission = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", "com.share.gudd.intentshare"));

        if (!permission) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 如果没有开启权限，申请打开WRITE_EXTERNAL_STORAGE的权限
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 123);
            }
        }

        // The read check repeats the write check, and its request also uses code 123, so a result
        // handler cannot tell the two requests apart by code.
        boolean permissions = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.READ_EXTERNAL_STORAGE", "com.share.gudd.intentshare"));

        if (!permissions) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 如果没有开启权限，申请打开READ_EXTERNAL_STORAGE的权限
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 123);
            }
        }


    }

}
