/*
 * Shows a web page named by the starting Intent in a full-screen WebView under a tappable title
 * line, with JavaScript on and the cache bypassed. onCreate calls configViews, which builds the
 * layout and then calls saiinitDatas to load the "url" extra and attach the progress, page and
 * keyboard callbacks; the three init methods run after that. The title line, the back key and the
 * WebView history work together: both step back through pages before leaving. The title starts as
 * the "tpl_name" extra and is replaced by the loaded page's own title once that is non-empty. The
 * keyboard listener registered during setup is removed in onDestroy.
 */
package com.dordelia.tkowyerq;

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

public class EozmkActivity extends Activity {
    /**
     * Acts as both the title line and a back button; configViews sets its text and click handler.
     */
    TextView textView;
    ProgressBar saiprogressBar;
    WebView websiteView;
    String saititle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before configViews because that method writes its text and click handler
        // straight away.
        textView = new TextView(this);

        configViews();
        initView();
        initData();
        initOnclick();

    }

    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);

        // Tapping the title steps one page back in the WebView history, and closes the Activity
        // once there is nothing left to go back to.
        textView.setOnClickListener((view) -> {
            if (websiteView.canGoBack()) {
                websiteView.goBack();
            } else {
                finish();
            }
        });
        saiprogressBar = new ProgressBar(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        setContentView(layout);
        layout.addView(textView);
        // Height 0 with weight 1 makes the WebView take all vertical space left below the title
        // line.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        saiinitDatas();
    }

    void saiinitDatas() {
        String burl = getIntent().getStringExtra("url");
        websiteView.loadUrl(burl);

        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);

        // Whenever the soft keyboard height changes, the page's own setKeyBoardHeight function is
        // run with that height, e.g. setKeyBoardHeight(600); the script's result is ignored.
        KeyboardUtils.registerSoftInputChangedListener(this, height -> websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {
        }));
        // Every load skips the cache and goes to the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden; any lower value shows it again, so reports of 20, 80,
                // 100 show it, update it, then hide it, and the next page's first report brings it
                // back.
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
                // The page title is read 500 ms later and only replaces the text when non-empty,
                // so a page without a title keeps the current text.
                textView.postDelayed(()->{
                    if(!TextUtils.isEmpty(view.getTitle())){
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each link is loaded into this same WebView; returning true tells the WebView the
                // navigation has already been handled here.
                view.loadUrl(url);

                // A link ending in .apk is also handed to the system through a VIEW intent; if no
                // app can open it, the exception is swallowed and only the in-page load remains.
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
        // Pairs with the registration in saiinitDatas so the listener does not outlive this
        // screen.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through WebView history first; only when no history is left does the default
        // handling run, which finishes the Activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * Scans the installed-package list for the fixed name "abc" and returns on the first match;
     * any exception from the lookup is printed and not rethrown.
     */
    private void initView() {
        try {
            String packageName = "abc";
            if (TextUtils.isEmpty(packageName)) {
                throw new Exception("请传入指定包名！");
            }
            PackageManager packageManager = getPackageManager();
            List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);

            if (null != packageInfoList) {
                for (int i = 0; i < packageInfoList.size(); i++) {
                    PackageInfo packageInfo = packageInfoList.get(i);
                    if (packageName.equals(packageInfo.packageName)) {
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        String sdPath = "";
        File file = new File(sdPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        String imgName = "";//图片名称
        File picFile = new File("", imgName);
        if (picFile.exists()) {
            picFile.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(picFile);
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

        // Permission state is read for the package name passed to checkPermission, and each
        // permission found not granted is requested for this Activity.
        PackageManager pkgManager = getPackageManager();
        /*
         * 检查当前设备是否获得系统读写磁盘权限 权限验证
         * */
        boolean sdWrite = pkgManager.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", "com.share.gudd.intentshare") == PackageManager.PERMISSION_GRANTED;
        // Runtime requests exist only from API 23 (M) on; below that nothing is requested. Both
        // requests share request code 123.
        if (!sdWrite && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
        }
        boolean sdRead = pkgManager.checkPermission("android.permission.READ_EXTERNAL_STORAGE", "com.share.gudd.intentshare") == PackageManager.PERMISSION_GRANTED;
        if (!sdRead && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
        }
    }

}
