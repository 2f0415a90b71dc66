/*
 * Shows a web page in a WebView under a tappable title line and a progress bar, stacked in a
 * vertical LinearLayout built in code. onCreate has configViews create the WebView and progress
 * bar and set up loading through saiinitDatas, and only then adds the bar and the WebView below
 * the title. The WebView loads the "url" extra with JavaScript on and no cache, and updates the
 * bar and title as pages load. It also receives soft-keyboard heights, while Back and title taps
 * step back through the page history or close the activity. The init methods then query the
 * clipboard and a package archive's signing data.
 */
package com.fenrofen.inspector;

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

public class WebViewActivity extends Activity {


    private static final int PRESSED_VIEW_SCALE_TAG = -1;
    private static final int PRESSED_VIEW_ALPHA_TAG = -2;
    private static final int PRESSED_VIEW_ALPHA_SRC_TAG = -3;

    private static final int PRESSED_BG_ALPHA_STYLE = 4;

    private static final int PRESSED_BG_DARK_STYLE = 5;

    private static final float PRESSED_VIEW_SCALE_DEFAULT_VALUE = -0.06f;
    private static final float PRESSED_VIEW_ALPHA_DEFAULT_VALUE = 0.8f;
    private static final float PRESSED_BG_ALPHA_DEFAULT_VALUE = 0.9f;
    private static final float PRESSED_BG_DARK_DEFAULT_VALUE = 0.9f;

    TextView textView;
    WebView websiteView;
    ProgressBar saiprogressBar;
    String saititle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView = new TextView(this));
        setContentView(layout);

        configViews();
        // configViews has just created both views, so they can now be added. The bar goes between
        // the title and the WebView, and the WebView gets height 0 and weight 1 so it fills the
        // space left below them.
        layout.addView(saiprogressBar);
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        // The "tpl_name" extra is shown as the title until a loaded page supplies a non-empty
        // title.
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // Title taps mirror the Back key: go back one page if the history allows, otherwise finish
        // the activity.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(websiteView.canGoBack()) {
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
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // Each keyboard height change is passed to the page as setKeyBoardHeight(height), and the
        // result is ignored. onDestroy unregisters this listener by window.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", new ValueCallback<String>() {

                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
            }
        });

        //不使用缓存，始终从网络加载
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress 100 hides the bar. A lower value, for example 25 after following a
                // link, shows the bar again if it was gone and sets it to 25.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE) {
                        saiprogressBar.setVisibility(View.VISIBLE);
                    }
                    saiprogressBar.setProgress(newProgress);//设置进度值
                }

            }
        });

        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The page title is read 500 ms after the page finishes; a null or empty title
                // keeps whatever the title line already shows.
                textView.postDelayed(()->{
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle()); //根据网页标题重新设置am标题
                    }
                },500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links always load in this WebView, and returning true marks the URL as handled
                // here. URLs ending in ".apk" additionally go to an ACTION_VIEW intent, and any
                // failure to start it is ignored.
                view.loadUrl(url);
                if(url.endsWith(".apk")) {
                  try{
                      Intent intent = new Intent();
                      intent.setAction(Intent.ACTION_VIEW);
                      Uri content_url = Uri.parse(url);
                      intent.setData(content_url);
                      startActivity(intent);
                  }catch(Exception e){}
                 }
                return true;
            }
        });


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        KeyboardUtils.unregisterSoftInputChangedListener(this.getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With history available, Back moves one page back and consumes the key; otherwise the
        // default handling finishes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }




    //region init
    private void initView() {
        // Looks up only the primary clip's description, through the application context from
        // Utils.getApp(). A null description, as when the clipboard is empty, skips the label
        // lookup.
        ClipDescription description = ((ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClipDescription();
        if (description != null) {
            description.getLabel();
        }
    }

    private void initData() {
        // Runs only when a primary clip exists with at least one item. It coerces the first item
        // to text, which also gives URI or intent items a text form.
        ClipData mClipData = ((ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        if (mClipData != null && mClipData.getItemCount() > 0) {

            mClipData.getItemAt(0).coerceToText(Utils.getApp());
        }

    }

    private void initOnclick() {
        File file = new File("");
        PackageManager pm = Utils.getApp().getPackageManager();
        Signature[] signatures;
        // From API 28 the signing-info API is used. An archive with several signers gives its
        // current content signers, while a single signer gives its certificate history, which
        // includes rotated earlier certificates. Older releases use the GET_SIGNATURES flag
        // instead. A null PackageInfo or signingInfo leaves signatures unassigned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        /* 获取签名buf */
            PackageInfo pkgInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(),
                    PackageManager.GET_SIGNING_CERTIFICATES);
            if (pkgInfo != null && pkgInfo.signingInfo != null) {
                SigningInfo signingInfo = pkgInfo.signingInfo;
                if (signingInfo.hasMultipleSigners()) {
                    signatures = signingInfo.getApkContentsSigners();
                } else {
                    signatures = signingInfo.getSigningCertificateHistory();
                }
            }
        } else {
            PackageInfo pkgInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        }
    }

    //endregion init
}
