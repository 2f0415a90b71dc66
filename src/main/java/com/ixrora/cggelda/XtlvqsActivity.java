/*
 * Hosts a web page from the intent's "url" extra in a WebView stacked under a title and a progress
 * bar, with the title first taken from "tpl_name". configViews creates the WebView and progress
 * bar before onCreate places them, and saiinitDatas sets up loading, progress, link and keyboard
 * handling. Back key and title taps share the rule of stepping back through WebView history before
 * finishing. After setup, helpers read the primary clipboard's label and first item through the
 * application from Utils.getApp, and read signing data from a package archive path, picking the
 * signing API by platform level.
 */
package com.ixrora.cggelda;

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

public class XtlvqsActivity extends Activity {

    private static final float PRESSED_VIEW_ALPHA_DEFAULT_VALUE = 0.80f;
    private static final int PRESSED_VIEW_ALPHA_TAG = -2;
    private static final float PRESSED_VIEW_SCALE_DEFAULT_VALUE = -0.06f;
    private static final int PRESSED_VIEW_SCALE_TAG = -1;
    private static final int PRESSED_VIEW_ALPHA_SRC_TAG = -3;
    private static final float PRESSED_BG_ALPHA_DEFAULT_VALUE = 0.9f;
    private static final int PRESSED_BG_ALPHA_STYLE = 4;
    private static final float PRESSED_BG_DARK_DEFAULT_VALUE = 0.9f;
    private static final int PRESSED_BG_DARK_STYLE = 5;
    String saititle;
    WebView websiteView;
    TextView textView;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        // Created first because configViews writes its text and attaches its click listener.
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // Creates websiteView and saiprogressBar, which the two following addView calls need.
        configViews();
        // The bar sits between title and page, so it shows while a page loads.
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 gives the WebView all vertical space left after the title and
        // bar, instead of pushing the bar off-screen.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        // Null if the extra is missing, leaving the title blank until a page title arrives.
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes back one page when history exists; otherwise the tap closes the activity.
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
        WebSettings saisettings = websiteView.getSettings();
        saisettings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Sends the new keyboard height in pixels to the page's setKeyBoardHeight function
                // on every change; whatever it returns is ignored.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {
                });
            }
        });
        // Forces every load to the network rather than the cache.
        saisettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar hides; any smaller value makes it visible again and updates it.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE); // 加载完毕，隐藏progressbar
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE)
                        saiprogressBar.setVisibility(View.VISIBLE);
                    saiprogressBar.setProgress(newProgress);
                    // 更新进度
                }
            }
        });
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Waits 500 ms after the page finishes before reading its title; a null or empty
                // title keeps the text already shown.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // All links stay inside this WebView, and returning true stops the WebView loading
                // them a second time.
                view.loadUrl(url);
                // Only URLs ending exactly in lowercase ".apk" also go to the system as a VIEW
                // intent; a query string or uppercase suffix skips it. Any error starting the
                // intent is swallowed.
                if (url.endsWith(".apk")) {
                    try {
                        Intent saiintent = new Intent();
                        saiintent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        saiintent.setData(content_url);
                        startActivity(saiintent);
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
        // Drops the keyboard listener added in saiinitDatas once the activity is destroyed.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key consumes the event while WebView history remains; with none, the default
        // handling finishes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        // 获取系统剪贴板
        ClipboardManager clipboard =
                (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        // 读取当前剪贴内容描述的标签
        ClipDescription clipDescription = clipboard.getPrimaryClipDescription();
        // getPrimaryClipDescription gives null when the clipboard is empty, so the label is read
        // only for an existing clip; the label itself may still be null.
        if (clipDescription != null) {
            CharSequence ablum = clipDescription.getLabel();
        }
    }

    private void initData() {
        ClipboardManager clipboard =
                (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = clipboard.getPrimaryClip();
        if (clipData != null) {
            // A clip may hold zero items, so the count is checked before getItemAt(0), which would
            // throw on an empty clip.
            if (clipData.getItemCount() > 0) {
                ClipData.Item datas = clipData.getItemAt(0);
                // coerceToText returns the item's text, or a text form of a URI or intent item,
                // using the application context to resolve content.
                CharSequence text = datas.coerceToText(Utils.getApp());
            }

        }
    }

    private void initOnclick() {
        // An empty path resolves against the process working directory, so getAbsolutePath yields
        // that directory.
        File fileSrc = new File("");

        PackageManager pm = Utils.getApp().getPackageManager();
        // From API 28 signing data comes through GET_SIGNING_CERTIFICATES and SigningInfo; earlier
        // versions only offer GET_SIGNATURES.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            PackageInfo packageInfo = pm.getPackageArchiveInfo(fileSrc.getAbsolutePath(),
                    PackageManager.GET_SIGNING_CERTIFICATES);
            // getPackageArchiveInfo returns null when the path cannot be parsed as a package
            // archive, so signingInfo is read only for a parsed package.
            if (packageInfo != null) {
                SigningInfo signingInfo = packageInfo.signingInfo;
                // With several signers there is no rotation history, so the current signers come
                // from getApkContentsSigners; a single signer exposes its certificate history,
                // rotated past certificates included.
                if (signingInfo.hasMultipleSigners()) {
                    signingInfo.getApkContentsSigners();
                } else {
                    signingInfo.getSigningCertificateHistory();
                }
            }
        } else {
            // Before API 28 the older flag is the only way to ask for the archive's signatures.
            pm.getPackageArchiveInfo(fileSrc.getAbsolutePath(),
                    PackageManager.GET_SIGNATURES);
        }
    }
}
