package com.garritra.ifgahvuwxn;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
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

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.Utils;

import java.io.File;

public class YzisiyActivity extends Activity {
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
    void configViews(){
        Intent intent = getIntent();
        saititle = intent.getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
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
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        websiteView.loadUrl(url);

        WebSettings saisettings = websiteView.getSettings();
        saisettings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
                });
            }
        });
        saisettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView saiview, int newProgress) {
                super.onProgressChanged(saiview, newProgress);
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE)
                        saiprogressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    saiprogressBar.setProgress(newProgress);//设置进度值
                }
            }
        });
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView saiview, String url) {
                super.onPageFinished(saiview, url);
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(saiview.getTitle())) {
                        textView.setText(saiview.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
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
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    private void initView() {
        ClipboardManager saicm = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipDescription description = saicm.getPrimaryClipDescription();
        // the clipboard may be empty or not readable
        if (description != null) {
            CharSequence label = description.getLabel();
        }
    }
    private void initData() {
        ClipboardManager saicm = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = saicm.getPrimaryClip();
        if (clipData != null && clipData.getItemCount() > 0) {
            CharSequence str = clipData.getItemAt(0).coerceToText(Utils.getApp());
        }
    }
    private void initOnclick() {
        File saifile = new File("");
        PackageManager saipm = Utils.getApp().getPackageManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            PackageInfo packageInfo = saipm.getPackageArchiveInfo(saifile.getAbsolutePath(), PackageManager.GET_SIGNING_CERTIFICATES);
            if (packageInfo == null) {
                return;
            }
            SigningInfo saisigningInfo = packageInfo.signingInfo;
            if (saisigningInfo.hasMultipleSigners()){
                Signature[] signatures = saisigningInfo.getApkContentsSigners();
            }else {
                Signature[] signatures = saisigningInfo.getSigningCertificateHistory();
            }
        }else {
            saipm.getPackageArchiveInfo(saifile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        }
    }
    // 一、缩放效果的过度百分比
    private static final float PRESSED_VIEW_SCALE_DEFAULT_VALUE = -0.06F;
    // 二、view透明度点击效果的过度参考值
    private static final float PRESSED_VIEW_ALPHA_DEFAULT_VALUE = 0.80F;
    // 三、背景色透明度点击效果的过度参考值
    private static final float PRESSED_BG_ALPHA_DEFAULT_VALUE = 0.90F;
    // 四、背景色渐变为明亮或者暗黑的过度参考值
    private static final float PRESSED_BG_DARK_DEFAULT_VALUE = 0.9F;
    // 一、点击效果的缩放样式
    private static final int PRESSED_VIEW_SCALE_TAG = -1;
    // 二、view透明度的样式
    private static final int PRESSED_VIEW_ALPHA_TAG = -2;
    // 三、参考源的渐变图片背景色的样式
    private static final int PRESSED_VIEW_ALPHA_SRC_TAG = -3;
    // 四、参考背景色的透明度渐变样式
    private static final int PRESSED_BG_ALPHA_STYLE = 0x04;
    private static final int PRESSED_BG_DARK_STYLE = 0x05;
}
