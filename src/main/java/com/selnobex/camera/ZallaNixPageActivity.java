/*
 * Shows a web page in a WebView under a clickable title and a progress bar built in code, then
 * starts a camera capture and checks the network type. onCreate adds the title, runs configViews
 * to create the WebView and progress bar, and only then adds both to the layout. saiinitDatas
 * loads the "url" extra and sets up JavaScript, caching, progress, title and link handling. The
 * title and the Back key step through WebView history before closing. initView opens the camera
 * app with an output file, initData builds a picture path, and initOnclick inspects the active
 * connection.
 */
package com.selnobex.camera;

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
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ZallaNixPageActivity extends Activity {

    /**
     * Used by the title listener, the keyboard listener and onKeyDown; it is assigned in
     * configViews.
     */
    WebView websiteView;
    /**
     * Holds the "tpl_name" extra, shown until a loaded page supplies a non-empty title.
     */
    String saititle;
    TextView textView;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView = new TextView(this));
        setContentView(layout);
        // configViews must come before the next two addView calls, since it creates both views
        // they add.
        this.configViews();
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 makes the WebView take the space left below the title and
        // progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        this.saititle = getIntent().getStringExtra("tpl_name");
        this.websiteView = new WebView(this);
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title goes back one page if possible, otherwise finishes the
                // activity.
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                } else
                    finish();
            }
        });
        saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }

    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Each keyboard change calls the page's setKeyBoardHeight with the new height, for example
        // 300 gives setKeyBoardHeight(300); the result is ignored.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", result -> {
                });
            }
        });
        // Every load bypasses the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Only 100 hides the bar; any other value sets progress and shows it again when
                // hidden.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE) {
                        saiprogressBar.setVisibility(View.VISIBLE);
                    }
                    //更新进度条
                    saiprogressBar.setProgress(newProgress);
                }

            }
        });
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read 500 ms after the finish callback and used only when non-empty.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links always open in this WebView, and returning true keeps the WebView from
                // loading the URL on its own.
                view.loadUrl(url);
                // A URL ending in lowercase ".apk" is also passed to ACTION_VIEW for another app;
                // errors starting it are ignored.
                if (url.endsWith(".apk")) {
                    //实现apk下载及安装
                    try {
                        //使用系统提供的下载安装功能进行下载安装
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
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
        // Removes the keyboard listener registered in saiinitDatas.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only when the WebView can go back; otherwise default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //设置回退
            if (websiteView.canGoBack()) {
                websiteView.goBack(); //goBack()表示返回WebView的上一页面
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 打开相机拍照
     */
    private void initView() {
        String IMAGE_FILE_NAME = new SimpleDateFormat("yyyy_MMdd_hhmmss").format(new Date());
        if (TextUtils.isEmpty("createImagePath(APP_NAME + DATE)"))
            return;
        File imageFile = new File("createImagePath(APP_NAME + DATE)");
        // getParentFile returns null for a bare name with no separator, so the null check guards
        // mkdirs, which runs only for a missing parent.
        if (imageFile.getParentFile() != null && !imageFile.getParentFile().exists()) {
            imageFile.getParentFile().mkdirs();
        }
        //打开相机
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //android 7.0及以上版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //授予读取URI的权限
            intentCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(this, "FILE_CONTENT_FILEPROVIDER", imageFile);
            //设置文件返回路径
            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
        } else {
            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
        }
        try {
            // Request code 123 marks the capture result; with no camera app,
            // ActivityNotFoundException is caught and a toast shown instead.
            startActivityForResult(intentCamera, 123);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showLong("摄像头尚未准备好");
        }

    }

    private void initData() {
        String PICTURE_DIR = "PICTURE_DIR";
        //生成文件夹
        File file = new File(PICTURE_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
        File imageFile = null;
        String imageName = "imageName";
        // The image file is built only for a non-empty name, so "imageName" becomes imageName.jpeg
        // inside PICTURE_DIR.
        if (!TextUtils.isEmpty(imageName)) {
            String IMAGENAME = imageName;
            imageFile = new File(PICTURE_DIR, IMAGENAME + ".jpeg");
        }
        if (imageFile != null) {
            String imagePath = imageFile.getAbsolutePath();

        }
    }

    private void initOnclick() {
        //判断当前网络连接类型
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        // A null or disconnected network skips both type checks; a connected one is sorted into
        // Wi-Fi or mobile.
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {


            } else {
                if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                }
            }
        }

    }

}
