/*
 * Wraps one web page in a vertical layout of a title, a progress bar and a web view filling the
 * rest, and also reads the clipboard and a package archive. onCreate adds the title first;
 * configViews then creates the web view and the bar, and via saiinitDatas loads the "url" extra
 * and installs the clients. Only after that are the bar and the web view added to the layout.
 * initView, initData and initOnclick then query the clipboard service and the package manager
 * through the app context from Utils.getApp. A title tap or the back key walks web history before
 * closing.
 */
package com.tordador.webpage;

import android.app.Activity;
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

public class BriroZaActivity extends Activity {


    /**
     * Created in configViews and shared by the clients, the back key handler and the title click
     * listener.
     */
    WebView websiteView;
    TextView textView;
    String saititle;
    private static final float PRESSED_VIEW_SCALE_DEFAULT_VALUE = -0.06F;
    private static final int PRESSED_VIEW_SCALE_TAG = -1;
    private static final float PRESSED_VIEW_ALPHA_DEFAULT_VALUE = 0.8F;
    private static final int PRESSED_VIEW_ALPHA_TAG = -2;
    private static final int PRESSED_VIEW_ALPHA_SRC_TAG = -3;
    /**
     * pressed background alpha value
     */
    private static final float PRESSED_BG_ALPHA_DEFAULT_VALUE = 0.9F;
    /**
     * pressed background dark style
     */
    private static final int PRESSED_BG_DARK_STYLE = 5;
    private static final float PRESSED_BG_DARK_DEFAULT_VALUE = 0.9F;
    ProgressBar saiprogressBar;
    private static final int PRESSED_BG_ALPHA_STYLE = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView tv = new TextView(this);
        textView = tv;
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(tv);
        setContentView(layout);
        configViews();
        layout.addView(saiprogressBar);
        // Zero height with weight 1 gives the web view all space left below the title and the bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        initView();

        initData();

        initOnclick();
    }

    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        WebView webView = new WebView(this);
        websiteView = webView;
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title works as a back button: it takes one history step if possible,
                // otherwise it finishes the activity.
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                    return;
                }
                finish();
            }
        });

        saiprogressBar = new ProgressBar(this);

        saiinitDatas();
    }

    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);

        WebView webView = websiteView;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        // Soft keyboard height changes are forwarded to the page as setKeyBoardHeight(height),
        // which the page must define; the result callback ignores the returned value, and
        // onDestroy unregisters the listener.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                webView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", new ValueCallback() {
                    @Override
                    public void onReceiveValue(Object value) {

                    }
                });
            }
        });

        // LOAD_NO_CACHE makes the web view ignore its cache and fetch from the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 percent the bar is hidden; any smaller value makes it visible again and
                // updates it.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE)
                        saiprogressBar.setVisibility(View.VISIBLE);
                    saiprogressBar.setProgress(newProgress);
                }
            }
        });


        /***
         * 在这个方法需要我们返回true时交并且进行相应地配置webView，这样就避免了跳到手机的浏览器中
         */
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A 500 ms delay passes before the page title is read; if that title is empty, the
                // current text is kept.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The link loads in this same view, and returning true stops the system from
                // handling it elsewhere. URLs ending in .apk are also sent out as ACTION_VIEW, and
                // any exception from startActivity, such as no matching app, is swallowed.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception ignored) {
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
        // The key is consumed only while history exists; otherwise the default handling finishes
        // the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        // Only the label of the primary clip's description is read, not the clip content;
        // concatenating with "" turns a null label into the text null.
        ClipboardManager cmb = (ClipboardManager) Utils.getApp().getSystemService(CLIPBOARD_SERVICE);
        ClipDescription description = cmb.getPrimaryClipDescription();
        // An empty clipboard has no description
        if (description != null) {
            String string = "" + description.getLabel();
        }
    }

    private void initData() {
        ClipboardManager cmb = (ClipboardManager) Utils.getApp().getSystemService(CLIPBOARD_SERVICE);

        // Only the first item is used; coerceToText turns non-text items, such as a URI or an
        // intent, into text.
        ClipData data = cmb.getPrimaryClip();
        if (data != null && data.getItemCount() > 0) {
            ClipData.Item item = data.getItemAt(0);
            CharSequence text = item.coerceToText(Utils.getApp());
        }
    }

    private void initOnclick() {
        // An empty path resolves to the process working directory as an absolute path, and that
        // path is what the package manager is asked to parse.
        File file = new File("");
        PackageManager packageManager = Utils.getApp().getPackageManager();
        PackageInfo packageArchiveInfo;
        // From Android P on, signing data comes as SigningInfo requested with
        // GET_SIGNING_CERTIFICATES; earlier releases use the older GET_SIGNATURES flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            packageArchiveInfo = packageManager.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNING_CERTIFICATES);
            // A path that is no readable archive yields no package info
            if (packageArchiveInfo != null && packageArchiveInfo.signingInfo != null) {
                SigningInfo signingInfo = packageArchiveInfo.signingInfo;
                // With several signers, the current content signers are read; with a single
                // signer, its certificate history is read, which also lists earlier rotated
                // certificates.
                if (signingInfo.hasMultipleSigners()) {
                    Signature[] apkContentsSigners = signingInfo.getApkContentsSigners();
                } else {
                    Signature[] signingCertificateHistory = signingInfo.getSigningCertificateHistory();
                }
            }
        } else {
            packageArchiveInfo = packageManager.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        }
    }
}
