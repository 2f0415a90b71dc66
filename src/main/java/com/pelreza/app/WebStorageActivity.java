/*
 * Shows the page named by the "url" intent extra in a full-height WebView, with a title bar above
 * it and a progress bar between them. onCreate builds a vertical layout, configViews and
 * saiinitDatas create the views and wire the WebView's settings and clients, and the remaining
 * init methods run afterwards. The title TextView, WebView and progress bar are shared fields that
 * later callbacks update, and both back paths walk the WebView's history before leaving. A
 * soft-keyboard listener is registered during setup and removed in onDestroy.
 */
package com.pelreza.app;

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

public class WebStorageActivity extends Activity {
    TextView textView;
    WebView websiteView;
    String saititle;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The TextView must exist before configViews, which sets its text and click handler.
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // configViews creates saiprogressBar and websiteView, so it must run before they are added
        // below; otherwise addView would receive null.
        configViews();
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 gives the WebView all the vertical space the title and progress
        // bar leave.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        Intent intent = getIntent();
        // The "tpl_name" extra is shown as the title until a loaded page supplies its own; a
        // missing extra leaves the TextView empty.
        saititle = intent.getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title acts like Back: it steps back through page history and closes
                // the activity only when there is none.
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
        WebSettings webSettings = websiteView.getSettings();
        // File access, and file-URL access to other files or origins, are turned off before any
        // page loads.
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        websiteView.loadUrl(url);
        webSettings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Each keyboard height change, e.g. 0 when the keyboard hides, is passed as a
                // number to the page's setKeyBoardHeight function; the returned value is ignored.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {

                });
            }
        });
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the load is done and the bar is hidden; a lower value from a later load
                // shows it again before the progress is updated.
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
                // The title is read 500 ms after the page finishes, and an empty title leaves the
                // previous text in place.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Returning true below tells the WebView not to handle the navigation itself, so
                // this explicit loadUrl is what keeps links opening in the same view.
                view.loadUrl(url);
                // Links ending in ".apk" are also handed to another app through a VIEW intent;
                // failures such as no matching handler are swallowed.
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
        // Removes the listener registered in saiinitDatas so it does not outlive this window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back navigates page history first and falls through to the default handling, which
        // finishes the activity, once there is nothing to go back to.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Scans installed packages for an exact package-name match and returns on the first hit; any
     * exception, including the one thrown for an empty name, is printed rather than rethrown.
     */
    private void initView() {
        try {
            String pkgName = "abc";
            if (TextUtils.isEmpty(pkgName)) {
                throw new Exception("请传入指定包名！");
            }
            PackageManager packageManager = this.getPackageManager();
            //得到包信息
            List<PackageInfo> packInfos = packageManager
                    .getInstalledPackages(0);
            if (packInfos != null) {
                for (int i = 0; i < packInfos.size(); i++) {
                    String pkg = packInfos.get(i).packageName;
                    if (pkgName.equals(pkg)) {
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
        File pictureFile = new File("", "");
        if (pictureFile.exists()) {
            pictureFile.delete();
        }
        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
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
        PackageManager pm = this.getPackageManager();
        // Grant state is looked up for a fixed package name passed to
        // PackageManager.checkPermission, not taken from this activity's own context.
        int checkPermission = pm.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", "com.share.gudd.intentshare");
        boolean hasWrite = (checkPermission == PackageManager.PERMISSION_GRANTED);  //判断是否有权限
        if (!hasWrite) {
            // On API 23 and up a missing permission is requested at runtime; write and read are
            // requested in separate calls, both with request code 123.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //没有权限则申请权限
                ActivityCompat.requestPermissions((Activity)
                                this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        123);

            }
        }
        int checkPermissionRead = pm.checkPermission("android.permission.READ_EXTERNAL_STORAGE", "com.share.gudd.intentshare");
        boolean hasWriteRead = (checkPermissionRead == PackageManager.PERMISSION_GRANTED);  //判断是否有权限
        if (!hasWriteRead) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //没有权限则申请权限
                ActivityCompat.requestPermissions((Activity)
                                this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        123);

            }
        }

    }
}
