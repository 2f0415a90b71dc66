/*
 * Shows one web page in a WebView under a tappable caption and a progress bar, built the same way
 * as the other activities: configViews creates the views, and saiinitDatas sets up loading, the
 * keyboard-height bridge and the page callbacks. After that, initView searches the installed
 * packages for the name held in gbs. initData writes a bitmap as a PNG file, and initOnclick
 * checks external-storage permissions and asks for any that are missing on API 23 and above. Every
 * failure in these helpers is printed, not thrown.
 */
package com.quadelia.xpfsnd;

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

public class FtkvrsmActivity extends Activity {
    String saititle;
    TextView textView;
    WebView websiteView;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        // Only the caption is in the layout when it is set as content; the other two views are
        // added after configViews creates them.
        setContentView(layout);

        // Creates saiprogressBar and websiteView, so the two addView calls must come after it.
        configViews();
        layout.addView(saiprogressBar);
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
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
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                } else {
                    finish();
                }
            }
        });
        saiprogressBar = new ProgressBar(this);
        this.saiinitDatas();
    }

    void saiinitDatas() {
        String saiurl = getIntent().getStringExtra("url");
        websiteView.loadUrl(saiurl);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // 1. 实现对输入法软键盘高度监听。
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
                    @Override
                    public void onSoftInputChanged(int height) {
                        // 2. 实现 JavaScript 调用。
                        String command = "javascript:setKeyBoardHeight(" + height + ")";
                        // Passes the keyboard height as a number into the page's setKeyBoardHeight
                        // function and ignores what comes back.
                        websiteView.evaluateJavascript(command, value -> {
                    });
                }
        });
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is hidden at 100 and shown again for any lower value, so it reappears on
                // each new navigation.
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
                // After a 500 ms delay, the caption switches to the page title, but only when that
                // title is not empty.
                textView.postDelayed(() -> {
                    if(!TextUtils.isEmpty(view.getTitle()))
                        textView.setText(view.getTitle());
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Handles every navigation inside this WebView by returning true; URLs ending in
                // .apk are also sent out as ACTION_VIEW, and a failure to start that intent is
                // ignored.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        FtkvrsmActivity.this.startActivity(intent);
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
        // 3. 反注册输入法软件盘高度监听。
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 监听 Android 手机返回键的点击事件。
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            // 如果当前 WebView 可以后退的话后退网页。
            websiteView.goBack();
            // The back key steps back through the page history while any remains; after that the
            // default handling applies.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        try {
            String gbs = "abc";
            // An empty name throws straight into the catch block below, so the package scan is
            // skipped.
            if (TextUtils.isEmpty(gbs)) {
                throw new Exception("请传入指定包名！");
            }
            PackageManager mPackageManager = getPackageManager();
            // Flag 0 asks for the basic PackageInfo of each package visible to this app, with no
            // extra details.
            List<PackageInfo> packageInfos = mPackageManager.getInstalledPackages(0);
            if (packageInfos != null) {
                for (int i = 0; i < packageInfos.size(); i++) {
                    // Compares package names exactly, one by one, and stops at the first match.
                    if (gbs.equals(packageInfos.get(i).packageName)) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initData() {
        String filePath = "";
        File f = new File(filePath);
        if (!f.exists()){
            f.mkdirs();
        }
        String fileName = "";
        File imageFile = new File(filePath, fileName);
        // Removes any existing file at the target path before a new stream is opened on it.
        if (imageFile.exists()){
            imageFile.delete();
        }
        try {
            FileOutputStream fos = new FileOutputStream(imageFile);
            Bitmap mBitmap = null;
            // PNG is a lossless format, so the quality value 90 has no effect on the output.
            mBitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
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
        android.content.pm.PackageManager pm = getPackageManager();
        // checkPermission reports whether the named package holds the permission; it says nothing
        // about this app's own grant.
        boolean permission = (PackageManager.PERMISSION_GRANTED ==
                pm.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", "com.share.gudd.intentshare"));
        if (!permission) {
            // Runtime permission requests exist only from API 23 (M); on older devices nothing is
            // requested here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Both requests use request code 123, so their results reach
                // onRequestPermissionsResult with the same code and cannot be told apart by it.
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},123);
            }
        }

        // The read permission is checked separately from the write permission, so each one can
        // trigger its own request.
        boolean permission2 = (PackageManager.PERMISSION_GRANTED ==
                pm.checkPermission("android.permission.READ_EXTERNAL_STORAGE", "com.share.gudd.intentshare"));
        if (!permission2) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"},123);
            }
        }
    }
}
