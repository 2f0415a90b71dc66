/*
 * Hosts one WebView page whose address and heading come from the launching Intent's "url" and
 * "tpl_name" extras. onCreate builds a vertical LinearLayout of title text, progress bar and
 * WebView; configViews must run before the last two are added, because it creates them and,
 * through initWebSettings, starts the load. A tap on the title and the hardware back key both step
 * back through WebView history before closing the activity. Soft-keyboard height changes reach the
 * page's setKeyBoardHeight script until onDestroy unregisters the listener. After the views are
 * set up, onCreate also reads the clipboard and queries a package archive.
 */
package com.melsanor.webpage;

import android.app.Activity;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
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

public class WebPageActivity extends Activity {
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
     * Set from the "tpl_name" extra; when the extra is absent it is null and the title text stays
     * empty until a page title arrives.
     */
    String title;
    WebView webView;
    ProgressBar progressBar;
    TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(titleView);
        // The layout is attached before configViews creates the progress bar and WebView; they are
        // appended afterwards, so the title stays first in the column.
        setContentView(layout);

        configViews();
        layout.addView(progressBar);
        // Height 0 with weight 1 gives the WebView all vertical space left after the title and
        // progress bar.
        layout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        initView();

        initData();

        initOnclick();
    }

    void configViews() {
        title = getIntent().getStringExtra("tpl_name");

        webView = new WebView(this);

        titleView.setText(title);
        // Mirrors the back key: one history step when possible, otherwise the activity finishes.
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    WebPageActivity.this.finish();
                }
            }
        });

        progressBar = new ProgressBar(this);
        initWebSettings();
    }

    void initWebSettings() {
        String url = getIntent().getStringExtra("url");
        // The load is requested here, ahead of the JavaScript, cache and client setup that follows
        // in this method.
        webView.loadUrl(url);
        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);

        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // The height is concatenated into a script call, e.g. height 300 runs
                // setKeyBoardHeight(300); the page must define that function, and its return value
                // is ignored.
                webView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
            }
        });

        //设置缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden; any lower value shows it again, so a later navigation
                // brings the bar back.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read half a second after the page finishes and replaces the text
                // only when non-empty, so pages without a title keep the "tpl_name" heading.
                titleView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        titleView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlOut) {

                // Every link is loaded inside this WebView and true is returned, so the default
                // handling never runs; a link ending in ".apk" is also handed to an ACTION_VIEW
                // intent, and any failure to start it, such as no matching app, is swallowed.
                view.loadUrl(urlOut);
                if (urlOut.endsWith(".apk")) {
                    try {
                        // 跳转浏览器
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(urlOut);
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
        // Pairs with the registration in initWebSettings so the keyboard listener does not outlive
        // the activity.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is consumed only when WebView history exists; otherwise the default handling
        // finishes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webView.canGoBack()) {
                webView.goBack(); // goBack()表示返回WebView的上一页面
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        ClipboardManager mClipboardManager = null;
        mClipboardManager = (ClipboardManager) Utils.getApp().getSystemService(Service.CLIPBOARD_SERVICE);
        // The description is null when there is no primary clip, hence the guarded label read.
        ClipDescription description = mClipboardManager.getPrimaryClipDescription();
        CharSequence label = description == null ? null : description.getLabel();
    }

    private void initData() {
        // 粘贴板内容
        ClipboardManager mClipboardManager = null;
        mClipboardManager = (ClipboardManager) Utils.getApp().getSystemService(Service.CLIPBOARD_SERVICE);
        ClipData mClipData = mClipboardManager.getPrimaryClip();
        // Only the first clip item is read, coerced to text whatever it holds (text, URI or
        // intent).
        if (null != mClipData && mClipData.getItemCount() > 0) {
            ClipData.Item item = mClipData.getItemAt(0);
            CharSequence text = item.coerceToText(Utils.getApp());
        }
    }

    private void initOnclick() {
        File file = new File("");
        PackageManager pm = Utils.getApp().getPackageManager();
        PackageInfo packageArchiveInfo;
        // From API 28 signers come from SigningInfo: with several signers the current APK contents
        // signers are taken, otherwise the signer's certificate history; earlier releases use the
        // GET_SIGNATURES flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            packageArchiveInfo = pm.getPackageArchiveInfo(
                file.getAbsolutePath(),
                PackageManager.GET_SIGNING_CERTIFICATES
            );
            // A null result means the path is not a parsable package archive; returning here
            // avoids dereferencing signingInfo.
            if (packageArchiveInfo == null) {
                return;
            }
            SigningInfo signingInfo = packageArchiveInfo.signingInfo;
            Signature[] signs = (signingInfo.hasMultipleSigners() ?
                signingInfo.getApkContentsSigners() :
                signingInfo.getSigningCertificateHistory());
        } else {
            packageArchiveInfo = pm.getPackageArchiveInfo(
                file.getAbsolutePath(),
                PackageManager.GET_SIGNATURES
            );
        }

    }

}
