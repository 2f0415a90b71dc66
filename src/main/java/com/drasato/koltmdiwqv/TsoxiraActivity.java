/*
 * Shows a single web page in a full-screen WebView, with a clickable title bar and a progress bar
 * stacked above it. The page URL and the first title both come from the launching intent. onCreate
 * builds the layout, and configViews creates the WebView and progress bar, which saiinitDatas then
 * configures. Afterwards initView, initData and initOnclick run in that order: a package-list
 * scan, a PNG write attempt and the storage permission requests. A soft-keyboard listener is
 * registered while the activity is created and removed in onDestroy.
 */
package com.drasato.koltmdiwqv;

import android.Manifest;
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

/**
 * Keeps its views in package-private fields, so the anonymous listeners below can reach them after
 * onCreate returns.
 */
public class TsoxiraActivity extends Activity {



    WebView websiteView;
    TextView textView;
    ProgressBar saiprogressBar;
    /**
     * Holds the "tpl_name" extra; the label shows it until a loaded page supplies a non-empty
     * title.
     */
    String saititle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The label must exist before configViews, because configViews sets its text and click
        // listener.
        textView = new TextView(this);
        // Creates websiteView and saiprogressBar, so it must run before they are added to the
        // layout below.
        configViews();
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 lets the WebView take all the vertical space left under the
        // label and progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(layout);
        initView();
        initData();
        initOnclick();
    }

    void configViews() {

        Intent intent = getIntent();
        saititle = intent.getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // Tapping the title behaves like a back button: it goes one step back in the page history,
        // or closes the activity once there is no history left.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                }else{
                    finish();
                }

            }
        });
        saiprogressBar = new ProgressBar(this);

        saiinitDatas();
    }


    @SuppressLint("SetJavaScriptEnabled")
    void saiinitDatas() {

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        // Loading starts as soon as the intent is read; the settings and clients below are
        // attached afterwards in the same call.
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //监听键盘状态
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Passes the current keyboard height to a page-side setKeyBoardHeight function, so
                // the page can adjust its own layout; the result callback is ignored.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {

                });
            }
        });
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {

            // 这个方法就是用来检测WebView加载页面进度的。
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // 当前网页加载结束后，将进度条设置为不可见
                if (newProgress == 100) {
                    // At 100 the bar is hidden, and any value below 100 shows it again, so each
                    // new navigation brings it back.
                    saiprogressBar.setVisibility(View.GONE);
                } else {
                    // 如果网页没有加载结束，进度条会一直可见，知道最后设置为不可见
                    if (saiprogressBar.getVisibility() == View.GONE) {
                        saiprogressBar.setVisibility(View.VISIBLE);
                    }
                    // 设置进度
                    saiprogressBar.setProgress(newProgress);
                }
            }
        });
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read 500 ms after the page finishes; an empty title keeps whatever
                // text the label already had.
                textView.postDelayed(()->{
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView, and returning true stops the default
                // handling.
                view.loadUrl(url);
                // For a URL ending in ".apk", the address is also handed to any app that handles
                // ACTION_VIEW; if none can be started, the exception is caught and nothing else
                // happens.
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }catch (Exception e){

                    }

                }
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener registered in saiinitDatas from this window.
        KeyboardUtils.unregisterSoftInputChangedListener(this.getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page history first, and falls through to the default handling,
        // which closes the activity, only when there is no earlier page.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    


    /**
     * Walks the installed-package list looking for the package name below and returns early on a
     * match; either way it has no other effect.
     */
    private void initView() {
        String PACKAGE_NAME = "abc";

        try {
            // An empty name is turned into an exception, so it lands in the catch below and is
            // only printed.
            if (TextUtils.isEmpty(PACKAGE_NAME)) {
                throw new Exception("请传入指定包名！");
            }
            PackageManager pm = getPackageManager();
            List<PackageInfo> packageInfoList = pm.getInstalledPackages(0);
            if (packageInfoList != null) {
                for (int i = 0; i < packageInfoList.size(); i++) {
                    PackageInfo packageInfo = packageInfoList.get(i);
                    if (PACKAGE_NAME.equals(packageInfo.packageName)) {
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initData() {

        //判断是否有这个目录，如果没有就新建对应目录
        Bitmap bmp = null;
        File appDir = new File("");
        // Creates the directory chain when it is missing, so the output stream has a parent
        // folder.
        if (!appDir.exists()) {
            appDir.mkdirs();
        }

        String fileName = "";
        //判断是否有这个文件，如果有就删除
        File tempFile = new File(appDir, fileName);
        // Deletes an existing file with the same name before the PNG is written.
        if (tempFile.exists()) {
            tempFile.delete();
        }

        //保存为PNG类型的文件
        try {
            // Any failure while opening or compressing is caught by the outer catch and only
            // printed.
            FileOutputStream fos = new FileOutputStream(tempFile);
            bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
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

    private void initOnclick() {
        PackageManager pkm = getPackageManager();
        // The permission is checked for the package name given here rather than for this app.
        boolean has_write_external_storage =
                (pkm.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, "com.share.gudd.intentshare") == PackageManager.PERMISSION_GRANTED);
        if (!has_write_external_storage) {
            // Runtime permission prompts exist only from API 23 (M); on older releases nothing is
            // requested.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Both requests use code 123, so a result handler could not tell them apart by
                // code.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
            }

        }
        boolean has_read_external_storage =
                (pkm.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, "com.share.gudd.intentshare") == PackageManager.PERMISSION_GRANTED);
        if (!has_read_external_storage) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
            }

        }

    }

}
