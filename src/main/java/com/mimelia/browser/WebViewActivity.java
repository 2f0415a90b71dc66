/*
 * Shows the page from the launching Intent's "url" extra in a WebView under a tappable title and a
 * progress spinner, with JavaScript on and caching off. onCreate creates the title view, lets
 * configViews build the WebView and ProgressBar and attach their clients, and then adds both views
 * to the layout. It then runs three helpers in order: a scan of installed packages for one name,
 * an image-saving routine and a storage-permission check. Back navigation walks the WebView
 * history before closing. The page learns the soft keyboard's height through a JavaScript call
 * until onDestroy unregisters the listener.
 */
package com.mimelia.browser;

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

/**
 *带硬件返回按钮和带网址进入的WebView
 */

public class WebViewActivity extends Activity {
    /**
     * Title taken from the "tpl_name" extra; it is shown until a loaded page provides a non-empty
     * title.
     */
    String saititle;
    TextView textView;
    WebView websiteView;
    ProgressBar saiprogressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title view must exist before configViews, which sets its text and click handler.
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);

        configViews();
        // saiprogressBar and websiteView are created inside configViews, so they can only be added
        // after it; the bar sits between the title and the page.
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 makes the WebView take all the height that the title and progress
        // bar leave.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();

        initOnclick();
    }

    void configViews(){
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // Tapping the title goes one page back in the WebView history, or finishes the Activity
        // when there is no history.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (WebViewActivity.this.websiteView.canGoBack()){
                    WebViewActivity.this.websiteView.goBack();
                }else {
                    WebViewActivity.this.finish();
                }
            }
        });
        saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }
    void saiinitDatas(){
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);

        //设置js支持
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //监听软键盘
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // A keyboard height of 120 runs javascript:setKeyBoardHeight(120) in the page; the
                // callback discards whatever the script returns.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight("+height+")", s->{});
            }
        });
        //设置默认无缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        WebChromeClient wcc = new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                //进度消失
                if (newProgress == 100){
                    // At 100 the bar disappears; a value such as 60 re-shows a hidden bar and sets
                    // it to 60, so each new load brings the bar back.
                    saiprogressBar.setVisibility(View.GONE);
                }else {
                    //如果进度条没加上，则加上
                    if (saiprogressBar.getVisibility() == View.GONE){
                        saiprogressBar.setVisibility(View.VISIBLE);
                    }
                    //设置进度
                    saiprogressBar.setProgress(newProgress);
                }
            }
        };
        websiteView.setWebChromeClient(wcc);
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The page title is read 500 ms after loading ends and replaces the text only when
                // it is non-empty.
                textView.postDelayed(()->{
                    if (!TextUtils.isEmpty(view.getTitle())){
                        textView.setText(view.getTitle());
                    }
                },500);

            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // All navigation stays inside this WebView because the URL is loaded here and true
                // is returned; a URL ending in .apk is also passed to the system as ACTION_VIEW.
                view.loadUrl(url);
                if (url.endsWith(".apk"))
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                return true;
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the keyboard listener set in saiinitDatas so it no longer calls into this
        // WebView.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back pops WebView history first; only an empty history falls through to the default
        // close.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();// 返回前一个页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    //检查指定包名的应用是否已安装
    private void initView() {

        // Each installed package name is compared with packageName and the loop stops at the first
        // match; an empty name throws, and the catch below prints it.
        try {
            final String packageName ="abc";
            if (TextUtils.isEmpty(packageName)){
                throw new Exception("请传入指定包名！");
            }

            final PackageManager pm = getPackageManager();
            //获得手机所有已经安装的软件
            List<PackageInfo> pkgs = pm.getInstalledPackages(0);
            // 遍历软件信息从而得到每个软件包名
            if (pkgs != null) {
                for (int i = 0; i < pkgs.size(); i++) {

                    if (packageName.equals(pkgs.get(i).packageName)) {

                        break;
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //创建目录并保存图片
    private void initData() {
        String filePath = "";
        String rootPath = filePath.substring(0,filePath.length()- "".length());
        File file = new File(rootPath);
        if (!file.exists()){
            //创建文件夹
            file.mkdirs();
        }
        File imageFile = new File("", "");
        if (imageFile.exists()){
            imageFile.delete();
        }
        try {
            FileOutputStream fos = new FileOutputStream(imageFile);
            Bitmap mPhotoBitmap = null;
            mPhotoBitmap.compress(Bitmap.CompressFormat.PNG,90,fos);
            // Flush and close sit in their own try, so an IOException there is printed apart from
            // failures while opening or writing the stream.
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

    //检查并申请存储读写权限
    private void initOnclick() {

        PackageManager pkgManager = getPackageManager();
        // Each flag is true only when PackageManager.checkPermission reports PERMISSION_GRANTED
        // for the package named in the call.
        boolean write_sd_card_permission = pkgManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, "com.share.gudd.intentshare")
                == PackageManager.PERMISSION_GRANTED;
        boolean read_sd_card_permission = pkgManager.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, "com.share.gudd.intentshare")
                == PackageManager.PERMISSION_GRANTED;

        // Requests are made only on Android 6.0 (API 23) and later, where storage permissions are
        // granted at run time; write and read are asked for in separate calls that share request
        // code 123, so the result callback cannot tell them apart by code.
        if(!write_sd_card_permission&&Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},123);

        }
        if(!read_sd_card_permission&&Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},123);
        }

    }


}
