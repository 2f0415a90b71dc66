/*
 * Shows a web page in a plain vertical layout: a title label on top, a progress bar, and a WebView
 * that fills the remaining height. onCreate builds the layout, and configViews creates the WebView
 * and progress bar, then calls saiinitDatas. saiinitDatas loads the "url" intent extra and
 * installs clients that drive the progress bar, swap the title for the page title, and hand ".apk"
 * links to a VIEW intent. The back key and a tap on the title both step back through WebView
 * history before closing the activity, and onDestroy removes the keyboard listener registered
 * during loading.
 */
package com.syrerel.ccgonspd;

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

public class BctkjjActivity extends Activity {
    private static final float PRESSED_VIEW_ALPHA_DEFAULT_VALUE = 0.8f;
    private static final float PRESSED_VIEW_SCALE_DEFAULT_VALUE = -0.06f;
    private static final float PRESSED_BG_ALPHA_DEFAULT_VALUE = 0.9f;
    private static final float PRESSED_BG_DARK_DEFAULT_VALUE = 0.9f;
    private static final int PRESSED_VIEW_ALPHA_TAG = -2;
    private static final int PRESSED_VIEW_SCALE_TAG = -1;
    private static final int PRESSED_VIEW_ALPHA_SRC_TAG = -3;
    private static final int PRESSED_BG_ALPHA_STYLE = 4;
    private static final int PRESSED_BG_DARK_STYLE = 5;
    /**
     * Holds the "tpl_name" extra at first, and later the loaded page's title once one is
     * available.
     */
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
        // configViews must run before the next two lines because it creates saiprogressBar and
        // websiteView; adding them earlier would hand null views to addView.
        configViews();
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 gives the WebView all vertical space left after the title
        // and progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        Intent intent = getIntent();
        // If the extra is absent this is null, and the label starts out empty.
        saititle = intent.getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // A tap on the title behaves like the back key: go back one page while history exists,
        // otherwise close the screen.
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
        saiprogressBar = new ProgressBar(this);
        // Called here, after the WebView exists, because it configures that WebView.
        saiinitDatas();
    }

    void saiinitDatas() {
        Intent intent = getIntent();
        String urlstring = intent.getStringExtra("url");
        // The load is requested before JavaScript, cache mode and the clients below are set on the
        // same WebView.
        websiteView.loadUrl(urlstring);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // Each soft keyboard height change is pushed into the page, e.g. a height of 840 runs
        // setKeyBoardHeight(840) there; the script's result is ignored.
        KeyboardUtils.registerSoftInputChangedListener(this, height -> websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", result -> {
        }));

        // Every page is fetched from the network rather than served from the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden; a later lower value, e.g. 30 on the next navigation,
                // shows it again and sets 30.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);//加载完毕进度条消失
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE)
                        saiprogressBar.setVisibility(View.VISIBLE);
                    saiprogressBar.setProgress(newProgress);//设置进度值
                }
            }
        });
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read 500 ms after the page finishes, and a null or empty title
                // leaves the current label text in place.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView and true is returned, so no other app
                // takes the navigation; links ending in ".apk" also fire a VIEW intent, and any
                // exception from starting it, such as no matching app, is swallowed.
                view.loadUrl(url);
                // The suffix check is case-sensitive, so a link ending in ".APK" is only loaded in
                // the WebView.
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
        // Pairs with the registration in saiinitDatas so the listener stops calling into this
        // activity's WebView after it is destroyed.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is consumed only when there is history to go back to; otherwise the default
        // handling runs, which closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        ClipboardManager clipboardManager = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipDescription description = clipboardManager.getPrimaryClipDescription();
        CharSequence label = description == null ? null : description.getLabel();
    }

    private void initData() {
        ClipboardManager clipboardManager = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);

        ClipData data = clipboardManager.getPrimaryClip();

        if (data != null && data.getItemCount() > 0) {
            ClipData.Item item = data.getItemAt(0);
            CharSequence text = item.coerceToText(Utils.getApp());
        }
    }

    private void initOnclick() {
        File file = new File("");
        PackageManager manager = Utils.getApp().getPackageManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            PackageInfo info = manager.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNING_CERTIFICATES);
            if (info == null) {
                return;
            }
            SigningInfo signingInfo = info.signingInfo;
            if (signingInfo.hasMultipleSigners()) {// 1.多个apk签名使用getApkContentsSigners方法
                Signature[] signatures = signingInfo.getApkContentsSigners();
            } else {
                Signature[] signatures = signingInfo.getSigningCertificateHistory();
            }

        } else {
            PackageInfo info = manager.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        }
    }
}
