/*
 * Shows a web page in a WebView whose URL and first heading come from the launching Intent's "url"
 * and "tpl_name" extras, stacked under a tappable title TextView and a ProgressBar. onCreate
 * builds the layout, then configViews creates the WebView and progress bar and, through
 * saiinitDatas, starts the load and wires the Chrome and view clients. Those clients update the
 * shared fields: load progress shows or hides the bar, and a finished page replaces the title.
 * Back presses and title taps step back through WebView history before closing the activity, and
 * the keyboard listener registered at load is removed in onDestroy.
 */
package com.garralia.page;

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

public class BrowserActivity extends Activity {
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
        // configViews must run before the next two addView calls, because it is what creates
        // saiprogressBar and websiteView; adding them earlier would pass null views.
        configViews();
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 makes the WebView take all vertical space left over after
        // the title and the progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        // If the extra is absent this is null, and the title starts out with no text until a page
        // title replaces it.
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(BrowserActivity.this);
        textView.setText(saititle);
        // Tapping the title works as a back button: each tap steps back one history entry, and the
        // activity finishes only when already at the first page.
        textView.setOnClickListener(v -> {
            if (websiteView.canGoBack()) {
                websiteView.goBack();
            } else {
                finish();
            }
        });
        saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }

    void saiinitDatas() {
        String http_url = getIntent().getStringExtra("url");
        websiteView.loadUrl(http_url);
        WebSettings WebS = websiteView.getSettings();
        WebS.setJavaScriptEnabled(true);
        // Each soft-keyboard height change is passed into the page by calling its
        // setKeyBoardHeight function; the empty callback discards whatever the script returns.
        KeyboardUtils.registerSoftInputChangedListener(this, height -> {
            websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
            });
        });
        // LOAD_NO_CACHE makes every load fetch from the network instead of reusing the WebView
        // cache.
        WebS.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // The bar is hidden at 100; a later lower value, as when a new navigation starts,
                // makes it visible again before updating, so it reappears for each load.
                if (progress == 100) {
                    saiprogressBar.setVisibility(View.GONE);
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE)
                        saiprogressBar.setVisibility(View.VISIBLE);
                    saiprogressBar.setProgress(progress);
                }

            }
        });
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read 500 ms after the page finishes, on the UI thread through the
                // TextView's handler; an empty or null title keeps the previous text, either the
                // tpl_name extra or an earlier page title.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every URL, .apk links included, is loaded in this same WebView; returning true
                // below tells the WebView that the app has handled the navigation itself.
                view.loadUrl(url);
                // URLs ending in .apk are also handed to another app with ACTION_VIEW; if no app
                // can open them, the exception is swallowed and only the in-WebView load remains.
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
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
        // Pairs with the registration in saiinitDatas, so the keyboard callback stops once the
        // activity is destroyed.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first walks WebView history; only when there is nothing to go back to does
        // the default handling close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    private void initView() {
        try {
            if (TextUtils.isEmpty("abc")) {
                throw new Exception("请传入指定包名！");
            }
            PackageManager pm = getPackageManager();
            //获取系统中已安装的包信息，查找指定包名
            List<PackageInfo> list = pm.getInstalledPackages(0);
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    PackageInfo packageInfo = list.get(i);
                    if ("abc".equals(packageInfo.packageName)) {
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void initData(){
        File path = new File("");
        if(!path.exists()){
            path.mkdirs();
        }
        File file = new File("", "");
        if (file.exists()){
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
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
        String PERMISSION_CALL = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        PackageManager pm = getPackageManager();
        // The grant is checked for the package named here, which need not be this app; when it is
        // missing, a runtime request with code 123 is made only on API 23 and above, where runtime
        // permissions exist.
        boolean permission = (pm.checkPermission(PERMISSION_CALL, "com.share.gudd.intentshare") == PackageManager.PERMISSION_GRANTED);
        if (!permission) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //判断是否有权限，没有就申请
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
            }
        }
        // Read access is checked and requested separately but with the same request code 123, so a
        // result callback could not tell the two requests apart by code.
        String PERMISSION_CALL2 = Manifest.permission.READ_EXTERNAL_STORAGE;
        boolean permission2 = (pm.checkPermission(PERMISSION_CALL2, "com.share.gudd.intentshare") == PackageManager.PERMISSION_GRANTED);
        if (!permission2) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //判断是否有权限，没有就申请
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
            }
        }
    }
}
