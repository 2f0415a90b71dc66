/*
 * Shows a web page inside a WebView placed below a clickable title line, both built in code with
 * no layout resource. onCreate adds only the title TextView to a vertical LinearLayout.
 * configViews then finds that layout through the title's parent, attaches the WebView and calls
 * saiinitDatas, which loads the "url" extra and sets up JavaScript, caching, progress, title and
 * link handling. Tapping the title and pressing Back both step back through the WebView history
 * before the activity closes. After that setup, initView, initData and initOnclick run in that
 * order.
 */
package com.braratra.permission;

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

public class LanmeVelViewActivity extends Activity {

    /**
     * Created in configViews and used by the title click listener, the keyboard listener and
     * onKeyDown, so none of them may run before configViews.
     */
    WebView websiteView;
    /**
     * Holds the "tpl_name" extra, shown as the first title until a loaded page supplies its own.
     */
    String saititle;
    TextView textView;
    /**
     * Created in configViews; the chrome client shows it, sets its progress below 100 and hides it
     * at 100.
     */
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        // The assignment stores the TextView in the field as it is added, and configViews reaches
        // the layout through textView.getParent(), so this add must come before configViews.
        rootLayout.addView(textView = new TextView(this));
        setContentView(rootLayout);
        this.configViews();
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        this.saititle = getIntent().getStringExtra("tpl_name");
        // The WebView joins the title's parent with height 0 and weight 1, so it takes all
        // vertical space left under the title.
        this.websiteView = new WebView(this);
        ((LinearLayout) textView.getParent()).addView(websiteView,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title acts as Back: one history step when the WebView has one,
                // otherwise the activity finishes.
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                } else
                    finish();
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
        // Every soft-keyboard change runs the page's own setKeyBoardHeight function with the new
        // height, so a height of 600 runs setKeyBoardHeight(600); the script's result is ignored
        // and the page must define that function.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", result -> {
                });
            }
        });
        // LOAD_NO_CACHE makes each load fetch from the network instead of the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Only exactly 100 hides the bar; any lower value makes a hidden bar visible
                // again, so a new navigation after a finished one brings it back.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE) {
                        saiprogressBar.setVisibility(View.VISIBLE);
                    }
                    //更新进度条
                    saiprogressBar.setProgress(newProgress);
                }

            }
        });
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read 500 ms after the finish callback and applied only when
                // non-empty, so a page without a title keeps the current text.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in this same WebView, and returning true stops the WebView's
                // own handling.
                view.loadUrl(url);
                // A URL ending in ".apk" is also sent to ACTION_VIEW so another app can open it;
                // the match is case-sensitive, so "app.APK" does not qualify, and failing to start
                // any app is silently ignored.
                if (url.endsWith(".apk")) {
                    //实现apk下载及安装
                    try {
                        //使用系统提供的下载安装功能进行下载安装
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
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
        // Removes the keyboard listener registered in saiinitDatas for this window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only when the WebView has history; with none, the key falls to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //设置回退
            if (websiteView.canGoBack()) {
                websiteView.goBack(); //goBack()表示返回WebView的上一页面
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 检查指定包名的应用是否已安装
     */
    private void initView() {

        // Walks the installed package list and stops at the first packageName equal to
        // TARGET_PACKAGE_NAME; any exception from the lookup is caught and printed.
        try {
            String TARGET_PACKAGE_NAME = "abc";

            if (TextUtils.isEmpty(TARGET_PACKAGE_NAME)) {
                throw new Exception("请传入指定包名！");
            }

            PackageManager pm;

            pm = getPackageManager();
            List<PackageInfo> pinfo = pm.getInstalledPackages(0);
            if (pinfo != null) {
                for (int i = 0; i < pinfo.size(); i++) {
                    if (TARGET_PACKAGE_NAME.equals(pinfo.get(i).packageName)) {
                        break;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        String GUIDE_PATH = "";
        File file = new File(GUIDE_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
        String imagePath = "";
        File imageFile = new File(imagePath, "");
        if (imageFile.exists()) {
            imageFile.delete();
        }
        Bitmap gudiedit0px_res = null;
        // Every exception from opening the stream or writing the bitmap is caught and printed, so
        // initData never throws into onCreate.
        try {
            FileOutputStream fos = new FileOutputStream(imageFile);
            gudiedit0px_res.compress(Bitmap.CompressFormat.PNG, 90, fos);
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

        //判断写权限和读权限
        PackageManager pm = getPackageManager();
        // checkPermission reports on the package passed as the second argument, and the comparison
        // is true only for PERMISSION_GRANTED.
        boolean permission_write = (PackageManager.PERMISSION_GRANTED ==
                pm.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", "com.share.gudd.intentshare"));
        if (!permission_write)//没有权限
        {
            // The runtime request is made only on Android 6.0 and above; on older versions nothing
            // is requested here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)//6.0或6.0以上，需要在AndroidManifest.xml里写上权限，同时动态判断权限
            {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 123);
            }
        }

        boolean permission_read = (PackageManager.PERMISSION_GRANTED ==
                pm.checkPermission("android.permission.READ_EXTERNAL_STORAGE", "com.share.gudd.intentshare"));
        if (!permission_read)//没有权限
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)//6.0或6.0以上，需要在AndroidManifest.xml里写上权限，同时动态判断权限
            {
                // The read request is sent separately from the write request, both with request
                // code 123, so a later result cannot tell them apart by code.
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 123);
            }
        }

    }

}
