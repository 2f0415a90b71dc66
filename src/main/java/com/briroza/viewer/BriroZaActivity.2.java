package com.briroza.viewer;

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
import android.webkit.ValueCallback;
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

public  class BriroZaActivity extends Activity {
    private static final float PRESSED_VIEW_ALPHA_DEFAULT_VALUE = 0.8f;
    private static final float PRESSED_VIEW_SCALE_DEFAULT_VALUE = -0.06f;
    private static final float PRESSED_BG_ALPHA_DEFAULT_VALUE = 0.9f;
    private static final float PRESSED_BG_DARK_DEFAULT_VALUE = 0.9f;

    private static final int PRESSED_VIEW_ALPHA_TAG = -2;
    private static final int PRESSED_VIEW_SCALE_TAG = -1;
    private static final int PRESSED_VIEW_ALPHA_SRC_TAG = -3;
    private static final int PRESSED_BG_ALPHA_STYLE = 4;
    private static final int PRESSED_BG_DARK_STYLE = 5;

    WebView websiteView;
    TextView textView;
    ProgressBar saiprogressBar;
    String saititle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView=new TextView(this);
        LinearLayout root=new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(textView);
        setContentView(root);
        configViews();
        root.addView(saiprogressBar);
        root.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        initView();
        initData();
        initOnclick();
    }


    /**
     * 定义页面
     */
    void configViews() {
        saititle=getIntent().getStringExtra("tpl_name");

        websiteView = new WebView(this);
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (websiteView.canGoBack()){
                    websiteView.goBack();
                }else{
                    finish();
                }
            }
        });
        saiprogressBar=new ProgressBar(this);
        saiinitDatas();

    }

    /**
     * 填充数据
     */
    void saiinitDatas() {
        String fileUrl = getIntent().getStringExtra("url");
        websiteView.loadUrl(fileUrl);

        WebSettings webSettings=websiteView.getSettings();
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
        //声明WebView的缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);

                if (progress == 100) {
                    saiprogressBar.setVisibility(View.GONE);
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE)
                        saiprogressBar.setVisibility(View.VISIBLE);

                    saiprogressBar.setProgress(progress);
                }
            }
        });
        // 用这个方法，点击接触的超链接不再默认用本地浏览器打开，而是在本程序中WebView中打开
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
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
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

        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) { //表示按返回键时的操作
            websiteView.goBack();   //后退
            return true;    //已处理
        }

        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        ClipboardManager clipboard = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipDescription primaryClipDescription = clipboard.getPrimaryClipDescription();
        if (primaryClipDescription != null) {
            //通过getLabel获取到剪贴板标签
            CharSequence label = primaryClipDescription.getLabel();
        }
    }
    private void initData() {
        ClipboardManager clipboard = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        //若果是剪贴了多个,此处需for
        ClipData clipData = clipboard.getPrimaryClip();
        ClipData.Item clipItem = null;
        if (clipData != null && clipData.getItemCount() > 0) {
            clipItem = clipData.getItemAt(0);
            CharSequence copyFrom = clipItem.coerceToText(Utils.getApp());
        }
    }
    private void initOnclick() {
        File apkFile = new File("");
        PackageManager packageManager = Utils.getApp().getPackageManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            PackageInfo packageInfo = packageManager.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNING_CERTIFICATES);
            // 无法解析的文件没有签名信息
            if (packageInfo == null || packageInfo.signingInfo == null) {
                return;
            }
            SigningInfo signingInfo = packageInfo.signingInfo;
            //通过getApkContentsSigners 获取到每一个签名信息
            Signature[] signatureList = null;
            if (signingInfo.hasMultipleSigners()) {
                signatureList = signingInfo.getApkContentsSigners();
            } else {
                signatureList = signingInfo.getSigningCertificateHistory();
            }
        } else {
            PackageInfo packageInfo = packageManager.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        }
    }

}
