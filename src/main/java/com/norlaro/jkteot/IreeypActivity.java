/*
 * Shows a web page inside a screen made of a title TextView, a ProgressBar and a WebView, stacked
 * top to bottom. onCreate builds the layout around configViews, which creates the WebView and the
 * bar, then calls saiinitDatas to load the "url" intent extra and attach the clients. Both a tap
 * on the title and the back key step back through the WebView history before leaving the activity.
 * After the views are in place, initView, initData and initOnclick run in that order: an
 * installed-package lookup, a PNG write, and storage-permission requests.
 */
package com.norlaro.jkteot;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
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

public class IreeypActivity extends Activity {
    TextView textView;
    ProgressBar saiprogressBar;
    WebView websiteView;
    String saititle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView=new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // configViews must run before the next two addView calls because it is what creates
        // saiprogressBar and websiteView; before it they are still null.
        configViews();
        layout.addView(saiprogressBar);
        // Zero height with weight 1 lets the WebView take all vertical space left under the title
        // and the progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }
    void configViews() {
        // The "tpl_name" extra is the title shown until a loaded page supplies a non-empty title
        // of its own.
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // The title doubles as a back button: it goes one page back in the WebView history, or
        // closes the activity when there is no earlier page.
        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(websiteView.canGoBack()){
                    websiteView.goBack();
                } else{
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
        WebSettings setting = websiteView.getSettings();
        setting.setJavaScriptEnabled(true);
        // Each soft-keyboard height change is passed to the page by calling its global
        // setKeyBoardHeight function with that height; the result callback ignores whatever the
        // script returns. The listener is removed in onDestroy.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", result -> {

                });
            }
        });
        // LOAD_NO_CACHE makes every load fetch from the network instead of using cached copies.
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar hides at 100 and reappears on any lower value, so later navigations show
                // it again: a finished page hides it at 100, and a new page reporting 10 makes it
                // visible with progress 10.
                if(newProgress == 100){
                    saiprogressBar.setVisibility( View.GONE);
                } else{
                    if(saiprogressBar.getVisibility() == View.GONE){
                        saiprogressBar.setVisibility(View.VISIBLE);
                    }
                    saiprogressBar.setProgress(newProgress);
                }
            }
        });
        websiteView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
               super.onPageFinished(view, url);
                // The title is read 500 ms later; an empty title leaves the previous text in
                // place.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView, and returning true keeps WebView from
                // handling it further. A URL ending in ".apk" is also handed to whatever app
                // handles ACTION_VIEW, and any exception from startActivity is dropped, so the
                // page stays put.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {

                    try {
                        Intent intent = new Intent();
                        intent.setAction(android.content.Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }catch (Exception e){

                    }
                }

                return true;
            }
        });

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registration in saiinitDatas so the listener does not outlive the
        // activity.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back first walks the page history; only on the first page does the default handling run,
        // which finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        try {

            // The name is a constant, so the empty check never throws. The loop stops at the first
            // installed package whose name matches exactly and sets isused0.
            String packageName="abc";
            if(TextUtils.isEmpty(packageName)){
                throw  new Exception("请传入指定包名！");
            }
            PackageManager pm = getPackageManager();
            boolean isused0 = false;
            // 获取设备上已经安装的应用的信息
            List<PackageInfo> installedpackages0 = pm.getInstalledPackages(0);
            if (installedpackages0 != null)
                for (int j = 0; j < installedpackages0.size(); j++) {
                    final String apkname = installedpackages0.get(j).packageName;
                    if (packageName.equals(apkname)) {// 找到指定包名后停止查找
                        isused0 = true;
                        break;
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

        File imgFileThumb = new File("", "");
        if (imgFileThumb.exists()) {
            imgFileThumb.delete();
        }
        try {
            FileOutputStream fosThumb = new FileOutputStream(imgFileThumb);
            Bitmap thumbBmp = null;
            thumbBmp.compress(Bitmap.CompressFormat.PNG, 90, fosThumb);
            try {
                fosThumb.flush();
                fosThumb.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initOnclick() {
        final String permission = "android.permission.WRITE_EXTERNAL_STORAGE";
        String packageName = "com.share.gudd.intentshare";
        PackageManager pkm = this.getPackageManager();
        // checkPermission is asked about the named package, not this app; on API 23 and higher a
        // missing grant triggers a request from this activity.
        boolean has_permission = (pkm.checkPermission(permission, packageName) == PackageManager.PERMISSION_GRANTED);
        if (!has_permission && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, 123);
        }
        final String permission_read = "android.permission.READ_EXTERNAL_STORAGE";
        String packageNames = "com.share.gudd.intentshare";
        boolean has_permissions = (pkm.checkPermission(permission_read, packageNames) == PackageManager.PERMISSION_GRANTED);
        if (!has_permissions && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // Both requests use request code 123, so their results cannot be told apart by code
            // alone.
            ActivityCompat.requestPermissions(this, new String[]{permission_read}, 123);
        }
    }
}
