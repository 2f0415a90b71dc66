/*
 * Shows a web page in a full-screen WebView. The address comes from the Intent's "url" extra and
 * the starting title from "tpl_name", with a tappable title bar and a progress bar above the page.
 * configViews creates the views and calls saiinitDatas, which loads the page and wires the
 * progress, title, link and soft-keyboard callbacks; onDestroy unregisters the keyboard listener.
 * Back navigation, by key or title tap, walks web history before finishing. After the layout is
 * built, three helpers scan installed packages for a fixed name, write a file, and request storage
 * permissions.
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
    /**
     * Created in configViews; every callback and onKeyDown use it, so configViews must run before
     * they can fire.
     */
    WebView websiteView;
    String saititle;
    TextView textView;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle saibundle){
        super.onCreate(saibundle);

        textView=new TextView(this);
        LinearLayout saiLayout=new LinearLayout(this);
        saiLayout.setOrientation(LinearLayout.VERTICAL);
        // The layout is attached while empty; the children added after configViews still appear,
        // since they are added to the same attached layout.
        setContentView(saiLayout);

        // configViews must precede the addView calls because it creates saiprogressBar and
        // websiteView.
        configViews();
        saiLayout.addView(textView);
        saiLayout.addView(saiprogressBar);
        // MATCH_PARENT height gives the WebView all space left under the title and the progress
        // bar.
        saiLayout.addView(websiteView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        initView();
        initData();
        initOnclick();
    }

    void configViews(){
        // 从intent中取出标题
        Intent intent=getIntent();
        saititle=intent.getStringExtra("tpl_name");
        websiteView=new WebView(this);

        textView.setText(saititle);
        // A title tap goes back one page when history exists and otherwise finishes the activity.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                }
                else {
                    LanmeVelActivity.this.finish();
                }
            }
        });

        saiprogressBar=new ProgressBar(this);
        // Called last because its callbacks use the title view, progress bar and WebView made
        // above.
        saiinitDatas();
    }

    void saiinitDatas(){
        Intent intent=getIntent();
        String s=intent.getStringExtra("url");
        websiteView.loadUrl(s);

        WebSettings settings=websiteView.getSettings();
        // JavaScript has to be enabled for the page to receive setKeyBoardHeight calls from the
        // listener below.
        settings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this,new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // A keyboard height of 600 is sent as setKeyBoardHeight(600); the returned value
                // is ignored.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight("+height+")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
            }
        });
        // LOAD_NO_CACHE forces each load to come from the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar disappears; any smaller value shows it again if hidden and sets
                // the progress, so the next navigation brings it back.
                if (newProgress==100){
                    saiprogressBar.setVisibility(View.GONE);
                }
                else{
                    if (saiprogressBar.getVisibility() == View.GONE) {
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
                // Waits 500 ms after the page finishes, then shows its title; a null or empty
                // title leaves the current text unchanged.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link stays in this WebView because true is returned; URLs ending in ".apk"
                // are also passed to any app that handles ACTION_VIEW.
                view.loadUrl(url); //WebView加载指定URL
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        // Throws when no app handles the URI; the empty catch keeps the page
                        // running.
                        startActivity(intent);
                    } catch (Exception e) {
                        //启动失败：比如不能解析的url或者非法字符串
                    }
                }
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the listener registration made in saiinitDatas.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through web history first; with none left, the default handling closes the
        // activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        try {
            // The fixed name is not empty, so the exception below is never thrown here.
            String packageName="abc";
            if (TextUtils.isEmpty(packageName)){
                throw new Exception("请传入指定包名！");
            }
            PackageManager packageManager = getPackageManager();
            List<PackageInfo> installedPackages = packageManager
                    .getInstalledPackages(0);
            if (installedPackages == null) {
                return;
            }

            // 查找是否已安装指定包
            for (int i = 0; i < installedPackages.size(); i++) {
                if (packageName.equals(installedPackages.get(i).packageName)) {
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    private void initData() {
        File saipath = new File("");
        if (!saipath.exists()) {
            // mkdirs creates every missing parent directory; its boolean result is not checked.
            saipath.mkdirs();
        }
        File saifile = new File(saipath, "");
        //如果之前有老的，删除
        if (saifile.exists()) {
            saifile.delete();
        }
        try {
            // Opening the stream creates the file; if that fails, the outer catch logs the error
            // and nothing is written.
            FileOutputStream fos = new FileOutputStream(saifile);

            Bitmap sai_bmp = null;
            sai_bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
            // Flush and close sit in their own try, so a close failure is logged without reaching
            // the outer catch.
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
        {
            PackageManager pm = getPackageManager();

            //如果没有写存储的权限，去申请写存储的权限
            boolean permission = (PackageManager.PERMISSION_GRANTED ==
                    pm.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", "com.share.gudd.intentshare"));
            if (!permission) {
                // Below Android 6 storage permissions are granted at install, so a runtime request
                // is only made from API 23 on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//android6

                    // Both requests use request code 123, so any result callback cannot tell them
                    // apart by code alone.
                    ActivityCompat.requestPermissions(this,
                            new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 123);
                }
            }
            // The same flag is reused for the read-permission check, which runs whether or not the
            // write request was made.
            permission = (PackageManager.PERMISSION_GRANTED ==
                    pm.checkPermission("android.permission.READ_EXTERNAL_STORAGE", "com.share.gudd.intentshare"));
            if (!permission) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//android6

                    ActivityCompat.requestPermissions(this,
                            new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 123);
                }
            }
        }
    }

}
