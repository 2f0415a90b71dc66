/*
 * Shows a web page whose address and first heading come from the launching Intent's "url" and
 * "tpl_name" extras, under a tappable heading and a progress bar stacked vertically. onCreate sets
 * the layout, then configViews creates the WebView, heading handler and progress bar, and calls
 * saiinitDatas to start loading and attach the clients. Page progress shows or hides the bar, a
 * finished page puts its title in the heading, and links ending in ".apk" also go to the system as
 * a VIEW intent. The back key and the heading both step back through WebView history before
 * closing, and onCreate finally runs initView, initData and initOnclick in that order.
 */
package com.lanmevan.ifwdjdmybo;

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

public class NwdorrkjbActivity extends Activity {
    /**
     * Heading that starts as the tpl_name extra and is later replaced by the loaded page's title.
     */
    TextView textView;
    String saititle;
    WebView websiteView;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        // The layout becomes the content view before the progress bar and WebView exist; they are
        // appended to it afterwards.
        setContentView(layout);
        // ini views
        configViews();
        // saiprogressBar and websiteView stay null until configViews runs, so these adds must come
        // after it.
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 lets the WebView take all vertical space left under the heading
        // and the progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        // ini initData
        initData();
        // ini onclick
        initOnclick();
    }
    //ini views
    void configViews() {
        // textview
        saititle = getIntent().getStringExtra("tpl_name");

        websiteView = new WebView(this);
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the heading works like a back button: one step back in page history, or
                // finishing the activity when there is none.
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                } else {
                    finish();
                }
            }
        });
        // progressbar
        saiprogressBar = new ProgressBar(this);
        // webview init datas
        saiinitDatas();
    }

    void saiinitDatas() {
        String dUrl = getIntent().getStringExtra("url");
        // Loading starts before JavaScript is enabled and before the clients below are attached.
        websiteView.loadUrl(dUrl);

        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // keyboard height
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Passes the soft keyboard height into the page, so a height of 600 runs
                // setKeyBoardHeight(600); the page must define that function, and the empty
                // callback drops whatever it returns.
                String heightStr = "javascript:setKeyBoardHeight(" + height + ")";
                websiteView.evaluateJavascript(heightStr, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
            }
        });

        // noCache
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden; any lower value shows it again if it was hidden and
                // sets its progress, so a new navigation brings the bar back.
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
                // The title is read 500 ms after the page finishes and used only when non-empty,
                // so a page without a title keeps the previous heading.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded in this WebView and true is returned so no other app
                // takes it; a URL ending in ".apk" is also sent to the system as a VIEW intent,
                // and any failure to start it is ignored.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception ingore) { }
                }
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the keyboard listener registered in saiinitDatas, looked up by this activity's
        // window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while WebView history exists; otherwise the default handling runs
        // and the activity closes.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // Looks for a fixed package name among the installed packages; the result is not used
    private void initView() {
        // The name is never empty, so the exception branch is not taken; the loop returns at the
        // first installed package with this exact name.
        String packagename = "abc";
        try {
            if(TextUtils.isEmpty(packagename)){
                throw new Exception("请传入指定包名！");
            }
            List<PackageInfo> packageInfos = this.getPackageManager().getInstalledPackages(0);
            if(packageInfos!=null) {
                for (int i = 0; i < packageInfos.size(); ++i) {
                    if(packagename.equals(packageInfos.get(i).packageName)){
                        return;
                    }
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

        File file1 = new File("", "");
        if (file1.exists()) {
            file1.delete();
        }
        // Any exception from opening the stream or compressing is caught and printed here, so
        // onCreate goes on to initOnclick.
        try {
            FileOutputStream out = new FileOutputStream(file1);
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
    private void initOnclick() {
        boolean hasWritePermission;
        PackageManager pkgManager = getPackageManager();
        // Both checks ask PackageManager about this fixed package name, not about this app's own
        // package.
        String packageName = "com.share.gudd.intentshare";
        // 检查读写 sd card 权限
        hasWritePermission = (pkgManager.checkPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, packageName) == PackageManager.PERMISSION_GRANTED);
        // Runtime requests are made only from API level M upward; both requests use request code
        // 123, and this class does not override onRequestPermissionsResult.
        if (!hasWritePermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 没有写文件权限, 去申请写文件权限, 系统会弹出权限许可对话框
            ActivityCompat.requestPermissions(this,
                    new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 123);
        }
        boolean hasReadPermission;
        hasReadPermission = (pkgManager.checkPermission(
                Manifest.permission.READ_EXTERNAL_STORAGE, packageName) == PackageManager.PERMISSION_GRANTED);
        // The read permission is checked and requested the same way as the write permission above.
        if (!hasReadPermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 没有读文件权限, 去申请读文件权限, 系统会弹出权限许可对话框
            ActivityCompat.requestPermissions(this,
                    new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, 123);
        }
    }
}
