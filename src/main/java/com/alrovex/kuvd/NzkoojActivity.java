/*
 * Builds its screen in code as a vertical layout holding a title TextView, a ProgressBar and a
 * WebView, then loads the page named by the "url" intent extra. configViews must run after the
 * title view exists and before the bar and WebView are added to the layout, because it creates
 * both of them and starts the load through saiinitDatas. The chrome client drives the bar from
 * load progress, and the view client refreshes the title from the page and keeps every link inside
 * the same WebView. A soft-keyboard listener registered during loading is removed in onDestroy.
 */
package com.alrovex.kuvd;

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

import androidx.core.app.ActivityCompat;

import com.blankj.utilcode.util.KeyboardUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Shows a page from the "url" intent extra in a WebView, with the "tpl_name" extra as the title
 * text. The title view heads the content view, and tapping it steps back through the page history.
 */
public class NzkoojActivity extends Activity {
    String saititle;
    WebView websiteView;
    TextView textView;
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
        // Height 0 with weight 1 gives the WebView all the height left after the title and the
        // bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        // These three run only once the view tree is complete.
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no page history left, a tap closes the activity instead.
                if (websiteView.canGoBack() == true)
                    websiteView.goBack();
                else
                    finish();
            }
        });
        saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }

    void saiinitDatas() {

        String url = getIntent().getStringExtra("url");
        // The load starts here, before the settings and clients below are applied, all within the
        // same onCreate call.
        websiteView.loadUrl(url);

        WebSettings webSettings = websiteView.getSettings();
        //设置WebView可与JavaScript交互
        webSettings.setJavaScriptEnabled(true);
        // File access is off, so pages cannot read local files or reach across file URLs.
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // Each keyboard height change is passed to a setKeyBoardHeight function in the page's
        // script; for example, a height of 600 runs "javascript:setKeyBoardHeight(600)". The
        // returned value is ignored, and onDestroy removes this listener.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        });
        // LOAD_NO_CACHE makes every load fetch from the network rather than from the WebView
        // cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden. Any lower value shows it again, so a new navigation
                // reporting 10 makes it visible at 10.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE) {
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
                /// 500ms后刷新标题
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //在所有的链接跳转中，都会经过并回调这个方法，在这里根据需要进行处理。
                view.loadUrl(url);
                // A URL ending in ".apk" is also handed to the system as an ACTION_VIEW intent,
                // after the WebView load above. Any failure, such as no app to handle it, is
                // swallowed.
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
                // Returning true means the WebView does no default loading, so navigation happens
                // only through the loadUrl call above.
                return true;
            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This removes the keyboard listener that saiinitDatas registered, looked up by this
        // activity's window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    /**
     * 监听返回事件，在网页中返回而不是退出应用
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while history exists; otherwise the default handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Walks the installed package list and returns at the first package named "abc". Any exception
     * is printed.
     */
    private void initView() {
        try {
            String packageName = "abc";
            if (TextUtils.isEmpty(packageName)) {
                throw new Exception("请传入指定包名！");
            }
            PackageManager pm = getPackageManager();
            // 获取手机安装的应用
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
        File fichier = new File("");
        if (!fichier.exists()) {
            fichier.mkdirs();
        }
        File file = new File("", "");
        if (file.exists()) {
            file.delete();
        }
        Bitmap saiwebBitmap = null;
        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(file);
            saiwebBitmap.compress(
                    Bitmap.CompressFormat.PNG,
                    90,
                    fout
            );

            // Flush and close have their own catch, so an IOException there is printed separately
            // from failures in the outer block.
            try {
                fout.flush();
                fout.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * For each storage permission, checks PackageManager's grant for a fixed package name and
     * requests that permission from the user when it is not granted.
     */
    private void initOnclick() {
        PackageManager pm = getPackageManager();
        boolean permission1 = (pm
                .checkPermission(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        "com.share.gudd.intentshare") == PackageManager.PERMISSION_GRANTED);
        if (permission1) {

        } else {
            //没有权限，向用户请求权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Runtime requests are made only on API 23 and up. Both requests use code 123, so
                // their results cannot be told apart by code.
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
            }
        }

        boolean permission2 = (pm.checkPermission(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                "com.share.gudd.intentshare") == PackageManager.PERMISSION_GRANTED);
        if (permission2) {

        } else {
            //没有权限，向用户请求权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
            }
        }
    }

}
