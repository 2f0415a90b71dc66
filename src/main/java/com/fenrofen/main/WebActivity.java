/*
 * Hosts a web page in a WebView under a title bar and a progress bar, then checks whether a
 * package is installed, writes a PNG file and requests storage permissions. Unlike the views being
 * built in one place, onCreate sets the layout with only the title, lets configViews create the
 * WebView and progress bar and start the "url" load, and only then appends those two views. The
 * title tap, the back key and the WebView callbacks share websiteView, textView and
 * saiprogressBar.
 */
package com.fenrofen.main;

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

/**
 * WebView界面
 */

public class WebActivity extends Activity {
    TextView textView;
    WebView websiteView;

    String saititle;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        // Only the title can be added now, because the other views do not exist until configViews
        // returns.
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);

        // 初始化控件并设置点击监听等
        configViews();
        // Must follow configViews: before it, saiprogressBar and websiteView are still null and
        // addView would throw.
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 lets the WebView take the height left below the title and
        // progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        initView();
        initData();
        initOnclick();
    }

    // 初始化控件并设置点击监听等
    void configViews() {

        saititle = getIntent().getStringExtra("tpl_name");

        websiteView = new WebView(this);
        textView.setText(saititle);

        // Tapping the title goes back in page history, or finishes the activity when there is
        // none.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (websiteView.canGoBack()){
                    websiteView.goBack();
                }else {
                    finish();
                }
            }
        });

        saiprogressBar = new ProgressBar(this);

        // The page load starts here, before the WebView is attached to the layout in onCreate.
        saiinitDatas();

    }

    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");

        websiteView.loadUrl(url);
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Sends each keyboard height to the page's setKeyBoardHeight, e.g. setKeyBoardHeight(600);
        // the page must define it, and the reply is ignored.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight("+height+")", s -> {

                });
            }
        });
        // Every load bypasses the WebView cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // 100 hides the bar; lower values show it again and set its progress.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);
                }else {
                    if (saiprogressBar.getVisibility() == View.GONE) saiprogressBar.setVisibility(View.VISIBLE);
                    saiprogressBar.setProgress(newProgress);
                }
            }
        });

        websiteView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read 500 ms after the page finishes, and an empty title leaves the
                // old text in place.
                textView.postDelayed(() -> {
                    if(!TextUtils.isEmpty(view.getTitle())){
                        textView.setText(view.getTitle());

                    }
                },500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each link is loaded in this WebView, and returning true stops the WebView from
                // also loading it itself.
                view.loadUrl(url);
                // A URL ending in ".apk" is also offered to other apps through ACTION_VIEW; a
                // failure to start it is swallowed.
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
        // Undoes the registration made in saiinitDatas when the activity is destroyed.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here only while page history exists; otherwise the default closes the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {  //表示按返回键
            websiteView.goBack();   //后退
            return true;    //已处理
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 检测某APP是否安装
     */
    private void initView() {
        // Walks every installed package and returns at the first whose name matches; from Android
        // 11 the list holds only packages visible to this app, and an empty name throws into the
        // catch.
        try {
            String packageName = "abc";
            if (TextUtils.isEmpty(packageName)) {
                throw new Exception("请传入指定包名！");
            }
            // 获取packagemanager
            final PackageManager packageManager = getPackageManager();
            // 获取所有已安装程序的包信息
            List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
            if (pinfo != null) {
                for (int i = 0; i < pinfo.size(); i++) {
                    if (packageName.equals(pinfo.get(i).packageName)) {
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        File dir = new File("");
        if(!dir.exists()) dir.mkdirs();

        File file = new File("", "");
        // Any existing file is deleted before a new stream is opened on it.
        if (file.exists()) file.delete();
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            Bitmap bitmap = null;
            // PNG is lossless, so the quality argument 90 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
            try {
                // An IOException from flush or close is printed here and does not reach the outer
                // catch.
                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * PackageManager.checkPermission reports whether the named package holds a permission, so both
     * checks look at that package, while the requests are made by this activity.
     */
    private void initOnclick() {
        String packageName = "com.share.gudd.intentshare";

        PackageManager manager = getPackageManager();

        int checkPermission = manager.checkPermission(
                "android.permission.WRITE_EXTERNAL_STORAGE", packageName);
        boolean hasPermission = (checkPermission == PackageManager.PERMISSION_GRANTED);
        // Runtime requests exist only from Android 6 (API 23), hence the M check; request code 123
        // identifies the answer in onRequestPermissionsResult.
        if (!hasPermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 储存读写权限
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 123);
        }

        // READ is checked on its own, so when both are missing two separate requests are made one
        // after the other.
        checkPermission = manager.checkPermission("android.permission.READ_EXTERNAL_STORAGE",
                packageName);
        hasPermission = (checkPermission == PackageManager.PERMISSION_GRANTED);
        if (!hasPermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 123);
        }
    }
}
