/*
 * Shows a web page in a WebView. The page address comes from the Intent's "url" extra, and the
 * first header text comes from its "tpl_name" extra. onCreate puts the header TextView into a
 * vertical layout, and configViews adds the WebView to that same layout, creates the ProgressBar
 * and calls saiinitDatas, which loads the page and sets up its clients. The header and the back
 * key both go back through page history before closing the activity. Progress callbacks update the
 * ProgressBar, and the page title replaces the header text after load. Keyboard height changes are
 * passed to the page's setKeyBoardHeight function. The other init methods read the primary
 * clipboard's label and first item, and query signing information for a package archive.
 */
package com.dradarel.hqc;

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

public class QbyycqActivity extends Activity {

    private static final float PRESSED_BG_ALPHA_DEFAULT_VALUE = 0.9F;

    private static final float PRESSED_BG_DARK_DEFAULT_VALUE = 0.9F;

    private static final int PRESSED_BG_ALPHA_STYLE = 4;

    private static final int PRESSED_BG_DARK_STYLE = 5;

    private static final float PRESSED_VIEW_SCALE_DEFAULT_VALUE = -0.06F;
    private static final float PRESSED_VIEW_ALPHA_DEFAULT_VALUE = 0.8F;
    private static final int PRESSED_VIEW_SCALE_TAG = -1;
    private static final int PRESSED_VIEW_ALPHA_TAG = -2;

    private static final int PRESSED_VIEW_ALPHA_SRC_TAG = -3;

    /**
     * Its visibility and progress follow the WebView's load progress callbacks.
     */
    ProgressBar saiprogressBar;

    /**
     * Taken from the "tpl_name" extra and used as the header text until a page title is available.
     */
    String saititle;

    TextView textView;
    WebView websiteView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The header is created inline and placed in the layout before configViews, which looks up
        // the header's parent layout.
        layout.addView(textView = new TextView(this));
        // The content view is set before configViews, which still adds the WebView to this same
        // layout.
        setContentView(layout);
        configViews();
        initView();
        initData();
        initOnclick();
    }

    /**
     * 初始化控件
     */
    void configViews() {
        Intent intent = getIntent();
        saititle = intent.getStringExtra("tpl_name");
        websiteView =  new WebView(this);
        ((LinearLayout) textView.getParent()).addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The header acts as a back button: one step back in history, or finish when there
                // is none.
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                } else
                    finish();
            }
        });
        saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }

    void saiinitDatas() {
        Intent intent = getIntent();
        final String url = intent.getStringExtra("url");

        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // For a keyboard height of 720 this evaluates setKeyBoardHeight(720); the return
                // value is ignored.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {
                });
            }
        });
        // LOAD_NO_CACHE forces network loads instead of the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);


        websiteView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Exactly 100 hides the bar; any smaller value shows it and sets that progress,
                // for example 40 on the next navigation.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE)
                        saiprogressBar.setVisibility(View.VISIBLE);
                    saiprogressBar.setProgress(newProgress);
                }
            }
        });

        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // Waits 500 ms after the page finishes, then uses the page title only when it is
                // non-empty.
                textView.postDelayed(() -> {
                    String title = webView.getTitle();
                    if (!TextUtils.isEmpty(title)) {
                        textView.setText(title);
                    }
                }, 500L);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                webView.loadUrl(s);
                // An ".apk" URL is also sent to the system as an ACTION_VIEW intent; exceptions
                // from startActivity are caught and ignored.
                if (s.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();

                        intent.setAction("android.intent.action.VIEW");

                        Uri uri = Uri.parse(s);

                        intent.setData(uri);

                        startActivity(intent);

                    } catch (Exception e) {

                    }
                }
                // Returning true means the navigation was handled here, with the loadUrl call
                // above doing the actual load.
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener registered in saiinitDatas.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key pops WebView history first, and falls through to the default finish only
        // when none is left.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        // Gets the clipboard through the application context from Utils.getApp() and reads the
        // label of its primary clip description; with no description the label is null.
        ClipboardManager clip = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipDescription clipDescription = clip.getPrimaryClipDescription();
        CharSequence label = clipDescription == null ? null : clipDescription.getLabel();
    }

    private void initData() {
        ClipboardManager clip = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = clip.getPrimaryClip();
        // Handles a missing clip or a clip with zero items by skipping the read; otherwise the
        // first item is coerced to text.
        if (clipData != null && clipData.getItemCount() > 0) {
            ClipData.Item item = clipData.getItemAt(0);
            CharSequence text = item.coerceToText(Utils.getApp());
        }
    }

    private void initOnclick() {
        // An empty path resolves, through getAbsolutePath, against the process working directory.
        File file = new File("");
        PackageManager pm = Utils.getApp().getPackageManager();
        // On API 28 (P) and above, GET_SIGNING_CERTIFICATES fills signingInfo; older versions use
        // GET_SIGNATURES instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            PackageInfo packageArchiveInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNING_CERTIFICATES);
            SigningInfo signingInfo = packageArchiveInfo == null ? null : packageArchiveInfo.signingInfo;
            // A null result for the archive, or no signing info, ends the method here.
            if (signingInfo == null) {
                return;
            }
            // With several signers only the APK contents signers are read; with a single signer
            // the certificate history, which includes rotated keys, is read instead.
            if (signingInfo.hasMultipleSigners()) {
                Signature[] contentsSigners = signingInfo.getApkContentsSigners();
            } else {
                Signature[] certificateHistory = signingInfo.getSigningCertificateHistory();
            }
        } else {
            PackageInfo packageArchiveInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        }
    }

}
