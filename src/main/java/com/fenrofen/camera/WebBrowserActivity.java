/*
 * Shows a web page in an activity whose layout is built in code: a tappable title, a progress bar
 * and a WebView stacked vertically. The page address and first title come from the intent's "url"
 * and "tpl_name" extras, and the WebView callbacks drive the progress bar and swap in the page
 * title. After the views are attached, onCreate also launches an image capture intent, prepares a
 * picture folder and reads the active network type, in that order.
 */
package com.fenrofen.camera;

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

public class WebBrowserActivity extends Activity {

    String saititle;
    WebView websiteView;
    TextView textView;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // configViews creates saiprogressBar and websiteView, so it must run before the two
        // addView calls below.
        configViews();
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 lets the WebView fill all the space left under the title and the
        // progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews(){
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // Tapping the title works as a back button: it steps back in page history and finishes the
        // activity only when no earlier page exists.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (websiteView.canGoBack()){
                    websiteView.goBack();
                }else {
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
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);

        // Each keyboard height change is passed to the page's setKeyBoardHeight function, for
        // example setKeyBoardHeight(600); the script result is ignored.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight("+height+")",s->{
                });
            }
        });
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Any value below 100 makes the bar visible again, so a new navigation shows it
                // even after an earlier page hid it.
                if (newProgress == 100){
                    saiprogressBar.setVisibility(View.GONE);
                }else {
                    if (saiprogressBar.getVisibility() == View.GONE){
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
                // The title is read 500 ms after loading ends and applied only if non-empty, so an
                // untitled page keeps the "tpl_name" text.
                textView.postDelayed(()->{
                    if (!TextUtils.isEmpty(view.getTitle())){
                        textView.setText(view.getTitle());
                    }
                },500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in this same WebView and true is returned; a URL ending in
                // ".apk" is also sent to the system as an ACTION_VIEW intent, and any failure to
                // start it is ignored.
                view.loadUrl(url);
                if(url.endsWith(".apk")){
                    try {
                        Intent _intent = new Intent();
                        _intent.setAction(Intent.ACTION_VIEW);
                        _intent.setData(Uri.parse(url));
                        startActivity(_intent);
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
        // Removes the keyboard listener added in saiinitDatas.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()){
            websiteView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        new SimpleDateFormat("yyyy_MMdd_hhmmss").format(new Date());
        // The path is a relative name with no separator, so getParentFile() returns null and no
        // folder is created.
        String createImagePath = "createImagePath(APP_NAME + DATE)";

        if (!TextUtils.isEmpty(createImagePath)) {
            File imgpath = new File(createImagePath);

            if (imgpath.getParentFile() != null && !imgpath.getParentFile().exists()) {
                imgpath.getParentFile().mkdirs();
            }

            // 打开启动照相机的intent
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // On API 24 and above the camera app gets a FileProvider content Uri plus read
            // permission; older versions receive a plain file Uri.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                //这个主要是用来兼容7.0的，因为7.0以后，禁止文件系统访问，需要通过FileProvider重新获取uri对象
                Uri contentUri =  FileProvider.getUriForFile(this, "FILE_CONTENT_FILEPROVIDER",
                    imgpath);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imgpath));
            }
            try {
                // If no app handles image capture, the ActivityNotFoundException is caught and a
                // long toast is shown instead.
                startActivityForResult(intent, 123);
            } catch (ActivityNotFoundException ex) {
                ToastUtils.showLong("\u6444\u50cf\u5934\u5c1a\u672a\u51c6\u5907\u597d");
            }
        }
    }

    private void initData() {
        File imgDir = null;
        String imageName = "imageName";
        // 照片的存放的路径
        File PICTURE_DIR = new File("PICTURE_DIR");
        // PICTURE_DIR is relative, so it and the .jpeg path below resolve against the process
        // working directory.
        if (!PICTURE_DIR.exists()) {
            PICTURE_DIR.mkdirs();
        }
        if (!TextUtils.isEmpty(imageName)) {
            imgDir = new File("PICTURE_DIR", imageName + ".jpeg");
        }
        String absolutePath = "";
        if (imgDir != null) {
            absolutePath = imgDir.getAbsolutePath();
        }
    }

    private void initOnclick() {
        int mNetworkType;
            ConnectivityManager cm = (ConnectivityManager)
                    getSystemService(Context.CONNECTIVITY_SERVICE);
// 步骤1：通过ConnectivityManager 判断是否有可用网络
            NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();

            // getActiveNetworkInfo is null when no network is active, so that check comes first;
            // the type is kept only for a connected non-Wi-Fi network.
            if (activeNetInfo != null && activeNetInfo.isConnected()
                    && activeNetInfo.getType() != ConnectivityManager.TYPE_WIFI) {
// 步骤2.1：获取网络的类型
                mNetworkType = activeNetInfo.getType();
            }
    }
}
