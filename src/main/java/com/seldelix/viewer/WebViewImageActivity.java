package com.seldelix.viewer;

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

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WebViewImageActivity extends Activity {

    WebView websiteView;
    TextView textView;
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
            public void onClick(View view) {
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
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);


        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
            }
        });


        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE)
                        saiprogressBar.setVisibility(View.VISIBLE);
                    saiprogressBar.setProgress(newProgress);
                }

            }
        });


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
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                webView.loadUrl(s);

                if (s.endsWith(".apk")) {
                    try {

                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(s);
                        intent.setData(uri);
                        startActivity(intent);

                    } catch (Exception ignored) {
                    }
                    return true;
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
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }




    private void initView() {

        new SimpleDateFormat("yyyy_MMdd_hhmmss").format(new Date());
        String image_save_path = "createImagePath(APP_NAME + DATE)";
        if (!TextUtils.isEmpty(image_save_path)) {

            //封装成文件对象
            File image_file = new File(image_save_path);
            if (image_file.getParentFile() != null && !image_file.getParentFile().exists()) {
                image_file.getParentFile().mkdirs();
            }

            //创建一个隐式意图
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            //兼容7.0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                //通过内容提供者得到一个路径
                Uri image_content_uri = FileProvider.getUriForFile(this, "FILE_CONTENT_FILEPROVIDER", image_file);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, image_content_uri);
            } else {
                // 通过隐式意图，调用系统相机
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(image_file));
            }
            try {
                startActivityForResult(intent, 123);
            } catch (ActivityNotFoundException ex) {
                ToastUtils.showLong("摄像头尚未准备好");
            }
        }

    }


    private void initData() {

        //判断保存图片的路径是否存在
        File file = new File("PICTURE_DIR");
        if (!file.exists()) {
            //创建这个路径
            file.mkdirs();

        }

        File image_file = null;
        if (!TextUtils.isEmpty("imageName")) {
            image_file = new File("PICTURE_DIR", "imageName.jpeg");
        }

        if (image_file != null) {
            String filePath = image_file.getAbsolutePath();

        }

    }

    private void initOnclick() {
        //获取一个系统的连接管理器，可以获取整个网络的信息
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        //判断手机是否有网
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {

            int type = networkInfo.getType();
            if (type != ConnectivityManager.TYPE_WIFI) {
                //流量
            }
        }
    }
}
