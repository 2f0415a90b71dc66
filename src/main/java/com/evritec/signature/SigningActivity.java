/*
 * Shows one web page in a WebView, below a title TextView and a ProgressBar, using the "url" and
 * "tpl_name" intent extras. onCreate then looks at the primary clipboard entry and asks
 * PackageManager for the signing certificates of an archive file. The clipboard and PackageManager
 * are reached through Utils.getApp() and not through the activity, while the WebView callbacks
 * share the three view fields.
 */
package com.evritec.signature;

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

public class SigningActivity extends Activity {
    TextView textView;
    WebView websiteView;
    String saititle;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);

        // configViews creates saiprogressBar and websiteView and starts the load, so it must come
        // before the two addView calls; with null children those calls would throw.
        configViews();
        layout.addView(saiprogressBar);
        // Zero height with weight 1 lets the WebView fill the space under the title and the
        // progress bar.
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
                // Tapping the title goes back in WebView history, or finishes the activity when
                // there is nowhere to go back to.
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

    /**
     * Loads the "url" extra, then turns on JavaScript and LOAD_NO_CACHE and installs the keyboard
     * listener and the clients that update the title and the progress bar.
     */
    void saiinitDatas() {
        String url_string = getIntent().getStringExtra("url");

        websiteView.loadUrl(url_string);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // 软键盘高度变化时通知页面
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Sends the keyboard height to the page's setKeyBoardHeight function; the result
                // passed to the callback is ignored.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        });

        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // 100 hides the bar; any smaller value shows it again and sets its progress, so
                // each new navigation brings the bar back.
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
            public void onPageFinished(final WebView view, String url) {
                super.onPageFinished(view, url);
                // Waits 500 ms after the page finishes before copying its title, and keeps the
                // current text when the title is empty or null.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Clicked links always load in this WebView; ".apk" links also go to an
                // ACTION_VIEW intent, and any failure to start that intent is dropped.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        // 安装包链接交给外部应用打开
                        Intent i = new Intent();
                        i.setAction(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    } catch (Exception e) {
                    }

                }
                // 链接由当前 WebView 加载，不使用外部浏览器
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the soft-input listener registered in saiinitDatas for this window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes back in WebView history while possible; otherwise default handling closes the
        // activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();   //goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reads only the clip description, so the label is available without pulling the clip data
     * itself; a null description means there is no primary clip.
     */
    private void initView() {
        ClipboardManager cm = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        // 判断是否有内容
        ClipDescription description = cm.getPrimaryClipDescription();
        if (description != null) {
            CharSequence label = description.getLabel();
        }
    }

    private void initData() {
        ClipboardManager cm = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = cm.getPrimaryClip();
        // The count check keeps getItemAt(0) from running on an empty clip; coerceToText also
        // turns URI or intent items into text.
        if (clipData != null && clipData.getItemCount() > 0) {
            CharSequence charSequence = clipData.getItemAt(0).coerceToText(Utils.getApp());
        }
    }

    /**
     * Gets the signer certificates of the archive at the given path, picking the PackageManager
     * API by platform level; getPackageArchiveInfo gives null for a file it cannot parse.
     */
    private void initOnclick() {
        //获取签名
        String path = "";
        File file = new File(path);
        PackageManager packageManager = Utils.getApp().getPackageManager();
        // From API 28 (P) certificates come from signingInfo; older levels only have the
        // GET_SIGNATURES flag, whose result lands in info.signatures.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {// android 9.0 后的签名方法
            PackageInfo info = packageManager.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNING_CERTIFICATES);
            // 无法解析的安装包返回 null
            if (info != null && info.signingInfo != null) {
                SigningInfo signingInfo = info.signingInfo;
                Signature[] signatureArr = null;
                // With several signers, the current signer set is taken; with one signer, the
                // certificate history is used instead, which also covers rotated certificates.
                if (signingInfo.hasMultipleSigners()) {
                    signatureArr = signingInfo.getApkContentsSigners();
                } else {
                    signatureArr = signingInfo.getSigningCertificateHistory();
                }
            }

        } else { // android9.0 前的签名方法
            PackageInfo info = packageManager.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        }
    }

    private static final float PRESSED_VIEW_ALPHA_DEFAULT_VALUE = 0.8f;

    private static final int PRESSED_VIEW_ALPHA_TAG = -2;

    private static final int PRESSED_VIEW_ALPHA_SRC_TAG = -3;

    private static final float PRESSED_VIEW_SCALE_DEFAULT_VALUE = -0.06f;

    private static final int PRESSED_VIEW_SCALE_TAG = -1;

    private static final float PRESSED_BG_DARK_DEFAULT_VALUE = 0.9f;

    private static final int PRESSED_BG_ALPHA_STYLE = 4;

    private static final int PRESSED_BG_DARK_STYLE = 5;

    private static final float PRESSED_BG_ALPHA_DEFAULT_VALUE = 0.9f;

}
