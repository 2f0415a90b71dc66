/*
 * Shows one web page from the "url" extra in a WebView, under a title TextView and a ProgressBar
 * that are all built in code. onCreate builds the layout and calls configViews, which creates the
 * WebView and the bar; its helper saiinitDatas then starts the load and sets the JavaScript,
 * cache, keyboard-height, progress and navigation behaviour. The title text starts as the
 * "tpl_name" extra and is replaced by the page title once each page finishes loading. Back
 * navigation goes through the WebView history first, from either the back key or a tap on the
 * title. initOnclick asks for external-storage read and write permission at runtime on Android 6.0
 * and later.
 */
package com.quatevex.uzqh;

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

public class UhyfjdActivity extends Activity {
    /**
     * Assigned in configViews; the click listener, the key handler and both clients all reach the
     * page through this field.
     */
    WebView websiteView;
    TextView textView;
    /**
     * Created in configViews before onCreate adds it to the layout; onProgressChanged shows and
     * hides it.
     */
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
        // Has to come before the addView calls that follow, since it is what creates the progress
        // bar and the WebView they add.
        configViews();
        layout.addView(saiprogressBar);
        // The weight of 1 with a height of 0 lets the WebView fill whatever height the title and
        // the bar do not use.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        // This extra may be absent, in which case the title starts empty until a page title
        // arrives.
        saititle = this.getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // The title acts as a back control: one step back in the WebView history, or finish() when
        // there is none.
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
        String url = this.getIntent().getStringExtra("url");
        websiteView.loadUrl(url);

        WebSettings settings = websiteView.getSettings();
        // JavaScript is turned on so the keyboard callback below can call into the page.
        settings.setJavaScriptEnabled(true);

        // Forwards every change in soft keyboard height, in pixels, to the page as
        // setKeyBoardHeight(height), for example setKeyBoardHeight(620). Nothing is done with the
        // result.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
                });
            }
        });
        // Disables the cache, so every page is fetched again from the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // A full load hides the bar. Any partial value makes it visible again if it was
                // hidden and then updates it, so each new navigation shows it again.
                if(newProgress == 100){
                    saiprogressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else{
                    if(saiprogressBar.getVisibility() == View.GONE){//开始加载网页时显示进度条
                        saiprogressBar.setVisibility(View.VISIBLE);
                    }
                    saiprogressBar.setProgress(newProgress);//设置进度值
                }
            }
        });
        websiteView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Waits 500 ms before reading the title and keeps the previous text when the page
                // reports no title.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //实现某个链接被点击的操作
                view.loadUrl(url);
                // Links ending in ".apk" are also sent to the system as an ACTION_VIEW intent on
                // the parsed URI; a failure to start it is caught and ignored.
                if(url.endsWith(".apk")){
                    try {
                        //尝试用系统方式处理外部链接
                        Intent intent=new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url=Uri.parse(url);
                        intent.setData(content_url);
                        UhyfjdActivity.this.startActivity(intent);
                    } catch (Exception e) {
                    }
                }
                // true stops the WebView's default handling, leaving the explicit loadUrl above as
                // the only navigation.
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in saiinitDatas; it is tied to this window, so it is removed
        // when the activity is destroyed.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes one page back while history exists; only on the first page does it fall
        // through to the default back action.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        try {
            String packageName = "abc";
            if(TextUtils.isEmpty(packageName)){
                throw new Exception("请传入指定包名！");
            }
            PackageManager pm = getPackageManager();
            List<PackageInfo> packageInfos = pm.getInstalledPackages(0);//得到一个所有已安装的应用程序的PackageInfo对象
            if(packageInfos != null){
                for(int j =0; j < packageInfos.size(); j++){
                    String packName = packageInfos.get(j).packageName;
                    if(packageName.equals(packName)){
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        String path = "";
        String savepath = "";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        File file2 = new File(path, savepath);
        if (file2.exists()) {
            file2.delete();
        }
        try {
            FileOutputStream fos = new FileOutputStream(file2);
            Bitmap bit = null;
            bit.compress(Bitmap.CompressFormat.PNG, 90, fos);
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
        PackageManager pkgManager = UhyfjdActivity.this.getPackageManager();
        // PackageManager.checkPermission is asked about the fixed package name passed here, not
        // about this app's own package.
        boolean sdCardWritePermission = pkgManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, "com.share.gudd.intentshare") == PackageManager.PERMISSION_GRANTED;
        // Runtime requests exist only from API 23 (M). Older versions grant the permission at
        // install, so nothing is requested there.
        if (!sdCardWritePermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Request code 123 identifies the request in any permission result callback; the read
            // request below uses the same code.
            ActivityCompat.requestPermissions(UhyfjdActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
        }

        // The read permission is checked and requested separately, so both prompts can appear one
        // after the other.
        boolean sdCardReadPermission = pkgManager.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, "com.share.gudd.intentshare") == PackageManager.PERMISSION_GRANTED;
        if (!sdCardReadPermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(UhyfjdActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
        }
    }
}
