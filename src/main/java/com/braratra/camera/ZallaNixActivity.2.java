/*
 * Shows the page from the "url" intent extra in a WebView under a clickable title and a progress
 * bar, then runs a camera capture, a picture-folder setup and a network check. onCreate calls
 * configViews first, which builds the title, bar and WebView, puts them in a vertical layout and
 * calls saiinitDatas. saiinitDatas starts the load, enables JavaScript and attaches the keyboard,
 * progress and navigation callbacks. The three view fields those callbacks touch are therefore set
 * before any callback can fire.
 */
package com.braratra.camera;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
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

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ZallaNixActivity extends Activity {
    WebView websiteView;
    String saititle;
    TextView textView;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // The TextView is first set as the whole content, then configViews calls setContentView
        // again, which clears the content frame and detaches this view so it can be re-added as
        // the header.
        textView =new TextView(this);
        setContentView(textView);
        configViews();
        initView();
        initData();
        initOnclick();
    }
    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView =new WebView(this);
        textView.setText(saititle);
        // Tapping the title acts as a back button: it steps back one entry in the WebView history
        // and only closes the activity once no earlier page remains.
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
        LinearLayout saiLayout = new LinearLayout(this);
        saiLayout.setOrientation(LinearLayout.VERTICAL);
        setContentView(saiLayout);
        saiLayout.addView(textView);
        saiLayout.addView(saiprogressBar);
        // Height 0 with weight 1 gives the WebView all vertical space left under the title and
        // progress bar.
        saiLayout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        saiinitDatas();
    }
    void saiinitDatas() {
        String saiurl = getIntent().getStringExtra("url");
        websiteView.loadUrl(saiurl);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Each soft-keyboard height change is pushed into the page by calling its global
        // setKeyBoardHeight function, so a height of 720 runs setKeyBoardHeight(720); the returned
        // value is ignored.
        KeyboardUtils.registerSoftInputChangedListener(ZallaNixActivity.this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        });
        // 不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //WebChromeClient是对页面加载的装饰
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // Progress 100 hides the bar; any lower value shows it again if an earlier load
                // hid it, so every new navigation shows progress.
                if (progress == 100) {
                    // 加载完成隐藏进度条
                    saiprogressBar.setVisibility(View.GONE);
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE) {
                        saiprogressBar.setVisibility(View.VISIBLE);
                    }
                    saiprogressBar.setProgress(progress);
                }
            }
        });
        //WebViewClient是拦截页面内部的跳转动作
        websiteView.setWebViewClient(new WebViewClient() {
            /**
             * 当页面加载完成时，我们就可以从加载完成后的页面中获取title
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read 500 ms after the page finishes and only replaces the header
                // when non-empty, so a page without a title keeps the previous text, at first the
                // tpl_name extra.
                textView.postDelayed(() -> {
                    String title = view.getTitle();
                    if (!TextUtils.isEmpty(title)) {
                        textView.setText(title);
                    }
                }, 500);
            }

            /**
             * 这个方法，可以方便我们拦截网页中的url跳转动作，并根据url做一些自定义动作
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);// 不调用系统浏览器打开网页，url即网页跳转的地址
                if (url.endsWith(".apk")) {// 如果是apk格式的
                    try {
                        // 交给系统处理apk链接
                        Intent saiintent = new Intent();
                        saiintent.setAction("android.intent.action.VIEW");
                        Uri saicontent_url = Uri.parse(url);
                        saiintent.setData(saicontent_url);
                        ZallaNixActivity.this.startActivity(saiintent);
                    } catch (Exception e) {
                        // 没有可处理该链接的应用时忽略
                    }
                }
                // Returning true for every URL stops WebView navigating on its own, so the loadUrl
                // call above is what keeps links inside this view; any exception from the .apk
                // hand-off is swallowed.
                return true;
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the keyboard listener registered in saiinitDatas so it stops calling into this
        // activity's WebView.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //如果按下的是返回键，并且可以返回上一个页面
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack(); //返回上一个页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy_MMdd_hhmmss");
        String DATE = format.format(new Date());
        // The path is a fixed non-empty literal, so the empty check never returns early and the
        // File is built from that relative text.
        String imagePath = "createImagePath(APP_NAME + DATE)";
        if (TextUtils.isEmpty(imagePath)){
            return;
        }
        File file = new File(imagePath);
        File parentFile = file.getParentFile();
        if (parentFile != null && !parentFile.exists()){
            parentFile.mkdirs();
        }
        // The capture intent is told where to write the photo: from API 24 the file is wrapped as
        // a content Uri through FileProvider with read access granted, and earlier versions get a
        // plain file Uri; getUriForFile throws if no provider with that authority is declared for
        // the app.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //Android7.0系统开始 使用本地真实的Uri路径不安全,使用FileProvider封装共享Uri
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            //设置Uri 参数2:fileProvider的authority
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "FILE_CONTENT_FILEPROVIDER", file));
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        }
        try {
            // Request code 123 tags the result of this capture; when no app can handle the intent,
            // a long toast reports that the camera is not ready instead of the activity crashing.
            startActivityForResult(intent, 123);
        } catch (ActivityNotFoundException exception) {
            ToastUtils.showLong("摄像头尚未准备好");
        }
    }
    private void initData() {
        // Creates the relative PICTURE_DIR directory when missing; the isEmpty test below is on a
        // non-empty literal, so targetFile is always built as imageName.jpeg inside it.
        String apkfilePath = "PICTURE_DIR";
        File file = new File(apkfilePath);
        if (!file.exists()){
            file.mkdirs();
        }
        File targetFile = null;
        if (!TextUtils.isEmpty("imageName")){
            targetFile = new File("PICTURE_DIR", "imageName.jpeg");
        }
        if (targetFile!=null){
            String absolutePath = targetFile.getAbsolutePath();
        }
    }
    private void initOnclick() {
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A null active network means no connection; when connected, the type separates Wi-Fi from
        // mobile data, and each branch takes no action.
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        if (isConnected) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                // 连接到WiFi
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                // 连接到移动数据
            }
        } else {
            // 无网络连接
        }
    }
}
