/*
 * Runs a one-screen in-app browser built in code: a title text, a progress bar and a WebView below
 * them, loading the URL from the launching intent's "url" extra. onCreate must create the title
 * text before calling configViews, and call configViews before adding the bar and WebView, because
 * that call creates both. The WebView drives the bar's progress, copies the page title into the
 * title text after each load, and receives the soft keyboard height through a script call. Links
 * ending in ".apk" are also handed to an external viewer. The back key and a tap on the title step
 * back through WebView history before closing the screen.
 */
package com.obrirel.browser;

import android.app.Activity;
import android.content.ClipData;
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

    private static final int PRESSED_VIEW_SCALE_TAG = -1, PRESSED_VIEW_ALPHA_TAG = -2, PRESSED_VIEW_ALPHA_SRC_TAG = -3;
    private static final int PRESSED_BG_ALPHA_STYLE = 4, PRESSED_BG_DARK_STYLE = 5;
    private static final float PRESSED_VIEW_SCALE_DEFAULT_VALUE = -0.06f, PRESSED_VIEW_ALPHA_DEFAULT_VALUE = 0.8f, PRESSED_BG_ALPHA_DEFAULT_VALUE = 0.9f, PRESSED_BG_DARK_DEFAULT_VALUE = 0.9f;

    /**
     * Hidden once progress reaches 100 and shown again when a new load reports a lower value.
     */
    ProgressBar saiprogressBar;
    /**
     * Shows the "tpl_name" extra until a loaded page supplies a non-empty title, and also acts as
     * a back control.
     */
    TextView textView;
    WebView websiteView;
    String saititle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The title view is assigned inline here because configViews sets its text and click
        // listener, and would throw if it were still null.
        layout.addView(textView = new TextView(this));
        setContentView(layout);
        // The progress bar and WebView fields stay null until this call, so the addView calls
        // below depend on it running first.
        configViews();
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 makes the WebView fill whatever vertical space is left under
        // the title and progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // A tap on the title does the same as the back key: it goes back one history entry, or
        // finishes the activity when there is none.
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
        // This must run after websiteView is created above, since it loads the URL and installs
        // the clients on it.
        saiinitDatas();
    }

    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // With a keyboard height of 800 this runs "javascript:setKeyBoardHeight(800)",
                // which only has an effect if the page defines that function. The returned value
                // is ignored.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
                });
            }
        });
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // A new navigation reports values below 100 again (for example 10), so the bar
                // reappears with that value and hides again when the load completes.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE)//开始加载网页时显示进度条
                        saiprogressBar.setVisibility(View.VISIBLE);
                    saiprogressBar.setProgress(newProgress);//设置进度值
                }
            }
        });
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read 500 ms after the load finishes. A null or empty title leaves
                // the previous text, such as the "tpl_name" extra, in place.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView, and returning true stops the WebView
                // from also handling it. An ".apk" link is therefore both loaded here and passed
                // to ACTION_VIEW.
                view.loadUrl(url);
                // The match is case-sensitive and covers the whole URL, so "x.APK" or "x.apk?v=1"
                // stay in the WebView only.
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        // Any exception, such as no activity handling the URI, is swallowed, and
                        // the WebView load above still takes place.
                        startActivity(intent);
                    } catch (Exception ex) {
                    }
                }
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in saiinitDatas, so the keyboard callback no longer
        // calls into the WebView after destruction.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The event is consumed only when there is history to go back to. Otherwise the default
        // handling runs, which closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void initData() {
        ClipboardManager clipboard = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        // A null clip or one with no items is skipped, and only the first item is converted to
        // text.
        if (clip != null && clip.getItemCount() > 0) {
            ClipData.Item item = clip.getItemAt(0);
            item.coerceToText(Utils.getApp());
        }
    }

    private void initView() {
        ClipboardManager clipboard = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        // The description is null when the clipboard holds nothing, and the label is read only
        // when it is present.
        if (clipboard.getPrimaryClipDescription() != null) {
            CharSequence label = clipboard.getPrimaryClipDescription().getLabel();
        }
    }


    private void initOnclick() {
        File apkFile = new File("");
        PackageManager pm = Utils.getApp().getPackageManager();
        // From API 28 (P) signing data comes through SigningInfo. Older releases fall back to the
        // GET_SIGNATURES flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            PackageInfo pi = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNING_CERTIFICATES);
            // A null result means the path could not be parsed as a package archive, so no signing
            // data is read.
            if (pi == null) {
                return;
            }
            SigningInfo signingInfo = pi.signingInfo;
            // With several signers the current contents signers are taken. With a single signer
            // the certificate history, which also covers rotated keys, is taken instead.
            if (signingInfo.hasMultipleSigners()) {
                Signature[] signatures = signingInfo.getApkContentsSigners();
            } else {
                Signature[] signatures = signingInfo.getSigningCertificateHistory();
            }
        } else {
            PackageInfo pi = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        }
    }

}
