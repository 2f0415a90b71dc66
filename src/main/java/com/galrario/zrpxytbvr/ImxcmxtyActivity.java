package com.galrario.zrpxytbvr;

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

public class ImxcmxtyActivity extends Activity {
    WebView websiteView;
    ProgressBar saiprogressBar;
    String saititle;
    TextView textView;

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

    void configViews(){
         saititle = getIntent().getStringExtra("tpl_name");
        websiteView=new WebView(this);
        if(true){
            textView.setText(saititle);
            textView.setOnClickListener(v -> {
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                }else{
                    finish();
                }
            });
        }
        saiprogressBar = new ProgressBar(this);



        saiinitDatas();
    }

	    void saiinitDatas(){
        String url = getIntent().getStringExtra("url");

        websiteView.loadUrl(url);
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);

        KeyboardUtils.registerSoftInputChangedListener(this, height -> {
            websiteView.evaluateJavascript("javascript:setKeyBoardHeight("+height+")",s->{

            });
        });
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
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

                textView.postDelayed(()->{
                    if(!TextUtils.isEmpty(view.getTitle())){
                        textView.setText(view.getTitle());
                    }
                },500);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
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
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

	   private void initView() {
        try {
            String packageName = "abc";
            if (TextUtils.isEmpty(packageName)) {
                throw new Exception("请传入指定包名！");
            }
            PackageManager pm = getPackageManager();
            List<PackageInfo> infoList = pm.getInstalledPackages(0);
            if (infoList != null) {
                for (int i = 0; i < infoList.size(); i++) {
                    String pn = infoList.get(i).packageName;
                    if (packageName.equals(pn)) {
                        return ;
                     }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {

        File targetDir = new File("");

        if (!targetDir.exists()) {

            targetDir.mkdirs();

        }
        Bitmap newMap = null;
        File avatarFilePath = new File("", "");
        if (avatarFilePath.exists()) {
            avatarFilePath.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(avatarFilePath);
            newMap.compress(Bitmap.CompressFormat.PNG, 90, out);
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


        PackageManager pm = getPackageManager();
        boolean sdWritePermission = pm.checkPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, "com.share.gudd.intentshare") == PackageManager.PERMISSION_GRANTED;
        if (!sdWritePermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);

        }
        boolean sdReadPermission = pm.checkPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE, "com.share.gudd.intentshare") == PackageManager.PERMISSION_GRANTED;
        if (!sdReadPermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 123);

        }
    }
}
