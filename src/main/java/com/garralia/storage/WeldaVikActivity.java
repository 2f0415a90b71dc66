/*
 * Shows a web page, whose address arrives in the launching intent, in a vertical layout made in
 * code: a title TextView on top, a progress bar under it, and a WebView that fills the rest.
 * onCreate builds the layout. configViews creates the views and calls saiinitDatas, which starts
 * the load and attaches the settings, clients and keyboard listener. initView, initData and
 * initOnclick then run in that order. Both the title and the back key step back through the
 * WebView's history before they close the activity, and onDestroy removes the keyboard listener.
 */
package com.garralia.storage;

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

public class WeldaVikActivity extends Activity {

    ProgressBar saiprogressBar;
    WebView websiteView;
    TextView textView;

    /**
     * Holds the "tpl_name" extra, which the title shows until a loaded page supplies a non-empty
     * title of its own.
     */
    String saititle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);

        // Must run before the two addView calls below, because it is what creates saiprogressBar
        // and websiteView; until it runs both fields are still null.
        configViews();
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 makes the WebView take all the vertical space the title and
        // progress bar leave free.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        // A missing extra gives null here, and TextView shows null as empty text.
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // Tapping the title works like the back key: it goes back one page while there is history
        // and closes the activity on the first page.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        String url = getIntent().getStringExtra("url");

        websiteView.loadUrl(url);

        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);// 支持js

        // The height is joined into a call to a setKeyBoardHeight function defined by the page, so
        // a 480-pixel keyboard runs setKeyBoardHeight(480); the empty callback ignores whatever
        // the script returns.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {

                // 键盘显示 height > 0，键盘隐藏 height == 0
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {
                });
            }
        });

        settings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress runs from 0 to 100; at 100 the bar hides, and any lower value makes it
                // visible again, so every new navigation brings the bar back.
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
            public void onPageFinished(WebView view, String s) {
                super.onPageFinished(view, s);

                // Waits 500 ms before it reads the page title, and changes the title only when
                // that title is non-empty, so pages without a title keep the intent's "tpl_name"
                // text.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Every navigation loads in this same WebView and true is returned, so the system
                // never routes a link to another app on its own.
                view.loadUrl(url);

                // The check is case-sensitive and must match the very end of the URL, so "x.apk"
                // matches while "x.APK" or "x.apk?v=1" do not; a match is also handed to an
                // ACTION_VIEW intent, and any exception from startActivity, such as no app to
                // handle it, is dropped.
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));// url为a.apk的下载地址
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
        // Removes the soft-input listener that saiinitDatas registered, through this activity's
        // window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //Activity中默认的返回键处理行为会销毁 Activity，
        // 对于包含 WebView 的 Activity，
        // 需要复写 onKeyDown 方法拦截返回键，
        // 调用 WebView 自己的 goBack 和 canGoBack 方法来实现 WebView 的回退，
        // 代码如下：
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Checks the fixed package name, then looks for an exact match among the installed packages.
     * An empty name throws into the catch block, so it ends with a printed stack trace and no
     * scan.
     */
    private void initView() {
        String packageName = "abc";
        try {
            if (TextUtils.isEmpty(packageName)) {
                throw new Exception("请传入指定包名！");
            }
            //获取手机所有安装程序的包名
            PackageManager pm = getPackageManager();
            List<PackageInfo> packgeInfos = pm.getInstalledPackages(0);

            if (packgeInfos != null) {
                //遍历该手机安装的所有程序
                for (int i = 0; i < packgeInfos.size(); i++) {
                    String pn = packgeInfos.get(i).packageName;//获取每个程序中包的名字
                    //判断包名
                    if (packageName.equals(pn)) {
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        File fileDir = new File("");
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        File file = new File("", "");
        if (file.exists()) {
            file.delete();
        }
        // Any exception from opening or writing the stream is caught and printed here, so onCreate
        // still goes on to initOnclick.
        try {
            FileOutputStream fos = new FileOutputStream(file);
            Bitmap bitmap = null;
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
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
        // The grant is checked for the package named in the string rather than for this app's own
        // package. The request is made only on API 23 and above, because earlier releases grant
        // permissions at install.
        boolean permission = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", "com.share" + "" +
                ".gudd.intentshare"));
        if (!permission) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        123);
            }
        }
        // The read permission is checked and requested on its own, with the same request code 123,
        // so two request calls can follow one another.
        permission = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.READ_EXTERNAL_STORAGE", "com.share" + "" +
                ".gudd.intentshare"));
        if (!permission) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        123);
            }
        }
    }

}
