/*
 * Shows a web page from the "url" extra in a WebView under a clickable title and a progress bar,
 * built in code. onCreate adds the title view, then calls configViews, which creates the WebView
 * and progress bar and starts the load through saiinitDatas. Only after that are those two views
 * added to the layout. The remaining steps read the clipboard's description and its first item,
 * then read the signing certificates of a package archive file through PackageManager.
 */
package com.garsalor.obrirel;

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

public class ClipboardInfoActivity extends Activity {
    private static final float PRESSED_VIEW_SCALE_DEFAULT_VALUE = -0.06f;
    private static final float PRESSED_VIEW_ALPHA_DEFAULT_VALUE = 0.8f;
    private static final float PRESSED_BG_ALPHA_DEFAULT_VALUE = 0.9f;
    private static final float PRESSED_BG_DARK_DEFAULT_VALUE = 0.9f;
    private static final int PRESSED_VIEW_SCALE_TAG = -1;
    private static final int PRESSED_VIEW_ALPHA_TAG = -2;
    private static final int PRESSED_VIEW_ALPHA_SRC_TAG = -3;
    private static final int PRESSED_BG_ALPHA_STYLE = 4;
    private static final int PRESSED_BG_DARK_STYLE = 5;
    WebView websiteView;
    TextView textView;
    ProgressBar saiprogressBar;
    /**
     * Holds the "tpl_name" extra, which is shown as the title until the loaded page supplies a
     * non-empty one.
     */
    String saititle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        // The layout holds only the title at this point. The progress bar and WebView are appended
        // once configViews has created them.
        setContentView(layout);
        configViews();
        // These views are null until configViews runs, so they cannot be added any earlier in
        // onCreate.
        layout.addView(saiprogressBar);
        // With a height of 0 and a weight of 1, the WebView takes all the vertical space left
        // under the title and progress bar.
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
                // A tap on the title goes back one page, or finishes the activity when the WebView
                // has no history.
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
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Each soft keyboard height change is forwarded to the page's setKeyBoardHeight function.
        // The listener is removed in onDestroy.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // The height is concatenated into the script, so a height of 0 runs
                // setKeyBoardHeight(0); the callback ignores the result.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
                });
            }
        });
        // Disables the HTTP cache, so each load fetches from the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // 100 hides the bar. Any other value first re-shows a hidden bar and then records
                // the value, so starting a new page restores the bar.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE) {
                        saiprogressBar.setVisibility(View.VISIBLE);
                    }
                    saiprogressBar.setProgress(newProgress);
                    //设置加载进度
                }
            }
        });
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The delay of 500 ms gives the page time to report its title; an empty title
                // keeps the current text.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {

                        textView.setText(view.getTitle());
                    }
                }, 500);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links always open in this WebView. URLs ending in ".apk" are additionally sent
                // to the system as a view intent, and any exception from that is swallowed.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData((Uri.parse(url)));
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                }
                // true means the WebView does not perform its own default handling for this URL.
                return true;
            }
        });//不调用系统默认浏览器，直接本webview打开连接
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in saiinitDatas, using this activity's window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //如果按下的是返回键，且历史记录里面有网页
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();//返回上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        // Uses the application context from Utils instead of the activity to get the clipboard
        // service.
        final ClipboardManager clipboard = (ClipboardManager) Utils.getApp().getSystemService(CLIPBOARD_SERVICE);
        ClipDescription clipDescription = clipboard.getPrimaryClipDescription();
        //剪贴板为空时没有描述
        if (clipDescription != null) {
            CharSequence label = clipDescription.getLabel();
        }
    }

    private void initData() {
        ClipboardManager clipboard = (ClipboardManager) Utils.getApp().getSystemService(CLIPBOARD_SERVICE);

        ClipData clipData = clipboard.getPrimaryClip();
        // Only the first item of a non-empty clip is read. coerceToText turns text, URI or intent
        // items into text.
        if (clipData != null && clipData.getItemCount() > 0) {
            ClipData.Item item = clipData.getItemAt(0);
            CharSequence ret = item.coerceToText(Utils.getApp());
        }
    }

    private void initOnclick() {
        File file = new File("");
        String filePath = file.getAbsolutePath();
        PackageManager pm = Utils.getApp().getPackageManager();
        Signature[] signatures;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On Android P and later, signing data comes from SigningInfo. A null result means the
            // archive could not be parsed, and the method returns early.
            PackageInfo packageInfo = pm.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNING_CERTIFICATES);
            if (packageInfo == null) {
                return;
            }
            SigningInfo signingInfo = packageInfo.signingInfo;
            // When several signers are present, their current certificates are taken. A single
            // signer instead yields its certificate history, which includes any rotated keys.
            if (signingInfo.hasMultipleSigners()) {
                signatures = signingInfo.getApkContentsSigners();
            } else {
                signatures = signingInfo.getSigningCertificateHistory();
            }
        } else {
            // Before P, only the older GET_SIGNATURES flag is available, and the returned info is
            // not read.
            pm.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
        }
    }
}
