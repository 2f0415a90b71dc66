/*
 * Shows a web page in a full-screen wrapper: a title TextView, a ProgressBar and a WebView that
 * loads the "url" intent extra with JavaScript on and no caching. configViews creates the WebView
 * and progress bar and calls saiinitDatas to set their settings and clients, so onCreate adds them
 * to the layout only after that call. The title tap and the Back key both walk back through the
 * page history before they close the activity. After setup, onCreate reads the primary clipboard's
 * description and first item, and then asks the package manager for the signing certificates of an
 * archive path.
 */
package com.fenrofen.clipboard;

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
 * All view fields are assigned in onCreate and configViews before any callback can use them.
 */
public class BriroZaActivity extends Activity {
    TextView textView;
    String saititle;
    WebView websiteView;
    ProgressBar saiprogressBar;

    private final static float PRESSED_VIEW_ALPHA_DEFAULT_VALUE = 0.8f;

    private final static int PRESSED_VIEW_SCALE_TAG = -1;

    private final static float PRESSED_VIEW_SCALE_DEFAULT_VALUE = -0.06f;

    private final static int PRESSED_VIEW_ALPHA_TAG = -2;

    private final static int PRESSED_VIEW_ALPHA_SRC_TAG = -3;

    private final static int PRESSED_BG_ALPHA_STYLE = 4;

    private final static float PRESSED_BG_ALPHA_DEFAULT_VALUE = 0.9f;

    private final static int PRESSED_BG_DARK_STYLE = 5;

    private final static float PRESSED_BG_DARK_DEFAULT_VALUE = 0.9f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);

        configViews();
        layout.addView(saiprogressBar);
        // With MATCH_PARENT height in a vertical LinearLayout, the WebView gets the height left
        // after the title and progress bar are measured.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        // 获取绑定标题名称
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // Tapping the title goes back one page while history exists and finishes the activity
        // otherwise.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                } else {
                    finish();
                }
            }
        });

        // 创建进度条
        saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }

    void saiinitDatas() {
        // 获取绑定地址Url
        String stringExtra = getIntent().getStringExtra("url");
        websiteView.loadUrl(stringExtra);
        WebSettings webSettings = websiteView.getSettings();
        // 设置支持js
        webSettings.setJavaScriptEnabled(true);

        // JS 动态键盘指示
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(final int height) {
                // The current keyboard height is sent to the page's global setKeyBoardHeight
                // function each time it changes; the value the script returns is ignored.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
                });
            }
        });

        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 设置Web View进度条
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // A value of 100 hides the bar; anything lower makes it visible again and updates
                // its progress, so the bar reappears when the next page starts loading.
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
                // 延迟更新标题
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500L);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {// 重写此方法表明点击网页里面的链接还是在当前的WebView里跳转，不跳到浏览器那边
                // Links always stay inside this WebView, because it loads them itself and returns
                // true. URLs ending in ".apk" are also handed to other apps through ACTION_VIEW,
                // and a failure to start one is ignored.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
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
        // 销毁软键盘监听器
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Goes back in the WebView while it has history, and passes the key on otherwise, which
        // ends the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void initView() {
        // Uses the application context from Utils rather than the activity context, so the service
        // lookup does not depend on this activity.
        ClipDescription description = ((ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClipDescription();

        // 剪贴板为空时没有描述
        if (description != null) {
            // On Android 10 and later, the platform returns clipboard data only to the focused app
            // or the default input method, so the description can also be null while focus has not
            // arrived yet.
            CharSequence label = description.getLabel();
        }
    }

    private void initData() {
        // 获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        // 获取剪贴板的剪贴数据集
        ClipData clipData = cm.getPrimaryClip();
        // Both a null clip and an empty clip are skipped before getItemAt(0), which would
        // otherwise fail on an empty clip.
        if (clipData != null && clipData.getItemCount() > 0) {

            // 从数据集中获取（粘贴）第一条文本数据
            ClipData.Item item = clipData.getItemAt(0);
            // coerceToText returns the item's text, or a text form of a URI or Intent item, so
            // items that are not plain text also yield a CharSequence.
            CharSequence text = item.coerceToText(Utils.getApp());
        }
    }

    private void initOnclick() {
        File image = new File("");
        PackageManager packageManager = Utils.getApp().getPackageManager();
        // 获取 package file（即：APK 文件）包信息
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            PackageInfo packageInfo = packageManager.getPackageArchiveInfo(image.getAbsolutePath(), PackageManager.GET_SIGNING_CERTIFICATES);
            // 路径不是有效的 APK 时没有包信息
            if (packageInfo != null && packageInfo.signingInfo != null) {
                SigningInfo signingInfo = packageInfo.signingInfo; // 支持多个签名。
                // With several signers the current signers are read. With a single signer,
                // getSigningCertificateHistory returns the current certificate together with any
                // earlier certificates it was rotated from.
                if (signingInfo.hasMultipleSigners()) {
                    Signature[] signatures = signingInfo.getApkContentsSigners(); // 多个签名。
                } else {
                    Signature[] signatures = signingInfo.getSigningCertificateHistory(); // 单个签名，或者没有签名。
                }
            }
        } else {
            packageManager.getPackageArchiveInfo(image.getAbsolutePath(), PackageManager.GET_SIGNATURES); // 低于 Android 9.0 的签名。
        }
    }

}
