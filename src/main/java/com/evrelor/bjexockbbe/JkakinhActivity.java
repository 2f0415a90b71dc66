package com.evrelor.bjexockbbe;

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

public class JkakinhActivity extends Activity {

    WebView websiteView;
    TextView textView;
    ProgressBar saiprogressBar;
    String saititle ;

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
            public void onClick(View v) {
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
        String str = getIntent().getStringExtra("url");
        websiteView.loadUrl(str);
        final WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
                });
            }
        });

        configConfig(settings);
    }

    private void configConfig(WebSettings settings) {

        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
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
        //	加载apk
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                //-----------------加载apk----------------
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception ignore) {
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

    /**
     * 返回
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (websiteView.canGoBack()) {
                websiteView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        String timeStamp = new SimpleDateFormat("yyyy_MMdd_hhmmss").format(new Date());
        String createImagePath = "createImagePath(APP_NAME + DATE)";

        if (!TextUtils.isEmpty(createImagePath)) {
            File imageFile = new File(createImagePath);
            File fileDir = imageFile.getParentFile();
            if (fileDir != null && !fileDir.exists()) {
                fileDir.mkdirs();
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // 如果在Android7.0以上,使用FileProvider获取Uri
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri contentUri = FileProvider.getUriForFile(JkakinhActivity.this, "FILE_CONTENT_FILEPROVIDER", imageFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);

            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
            }
            try {
                startActivityForResult(intent, 123);
            } catch (ActivityNotFoundException e) {
                ToastUtils.showLong("摄像头尚未准备好");
            }
        }
    }

    private void initData() {
        String PICTURE_DIR = "PICTURE_DIR";
        File file = new File(PICTURE_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
        String imageName = "imageName";
        File filePath = null;
        File mCurrentPhotoFile = null;
        if (!TextUtils.isEmpty(imageName)) {
            filePath = new File(PICTURE_DIR, "imageName.jpeg");
            mCurrentPhotoFile = filePath;
        }
        String path = null;
        if (mCurrentPhotoFile != null) {
            path = mCurrentPhotoFile.getAbsolutePath();
        }
    }

    private void initOnclick() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null && info.isConnected() && info.getType() != ConnectivityManager.TYPE_WIFI) {
            info.getType();
        }
    }

}
