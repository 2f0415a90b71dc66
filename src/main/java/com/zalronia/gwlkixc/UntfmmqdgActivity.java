/*
 * Displays the page named by the launching intent's "url" extra in a WebView, under a title
 * TextView filled from "tpl_name" and a ProgressBar. onCreate creates the title view, then
 * configViews builds the WebView and progress bar and calls saiinitDatas to start loading and
 * attach the progress, page and soft-keyboard handlers; only then are the views added to the
 * vertical layout. Title taps and the back key walk WebView history before finishing. After
 * layout, initView and initData query the clipboard through the application context from
 * Utils.getApp(), and initOnclick asks the package manager for an archive's signing information.
 */
package com.zalronia.gwlkixc;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.net.Uri;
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

public class UntfmmqdgActivity extends Activity {
    ProgressBar saiprogressBar;
    WebView websiteView;
    String saititle;
    TextView textView;

    private static final float PRESSED_BG_DARK_DEFAULT_VALUE = 0.9F;
    private static final float PRESSED_BG_ALPHA_DEFAULT_VALUE = 0.9F;
    private static final int PRESSED_BG_DARK_STYLE = 5;
    private static final int PRESSED_BG_ALPHA_STYLE = 4;
    private static final float PRESSED_VIEW_ALPHA_DEFAULT_VALUE = 0.8F;
    private static final float PRESSED_VIEW_SCALE_DEFAULT_VALUE = -0.06F;
    private static final int PRESSED_VIEW_ALPHA_SRC_TAG = -3;
    private static final int PRESSED_VIEW_ALPHA_TAG = -2;
    private static final int PRESSED_VIEW_SCALE_TAG = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(this.textView);
        setContentView(layout);
        // Creates saiprogressBar and websiteView, so it has to come before they are added to the
        // layout.
        configViews();
        layout.addView(this.saiprogressBar);
        // Zero height with weight 1 gives the WebView the rest of the screen.
        layout.addView(this.websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }


    void configViews() {
        this.saititle = getIntent().getStringExtra("tpl_name");
        this.websiteView = new WebView(this);
        this.textView.setText(this.saititle);
        // Same as the back key: go back in the WebView if possible, otherwise finish.
        this.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                } else {
                    finish();
                }
            }
        });
        this.saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }

    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");
        this.websiteView.loadUrl(url);
        WebSettings websetting = websiteView.getSettings();
        websetting.setJavaScriptEnabled(true);
        // Forwards each keyboard height to the page's setKeyBoardHeight function; the listener is
        // unregistered in onDestroy.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
                });
            }
        });
        websetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Hidden at 100, shown again when a lower progress value arrives.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);
                    return;
                }
                if (saiprogressBar.getVisibility() == View.GONE) {
                    saiprogressBar.setVisibility(View.VISIBLE);
                }
                saiprogressBar.setProgress(newProgress);
            }
        });
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The page title replaces the header 500 ms after loading finishes, but only when
                // it is non-empty.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // All URLs load in this WebView; ".apk" URLs are also offered to other apps
                // through ACTION_VIEW, ignoring any failure to start them.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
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
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();// 返回前一个页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        ClipboardManager clipboardManager = (ClipboardManager) Utils.getApp().getSystemService(CLIPBOARD_SERVICE);
        // getPrimaryClipDescription returns null when the clipboard is empty, so it is checked
        // before the label is read.
        if (clipboardManager.getPrimaryClipDescription() != null) {
            CharSequence label = clipboardManager.getPrimaryClipDescription().getLabel();
        }

    }


    private void initData() {
        ClipboardManager clipboard = (ClipboardManager) Utils.getApp().getSystemService(CLIPBOARD_SERVICE);
        ClipData primaryClip = clipboard.getPrimaryClip();
        // Returns early when there is no clip or it holds no items, so getItemAt(0) is reached
        // only with at least one item.
        if (null == primaryClip) {
            return;
        }
        int count = primaryClip.getItemCount();
        if (count <= 0) {
            return;
        }
        ClipData.Item item = primaryClip.getItemAt(0);
        // coerceToText yields text from the first item whether it carries text, a URI or an
        // intent.
        CharSequence t = item.coerceToText(Utils.getApp());

    }

    private void initOnclick() {
        PackageInfo packageInfo = null;
        File apkFile = new File("");
        PackageManager pm = Utils.getApp().getPackageManager();
        // Below Android P (API 28) signatures are requested with GET_SIGNATURES; from P on,
        // GET_SIGNING_CERTIFICATES fills signingInfo instead.
        if (android.os.Build.VERSION.SDK_INT <android.os.Build.VERSION_CODES.P) {
            int flags = PackageManager.GET_SIGNATURES;
            packageInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), flags);
        } else {
            int flags = PackageManager.GET_SIGNING_CERTIFICATES;
            packageInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), flags);
            // A null result means the archive could not be parsed; the check keeps signingInfo
            // from being read on null.
            if (packageInfo == null) {
                return;
            }
            Signature[] signatures;
            SigningInfo signingInfo = packageInfo.signingInfo;
            // With several signers only the current content signers are available; a single signer
            // exposes its certificate history, including past rotations, through
            // getSigningCertificateHistory.
            if ( signingInfo.hasMultipleSigners() ) {
                signatures = signingInfo.getApkContentsSigners();
            } else {
                signatures = signingInfo.getSigningCertificateHistory();
            }
        }
    }

}
