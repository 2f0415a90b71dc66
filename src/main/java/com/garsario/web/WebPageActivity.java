/*
 * Shows a web page in a WebView below a title text and a progress bar. The page address and the
 * first title come from the launching Intent extras "url" and "tpl_name". onCreate builds a
 * vertical layout; configViews creates the views, and saiinitDatas loads the page and installs the
 * clients that drive the progress bar, the title and link handling. Back key and title taps step
 * back through page history before the activity closes. After the views are in place, onCreate
 * runs three more steps: a lookup in the installed package list, work on an image file, and
 * storage permission requests.
 */
package com.garsario.web;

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

public class WebPageActivity extends Activity {

    /**
     * saititle holds the "tpl_name" extra, which the title view shows until a loaded page reports
     * a non-empty title of its own.
     */
    String saititle;
    ProgressBar saiprogressBar;
    TextView textView;
    WebView websiteView;

    /**
     * configViews must run before the two addView calls below, because it creates saiprogressBar
     * and websiteView, and both fields are null until then. The WebView gets height 0 with weight
     * 1, so it fills whatever height the title and progress bar leave.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView=new TextView(this);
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
        saititle=getIntent().getStringExtra("tpl_name");
        websiteView=new WebView(this);
        textView.setText(saititle);

        // Tapping the title works like a back button: it goes one step back in page history while
        // any exists, and otherwise closes the activity.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                } else {
                    finish();
                }
            }
        });
        
        saiprogressBar =new ProgressBar(this);
        
        saiinitDatas();
    }  
    
      void saiinitDatas(){
        String url=getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Each soft keyboard height change is passed into the page by calling its
        // setKeyBoardHeight function with the reported height, and the empty callback discards
        // whatever the script returns. The listener stays registered until onDestroy removes it.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener(){
            @Override
            public void onSoftInputChanged(int height) {

                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {

                });
            }
        });

        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // newProgress runs from 0 to 100. At 100 the bar is hidden, and the first lower value from
        // a later load shows it again before updating the progress value.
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
                // The page title is read 500 ms after loading finishes and replaces the shown text
                // only when non-empty, so a page without a title keeps the "tpl_name" text.
                WebPageActivity.this.textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle()))
                    {
                        WebPageActivity.this.textView.setText(view.getTitle());

                    }
                },500);

            }

            // Every link is loaded in this same WebView, and returning true tells the WebView not
            // to load it again itself. Links ending in ".apk" are also sent to other apps as an
            // ACTION_VIEW intent, and any failure to start one is ignored.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                if(url.endsWith(".apk")) {
                    try {
                        // apk 链接交给系统打开
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }catch (Exception e){}
                }
                return true;
            }
        });
    }

    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the keyboard listener that saiinitDatas registered for this window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through WebView history first and is consumed there; only when no history is
        // left does default handling close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    
    /**
     * 检查是否安装指定包名的应用
     */
    private void initView() {
        // Walks the installed package list and stops at the first entry whose name equals
        // packageName. Any exception, including the one thrown for an empty name, is caught and
        // printed, so onCreate goes on.
        try {
            String packageName = "abc";
            if (TextUtils.isEmpty(packageName)) {
                throw new Exception("请传入指定包名！");
            }
            PackageManager pkManager = getPackageManager();
            List<PackageInfo> list = pkManager.getInstalledPackages(0);
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    String name = list.get(i).packageName;
                    if (!packageName.equals(name))
                        continue;
                    break;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void initData() {
        //获取存放照片的文件夹，若不存在则创建
        File imageDir = new File("");
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }

        // 获取该照片的文件
        File imageFile = new File("", "");
        // 如果该照片已存在，则删除
        if (imageFile.exists()) {
            imageFile.delete();
        }
        //创建图片
        try {
            // Any exception while opening, writing or closing the stream reaches the outer catch
            // and is printed, so onCreate still goes on to initOnclick.
            FileOutputStream fos = new FileOutputStream(imageFile);
            Bitmap createBitmap = null;
            createBitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            try {
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
    
    /**
     * Checks WRITE and then READ external storage permission for a fixed package name, and
     * requests each one that is missing with request code 123. Requests are made only on Android
     * 6.0 (API 23) and later, where these permissions are granted at run time.
     */
    private void initOnclick() {
        PackageManager pm = getPackageManager();
        boolean permission = PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE",  "com.share.gudd.intentshare");
        if (!permission) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
            }
        }
        boolean permission2 = PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.READ_EXTERNAL_STORAGE",  "com.share.gudd.intentshare");
        if (!permission2) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
            }
        }

    }

    

}
