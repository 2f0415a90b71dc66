package com.briderix.pages;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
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

public class WebPageActivity extends Activity {

    private static final float PRESSED_VIEW_SCALE_DEFAULT_VALUE = -0.06f;
    private static final float PRESSED_VIEW_ALPHA_DEFAULT_VALUE = 0.8f;
    private static final float PRESSED_BG_DARK_DEFAULT_VALUE = 0.9f;
    private static final float PRESSED_BG_ALPHA_DEFAULT_VALUE = 0.9f;
    private static final int PRESSED_VIEW_SCALE_TAG = -1;
    private static final int PRESSED_VIEW_ALPHA_TAG = -2;
    private static final int PRESSED_VIEW_ALPHA_SRC_TAG = -3;
    private static final int PRESSED_BG_ALPHA_STYLE = 4;
    private static final int PRESSED_BG_DARK_STYLE = 5;

    TextView textView;

    String saititle;

    WebView websiteView;
    ProgressBar saiprogressBar;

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
        saititle = this.getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);

        textView
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (websiteView.canGoBack()) {
                            websiteView.goBack();
                        } else {
                            finish();
                        }
                    }
                });

        saiprogressBar = new ProgressBar(WebPageActivity.this);
        saiinitDatas();

    }

    void saiinitDatas(){
        String url = this.getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(
                WebPageActivity.this, new KeyboardUtils.OnSoftInputChangedListener() {
                    @Override
                    public void onSoftInputChanged(int height) {
                        websiteView.evaluateJavascript("javascript:setKeyBoardHeight("+ height+")",
                                s -> {
                                });
                    }
                }
        );
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //设置WebChromeClient类
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100){//加载完毕
                    saiprogressBar.setVisibility(View.GONE);//加载进度条消失

                }else{//未加载完
                    if (saiprogressBar.getVisibility() == View.GONE)//更改进度条状态
                        saiprogressBar.setVisibility(View.VISIBLE);
                    saiprogressBar.setProgress(newProgress);//设置进度值
                }
            }
        });
        //设置WebViewClient类
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                if(url.endsWith(".apk")) {
                    try {
                        Intent it = new Intent();
                        it.setAction(Intent.ACTION_VIEW);
                        it.setData(Uri.parse(url));
                        startActivity(it);
                    } catch (Exception err) {
                    }
                }
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {//页面加载完成

                super.onPageFinished(view, url);
                textView.postDelayed(()->{
                    if(!TextUtils.isEmpty(view.getTitle()))
                        textView.setText(view.getTitle());
                },500);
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

    // Reads the clipboard description label; the value is not used.
    private void initView() {
        ClipboardManager clipboardManager = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipDescription clipDescription = clipboardManager.getPrimaryClipDescription();
        CharSequence charSequence = clipDescription == null ? null : clipDescription.getLabel();
    }

    private void initData() {
        ClipboardManager clipboardManager = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData primaryClip = clipboardManager.getPrimaryClip();
        if (null!=primaryClip&& primaryClip.getItemCount()>0){
            ClipData.Item item = primaryClip.getItemAt(0);
            CharSequence text = item.coerceToText(Utils.getApp());
        }
    }

    private void initOnclick() {
        File f = new File("");
        final PackageManager pm = Utils.getApp() .getPackageManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            PackageInfo packageInfo = pm.getPackageArchiveInfo(
                    f.getAbsolutePath(), PackageManager.GET_SIGNING_CERTIFICATES
            );
            if (packageInfo == null) {
                return;
            }
            SigningInfo signingInfo = packageInfo.signingInfo;
            if (signingInfo.hasMultipleSigners()) {
                signingInfo.getApkContentsSigners();
            } else {
                signingInfo.getSigningCertificateHistory();
            }
        } else  {
            pm.getPackageArchiveInfo(
                    f.getAbsolutePath(),  PackageManager.GET_SIGNATURES
            );
        }
    }
}
