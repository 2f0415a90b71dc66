/*
 * Shows one web page in a WebView, using the launching Intent's "url" extra as the address and its
 * "tpl_name" extra as the first title. onCreate stacks a title TextView, a ProgressBar and the
 * WebView vertically, and configViews with saiinitDatas wires up loading, progress, title refresh
 * and keyboard-height reporting. Tapping the title and pressing the hardware back key work the
 * same way: each steps back through WebView history while there is one. The soft-input listener
 * registered during setup is removed again in onDestroy.
 */
package com.selnobex.browser;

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

public class WebBrowserActivity extends Activity {

    private static final float PRESSED_BG_ALPHA_DEFAULT_VALUE = 0.9F;
    private static final int PRESSED_BG_ALPHA_STYLE = 4;
    private static final float PRESSED_BG_DARK_DEFAULT_VALUE = 0.9F;
    private static final int PRESSED_BG_DARK_STYLE = 5;
    private static final float PRESSED_VIEW_ALPHA_DEFAULT_VALUE = 0.8F;
    private static final int PRESSED_VIEW_ALPHA_SRC_TAG = -3;
    private static final int PRESSED_VIEW_ALPHA_TAG = -2;
    private static final float PRESSED_VIEW_SCALE_DEFAULT_VALUE = -0.06F;
    private static final int PRESSED_VIEW_SCALE_TAG = -1;

    /**
     * These views are created in configViews rather than in field initializers, so they stay null
     * until onCreate has called it.
     */
    WebView websiteView;
    ProgressBar saiprogressBar;
    TextView textView;
    String saititle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // configViews has to run before the two addView calls below, because it is what creates
        // saiprogressBar and websiteView; calling them first would pass null to addView.
        configViews();
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 gives the WebView all vertical space left over after the
        // title and the progress bar.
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
            public void onClick(View view) {
                // The title works as a back button: it pops one history entry, and it closes the
                // activity only when the WebView has nothing left to go back to.
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                } else {
                    finish();
                }
            }
        });
        saiprogressBar = new ProgressBar(WebBrowserActivity.this);
        saiinitDatas();
    }

    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings websiteSettings = websiteView.getSettings();
        websiteSettings.setJavaScriptEnabled(true);
        // On every soft keyboard height change the height is passed to a page-side
        // setKeyBoardHeight function, so the loaded page must define it. For example, a height of
        // 600 runs "javascript:setKeyBoardHeight(600)". The result callback ignores the returned
        // value.
        KeyboardUtils.registerSoftInputChangedListener(WebBrowserActivity.this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                String k = "javascript:setKeyBoardHeight(" + height + ")";
                websiteView.evaluateJavascript(k, value -> {
                });
            }
        });
        // LOAD_NO_CACHE makes every load go to the network instead of reusing cached responses.
        websiteSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden; any lower value shows it again if it was hidden, then
                // updates it. So a finished load (100) followed by a new navigation at 10 brings
                // the bar back at 10.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE) {
                        saiprogressBar.setVisibility(View.VISIBLE);
                    }
                    saiprogressBar.setProgress(newProgress);
                }
            }
        });
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read 500 ms after the page finishes; a null or empty title keeps
                // the previous text, which at first is the "tpl_name" extra.
                textView.postDelayed(() -> {
                    String title = view.getTitle();
                    if (!TextUtils.isEmpty(title)) {
                        textView.setText(title);
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.setData(Uri.parse(url));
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
        // Removes the listener registered in saiinitDatas for this window, so keyboard changes no
        // longer reach the destroyed WebView.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int key, KeyEvent evt) {
        // Back is consumed only while WebView history exists; otherwise it falls through to the
        // default Activity handling.
        if (key == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(key, evt);
    }


    private void initView() {
        // Reads the label of the primary clip's description; when the clipboard has no clip the
        // description is null and the read is skipped.
        ClipboardManager clipboard = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipDescription clipDescription = clipboard.getPrimaryClipDescription();
        if (clipDescription != null) {
            clipDescription.getLabel();
        }
    }

    private void initData() {
        ClipboardManager clipboard = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = clipboard.getPrimaryClip();
        // Only the first item of a non-empty clip is coerced to text; a null clip or one with zero
        // items skips this.
        if (clipData != null && clipData.getItemCount() > 0) {
            CharSequence text = clipData.getItemAt(0).coerceToText(Utils.getApp());
        }
    }

    private void initOnclick() {
        File newApplicationSource = new File("");
        PackageManager pm = Utils.getApp().getPackageManager();
        PackageInfo newApplicationPkgInfo;
        // From Android 9 signing data is requested with GET_SIGNING_CERTIFICATES and read through
        // SigningInfo; earlier versions use GET_SIGNATURES instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // SDK版本大于或等于android9.0的处理方式
            newApplicationPkgInfo = pm.getPackageArchiveInfo(newApplicationSource.getAbsolutePath(), PackageManager.GET_SIGNING_CERTIFICATES);
            // getPackageArchiveInfo returns null when the path cannot be parsed as a package, so
            // this returns before signingInfo is touched.
            if (newApplicationPkgInfo == null) {
                return;
            }
            SigningInfo newApplicationSigningInfo = newApplicationPkgInfo.signingInfo;
            // With several signers, getApkContentsSigners gives the current set. With a single
            // signer, getSigningCertificateHistory gives that signer together with any rotation
            // history.
            if (newApplicationSigningInfo.hasMultipleSigners()) {
                newApplicationSigningInfo.getApkContentsSigners();
            } else {
                newApplicationSigningInfo.getSigningCertificateHistory();
            }

        } else {
            newApplicationPkgInfo = pm.getPackageArchiveInfo(newApplicationSource.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        }
    }

}
