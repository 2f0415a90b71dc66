/*
 * Shows a web page whose address and starting title come from the Intent extras "url" and
 * "tpl_name". A tappable title bar sits above a progress bar and the WebView. configViews creates
 * the WebView and progress bar and, through saiinitDatas, starts the load and attaches the
 * clients. The title tap and the back key share the WebView history and close the activity only
 * once it is exhausted. After layout, initView and initData read the clipboard's description and
 * first item, and initOnclick reads an archive's signing certificates using the API that matches
 * the platform level.
 */
package com.obsazo.tppyinl;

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

public class TehuxActivity extends Activity {

    WebView websiteView;


    String saititle;

    ProgressBar saiprogressBar;

    TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        // The content view is set holding only the title. The bar and WebView are appended after
        // configViews creates them, and before that call they would still be null.
        setContentView(layout);
        configViews();
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 makes the WebView take all the vertical space left below the
        // title and bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);

        textView.setText(saititle);
        // Tapping the title steps back one page if possible, otherwise it finishes the activity.
        textView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                    return;
                }
                TehuxActivity.this.finish();
            }
        });

        saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }

    void saiinitDatas() {
        String saiurl = getIntent().getStringExtra("url");
        websiteView.loadUrl(saiurl);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            public void onSoftInputChanged(int height) {
                // Sends the keyboard height in pixels to the page's setKeyBoardHeight function and
                // discards the result.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", result -> {
                });
            }
        });
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView webView, int progress) {
                super.onProgressChanged(webView, progress);
                // Progress 100 hides the bar. Any lower value makes it visible again and shows
                // that value, so a second navigation re-shows it.
                if (progress == 100) {
                    saiprogressBar.setVisibility(View.GONE);
                    return;
                }
                if (saiprogressBar.getVisibility() == View.GONE) {
                    saiprogressBar.setVisibility(View.VISIBLE);
                }
                saiprogressBar.setProgress(progress);
            }
        });
        websiteView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // After a 500 ms delay, the page title replaces the Intent title, but only if the
                // page title is non-empty.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(webView.getTitle())) {
                        textView.setText(webView.getTitle());
                    }
                }, 500L);
            }

            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // All links stay inside this WebView, and true is returned on every path so the
                // WebView does not load them itself as well. ".apk" links are additionally offered
                // to ACTION_VIEW, with any failure ignored.
                webView.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        return true;
                    }
                }
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the listener added in saiinitDatas.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back navigates the WebView history first and defers to the default handling only when
        // there is no history.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    private void initView() {

        ClipboardManager cm = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipDescription clipDescription = cm.getPrimaryClipDescription();
        // getPrimaryClipDescription returns null when the clipboard is empty, so the label stays
        // null in that case.
        CharSequence label = clipDescription == null ? null : clipDescription.getLabel();

    }

    private static final int PRESSED_VIEW_ALPHA_SRC_TAG = 0xFFFFFFFD;
    private static final float PRESSED_VIEW_ALPHA_DEFAULT_VALUE = 0.8f;
    private static final int PRESSED_VIEW_ALPHA_TAG = 0xFFFFFFFE;
    private static final float PRESSED_VIEW_SCALE_DEFAULT_VALUE = -0.06f;
    private static final int PRESSED_VIEW_SCALE_TAG = 0xFFFFFFFF;
    private static final int PRESSED_BG_DARK_STYLE = 5;
    private static final float PRESSED_BG_ALPHA_DEFAULT_VALUE = 0.9f;
    private static final float PRESSED_BG_DARK_DEFAULT_VALUE = 0.9f;
    private static final int PRESSED_BG_ALPHA_STYLE = 4;
    private void initData() {
        ClipboardManager cm = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = cm.getPrimaryClip();
        // Only the first clip item is read, and only when one exists. coerceToText turns a
        // non-text item, such as a URI, into text.
        if (clipData != null && clipData.getItemCount() > 0) {
            CharSequence clipLabel = clipData.getItemAt(0).coerceToText(Utils.getApp());


        }
    }

    private void initOnclick() {
        File appFile = new File("");
        PackageManager pm = Utils.getApp().getPackageManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // getPackageArchiveInfo returns null when the file cannot be parsed as a package, and
            // the method then stops.
            PackageInfo info = pm.getPackageArchiveInfo(appFile.getAbsolutePath(), PackageManager.GET_SIGNING_CERTIFICATES);
            if (info == null) {
                return;
            }
            SigningInfo signingInfo = info.signingInfo;
            Signature[] signatures;
            // With several signers the current content signers are used. With a single signer the
            // signing certificate history is used, which includes earlier rotated certificates.
            if (signingInfo.hasMultipleSigners()) {
                signatures = signingInfo.getApkContentsSigners();
            } else {
                signatures = signingInfo.getSigningCertificateHistory();
            }
        } else {
            // Below Android P the SigningInfo API does not exist, so the older GET_SIGNATURES flag
            // is used instead and its result is not kept.
            pm.getPackageArchiveInfo(appFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        }
    }
}
