/*
 * Shows a web page from the launching intent's "url" extra in a WebView, with a title TextView and
 * a progress indicator above it, all built in code. onCreate creates the title view, then
 * configViews builds the layout and calls initWebData, which loads the page and wires up
 * JavaScript, keyboard-height, progress and link callbacks. Title taps and the Back key walk back
 * through history before finishing. After setup, initView and initData read the primary
 * clipboard's description and first item, and initOnclick asks PackageManager for an archive's
 * signing certificates through the API that matches the platform level.
 */
package com.braratra.page;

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

public class WebPageActivity extends Activity {
    private static final int PRESSED_VIEW_SCALE_TAG = -1;
    private static final int PRESSED_VIEW_ALPHA_TAG = -2;
    private static final int PRESSED_BG_ALPHA_STYLE = 4;
    private static final float PRESSED_BG_ALPHA_DEFAULT_VALUE = 0.9f;
    private static final float PRESSED_VIEW_ALPHA_DEFAULT_VALUE = 0.8f;
    private static final float PRESSED_BG_DARK_DEFAULT_VALUE = 0.9f;
    private static final int PRESSED_VIEW_ALPHA_SRC_TAG = -3;
    private static final int PRESSED_BG_DARK_STYLE = 5;
    private static final float PRESSED_VIEW_SCALE_DEFAULT_VALUE = -0.06f;
    WebView websiteView;
    TextView textView;
    String title;
    ProgressBar progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title view must exist before configViews, which sets its text and click listener.
        textView=new TextView(this);
        configViews();
        initView();
        initData();
        initOnclick();
    }
    void configViews(){
        title = getIntent().getStringExtra("tpl_name");
       websiteView  = new WebView(this);
        textView.setText(title);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(websiteView.canGoBack()){
                    websiteView.goBack();
                }else {
                    finish();
                }
            }
        });
        progressBar = new ProgressBar(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        layout.addView(progressBar);
        // The WebView is the last child, so with MATCH_PARENT it takes the height left below the
        // title and the progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(layout);
            // Runs after the views exist, because the callbacks it installs use progressBar and
            // textView.
            initWebData();



    }
    void initWebData(){
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // The keyboard height is passed into a javascript: URL; for example, 600 becomes
                // setKeyBoardHeight(600) on the page.
                String js = "javascript:setKeyBoardHeight(" + height + ")";
                // The empty callback discards the script's return value.
                ValueCallback<String> callback = (value) -> {
                };
                websiteView.evaluateJavascript(js, callback);//把软键盘高度传给网页

            }

        });
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);//禁用本地cache ；

        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // Progress below 100 makes a hidden indicator visible again, so every new page
                // load shows it.
                if (progress == 100) {//进度条进度到100隐藏
                    progressBar.setVisibility(View.GONE);
                } else {
                    //进度条隐藏时重新设置为可见
                    if (progressBar.getVisibility() ==  View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(progress);

                }
            }
        });
        websiteView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //会延迟一小段时间哟
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText( view.getTitle());
                    }
                }, 500);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every link in place and returns true to mark it handled; a URL ending in
                // .apk is also handed to the system as ACTION_VIEW, and an exception from
                // startActivity is swallowed.
                view.loadUrl(url);

                if (url.endsWith(".apk"))
                    try {//调起下载
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    } catch (Exception e) {
                    }

                return true;
            }

        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the keyboard listener added in initWebData for this window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through WebView history and only finishes the activity when none is
        // left.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        // The clipboard is reached through the application context; the description is null when
        // there is no primary clip, so the label is read only when one exists.
        ClipboardManager clipboardManager = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipDescription clipDescription = clipboardManager.getPrimaryClipDescription();

        if (clipDescription != null) {
            CharSequence label = clipDescription.getLabel();
        }
    }

    private void initData() {
        ClipboardManager cmb = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = cmb.getPrimaryClip();
        // Reads only after checking that the clip has at least one item; coerceToText turns a
        // text, URI or intent item into text.
        if (clipData != null && clipData.getItemCount() > 0) {
            clipData.getItemAt(0).coerceToText(Utils.getApp());
        }
    }

    private void initOnclick() {
        File file = new File(""); // apk的路径
        Signature[] signs = new Signature[0];
        PackageManager pm = Utils.getApp().getPackageManager();

        // API 28 and later use GET_SIGNING_CERTIFICATES and SigningInfo, while older levels
        // request the older GET_SIGNATURES flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            PackageInfo packageInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNING_CERTIFICATES);
            // getPackageArchiveInfo returns null when the file cannot be parsed as a package, so
            // the method returns early.
            SigningInfo signingInfo = packageInfo == null ? null : packageInfo.signingInfo;
            if (signingInfo == null) {
                return;
            }
            // With several signers, the current APK signers are taken; with one signer, the
            // certificate history is taken, which also lists earlier certificates replaced by key
            // rotation.
            if (signingInfo.hasMultipleSigners()) {
                signs = signingInfo.getApkContentsSigners();
            } else {
                signs = signingInfo.getSigningCertificateHistory();
            }
        } else {
            pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        }
    }
}
