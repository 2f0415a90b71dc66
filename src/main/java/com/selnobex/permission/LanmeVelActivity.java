/*
 * Displays a WebView page taken from the Intent extras "url" and "tpl_name". It shows a progress
 * bar, a header that later takes the page title, a keyboard-height bridge into page script, and
 * back handling that uses history first. onCreate builds the layout, and configViews creates the
 * views and calls saiinitDatas to load the page and attach listeners. After setup, initView
 * searches installed packages for a package name, initData writes a PNG file, and initOnclick
 * checks storage write and read permissions and requests any that are missing on Android 6.0 and
 * above.
 */
package com.selnobex.permission;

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

public class LanmeVelActivity extends Activity {

    WebView websiteView;
    TextView textView;
    ProgressBar saiprogressBar;

    String saititle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);

        // The progress bar and WebView exist only after configViews, so they are added to the
        // layout after it returns.
        configViews();
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 lets the WebView fill the space below the header and progress
        // bar.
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
                // The header acts as back: it uses history while there is any, otherwise it
                // finishes the activity.
                if (websiteView.canGoBack()){
                    websiteView.goBack();
                }else {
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

        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);

//朝nativ设置键盘监听函数
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Keyboard height changes are forwarded to the page's setKeyBoardHeight function;
                // for example, 300 becomes "javascript:setKeyBoardHeight(300)".
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        });

        // Every load bypasses the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is hidden at 100 and shown again for any lower progress value.
                if (newProgress == 100){
                    saiprogressBar.setVisibility(View.GONE);
                }else {
                    if (saiprogressBar.getVisibility() == View.GONE) {
                        saiprogressBar.setVisibility(View.VISIBLE);
                    }
                    saiprogressBar.setProgress(newProgress);
                }
            }

        });
        websiteView.setWebViewClient(new WebViewClient() {
            // 页面加载完成后延迟更新标题
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is picked up 500 ms after loading finishes; a null or empty title
                // keeps the current header.
                textView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(view.getTitle())){
                            textView.setText(view.getTitle());
                        }
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // All links load in this WebView, and true marks the URL as handled. ".apk" links
                // are also sent to the system as ACTION_VIEW, with failures ignored.
                view.loadUrl(url);

                if (url.endsWith(".apk")) {
                    Intent intent = null;
                    try {
                        intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
                        startActivity(intent);
                    } catch (Exception exception) {
                    }
                }
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //记得在销毁时解除监听器 防止出现内存溢出的情况
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override

    // 设置回退
// 覆盖Activity类的onKeyDown(int keyCoder,KeyEvent event)方法
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back uses WebView history first and otherwise falls through to Activity's default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack(); // goBack()表示返回WebView的上一页面

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void initView() {
        try {
            if (!TextUtils.isEmpty("abc")) {
                PackageManager pm = getPackageManager();
                // getInstalledPackages(0) returns basic package info with no extra flags. The loop
                // stops at the first package whose name matches.
                List<PackageInfo> list = pm.getInstalledPackages(0);
                if (list != null){
                    for (int i=0; i<list.size(); i++) {
                        if ("abc".equals(list.get(i).packageName)) {
                            break;
                        }
                    }
                }
            } else {
                // This branch is reached only when the package name is empty. The exception is
                // caught just below and only printed.
                throw new Exception("请传入指定包名！");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {

        File tmpDir = new File("");
        // The directory is created only when it does not exist.
        if (!tmpDir.exists()){
            tmpDir.mkdirs();
        }
        File img = new File("", "");
        // An existing file with the same path is deleted before the image is written.
        if (img.exists()) {//如果图片存在
            img.delete();
        }
        //生成图片
        try {
            FileOutputStream out = new FileOutputStream(img);
            Bitmap bitmap = null;
            // PNG is lossless, so the quality value 90 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            try {
                // Flush and close sit in their own try, so a failure there is printed without
                // reaching the outer catch.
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
        PackageManager permissionStorageManager = getPackageManager();
        // checkPermission takes a package name, so this checks whether the named package holds
        // write access, not necessarily this app.
        boolean writeStoragePermission = permissionStorageManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, "com.share.gudd.intentshare") == PackageManager.PERMISSION_GRANTED;
        if (!writeStoragePermission) {
            // Runtime permission requests exist only from Android 6.0 (M). On older versions
            // nothing is requested.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
            }
        }
        // Read access is checked separately. Each missing permission triggers its own request, and
        // both requests use code 123, so a result handler cannot tell them apart by the code
        // alone.
        boolean readStoragePermission = permissionStorageManager.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, "com.share.gudd.intentshare") == PackageManager.PERMISSION_GRANTED;
        if (!readStoragePermission) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
            }
        }
    }
}
