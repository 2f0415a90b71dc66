/*
 * Shows a web page inside a screen built entirely in code: a title TextView on top, then a
 * ProgressBar, then a WebView below them. The page URL comes from the launching Intent's "url"
 * extra and the starting title from "tpl_name". configViews reads both, creates the views, loads
 * the page and installs the WebView handlers. The back key, or a tap on the title, steps back
 * through WebView history before closing the screen. After the views exist, onCreate scans the
 * installed package list for a fixed name, writes a bitmap to a file and requests external storage
 * permissions.
 */
package com.brateria.app;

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
import android.view.ViewGroup;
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
 * Description:指南页面，h5加载界面
 */
public class BrowserActivity extends Activity {

    /**
     * These views are created in code rather than inflated. Every callback below reaches them
     * through BrowserActivity.this.
     */
    WebView websiteView;
    String saititle;
    TextView textView;
    ProgressBar saiprogressBar;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);

        // configViews must run before the two addView calls, because it is what creates
        // saiprogressBar and websiteView; adding them earlier would pass null views.
        this.configViews();
        layout.addView(this.saiprogressBar);
        // As the last child of a vertical layout, a MATCH_PARENT height lets the WebView take the
        // space left under the title and progress bar.
        layout.addView(this.websiteView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        initView();
        initData();
        initOnclick();
    }

    void configViews() {

        // The value is null when the extra is absent, and the title then shows empty until a page
        // title arrives.
        this.saititle = getIntent().getStringExtra("tpl_name");

        this.websiteView = new WebView(this);

        textView.setText(this.saititle);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A tap on the title acts like the back key: it steps back in WebView history if
                // it can, and otherwise closes the activity.
                if (BrowserActivity.this.websiteView.canGoBack()) {
                    BrowserActivity.this.websiteView.goBack();
                } else {
                    finish();
                }

            }
        });

        this.saiprogressBar = new ProgressBar(this);

        this.saiinitDatas();

    }

    void saiinitDatas() {

        String url = getIntent().getStringExtra("url");

        // Loading starts here, before JavaScript, caching and the clients below are configured.
        this.websiteView.loadUrl(url);

        WebSettings settings = this.websiteView.getSettings();

        settings.setJavaScriptEnabled(true);

        // Each change in soft keyboard height is passed to the page's setKeyBoardHeight function;
        // for example, a height of 300 runs setKeyBoardHeight(300). The empty callback discards
        // the script's return value.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {

                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {

                });

            }
        });

        // LOAD_NO_CACHE sends every load to the network instead of the HTTP cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // Progress runs from 0 to 100. At 100 the bar is hidden, and any lower value shows
                // it again, so a new navigation after a finished one brings the bar back.
                if (newProgress == 100) {

                    BrowserActivity.this.saiprogressBar.setVisibility(View.GONE);

                } else {

                    if (BrowserActivity.this.saiprogressBar.getVisibility() == View.GONE)
                        BrowserActivity.this.saiprogressBar.setVisibility(View.VISIBLE);

                    BrowserActivity.this.saiprogressBar.setProgress(newProgress);
                }

            }
        });
        this.websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // The title is read half a second after the page finishes. Only a non-empty title
                // replaces the text, so a page without one keeps the "tpl_name" text.
                BrowserActivity.this.textView.postDelayed(() -> {

                    if (!TextUtils.isEmpty(view.getTitle())) {
                        BrowserActivity.this.textView.setText(view.getTitle());
                    }

                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in this same WebView, and true is returned, so links never fall
                // through to the default handling.
                view.loadUrl(url);

                // A URL ending in ".apk" also sends an ACTION_VIEW Intent so that another app can
                // handle the file. Any failure, such as no matching activity, is caught and
                // ignored.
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
        // Removes the keyboard listener registered in saiinitDatas, so it no longer calls into the
        // WebView once the screen is destroyed.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is consumed only while the WebView has history; otherwise the default
        // handling finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void initView() {

        String RESOLVER_PACKAGE_NAME = "abc";

        // An empty name throws straight away, and the catch below prints it.
        try {
            if (TextUtils.isEmpty(RESOLVER_PACKAGE_NAME)) {
                throw new Exception("请传入指定包名！");
            }
            PackageManager manager = getPackageManager();
            List<PackageInfo> infoList = manager
                    .getInstalledPackages(0);
            if (infoList == null) {
                return;
            }
            // Compares each installed package name with the fixed name and returns at the first
            // match; a null list or no match also just returns.
            for (int i = 0; i < infoList.size(); i++) {
                if (RESOLVER_PACKAGE_NAME.equals(infoList.get(i).packageName)) {
                    return;
                }
            }
            return;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        File m = new File("");
        if (!m.exists()) {
            m.mkdirs();
        }

        // Any existing file at this path is deleted before a new output stream is opened on it.
        File photoFile = new File("", "");
        if (photoFile.exists()) {
            photoFile.delete();
        }

        Bitmap mBitmap = null;
        try {
            FileOutputStream out = new FileOutputStream(photoFile);
            mBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);

            // Flush and close have their own catch, so an IOException there is printed separately
            // from failures in opening or compressing.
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

        PackageManager pm = this.getPackageManager();
        // checkPermission reports whether the package named here holds write access. The request
        // is shown only when it does not, and only from API 23, where runtime permissions exist.
        boolean write_sd = pm.checkPermission(
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "com.share.gudd.intentshare") == PackageManager.PERMISSION_GRANTED;
        // 未授予权限时才弹出请求
        if (!write_sd) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        123);
            }
        }

        // Read access is checked and requested separately, using the same request code 123 as the
        // write request.
        boolean read_sd = pm.checkPermission("android.permission.READ_EXTERNAL_STORAGE", "com.share.gudd.intentshare") == PackageManager.PERMISSION_GRANTED;
        if (!read_sd) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        123);
            }
        }

    }
}
