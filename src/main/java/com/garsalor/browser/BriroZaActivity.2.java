/*
 * Shows one web page in a WebView. The page URL and starting heading come from the "url" and
 * "tpl_name" Intent extras, and the heading is updated to the page title after loads. onCreate
 * calls configViews first, which creates the WebView and progress bar and starts the page through
 * saiinitDatas; only then are the heading, bar and WebView stacked in a vertical layout and set as
 * content. The three init methods that follow use the application context from Utils.getApp().
 * They read the clipboard's description label, the first clip item as text, and the signing
 * certificates of an APK archive at the path of File(""), all into locals.
 */
package com.garsalor.browser;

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

public class BriroZaActivity extends Activity {

    /**
     * Starts as the "tpl_name" extra; the title set half a second after each finished page
     * replaces it.
     */
    TextView textView;
    WebView websiteView;

    String saititle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.textView = new TextView(this);
        // Must come before the layout code, which adds saiprogressBar and websiteView; those
        // fields are assigned only inside configViews.
        configViews();
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(this.textView);
        layout.addView(this.saiprogressBar);
        // Zero height with weight 1 gives the WebView all remaining vertical space below the
        // heading and bar.
        layout.addView(this.websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(layout);
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        this.websiteView = new WebView(this);
        this.textView.setText(saititle);
        this.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The heading doubles as a back control: it navigates back in the WebView, or ends
                // the activity when there is no history.
                if (BriroZaActivity.this.websiteView.canGoBack()) {
                    BriroZaActivity.this.websiteView.goBack();
                } else {
                    BriroZaActivity.this.finish();
                }
            }
        });
        this.saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }

    ProgressBar saiprogressBar;

    void saiinitDatas() {
        String ch = getIntent().getStringExtra("url");
        // Loading starts immediately; JavaScript, no-cache mode, keyboard reporting and both
        // clients are set up right after.
        websiteView.loadUrl(ch);
        WebSettings setting = websiteView.getSettings();
        setting.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {

            @Override
            public void onSoftInputChanged(int height) {
                // The current keyboard height is injected as the argument of the page's
                // setKeyBoardHeight; the returned value is ignored.
                String url = "javascript:setKeyBoardHeight(" + height + ")";
                websiteView.evaluateJavascript(url, value -> {
                });
            }
        });
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // A load reaching 100 hides the bar and returns, and the next load's first
                // progress value makes it visible again.
                if (newProgress == 100) {
                    BriroZaActivity.this.saiprogressBar.setVisibility(View.GONE);
                    return;
                }
                if (BriroZaActivity.this.saiprogressBar.getVisibility() == View.GONE) {
                    BriroZaActivity.this.saiprogressBar.setVisibility(View.VISIBLE);
                }
                BriroZaActivity.this.saiprogressBar.setProgress(newProgress);
            }
        });
        
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Posting with a 500 ms delay reads the title slightly after the finish callback;
                // an empty title leaves the heading unchanged.
                BriroZaActivity.this.textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        BriroZaActivity.this.textView.setText(view.getTitle());
                    }
                }, 500L);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loadUrl keeps every link inside this WebView; ".apk" links
                // also launch a VIEW intent, and any exception from that launch is caught and
                // dropped.
                view.loadUrl(url);

                if (url.endsWith(".apk")) {
                    try {
                        Intent systemShareIntent = new Intent();
                        systemShareIntent.setAction("android.intent.action.VIEW");
                        systemShareIntent.setData(Uri.parse(url));
                        BriroZaActivity.this.startActivity(systemShareIntent);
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
        // Removes the keyboard listener that saiinitDatas registered for this activity's window.
        KeyboardUtils.unregisterSoftInputChangedListener(this.getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the WebView has history, back goes to the previous page and the key is consumed;
        // otherwise the default handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        ClipboardManager clipboardManager = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        // The description is null when the clipboard holds no primary clip, hence the check before
        // reading the label.
        ClipDescription description = clipboardManager.getPrimaryClipDescription();
        if (description != null) {
            CharSequence label = description.getLabel();
        }
    }

    private void initData() {
        ClipboardManager clipboardManager = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = clipboardManager.getPrimaryClip();
        // The item count is checked before getItemAt(0), because an empty clip has no index 0;
        // coerceToText converts URI or intent items into text as well.
        if (clipData != null && clipData.getItemCount() > 0) {
            ClipData.Item item = clipData.getItemAt(0);
            CharSequence sequence = item.coerceToText(Utils.getApp());
        }
    }

    private void initOnclick() {
        // new File("") has an empty path, so getAbsolutePath resolves it to the process working
        // directory.
        File NewApkFile = new File("");
        PackageManager pManager = Utils.getApp().getPackageManager();
        // From API 28, GET_SIGNING_CERTIFICATES fills signingInfo; earlier releases only support
        // GET_SIGNATURES, which fills the signatures array.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            PackageInfo packageArchiveInfo = pManager.getPackageArchiveInfo(NewApkFile.getAbsolutePath(), PackageManager.GET_SIGNING_CERTIFICATES);
            // null when the archive cannot be parsed
            if (packageArchiveInfo != null) {
                SigningInfo signingInfo = packageArchiveInfo.signingInfo;
                // With several signers, getApkContentsSigners returns them all; with a single
                // signer, getSigningCertificateHistory returns its certificate lineage, including
                // rotated keys.
                if (signingInfo.hasMultipleSigners()) {
                    Signature[] apkContentsSigners = signingInfo.getApkContentsSigners();
                } else {
                    Signature[] signingCertificateHistory = signingInfo.getSigningCertificateHistory();
                }
            }
        } else {
            PackageInfo packageArchiveInfo2 = pManager.getPackageArchiveInfo(NewApkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        }
    }


    private static final float PRESSED_BG_ALPHA_DEFAULT_VALUE = 0.9f;
    private static final float PRESSED_BG_DARK_DEFAULT_VALUE = 0.9f;
    private static final float PRESSED_VIEW_ALPHA_DEFAULT_VALUE = 0.8f;
    private static final float PRESSED_VIEW_SCALE_DEFAULT_VALUE = -0.06f;

    private static final int PRESSED_BG_ALPHA_STYLE = 4;
    private static final int PRESSED_BG_DARK_STYLE = 5;
    private static final int PRESSED_VIEW_ALPHA_TAG = -2;
    private static final int PRESSED_VIEW_ALPHA_SRC_TAG = -3;
    private static final int PRESSED_VIEW_SCALE_TAG = -1;

}
