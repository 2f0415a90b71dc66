/*
 * Shows one web page from the launching Intent's "url" extra in a WebView, under a title taken
 * from "tpl_name" and a progress bar. onCreate stacks the views, and configViews creates them and
 * calls saiinitDatas, which loads the page and installs the progress, title, link-handling and
 * keyboard-height callbacks. A title tap and the Back key both step back through WebView history
 * before leaving. After the views are placed, onCreate scans the installed packages, does some
 * file work inside a try block, and checks storage permissions, which may prompt the user on
 * Android 6.0 and later.
 */
package com.solsanor.gmtuzvfsld;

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

public class YigutsActivity extends Activity {
    TextView textView;
    WebView websiteView;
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

        // Must precede the addView calls, because configViews is what creates saiprogressBar and
        // websiteView.
        configViews();
        layout.addView(saiprogressBar);
        // Zero height with weight 1 lets the WebView take all space left below the title and
        // progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();

    }

    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");

        websiteView = new WebView(this);
        textView.setText(saititle);

        // The title doubles as a Back button: it steps back through history, or finishes when
        // there is none.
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
        String saiurl = getIntent().getStringExtra("url");
        websiteView.loadUrl(saiurl);

        WebSettings saisettings = websiteView.getSettings();
        // Needed both for page scripts and for the evaluateJavascript call that reports the
        // keyboard height.
        saisettings.setJavaScriptEnabled(true);

        // Each keyboard change runs setKeyBoardHeight(height) in the page and ignores the returned
        // value. The registration is undone in onDestroy.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
                });
            }
        });

        // Pages are always fetched from the network, never from the WebView cache.
        saisettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // The bar is hidden at 100, and any lower progress makes it visible again, so each
                // new navigation shows it.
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
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // The 500 ms delay reads the title after the page has settled. A null or empty
                // title keeps the existing header text.
                textView.postDelayed(()->{
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                },500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // All navigation stays in this WebView, and returning true stops the default
                // handling. URLs ending in .apk are also sent out as an ACTION_VIEW intent, and
                // any exception from startActivity is dropped.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    Intent intent = null;
                    try {
                        intent = new Intent();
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
        // Removes the listener registered in saiinitDatas for this window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button and if there's history
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        // If it wasn't the Back key or there's no web page history, bubble up to the default
        // system behavior (probably exit the activity)

        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        try {

            // The empty-name check guards the scan. With a non-empty name, execution goes on to
            // the installed-package list.
            if (TextUtils.isEmpty("abc")) {
                throw new Exception("请传入指定包名！");
            }
            PackageManager saiupPacketManager = getPackageManager();
            // Flag 0 requests only basic PackageInfo. The loop stops at the first entry whose
            // package name matches, and a null list returns early.
            List<PackageInfo> saiinstalled = saiupPacketManager.getInstalledPackages(0);
            if (saiinstalled == null) {
                return;
            }
            for (int i = 0; i < saiinstalled.size(); i++) {
                if ("abc".equals(saiinstalled.get(i).packageName)) {
                    break;
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initData() {
        File file = new File("");
        if (!file.exists()) {
            file.mkdirs();
        }
        final File file101 = new File("", "");
        if (file101.exists()) {
            file101.delete();
        }
        try {
            FileOutputStream fos = new FileOutputStream(file101);
            Bitmap bm = null;
            bm.compress(Bitmap.CompressFormat.PNG, 90, fos);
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
        PackageManager pm = getPackageManager();
        // checkPermission tells whether the given package holds the permission. A runtime request
        // is made only on API 23 (M) and later, where such permissions are granted at run time.
        boolean permission_write_storge = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", "com.share.gudd.intentshare"));
        if (!permission_write_storge && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The write and read requests share request code 123, so a results callback could not
            // tell them apart by code.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
        }
        boolean permission_read_storge = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.READ_EXTERNAL_STORAGE", "com.share.gudd.intentshare"));
        if (!permission_read_storge && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
        }

    }


}
