/*
 * Shows one web page in a screen built in code: a title TextView, a ProgressBar and a WebView
 * filling the remaining height. The WebView loads the Intent's "url" extra, with "tpl_name" as the
 * first title. Tapping the title or pressing back walks the WebView history before finishing.
 * After the layout is built, initView and initData read the primary clipboard's label and first
 * item's text. initOnclick then asks PackageManager for signing data of an archive path, picking
 * the flag and signer list by SDK level.
 */
package com.weltarix.wkkjm;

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

public class KbbvActivity extends Activity {
    TextView textView;
    WebView websiteView;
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
        // configViews creates saiprogressBar and websiteView, so it must run before they are added
        // to the layout.
        configViews();
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 lets the WebView take all remaining vertical space.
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
        // saiinitDatas needs websiteView, which is assigned earlier in this method.
        saiinitDatas();

    }

    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");
        // 当前网址
        /**
         * 加载页面
         */
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);// 开启js
        /**
         * 获取键盘高度
         */
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // 把键盘高度传给网页
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
            }
        });
        // 不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar hides at 100 and reappears on any lower value, so each new navigation
                // shows it again.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE) {
                        saiprogressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    }
                    saiprogressBar.setProgress(newProgress);//设置进度值,设置加载进度
                }
            }
        });
        // 在当前WebView中打开链接
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);
                /**
                 * 延迟获取网页标题
                 */
                textView.postDelayed(() -> {

                    if (!TextUtils.isEmpty(view.getTitle())) {

                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 加载进来的页面
                view.loadUrl(url);
                // Every URL stays in this WebView because true is returned. A ".apk" URL is also
                // sent as ACTION_VIEW, and failures such as no handling activity are swallowed.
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
        // Removal is keyed on this activity's window, pairing with the registration in
        // saiinitDatas.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page while history exists and falls through to the default
        // handling otherwise.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();// 返回前一个页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {

        // The clipboard service comes from the application context returned by Utils.getApp()
        // rather than from this activity.
        ClipboardManager clipboardManager = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipDescription description = clipboardManager.getPrimaryClipDescription();
        // getPrimaryClipDescription returns null when the clipboard holds nothing, so the label is
        // read only when a clip exists.
        if (description != null) {
            CharSequence label = description.getLabel();
        }
    }

    private void initData() {
        ClipboardManager clipboardManager = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = clipboardManager.getPrimaryClip();
        // Both checks are needed: getPrimaryClip can return null, and getItemAt(0) needs at least
        // one item.
        if (clipData != null && clipData.getItemCount() > 0) {
            // coerceToText turns items holding a URI or an Intent into text as well as plain text.
            CharSequence text = clipData.getItemAt(0).coerceToText(Utils.getApp());
        }
    }

    private void initOnclick() {
        // new File("") has an empty path, so getAbsolutePath resolves to the process working
        // directory.
        File file = new File("");
        PackageManager pm = Utils.getApp().getPackageManager();
        // From Android P, GET_SIGNING_CERTIFICATES fills signingInfo; older releases only support
        // the GET_SIGNATURES flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            PackageInfo packageInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(),
                    PackageManager.GET_SIGNING_CERTIFICATES);
            // getPackageArchiveInfo returns null when the path is not a parsable package archive,
            // so signingInfo is only read for a real archive.
            if (packageInfo == null) {
                return;
            }
            Signature[] signatures;
            SigningInfo signingInfo = packageInfo.signingInfo;
            // With several signers the current content signers are taken; with one signer the
            // certificate history includes rotated past certificates.
            if (signingInfo.hasMultipleSigners()) {
                signatures = signingInfo.getApkContentsSigners();
            } else {
                signatures = signingInfo.getSigningCertificateHistory();
            }
        } else {
            pm.getPackageArchiveInfo(file.getAbsolutePath(),
                    PackageManager.GET_SIGNATURES);
        }
    }


    private static final float PRESSED_VIEW_ALPHA_DEFAULT_VALUE = 0.8f;
    private static final float PRESSED_BG_ALPHA_DEFAULT_VALUE = 0.9f;
    private static final float PRESSED_VIEW_SCALE_DEFAULT_VALUE = -0.06f;
    private static final float PRESSED_BG_DARK_DEFAULT_VALUE = 0.9f;

    private static final int PRESSED_VIEW_ALPHA_TAG = -2;
    private static final int PRESSED_VIEW_ALPHA_SRC_TAG = -3;
    private static final int PRESSED_VIEW_SCALE_TAG = -1;
    //内部给的参数值 透明度
    private static final int PRESSED_BG_ALPHA_STYLE = 4;
    //内部给的参数值 颜色
    private static final int PRESSED_BG_DARK_STYLE = 5;
}
