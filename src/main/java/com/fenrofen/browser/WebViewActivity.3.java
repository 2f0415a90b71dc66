/*
 * Shows a web page in a screen built entirely in code: a title label, a progress bar, and a
 * WebView that fills the rest. The URL comes from the intent extra "url" and the first title from
 * "tpl_name". In onCreate, configViews builds the layout and then calls saiinitDatas to set up the
 * WebView. After that, initView, initData and initOnclick run in that order. The hardware back key
 * and a tap on the title both step back through the WebView's history before closing the screen.
 * Keyboard height changes are passed to the page, and that listener is removed in onDestroy.
 */
package com.fenrofen.browser;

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

public class WebViewActivity extends Activity {
    TextView  textView;
    String saititle;
    WebView  websiteView;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The label must exist before configViews runs, because configViews sets its text and
        // click listener.
        textView=new TextView(this);
        configViews();
        initView();
        initData();
        initOnclick();

    }

    void configViews() {
        // This is null when the launching intent has no "tpl_name" extra, and the label then
        // starts empty.
        saititle = getIntent().getStringExtra("tpl_name");

        websiteView = new WebView(this);
        textView.setText(saititle);
        // The title works as an on-screen back button: it goes back one history entry if there is
        // one, otherwise it finishes the activity.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (websiteView.canGoBack())
                    websiteView.goBack();
                else finish();
            }
        });
        saiprogressBar=new ProgressBar(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 makes the WebView take all the vertical space left after the
        // title and the progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(layout);
        // This runs last because saiinitDatas uses both websiteView and saiprogressBar, which are
        // only created above.
        saiinitDatas();

    }
    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        // JavaScript must be on for the evaluateJavascript call below to run the page's
        // setKeyBoardHeight function.
        webSettings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this,new KeyboardUtils.OnSoftInputChangedListener(){
            @Override
            public void onSoftInputChanged(int height){
                // The height from KeyboardUtils goes into the script text; for example, 600 gives
                // "setKeyBoardHeight(600)". The empty callback ignores any value the script
                // returns.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {
                });
            }
        });
        // LOAD_NO_CACHE makes every load go to the network instead of using cached copies.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view,int newProgress){
                super.onProgressChanged(view,newProgress);

                // The bar hides only at exactly 100. Any lower value shows it again, so a new
                // navigation brings it back: after 100 hides it, a report of 10 makes it visible
                // with progress 10.
                if(newProgress==100)
                    saiprogressBar.setVisibility(View.GONE);
                else{
                    if(saiprogressBar.getVisibility()==View.GONE)
                        saiprogressBar.setVisibility(View.VISIBLE);

                    saiprogressBar.setProgress(newProgress);
                }

            }
        });
        websiteView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view,String s){
                super.onPageFinished(view,s);

                // The page title is read 500 ms after the page finishes. An empty title leaves the
                // label unchanged, so it keeps the "tpl_name" text or the previous page's title.
                textView.postDelayed(() -> {
                        if (!TextUtils.isEmpty(view.getTitle())) {
                                textView.setText(view.getTitle());
                        }
                    }

                            , 500);


            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view,String url){
                // Every link is loaded in this same WebView, and returning true tells the WebView
                // not to handle the URL on its own. URLs ending in ".apk" are also handed to an
                // ACTION_VIEW intent; any exception from startActivity, such as having no app to
                // handle the URL, is swallowed.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        final Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        final Uri content_url = Uri.parse(url);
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
    protected void onDestroy(){
        super.onDestroy();
        // This pairs with the registration in saiinitDatas, so the listener does not outlive the
        // activity's window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only while the WebView has history; otherwise the default
        // handling closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Looks up the hard-coded package name among the installed packages and returns at the first
     * exact match. A null list returns early, and any exception, including the one thrown for an
     * empty name, is only printed.
     */
    private void initView() {
        try {
            String appPackageName = "abc";
            if (TextUtils.isEmpty(appPackageName)) {
                throw new Exception("请传入指定包名！");
            }
            PackageManager packageManager = getPackageManager();
            List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);

            if (null == packageInfoList) {
                return;
            }
            for (int i = 0; i < packageInfoList.size(); i++) {
                if (appPackageName.equals(packageInfoList.get(i).packageName)) {
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Makes sure the target directory exists and deletes any file already at the target path, so
     * the write starts fresh. It then writes a bitmap as PNG, where the quality value of 90 is
     * ignored because PNG is lossless. Any failure is caught and printed.
     */
    private void initData() {
        //如果不存在该目录就 新建一个目录
        File fileIMG = new File("");
        if (!fileIMG.exists())
            fileIMG.mkdirs();

        File fileImg = new File("",
                "");

        //如果选择的路径下有相同的文件名，那么先删除掉再说
        if (fileImg.exists()) {
            fileImg.delete();
        }
        try {
            FileOutputStream fos = new FileOutputStream(fileImg);
            Bitmap photo = null;
            photo.compress(Bitmap.CompressFormat.PNG, 90, fos);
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

    /**
     * On API 23 and above, checks write and read external-storage permissions for the named
     * package through PackageManager. Each missing permission is requested in a separate call,
     * both with request code 123.
     */
    private void initOnclick() {

        PackageManager pkgManager = getPackageManager();

        boolean sdCardWritePermission =
                pkgManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, "com.share.gudd.intentshare") == PackageManager.PERMISSION_GRANTED;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!sdCardWritePermission) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        123);

            }
        }
        boolean sCardReadPermission =
                pkgManager.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, "com.share.gudd.intentshare") == PackageManager.PERMISSION_GRANTED;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!sCardReadPermission) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        123);

            }
        }

    }



}
