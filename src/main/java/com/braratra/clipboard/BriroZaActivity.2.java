/*
 * Shows the page from the "url" intent extra in a WebView below a clickable title and a progress
 * bar, then reads the clipboard and a package archive's signing data. onCreate adds the title to a
 * vertical layout, then calls configViews, which creates the bar and WebView and, through
 * saiinitDatas, starts the load and attaches keyboard, progress and navigation callbacks. Only
 * after that can those two views be added, since both fields are null before configViews.
 * initView, initData and initOnclick then run in that order, each fetching system services through
 * the app context.
 */
package com.braratra.clipboard;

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

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.Utils;

import java.io.File;

public class BriroZaActivity extends Activity {
    WebView websiteView;
    String saititle;
    TextView textView;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Added before configViews so the header sits above the progress bar and WebView in the
        // vertical layout.
        textView =new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        configViews();
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 lets the WebView fill whatever height the title and bar leave.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }
    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView =new WebView(this);
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title doubles as a back control: one step back in page history, or finish
                // the activity when there is none.
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                } else {
                    finish();
                }
            }
        });
        saiprogressBar =new ProgressBar(this);
        saiinitDatas();
    }
    void saiinitDatas() {
        String saiurl = getIntent().getStringExtra("url");
        websiteView.loadUrl(saiurl);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(BriroZaActivity.this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // The page must define a global setKeyBoardHeight; each keyboard height change is
                // sent as a number, e.g. height 600 runs setKeyBoardHeight(600), and the result is
                // discarded.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        });
        // 不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //WebChromeClient是对页面加载的装饰
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                if (progress == 100) {
                    // 加载完成隐藏进度条
                    saiprogressBar.setVisibility(View.GONE);
                } else {
                    // Re-shows a bar that an earlier completed load hid, so each new load shows
                    // progress from its first update.
                    if (saiprogressBar.getVisibility() == View.GONE) {
                        saiprogressBar.setVisibility(View.VISIBLE);
                    }
                    saiprogressBar.setProgress(progress);
                }
            }
        });
        //WebViewClient是拦截页面内部的跳转动作
        websiteView.setWebViewClient(new WebViewClient() {
            /**
             * 当页面加载完成时，我们就可以从加载完成后的页面中获取title
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Waits 500 ms after the finish callback before reading the title; an empty or
                // null title leaves the header unchanged.
                textView.postDelayed(() -> {
                    String title = view.getTitle();
                    if (!TextUtils.isEmpty(title)) {
                        textView.setText(title);
                    }
                }, 500);
            }

            /**
             * 这个方法，可以方便我们拦截网页中的url跳转动作，并根据url做一些自定义动作
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);// 不调用系统浏览器打开网页，url即网页跳转的地址
                if (url.endsWith(".apk")) {// 如果是apk格式的
                    try {
                        // 交给系统处理apk链接
                        Intent saiintent = new Intent();
                        saiintent.setAction("android.intent.action.VIEW");
                        Uri saicontent_url = Uri.parse(url);
                        saiintent.setData(saicontent_url);
                        BriroZaActivity.this.startActivity(saiintent);
                    } catch (Exception e) {
                        // 没有可处理该链接的应用时忽略
                    }
                }
                // Every URL is reported as handled, so navigation happens only through the loadUrl
                // call above; an .apk link is loaded in the view and also sent to the system as
                // ACTION_VIEW.
                return true;
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the keyboard listener registered in saiinitDatas, which holds a reference to the
        // WebView.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //如果按下的是返回键，并且可以返回上一个页面
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack(); //返回上一个页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        // getPrimaryClipDescription returns null when nothing is on the clipboard, so the label is
        // read only for an existing clip.
        ClipboardManager systemService = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipDescription description = systemService.getPrimaryClipDescription();
        if (description != null) {
            CharSequence label = description.getLabel();
        }
    }
    private void initData() {
        ClipboardManager systemService = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData data = systemService.getPrimaryClip();
        // The count check guards getItemAt(0); coerceToText turns a text, URI or intent item into
        // text using the app context.
        if (data !=null && data.getItemCount() >0){
            CharSequence charSequence = data.getItemAt(0).coerceToText(Utils.getApp());
        }
    }
    private static final int PRESSED_BG_ALPHA_STYLE = 4;
    private static final int PRESSED_BG_DARK_STYLE = 5;
    private static final float PRESSED_VIEW_SCALE_DEFAULT_VALUE = -0.06F;
    private static final float PRESSED_VIEW_ALPHA_DEFAULT_VALUE = 0.8F;
    private static final float PRESSED_BG_ALPHA_DEFAULT_VALUE = 0.9F;
    private static final float PRESSED_BG_DARK_DEFAULT_VALUE = 0.9F;
    private static final int PRESSED_VIEW_SCALE_TAG = -1;
    private static final int PRESSED_VIEW_ALPHA_TAG = -2;
    private static final int PRESSED_VIEW_ALPHA_SRC_TAG = -3;
    private void initOnclick() {
        // An empty relative path resolves to the current working directory, and
        // getPackageArchiveInfo returns null when the path is not a readable package.
        File file = new File("");

        /*获取安装包信息*/
        PackageManager pm = Utils.getApp().getPackageManager();
        PackageInfo packageInfo = null;
        // From API 28 signers come from SigningInfo: with several signers getApkContentsSigners
        // gives them all, and with one getSigningCertificateHistory gives its certificate history;
        // a null packageInfo leaves signingInfo null and skips this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            packageInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNING_CERTIFICATES);
            SigningInfo signingInfo = packageInfo == null ? null : packageInfo.signingInfo;

            if (signingInfo != null) {
                Signature[] signatures;
                if (signingInfo.hasMultipleSigners()){
                    signatures = signingInfo.getApkContentsSigners();
                }else {
                    signatures = signingInfo.getSigningCertificateHistory();
                }
            }
        }else {
            // Below API 28 only the older GET_SIGNATURES flag is available.
            packageInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        }

    }
}
