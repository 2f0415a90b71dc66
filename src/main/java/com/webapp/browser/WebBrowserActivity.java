/*
 * Shows a web page in an activity built in code, with a title view, a progress bar and a WebView
 * that takes the remaining height. onCreate builds the layout, and configViews creates the WebView
 * and progress bar and calls saiinitDatas to load the "url" extra and attach JavaScript, keyboard,
 * progress, title and link handlers. Tapping the title and pressing back both step through WebView
 * history before they leave. After layout, three more steps run in order: a scan of installed
 * packages, an attempt to write an image file, and runtime storage-permission requests.
 */
package com.webapp.browser;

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

public class WebBrowserActivity extends Activity {
    String saititle;
    TextView textView;
    WebView websiteView;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);

        // Creates saiprogressBar and websiteView, so it has to run before they are added to the
        // layout, and after textView exists.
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
        // Works as a back button: one step back in WebView history, or closing the activity when
        // there is no history.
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

    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings webSetting = websiteView.getSettings();
        webSetting.setJavaScriptEnabled(true);

        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Hands the new keyboard height to a setKeyBoardHeight function that the page must
                // define; the returned value is ignored.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight("+height+")",
                        value -> {
                            //this is java callback
                        });
            }
        });
        //设置是否使用缓存
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient(){
            //网页加载进度回调
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Exactly 100 hides the bar; any lower value shows it again, so later navigations
                // show progress too.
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

        websiteView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //这里延时0.5s获取网页标题
                textView.postDelayed(()->{
                    // The title is applied only when non-empty, so untitled pages keep the
                    // previous header text.
                    if(!TextUtils.isEmpty(view.getTitle())){
                        textView.setText(view.getTitle());
                    }
                },500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in this WebView, and returning true stops the system from
                // opening it elsewhere; ".apk" URLs are also offered to other apps through
                // ACTION_VIEW.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        // If starting the intent fails, for example because no app handles it, the
                        // exception is swallowed.
                        WebBrowserActivity.this.startActivity(intent);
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
        // Unregisters the soft-input listener added in saiinitDatas.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //如果返回键按下，并且webView可以返回
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();//返回上一页
            return true;
        }
        // Back with no WebView history, and every other key, fall through to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        //检测手机上面是否安装了指定应用
        try {
            String packageName = "abc";
            if (TextUtils.isEmpty(packageName)) {
                throw new Exception("请传入指定包名！");
            }
            PackageManager manager = getPackageManager();
            // ①获取系统中安装的所有软件信息
            List<PackageInfo> infos = manager.getInstalledPackages(0);
            if (infos != null) {
                for (int i = 0; i < infos.size(); i++) {
                    if (packageName.equals(infos.get(i).packageName)) {
                        return;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including the one thrown for an empty package name, is only printed.
            e.printStackTrace();
        }

    }

    private void initData() {
        File dirFile = new File("");
        // mkdirs also creates missing parent directories; its result is not checked.
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        File iconFile = new File("","");
        // An existing file is deleted first, so the stream that follows starts a new file.
        if (iconFile.exists()) {
            iconFile.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(iconFile);
            Bitmap bm = null;
            bm.compress(Bitmap.CompressFormat.PNG, 90, out);
            try {
                out.flush();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            // Exceptions from opening or writing the file are printed, and the method then
            // returns.
            e.printStackTrace();
        }
    }

    // Requests the storage permissions when the given package does not hold them
    private void initOnclick() {
        PackageManager pm = getPackageManager();
        // checkPermission asks whether the named package holds the permission, which need not be
        // this app.
        boolean permission =
                (PackageManager.PERMISSION_GRANTED ==
                        pm.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", "com.share.gudd.intentshare"));
        // Requests are made only on Android 6.0 and later, where these storage permissions are
        // granted at run time; on older versions they are fixed at install.
        if (!permission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                    123);
        }
        boolean permission2 =
                (PackageManager.PERMISSION_GRANTED ==
                        pm.checkPermission("android.permission.READ_EXTERNAL_STORAGE", "com.share.gudd.intentshare"));
        if (!permission2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Both requests use code 123, so a result handler could not tell them apart by request
            // code.
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"},
                    123);
        }
    }



}
