/*
 * Shows a web page named by the launching Intent in a WebView that fills the screen, under a title
 * line and a progress spinner stacked in a vertical LinearLayout. onCreate builds the layout and
 * then calls configViews, which creates the WebView and progress bar and hands off to
 * saiinitDatas. saiinitDatas starts the load and installs the settings, the keyboard listener and
 * both clients. The title text and the hardware back key follow the same rule: go back in the
 * WebView's history when possible, otherwise leave the screen.
 */
package com.garralia.window;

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

public class BrowserActivity extends Activity {

    /**
     * Filled from the "tpl_name" extra and shown until a finished page supplies a non-empty title
     * of its own.
     */
    String saititle;
    /**
     * Stays null until configViews runs; every method after onCreate's configViews call relies on
     * it being set.
     */
    WebView websiteView;
    ProgressBar saiprogressBar;
    TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);

        // Must run before the two addView calls below, because it is what creates saiprogressBar
        // and websiteView.
        configViews();
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 gives the WebView all vertical space left under the title
        // and the progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();

        initData();

        initOnclick();

    }

    void configViews() {
        Intent intent = getIntent();
        saititle = intent.getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // Tapping the title works as an on-screen back button, mirroring onKeyDown: it steps back
        // through page history and finishes the activity only when there is no earlier page.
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

    void saiinitDatas() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        // JavaScript must be on for the setKeyBoardHeight call made from the keyboard listener
        // below; file access is turned off in all three forms.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // Each keyboard height change is passed to a page-defined setKeyBoardHeight function, e.g.
        // a height of 700 runs setKeyBoardHeight(700); the returned value is ignored.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
                });
            }
        });
        // Every load bypasses the cache and goes to the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden; any lower value shows it again if hidden and updates
                // it, so a new navigation after a finished one brings the bar back.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE)
                        saiprogressBar.setVisibility(View.VISIBLE);
                    saiprogressBar.setProgress(newProgress);
                }
            }
        });
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link opens in this same WebView and returning true stops default handling;
                // a URL ending in ".apk" is also handed to whichever app handles ACTION_VIEW for
                // it, and a failure to start one is swallowed.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri CONTENT_URI_BROWSERS = Uri.parse(url);
                        intent.setData(CONTENT_URI_BROWSERS);
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read 500 ms after the page finishes; an empty title leaves the
                // previous text, e.g. a page with no title keeps the "tpl_name" text.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, (500));
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes the listener registered in saiinitDatas so keyboard changes no longer reach this
        // WebView.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through WebView history first; only when there is no earlier page does the
        // default handling run, which finishes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (websiteView.canGoBack()) {
                websiteView.goBack();
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Scans the installed package list for the name in packageName and returns at the first match;
     * any exception, including the one thrown for an empty name, is printed and not passed on.
     */
    private void initView() {
        try {
            String packageName = "abc";
            if (TextUtils.isEmpty(packageName)) {
                throw new Exception("请传入指定包名！");
            }
            PackageManager packageManager = getPackageManager();
            List<PackageInfo> packages = packageManager.getInstalledPackages(0);
            if (null != packages) {
                for (int i = 0; i < packages.size(); i++) {
                    String packageName2 = packages.get(i).packageName;
                    if (packageName.equals(packageName2)) {
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        File path = new File("");
        if (!path.exists()) {
            path.mkdirs();
        }

        File file = new File("", "");
        if (file.exists()) {
            file.delete();
        }

        // Every exception from this write is caught and printed, so nothing here can stop
        // onCreate.
        try {
            FileOutputStream out = new FileOutputStream(file);
            Bitmap bitmap = null;
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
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
     * For write and then read storage access, asks the package manager whether the named package
     * holds it, and on API 23 or later requests each one not granted with request code 123; older
     * versions request nothing.
     */
    private void initOnclick() {
        int permission = PackageManager.PERMISSION_GRANTED;
        PackageManager pm = getPackageManager();
        boolean writeExternalStorage = pm.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", "com.share.gudd.intentshare") == permission;
        if (!writeExternalStorage) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
            }
        }

        boolean readExternalStorage = pm.checkPermission("android.permission.READ_EXTERNAL_STORAGE", "com.share.gudd.intentshare") == permission;
        if (!readExternalStorage) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
            }
        }
    }

}
