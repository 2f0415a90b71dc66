/*
 * Shows a WebView below a title TextView and a ProgressBar, built in code in a vertical
 * LinearLayout, with loading, title, progress, keyboard and back handling wired up in configViews
 * and saiinitDatas. onCreate adds the title view, runs configViews to create the WebView and
 * ProgressBar and start loading the intent's "url" extra, then adds those two views. Afterwards
 * initView looks for an installed package, initData tries to write a PNG file, and initOnclick
 * requests storage permissions; each catches its own exceptions, so a failure in one does not stop
 * the next.
 */
package com.peldanex.app;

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

public class WebViewerActivity extends Activity {

    TextView textView;
    WebView websiteView;
    ProgressBar saiprogressBar;
    String saititle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // textView is added before configViews, which sets its text and click listener through the
        // same field.
        layout.addView(this.textView);
        setContentView(layout);
        configViews();
        layout.addView(this.saiprogressBar);
        // Zero height with weight 1 makes the WebView take whatever vertical space the title and
        // progress bar leave.
        layout.addView(this.websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        // A missing "tpl_name" extra gives null, which leaves the title empty until a page title
        // arrives.
        this.saititle = getIntent().getStringExtra("tpl_name");
        this.websiteView = new WebView(this);
        this.textView.setText(this.saititle);
        // A title tap steps back in the WebView history, or closes the activity when there is
        // none.
        this.textView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                } else {
                    finish();
                }
            }
        });
        this.saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }

    void saiinitDatas() {
        String stringExtra = getIntent().getStringExtra("url");
        // Starts loading the "url" extra; the settings and clients below are applied after this
        // call is made.
        websiteView.loadUrl(stringExtra);

        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);

        // Forwards each keyboard height change to the page's setKeyBoardHeight function, e.g. 600
        // runs setKeyBoardHeight(600); onDestroy removes this listener.
        KeyboardUtils.registerSoftInputChangedListener(WebViewerActivity.this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {
                });

            }
        });

        // Always load from the network, never from the cache
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        this.websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // 100 hides the bar; any lower value shows it again if hidden and then sets the
                // value.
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

        this.websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read 500 ms after the page finishes; an empty or null title keeps
                // the current text.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Always returns true after loading the URL here itself; ".apk" URLs are also sent
                // to ACTION_VIEW, and any failure to start that intent is dropped.
                view.loadUrl(url);
                if(url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    } catch (Exception e) {
                        return true;
                    }
                }
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    //Capture the back button event
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history first and falls through to the default handling only when
        // none is left.
        if ((keyCode == KeyEvent.KEYCODE_BACK) &&
                (this.websiteView.canGoBack())) {
            this.websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {


        try {
            // The emptiness check throws into the catch below, where the exception is only
            // printed.
            String sPackageName = "abc";
            if (TextUtils.isEmpty(sPackageName)) {
                throw (new Exception("请传入指定包名！"));
            }
            PackageManager pManager = getPackageManager();
            //获取手机内所有应用
            List<PackageInfo> paklist = pManager.getInstalledPackages(0);
            if (paklist != null) {
                for (int i = 0; i < paklist.size(); i++) {
                    PackageInfo pak = paklist.get(i);
                    // Returns at the first installed package whose name matches exactly.
                    if (sPackageName.equals(pak.packageName)) {//判断是否为对应包名的应用
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    private void initData() {
        File appDir = new File("");
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        File file2 = new File("",
                "");
        if (file2.exists()) {
            file2.delete();
        }
        // Any exception while opening or writing the file is caught and printed, so onCreate still
        // goes on to initOnclick.
        try {
            FileOutputStream fOut = new FileOutputStream(file2);
            Bitmap bitmap = null;

            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fOut);

            try {
                // Flush and close have their own try, so a failure there is printed without
                // reaching the outer catch.
                fOut.flush();
                fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void initOnclick() {
        PackageManager pm = getPackageManager();
        // Asks whether the named package, not necessarily this app, holds WRITE_EXTERNAL_STORAGE;
        // when it does not, the permission is requested for this activity, but only on API 23 (M)
        // and above, where runtime grants exist.
        boolean permission = (pm.checkPermission(
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "com.share.gudd.intentshare") == PackageManager.PERMISSION_GRANTED);
        if (!permission) {

            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                ActivityCompat
                        .requestPermissions(
                                this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                123);
            }
        }
        // The read permission is checked and requested separately with the same request code 123,
        // so a result callback could not tell the two requests apart by code alone.
        boolean permission2 = (pm.checkPermission(
                "android.permission.READ_EXTERNAL_STORAGE",
                "com.share.gudd.intentshare") == PackageManager.PERMISSION_GRANTED);
        if (!permission2) {
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                ActivityCompat
                        .requestPermissions(
                                this,
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                123);
            }
        }

    }
}
