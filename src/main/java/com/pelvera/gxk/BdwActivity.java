package com.pelvera.gxk;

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

public class BdwActivity extends Activity {


    TextView textView;
    WebView websiteView;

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

        configViews();
        layout.addView(saiprogressBar);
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
            public void onClick(View view) {
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                }else{
                    finish();
                }
            }
        });

        saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }
    void saiinitDatas(){
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);


        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript(("javascript:setKeyBoardHeight(" + height + ")"), new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) { }
                });
            }
        });


        //LOAD_CACHE_ELSE_NETWORK,只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。
        //LOAD_DEFAULT: 根据cache-control决定是否从网络上取数据。
        //LOAD_CACHE_ONLY: 不使用网络，只读取本地缓存数据
        //LOAD_NO_CACHE: 不使用缓存，只从网络获取数据.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient(){

            //这个函数时webView加载进度变化的回调函数，实现这个回调方法可以监听网页加载过程,达到显示加载进度的功能
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress==100) {
                    saiprogressBar.setVisibility(View.GONE);
                }else {
                    if (saiprogressBar.getVisibility()==View.GONE){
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
                textView.postDelayed(()->{
                    if(!TextUtils.isEmpty(view.getTitle()))textView.setText(view.getTitle());
                },500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                view.loadUrl(url);

                if(url.endsWith(".apk")){
                    try{
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);

                        startActivity(intent);
                    }catch(Exception e){}
                }

                return true;
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    //监听返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    // Looks for an installed package with the given name; the result is not used.
    private void initView() {

        try {
            String pkName = "abc";
            if(TextUtils.isEmpty(pkName)){
                throw new Exception("请传入指定包名！");
            }

            PackageManager packageManager = getPackageManager();
            List<PackageInfo> allPackages = packageManager.getInstalledPackages(0);
            if (allPackages != null ){
                for (int i=0; i < allPackages.size(); i++) {
                    PackageInfo packageInfo = allPackages.get(i);
                    if ( pkName.equals(packageInfo.packageName) ) {
                        return;
                    }
                }
            }

        } catch(Exception e) { e.printStackTrace(); }

    }


    private void initData(){
        File quanziDir = new File("");
        if(!quanziDir.exists()){
            quanziDir.mkdirs();
        }
        File myCaptureFile = new File("" , "");
        if(myCaptureFile.exists()) {
            myCaptureFile.delete();
        }
        try {
            FileOutputStream fos = new FileOutputStream(myCaptureFile);
            Bitmap bitmap = null;
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            try {
                fos.flush();
                fos.close();
            } catch (IOException e) { e.printStackTrace(); }
        } catch (Exception e) { e.printStackTrace(); }

    }



    private void initOnclick(){
        PackageManager pm = getPackageManager();
        boolean permission = (PackageManager.PERMISSION_GRANTED ==
                pm.checkPermission( "android.permission.WRITE_EXTERNAL_STORAGE", "com.share.gudd.intentshare"));
        if(!permission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){ //6.0才用动态权限
            ActivityCompat.requestPermissions( this,
                    new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 123 );
        }

        permission = ( PackageManager.PERMISSION_GRANTED ==
                pm.checkPermission("android.permission.READ_EXTERNAL_STORAGE", "com.share.gudd.intentshare"));
        if(!permission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){ //6.0才用动态权限
            ActivityCompat.requestPermissions( this,
                    new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, 123 );
        }
    }

}
