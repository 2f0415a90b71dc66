/*
 * Shows a web page passed in through Intent extras, under a tappable title bar and a progress bar,
 * and runs three startup helpers. onCreate first sets the title view as the content, then
 * configViews replaces it with a vertical layout, sets up the WebView and loads the page. After
 * that, initView looks for a fixed package name among the installed packages, initData recreates a
 * file and compresses a bitmap into it as PNG, and initOnclick asks at runtime for external
 * storage write and read permissions. The title tap and the Back key both walk the WebView history
 * before leaving the activity.
 */
package com.webapp.browser;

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

public class BrowserActivity extends Activity {
    /**
     * Holds the "tpl_name" extra, which stays as the heading until a loaded page reports a
     * non-empty title.
     */
    String saititle;

    TextView textView;
    WebView websiteView;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        // This content is only temporary: configViews calls setContentView again with a layout
        // that takes textView as a child.
        this.setContentView(textView);
        configViews();
    
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
    
        websiteView = new WebView(this);
        textView.setText(saititle);
        // Tapping the title acts like Back: it steps back in the WebView history while there is
        // any and closes the activity only when there is none.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                    return;
                }
                finish();
            }
        });
    
        saiprogressBar = new ProgressBar(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Replacing the content removes textView from its old parent. This must happen before
        // layout.addView(textView), because a view that still has a parent cannot be added again.
        this.setContentView(layout);
        layout.addView(textView);
        layout.addView(saiprogressBar);
        // A MATCH_PARENT height inside the vertical layout gives the WebView the space below the
        // title and the progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        saiinitDatas();
    }
    
    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");
        //加载需要显示的网页
        websiteView.loadUrl(url);
        //设置Web视图
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);//支持js
        
        // Each change in soft keyboard height is passed to the page's own setKeyBoardHeight
        // function, and the returned value is ignored. onDestroy removes this listener.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                //键盘弹出高度回调
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    
                    }
                });
            }
        });
    
    
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不加载缓存内容
        
        //设置WebChromeClient--显示进度条
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress 100 hides the bar, and any lower value shows it again, so the bar
                // reappears for each new page load.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE)
                        saiprogressBar.setVisibility(View.VISIBLE);
                    saiprogressBar.setProgress(newProgress);
                }
            }
        });
        //设置WebViewClient--拦截HTML请求，获取title
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //延迟500毫秒更新标题
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }
        
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //页内跳转时,直接在 WebView 内跳
                view.loadUrl(url);
            
                //apk下载
                if (url.endsWith(".apk")) {
                    // A link ending in ".apk" is also handed to the system as a VIEW intent after
                    // the in-WebView load starts, and any failure to start it is ignored.
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                }
                // Returning true tells the WebView not to load the URL itself, because loadUrl
                // above has already started that load.
                return true;
            }
        });
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the keyboard listener registered in saiinitDatas.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }
    
    //处理返回键,完成控制---防止点击WebView的回退按钮就退出界面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            //如果有上个网页就返回上一个网页
            websiteView.goBack();
            return true;
        } else {
            //默认系统操作
            return super.onKeyDown(keyCode, event);
        }
    }
    
    // Looks for the package among the installed ones; the result is not used
    private void initView() {
        try {
        
            String packName = "abc";
            // For an empty name, the exception thrown here is caught below and printed, so the
            // method just returns.
            if (TextUtils.isEmpty(packName)) {
                throw new Exception("请传入指定包名！");
            }
            PackageManager pm = getPackageManager();
            // Flag 0 asks for basic PackageInfo only, and a null list ends the method early.
            List<PackageInfo> packInfos = pm.getInstalledPackages(0);
            if (packInfos == null) {
                return;
            }
            for (int i = 0; i < packInfos.size(); i++) {
                String packName_a = packInfos.get(i).packageName;
                // The scan stops at the first exact match on the package name.
                if (packName.equals(packName_a)) {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void initData() {
        String path = "";
        File saveDir = new File(path);
        
        // mkdirs also creates any missing parent directories, and its boolean result is not
        // checked.
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }
        String filename = "";
        // 路径 + 名称
        File file = new File(path, filename);
        // Any existing file is deleted first, so the stream opened below starts a new file.
        if (file.exists()) {
            file.delete();
        }
        
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            Bitmap bitmap = null;
            // 把Bitmap转换成文件
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
            try {
                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void initOnclick() {
    
        PackageManager pm = getPackageManager();
        // The grant is read through PackageManager for the package name passed as the second
        // argument, and granted is compared with PERMISSION_GRANTED.
        boolean permission_WRITE_EXTERNAL_STORAGE = (PackageManager.PERMISSION_GRANTED == pm
                .checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", "com.share.gudd.intentshare"));
        if (!permission_WRITE_EXTERNAL_STORAGE) {
            // Runtime permission requests exist only from API 23 (M) on, so on older versions
            // nothing is requested here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Request code 123 is shared with the read request below, so both results arrive
                // with the same code and differ only in the permission names they carry.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        123);
            }
        }
        boolean permission_READ = (PackageManager.PERMISSION_GRANTED == pm
                .checkPermission("android.permission.READ_EXTERNAL_STORAGE", "com.share.gudd.intentshare"));
        // The read permission is checked and requested separately, so on API 23 and above up to
        // two requests can be made in a row.
        if (!permission_READ) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat
                        .requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
            }
        }
        
    }
    
}
