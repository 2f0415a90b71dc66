/*
 * Shows a web page named by the launching intent's "url" extra beneath a tappable heading taken
 * from "tpl_name" and a progress bar, all built in code. onCreate runs configViews first, which
 * creates the WebView and progress bar and calls saiinitDatas to load the page and attach
 * JavaScript, keyboard, progress, title and link handling; only after that is the vertical layout
 * assembled and set. Back navigation, by title tap or back key, walks WebView history before
 * finishing. The remaining init calls read the primary clip's description and first item through
 * the application context and query signing data of a package archive, keeping none of the
 * results.
 */
package com.webapp.browser;

import android.annotation.SuppressLint;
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

/**
 * textView and websiteView are shared by the layout code, the web clients, the click listener and
 * onKeyDown, and are set before any of those run.
 */
public class WebBrowserActivity extends Activity {
    TextView textView;
    WebView websiteView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        // Must come before the addView calls below, since it creates websiteView and
        // saiprogressBar, and it also starts the page load.
        configViews();
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 gives the WebView all the height left after the title and
        // progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(layout);
        // These three calls run after the layout is set and touch none of its views.
        initView();
        initData();
        initOnclick();
    }

    String saititle;

    void configViews() {
        // Null when the extra is absent; setText then shows empty text until a page title replaces
        // it.
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // Tapping the title goes one history step back per tap and closes the activity once no
        // history remains.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                } else {
                    finish();
                }
            }
        });
        saiprogressBar = new ProgressBar(this);
        // The load begins here, before onCreate has placed the WebView in a layout.
        saiinitDatas();
    }

    ProgressBar saiprogressBar;

    @SuppressLint("SetJavaScriptEnabled")
    void saiinitDatas() {
        // Null when the launching intent has no "url" extra.
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true); // 支持js
        // Reports the soft keyboard height to the page
        KeyboardUtils.registerSoftInputChangedListener(this, height -> websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", stringValue -> {
        }));
        // Every load goes to the network instead of using cached responses.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // 网页加载进度100时不显示
                // 当进度不等于100时，显示进度条
                if (newProgress == 100) {
                    // Example: a report of 40 shows a hidden bar and sets it to 40; a later 100
                    // hides it until the next load reports less than 100.
                    saiprogressBar.setVisibility(View.GONE);
                } else {
//                    当进度条不显示时，设置其显示
                    if (saiprogressBar.getVisibility() == View.GONE) {
                        saiprogressBar.setVisibility(View.VISIBLE);
                    }
                    //设置进度条的进度显示
                    saiprogressBar.setProgress(newProgress);
                }
            }
        });
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read 500 ms after the finish callback and used only when non-empty,
                // so an untitled page keeps the current heading, at first tpl_name.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded in this same WebView and true is returned, so the
                // default handling never passes a link to another app.
                view.loadUrl(url);

                // Links ending in .apk are also sent to the system as an ACTION_VIEW intent; any
                // exception from startActivity, such as no app to handle it, is ignored.
                if (url.endsWith(".apk")) {
                    try {
                        //截获URL处理，例如下载连接
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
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
        // Pairs with the registration made in saiinitDatas for this activity's window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is consumed only while history exists; otherwise the default handling runs,
        // which normally finishes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) { //表示按返回键
            websiteView.goBack(); //后退
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private static final float PRESSED_BG_ALPHA_DEFAULT_VALUE = .9f;
    private static final float PRESSED_BG_DARK_DEFAULT_VALUE = .9f;
    private static final int PRESSED_VIEW_ALPHA_SRC_TAG = -3;
    private static final float PRESSED_VIEW_SCALE_DEFAULT_VALUE = -0.06f;
    private static final int PRESSED_VIEW_SCALE_TAG = -1;
    private static final float PRESSED_VIEW_ALPHA_DEFAULT_VALUE = 0.8f;
    private static final int PRESSED_VIEW_ALPHA_TAG = -2;
    private static final int PRESSED_BG_ALPHA_STYLE = 4;
    private static final int PRESSED_BG_DARK_STYLE = 5;

    private void initView() {
        // Only the primary clip's description is fetched here, so its label is read without
        // reading the clip's items.
        ClipboardManager clipboardManager = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipDescription clipDescription = clipboardManager.getPrimaryClipDescription();
        // The clipboard may be empty
        if (clipDescription != null) {
            CharSequence clipboard = clipDescription.getLabel();
        }
    }

    private void initData() {

        ClipboardManager clipboardManager = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = clipboardManager.getPrimaryClip();
        // Both checks guard getItemAt(0): there is no clip at all when the clipboard is empty, and
        // index 0 does not exist when the clip has no items.
        if (clipData != null && clipData.getItemCount() > 0) {
            ClipData.Item currentItem = clipData.getItemAt(0);
            // coerceToText also yields text for items holding a URI or an intent rather than plain
            // text.
            CharSequence text = currentItem.coerceToText(Utils.getApp());
        }

    }

    /**
     * Parses the package archive at the absolute path of a File built from an empty path, asking
     * for signing certificates from API 28 on and for legacy signatures before that.
     */
    private void initOnclick() {
        PackageManager pm = Utils.getApp().getPackageManager();
        File apk = new File("");
        // SigningInfo and GET_SIGNING_CERTIFICATES exist only from API 28, which is what this
        // check selects.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            PackageInfo pkgInfo = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNING_CERTIFICATES);
            // The archive may not be parsable
            if (pkgInfo != null && pkgInfo.signingInfo != null) {
                SigningInfo signingInfo = pkgInfo.signingInfo;
                Signature[] signatures;
                // Certificate history applies only to a single signer, where it includes rotated
                // past certificates; with several signers the current set comes from
                // getApkContentsSigners.
                if (signingInfo.hasMultipleSigners()) {
                    signatures = signingInfo.getApkContentsSigners();
                } else {
                    signatures = signingInfo.getSigningCertificateHistory();
                }
            }
        } else {
            //noinspection deprecation
            pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        }
    }
}
