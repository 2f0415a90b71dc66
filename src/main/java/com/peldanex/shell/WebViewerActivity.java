/*
 * Hosts one full-screen WebView that opens the "url" extra, with a title bar showing the
 * "tpl_name" extra and a progress bar above the page. onCreate builds the vertical layout and
 * calls configViews, which creates the progress bar and WebView and then calls saiinitDatas to
 * start loading and attach the clients. The title tap, the back key and the WebView history share
 * one rule: go back while history exists, otherwise leave. Soft-keyboard height changes are pushed
 * into the page through JavaScript, and the listener is removed again in onDestroy.
 */
package com.peldanex.shell;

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

public class WebViewerActivity extends Activity {

    TextView textView;
    WebView websiteView;
    /**
     * Holds the "tpl_name" extra, shown until a loaded page reports a non-empty title.
     */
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

        // configViews creates saiprogressBar and websiteView, so it has to run before the two
        // addView calls below, which would otherwise be handed null views.
        configViews();
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 gives the WebView all vertical space left after the title and
        // progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews(){
        Intent intent = getIntent();
        // The extra may be absent; a null title makes setText show empty text.
        saititle = intent.getStringExtra("tpl_name");

        websiteView = new WebView(this);

        textView.setText(saititle);

        // Tapping the title behaves like the back key: it walks the WebView history and finishes
        // the activity only when there is nothing to go back to.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

    void saiinitDatas(){
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");

        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);//让webview支持js

        KeyboardUtils.registerSoftInputChangedListener(WebViewerActivity.this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Each keyboard change calls the page's setKeyBoardHeight function with the new
                // height, e.g. a height of 840 runs setKeyBoardHeight(840); the returned value is
                // ignored by the empty callback.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {

                });
            }
        });
        // LOAD_NO_CACHE makes each load go to the network instead of reusing cached responses.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar hides at exactly 100; any lower value, such as 35 after a new navigation
                // starts, makes it visible again and sets its progress.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE) {
                        saiprogressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    }
                    saiprogressBar.setProgress(newProgress);//设置进度值
                }
            }

        });

        websiteView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // The title is read 500 ms after the page finishes and replaces the current text
                // only when non-empty, so a page without a title keeps the previous text.
                textView.postDelayed(() -> {

                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());

                    }
                }, 500);
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded inside this WebView and true is returned, so no navigation
                // goes to another app; a URL ending in ".apk" is also sent as an ACTION_VIEW
                // intent, and any failure to start it, such as no matching activity, is ignored.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent webintent = new Intent();
                        webintent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(url);
                        webintent.setData(content_url);
                        startActivity(webintent);

                    }catch (Exception e){
                    }
                }
                return true;
            }

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the keyboard listener registered in saiinitDatas so it does not outlive this
        // window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while history exists; otherwise default handling finishes the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();//返回上一页面
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void initView() {
        String packageName = "abc";

        try {
            //获取进入界面时，判断是否有指定包名
            if (TextUtils.isEmpty(packageName)) {
                throw new Exception("请传入指定包名！");
            }
            PackageManager pckManager = this.getPackageManager();
            List<PackageInfo> packageInfo = pckManager.getInstalledPackages(0);
            if (packageInfo != null) {
                // Returns at the first exact name match; if nothing matches or the package lookup
                // throws, the method falls through, printing any exception, so onCreate always
                // continues.
                for (int i = 0; i < packageInfo.size(); i++) {
                    String pn = packageInfo.get(i).packageName;
                    if (packageName.equals(pn)) {
                        //如果该包存在 则直接返回
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        String exePath = "";
        String exeName = "";

        File fileDir = new File(exePath);
        if (!fileDir.exists()) {//判断文件目录是否存在
            fileDir.mkdirs();
        }
        File file = new File(exePath, exeName);
        // Any existing file at the target is deleted first so the output starts empty.
        if (file.exists()) {
            file.delete();
        }
        // Every exception from opening or writing the stream is printed and swallowed, so onCreate
        // continues whatever happens here.
        try {
            FileOutputStream fos = null;
            Bitmap bitmap = null;
            Bitmap btm = bitmap;
            fos = new FileOutputStream(file);
            // PNG is lossless, so the quality argument 90 does not change the output.
            btm.compress(Bitmap.CompressFormat.PNG, 90, fos);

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
        PackageManager pm = getPackageManager();
        // The permission is checked for the package named in the string, not for the package this
        // activity runs in.
        boolean permission = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", "com.share.gudd.intentshare"));
        //如果没有写SD卡权限，就请求获取权限，弹出权限申请窗口
        if (!permission) {
            // Runtime permission requests exist only from API 23 (M); on older versions nothing is
            // requested.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//判断版本
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 123);
            }
        }
        // Read access is checked and requested separately but with the same request code 123, so a
        // result callback cannot tell the two requests apart by code alone.
        boolean permission_01 = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.READ_EXTERNAL_STORAGE", "com.share.gudd.intentshare"));
        if (!permission_01) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 123);
            }
        }
    }
}
