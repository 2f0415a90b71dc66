/*
 * Runs the same WebView screen as the other activities: a title text, a progress bar and a WebView
 * that loads the "url" extra, with back navigation through page history and ".apk" links also
 * passed to the system. After the layout is built, initView starts the camera to capture a photo
 * into a file URI. It uses a FileProvider content URI on Android N and later, and a plain file URI
 * before that. initData builds a JPEG file path under a "PICTURE_DIR" folder, and initOnclick
 * checks whether the active network is Wi-Fi or mobile data.
 */
package com.ixvabex.mtpvdpiywv;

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

public class HuknlujubActivity extends Activity {

    /**
     * Holds the "tpl_name" extra, which is shown as the title until a page supplies a non-empty
     * title.
     */
    String saititle;
    WebView  websiteView;
    TextView textView;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView= new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // configViews must run before the two addView calls, because it is the method that creates
        // saiprogressBar and websiteView.
        configViews();
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 lets the WebView take all the remaining vertical space.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        Intent intent = getIntent();
        saititle = intent.getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // The title acts as a back button: it steps back in WebView history, or finishes the
        // activity when there is nothing to go back to.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                }else {
                    finish();
                }
            }
        });
        saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }

    void saiinitDatas() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Each soft keyboard change is forwarded to the page's setKeyBoardHeight function as a
        // pixel height, and the script's return value is ignored.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {

                });
            }
        });

        // With LOAD_NO_CACHE, pages are always fetched from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar hides at 100 and is shown again for any lower value, so every new load
                // brings it back.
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
                // After the page finishes, waits 500 ms and then copies the page title into the
                // text view, but only if the title is non-empty.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                // Every link is loaded here, and returning true marks it as handled. For ".apk"
                // links a VIEW intent is also started, and exceptions from starting it are
                // swallowed.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent1 = new Intent();
                        intent1.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent1.setData(content_url);
                        startActivity(intent1);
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

        // The back key walks WebView history first and falls back to the default behaviour when no
        // history is left.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        // The "hh" pattern is a 12-hour clock, so 3 AM and 3 PM produce the same digits.
        new SimpleDateFormat("yyyy_MMdd_hhmmss").format(new Date());
        // The path is a fixed non-empty literal, so the branch below always runs.
        String path = "createImagePath(APP_NAME + DATE)";
        if (!TextUtils.isEmpty(path)) {
            File tempFile = new File(path);
            // The literal has no path separator, so getParentFile returns null and no directory is
            // created. The file itself resolves against the process working directory.
            File parentFile = tempFile.getParentFile();
            if (parentFile != null && !parentFile.exists()) {
                parentFile.mkdirs();
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //provider authorities
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri contentUri = FileProvider.getUriForFile(this, "FILE_CONTENT_FILEPROVIDER", tempFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
            }
            try {
                // Request code 123 identifies this capture when the camera app returns its result.
                startActivityForResult(intent, 123);
            } catch (ActivityNotFoundException ex) {
                // Only the case where no app handles the capture intent is caught. The user then
                // sees a long toast saying the camera is not ready.
                ToastUtils.showLong("摄像头尚未准备好");
            }
        }
    }

    private void initData() {
        // A relative path, resolved against the process working directory. The result of mkdirs is
        // stored but not checked.
        File externalAppDir = new File("PICTURE_DIR");
        if (!externalAppDir.exists()) {
            boolean mkdirs = externalAppDir.mkdirs();
        }
        File file = null;
        // The checked string is a non-empty literal, so file is always set to
        // PICTURE_DIR/imageName.jpeg.
        if (!TextUtils.isEmpty("imageName")) {
            file = new File("PICTURE_DIR", "imageName.jpeg");
        }
        if (file != null) {
            file.getAbsolutePath();
        }
    }

    private void initOnclick() {

        //ConnectivityManager是管理网络连接的
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // NetworkInfo 获取手机所有连接管理对象（包括wi-fi,net等连接的管理）
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, so the null check has
        // to come before isConnected and getType.
        if(networkInfo!=null&&networkInfo.isConnected()){
            //判断是Wi-Fi网络
            if (networkInfo.getType()==(ConnectivityManager.TYPE_WIFI)) {
                //判断是移动数据
            }else if (networkInfo.getType()==(ConnectivityManager.TYPE_MOBILE)) {

            }
        }

    }
}
