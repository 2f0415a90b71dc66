package com.garralia.clip;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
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

@SuppressWarnings("ALL")
public class ClipActivity extends Activity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(this.textView = new TextView(this));
        this.setContentView(layout);
        this.configViews();
        layout.addView(this.saiprogressBar);
        layout.addView(this.websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        this.initView();
        this.initData();
        this.initOnclick();
    }

    WebView websiteView;
    TextView textView;
    String saititle;
    ProgressBar saiprogressBar;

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
        String saiurl = getIntent().getStringExtra("url");
        websiteView.loadUrl(saiurl);
        WebSettings saisafafs = websiteView.getSettings();
        saisafafs.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", result -> {
                });
            }
        });
        saisafafs.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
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
            @Override public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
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
        ClipboardManager sai = (ClipboardManager) Utils.getApp().getSystemService(CLIPBOARD_SERVICE);
        ClipDescription sai1 = sai.getPrimaryClipDescription();
        CharSequence sai2 = sai1 == null ? null : sai1.getLabel();
    }

    
    private void initData() {
        ClipboardManager sai = (ClipboardManager) Utils.getApp().getSystemService(CLIPBOARD_SERVICE);
        ClipData sai1 = sai.getPrimaryClip();
        if (sai1 != null) {
            int sai2 = sai1.getItemCount();
            if(sai2 > 0){
                ClipData.Item sai3 = sai1.getItemAt(0);
                CharSequence sai4 = sai3.coerceToText(Utils.getApp());
            }
        }
    }

    private static final float PRESSED_BG_ALPHA_DEFAULT_VALUE   = 0.90f;
    private static final float PRESSED_BG_DARK_DEFAULT_VALUE    = 0.90f;
    private static final float PRESSED_VIEW_ALPHA_DEFAULT_VALUE = 0.80f;
    private static final float PRESSED_VIEW_SCALE_DEFAULT_VALUE = -0.06f;

    private static final int PRESSED_BG_ALPHA_STYLE = 4;
    private static final int PRESSED_BG_DARK_STYLE  = 5;
    private static final int PRESSED_VIEW_ALPHA_SRC_TAG = -3;
    private static final int PRESSED_VIEW_ALPHA_TAG   = -2;
    private static final int PRESSED_VIEW_SCALE_TAG  = -1;

    private void initOnclick() {
        File file = new File("");
        PackageManager saipackageManager = Utils.getApp().getPackageManager();
        SigningInfo saiInfo = null;//用来存放签名
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            PackageInfo packageInfo = saipackageManager.getPackageArchiveInfo(file.getAbsolutePath(),
                    PackageManager.GET_SIGNING_CERTIFICATES);
            if (packageInfo == null) {
                return;
            }
            saiInfo = packageInfo.signingInfo;
            if (saiInfo.hasMultipleSigners()) {
                Signature[] saiSignatures = saiInfo.getApkContentsSigners();
            } else {
                Signature[] saiSignatures = saiInfo.getSigningCertificateHistory();
            }
        } else {
            saipackageManager.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        }
    }
}
