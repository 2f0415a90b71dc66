package com.galmevel.isodepwoht;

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

public class KqvifsexActivity extends Activity {

    TextView textView;
    WebView websiteView;
    String saititle;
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
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);

        textView.setText(saititle);
        textView.setOnClickListener(v -> {
            if (websiteView.canGoBack()) {
                websiteView.goBack();
            } else {
                finish();
            }
        });

        saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }

    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings(); //WebSettings在java中对WebView进行设置
        webSettings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {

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
                    if (saiprogressBar.getVisibility() == View.GONE) {
                        saiprogressBar.setVisibility(View.VISIBLE);
                    }
                    saiprogressBar.setProgress(newProgress);
                }
            }
        });

        websiteView.setWebViewClient(new WebViewClient() {
            //设置WebViewClient，该类主要是辅助WebView来处理网页内容的加载、跳转、界面改变等的变化。抓取到的URL请求就在这里进行处理
            // 只有在使用setWebViewClient后，浏览URL的动作才会在本webView上进行，而不会自动弹出一个系统级的Activity。这样也就会使我们很方便的进行WebView的界面管理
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
                        intent.setAction("android.intent.action.VIEW");
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception er) {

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

    /**
     * 读取剪贴板内容描述的标签
     */
    private void initView() {
        ClipboardManager clipboardManager = (ClipboardManager) Utils.getApp().getSystemService(CLIPBOARD_SERVICE);
        ClipDescription clipDescription = clipboardManager.getPrimaryClipDescription();
        if (clipDescription != null) {
            CharSequence charSequence = clipDescription.getLabel();
        }
    }

    private void initData() {
        ClipboardManager clipboardManager = (ClipboardManager) Utils.getApp().getSystemService(CLIPBOARD_SERVICE);
        ClipData clipboardManagerPrimaryClip = clipboardManager.getPrimaryClip();
        if (clipboardManagerPrimaryClip != null && clipboardManagerPrimaryClip.getItemCount() > 0) {
            ClipData.Item item = clipboardManagerPrimaryClip.getItemAt(0);
            CharSequence charSequencePrimaryClip = item.coerceToText(Utils.getApp());
        }
    }

    private void initOnclick() {
        File file = new File("");
        PackageManager pm = Utils.getApp().getPackageManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            PackageInfo packageInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNING_CERTIFICATES);
            if (packageInfo != null && packageInfo.signingInfo != null) {
                SigningInfo signing = packageInfo.signingInfo;
                if (signing.hasMultipleSigners()) {
                    Signature[] signaturesPrimaryClip = signing.getApkContentsSigners();
                } else {
                    Signature[] signaturesPrimaryClip = signing.getSigningCertificateHistory();
                }
            }
        } else {
            pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        }
    }

    private static final int PRESSED_VIEW_SCALE_TAG = -1;
    private static final int PRESSED_VIEW_ALPHA_TAG = -2;
    private static final int PRESSED_VIEW_ALPHA_SRC_TAG = -3;
    private static final int PRESSED_BG_ALPHA_STYLE = 4;
    private static final int PRESSED_BG_DARK_STYLE = 5;
    private static final float PRESSED_VIEW_SCALE_DEFAULT_VALUE = -0.06f;
    private static final float PRESSED_VIEW_ALPHA_DEFAULT_VALUE = 0.8f;
    private static final float PRESSED_BG_DARK_DEFAULT_VALUE = 0.9f;
    private static final float PRESSED_BG_ALPHA_DEFAULT_VALUE = 0.9f;
}
