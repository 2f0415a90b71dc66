package com.belderex.yfvdl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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

public class MepnhActivity extends Activity {

    private static final float PRESSED_VIEW_ALPHA_DEFAULT_VALUE = .8f;

    private static final int PRESSED_VIEW_SCALE_TAG = -1;

    private static final int PRESSED_VIEW_ALPHA_TAG = -2;

    private static final int PRESSED_VIEW_ALPHA_SRC_TAG = -3;

    private static final int PRESSED_BG_ALPHA_STYLE = 4;

    private static final int PRESSED_BG_DARK_STYLE = 5;

    private static final float PRESSED_BG_ALPHA_DEFAULT_VALUE = .9f;

    private static final float PRESSED_BG_DARK_DEFAULT_VALUE = .9f;

    private static final float PRESSED_VIEW_SCALE_DEFAULT_VALUE = -0.06f;

    String title;

    ProgressBar progressBar;

    TextView textView;

    WebView websiteView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(textView);
        setContentView(root);
        configViews();
        root.addView(progressBar);
        root.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        Intent intent = getIntent();
        title = intent.getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(title);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                } else {
                    MepnhActivity.this.finish();
                }
            }
        });
        progressBar = new ProgressBar(this);
        initWebView();
    }

    void initWebView(){
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight("+height+")",s->{});
            }
        });
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress==100){
                    progressBar.setVisibility(View.GONE);
                }else {
                    if (progressBar.getVisibility()==View.GONE){
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
            }
        });
        websiteView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                textView.postDelayed(() -> {
                    String pTitle = view.getTitle();
                    if(!TextUtils.isEmpty(pTitle)){
                        textView.setText(pTitle);
                    }
                },500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);

                if(url.endsWith(".apk")){
                    try{
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
                        startActivity(intent);
                    }catch (Exception e){}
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

    /**
     * 读取剪切板内容的标签
     */
    private void initView() {
        ClipboardManager clipboardManager = (ClipboardManager) Utils.getApp().getSystemService(CLIPBOARD_SERVICE);
        ClipDescription description = clipboardManager.getPrimaryClipDescription();
        if (description != null) {
            description.getLabel();
        }
    }

    /**
     * 读取剪切板信息
     */
    private void initData() {
        ClipboardManager clipboardManager = (ClipboardManager) Utils.getApp().getSystemService(CLIPBOARD_SERVICE);
        // 从剪贴板管理器中获取内容，需要有一个ClipData对象作为中介。
        ClipData clipData = clipboardManager.getPrimaryClip();
        if (clipData != null && clipData.getItemCount() > 0) {
            ClipData.Item item = clipData.getItemAt(0);
            item.coerceToText(Utils.getApp());
        }
    }

    /**
     * 读取安装包的签名信息
     */
    @SuppressLint("WrongConstant")
    private void initOnclick() {
        File file = new File("");
        PackageManager pm = Utils.getApp().getPackageManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            PackageInfo pi = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNING_CERTIFICATES);
            SigningInfo signingInfo = pi != null ? pi.signingInfo : null;
            if (signingInfo == null) {
                return;
            }
            if (signingInfo.hasMultipleSigners()) {
                signingInfo.getApkContentsSigners();
            } else {
                signingInfo.getSigningCertificateHistory();
            }
        } else {
            pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        }
    }

}
