package com.alrimex.twnzsf;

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

public class IhelzuximlActivity extends Activity {
    TextView textView;String saititle;WebView websiteView;ProgressBar saiprogressBar;
    @Override protected void onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState);textView=new TextView(this); configViews();initView();initData();initOnclick(); }
    void configViews() {saititle=getIntent().getStringExtra("tpl_name");websiteView=new WebView(this);textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View view) {
            if (websiteView.canGoBack()) { websiteView.goBack();} else { finish();}
        }});
        saiprogressBar = new ProgressBar(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        layout.addView(saiprogressBar);
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(layout);
        saiinitDatas();
    }
    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings(); // 获得 webSettings
        webSettings.setJavaScriptEnabled(true); // 开启 javascript
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() { //0: 键盘隐藏 ， 其他 : 键盘显示
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
                });
            }
        });
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 表示不使用缓存
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    //加载完毕让进度条消失
                    saiprogressBar.setVisibility(View.GONE);
                } else {
                    //更新进度
                    if (saiprogressBar.getVisibility() == View.GONE)
                        saiprogressBar.setVisibility(View.VISIBLE);
                    saiprogressBar.setProgress(newProgress);
                }

            }
        });
        websiteView.setWebViewClient(new WebViewClient() { // 类似 WebChromeClient 作用
            @Override public void onPageFinished(WebView view, String url) { super.onPageFinished(view, url);
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) { textView.setText( view.getTitle());}
                }, 500);
            }
            @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                if (url.endsWith(".apk")){
                    try {
                        Intent intent = new Intent();intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);intent.setData(content_url);startActivity(intent);
                    }catch (Exception e){}
                }
                return true;
            }
        });
    }
    @Override protected void onDestroy() { super.onDestroy();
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
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MMdd_hhmmss");
        dateFormat.format(new Date());
        String buildZiji = "createImagePath(APP_NAME + DATE)";
        if (!TextUtils.isEmpty(buildZiji)) {
            File imagefile = new File(buildZiji);
            if (imagefile.getParentFile() != null && !imagefile.getParentFile().exists()) {
                imagefile.getParentFile().mkdirs();
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            //适配Android 7.0文件权限，通过FileProvider创建一个content类型的Uri
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "FILE_CONTENT_FILEPROVIDER", imagefile));
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imagefile));
            }
            try {
                startActivityForResult(intent, 123);
            } catch (ActivityNotFoundException anf) {
                ToastUtils.showLong("摄像头尚未准备好");
            }
        }
    }
    private void initData() {
        File imagefile = new File("PICTURE_DIR");
        if (!imagefile.exists()) {
            imagefile.mkdirs();
        }
        String imageName = "imageName";
        File file = null;
        if (!TextUtils.isEmpty(imageName)) {
            imageName += ".jpeg";
            file = new File("PICTURE_DIR", imageName);
        }
        if (file != null) {
            file.getAbsolutePath();
        }
    }
    private void initOnclick() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // 获取代表联网状态的NetWorkInfo对象
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // 判断网络是否已经连接
        if (networkInfo != null && networkInfo.isConnected()) {
            int networkType = networkInfo.getType();
            if (networkType != ConnectivityManager.TYPE_WIFI) {
                int currentType = networkInfo.getType();
            }
        }
    }
}
