/*
 * Shows the page from the intent's "url" extra in a WebView beneath a tappable title and a
 * progress bar, with back navigation through the web history. onCreate then runs three setup
 * steps: checking whether a named package is installed, writing a bitmap to a PNG file, and
 * requesting storage permissions on Android 6.0 and later. configViews creates the WebView and
 * progress bar and wires their callbacks, so onCreate must call it before adding those views to
 * the layout. The views are shared fields that the page callbacks, the key handler and the title
 * click listener all read.
 */
package com.web.app;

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

public class WebViewActivity extends Activity {
    WebView websiteView;
    TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // Must run before the next two lines, because saiprogressBar and websiteView stay null
        // until configViews creates them.
        configViews();
        layout.addView(saiprogressBar);
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    String saititle;
    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                } else {
                    finish();
                }
            }
        });
        saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }

    ProgressBar saiprogressBar;

    void saiinitDatas() {
        String saiurl = getIntent().getStringExtra("url");
        websiteView.loadUrl(saiurl);
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);//开启JavaScript支持
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                {
                    // Passes the current soft keyboard height to the page's setKeyBoardHeight
                    // function so the page can adjust its layout; the result callback ignores the
                    // returned value.
                    websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                }
            }
        });
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress values run from 0 to 100; any value below 100 shows the bar again after
                // an earlier load had hidden it.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE) {
                        saiprogressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    }
                    saiprogressBar.setProgress(newProgress);//设置进度值
                }
            }
        });

        websiteView.setWebViewClient(new WebViewClient() {
            //如果不设置WebViewClient，请求会跳转系统浏览器
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view,url);
                // Waits 500 ms before reading the page title and keeps the "tpl_name" text if the
                // title is empty.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every URL loads in this same WebView and true is returned, so the system browser
                // is never opened; ".apk" links are also handed to ACTION_VIEW, and a failure to
                // start that activity is ignored.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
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
        // Drops the keyboard listener that holds websiteView, so it does not outlive the activity.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (websiteView.canGoBack()) {
                websiteView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Scans the installed packages for an exact name match and returns early when one is found; if
     * there is no match it simply falls through without any result. An empty name throws, and the
     * exception is caught below and only printed.
     */
    private void initView() {
        try {
            String packageName = "abc";
            if (TextUtils.isEmpty(packageName)) {
                throw new Exception("请传入指定包名！");
            }
            PackageManager packageManager = getPackageManager();
            List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
            // A null or empty package list skips the scan.
            if (installedPackages != null && installedPackages.size() > 0) {
                for (int i = 0; i < installedPackages.size(); i++) {
                    if (packageName.equals(installedPackages.get(i).packageName)) {
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the target directory if it is missing and deletes any existing file of the same
     * name, so the PNG is written fresh rather than appended to. Any failure along the way is
     * printed and not passed on.
     */
    private void initData() {
        String filePath = "";
        String fileName = "";
        File dirFile = new File(filePath);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }

        File filePic = new File(filePath, fileName);
        if (filePic.exists()) {
            filePic.delete();
        }

        try {
            FileOutputStream fos = new FileOutputStream(filePic);
            Bitmap bitmap_qr = null;
            // PNG is lossless, so the quality value 90 has no effect on the output.
            bitmap_qr.compress(Bitmap.CompressFormat.PNG, 90, fos);
            // Flushes and closes the stream in its own try, so an error there is printed
            // separately from a failure during compression.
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

    /**
     * Checks the write and then the read storage permission for the package named in the call, not
     * necessarily this app, and requests each one for this activity only on API 23 and later,
     * where runtime grants exist. Both requests use code 123, so a result handler cannot tell them
     * apart by request code.
     */
    private void initOnclick() {
        int permission;
        PackageManager pm = getPackageManager();
        permission = pm.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", "com.share.gudd.intentshare");
        if (permission != pm.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 123);
        }
        permission = pm.checkPermission("android.permission.READ_EXTERNAL_STORAGE", "com.share.gudd.intentshare");
        if (permission != pm.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 123);
        }
    }
}
