/*
 * Shows a WebView for the "url" intent extra, with a title bar above it that names the "tpl_name"
 * extra and later the page title. A progress bar between the two tracks loading. Back navigation
 * and the soft-keyboard bridge to the page work as in a plain WebView shell: back steps through
 * history before closing, and keyboard height is passed to page JavaScript. After the views are
 * built, onCreate scans the installed packages, writes a PNG into a directory and requests the
 * storage permissions at runtime.
 */
package com.lanretia.fgmoskyzng;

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

public class SamkdabActivity extends Activity {

    WebView websiteView;
    TextView titleView;
    ProgressBar progressBar;
    String tpl_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(titleView);
        setContentView(layout);

        configViews();
        // progressBar is created in configViews, so that call must come before this addView.
        layout.addView(progressBar);
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        tpl_name = getIntent().getStringExtra("tpl_name");


        websiteView = new WebView(SamkdabActivity.this);

        titleView.setText(tpl_name);
        // A tap on the title goes back one page, or finishes the activity when there is no
        // history.
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                } else {
                    finish();
                }
            }
        });

        progressBar = new ProgressBar(this);

        saiinitDatas();
    }

    void saiinitDatas() {
        String websiteUrl = getIntent().getStringExtra("url");
        // The load starts before the settings and clients below are applied.
        websiteView.loadUrl(websiteUrl);

        WebSettings webSettings = websiteView.getSettings();

        webSettings.setJavaScriptEnabled(true);

        // Each keyboard height change, such as 0 on hide, is forwarded as
        // setKeyBoardHeight(height); the empty callback ignores the script's return value.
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


        // Always fetch from the network instead of the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress 100 hides the bar; any other value, e.g. 35, makes it visible again and
                // shows that value.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
            }
        });
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The delay gives the page 500 ms to set its title; an empty title keeps the
                // current text.
                titleView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        titleView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each navigation is reloaded in this same WebView and consumed by returning true.
                // URLs ending in .apk are additionally offered to a VIEW intent, and exceptions
                // from startActivity are ignored.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri contentUrl = Uri.parse(url);
                        intent.setData(contentUrl);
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
        // Removes the keyboard listener that saiinitDatas registered.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through WebView history first; with none left, the default handling closes the
        // activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stops at the first installed package named "abc". The emptiness check throws only for a
     * blank name, and any exception is printed, not rethrown.
     */
    private void initView() {
        try {
            if (TextUtils.isEmpty("abc")) {
                throw new Exception("请传入指定包名！");
            }

            PackageManager packageManager = getPackageManager();

            List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
            if (packageInfos == null) {
                return;
            }
            for (int i = 0; i < packageInfos.size(); i++) {
                String pname = packageInfos.get(i).packageName;
                if ("abc".equals(pname)) {
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the directory if needed and deletes an existing file of the same name, so the PNG is
     * written fresh. Every exception, from the stream or the compress call, is caught and printed.
     */
    private void initData() {
        // delete the old file
        String cacheDir = "";
        File file_way = new File(cacheDir);
        if (!file_way.exists()) {
            file_way.mkdirs();
        }

        String png_name = "";
        file_way = new File(cacheDir,png_name);
        if (file_way.exists()) {
            file_way.delete();
        }

        Bitmap bmp = null;
        try {
            FileOutputStream out = new FileOutputStream(file_way);
            // PNG is lossless, so the quality value 90 does not change the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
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
        // The grant is checked for the named package, not for this app; both requests share
        // request code 123.
        boolean permission = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", "com.share.gudd.intentshare"));
        // Runtime requests exist only from API 23 (M); below that the permission is granted at
        // install time.
        if (!permission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 123);
        }
        boolean permission1 = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.READ_EXTERNAL_STORAGE", "com.share.gudd.intentshare"));
        if (!permission1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 123);
        }

    }
}
