/*
 * Shows a web page in a one-screen WebView. onCreate stacks a title TextView, a ProgressBar and
 * the WebView in a vertical layout, then loads the URL from the launching Intent's "url" extra.
 * The title starts as the "tpl_name" extra and is later replaced by the page's own title. Both the
 * back key and taps on the title walk back through the WebView history before the activity closes.
 * After the views are built, the code reads the clipboard's primary clip and looks up signing
 * information for a package archive.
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
 * 站点详情Activity
 */
public class WebViewActivity extends Activity {
    private static final int PRESSED_BG_DARK_STYLE = 0x00000005;
    private static final int PRESSED_BG_ALPHA_STYLE = 0x00000004;
    private static final int PRESSED_VIEW_SCALE_TAG = 0xffffffff;
    private static final int PRESSED_VIEW_ALPHA_TAG = 0xfffffffe;
    private static final int PRESSED_VIEW_ALPHA_SRC_TAG = 0xfffffffd;
    private static final float PRESSED_VIEW_ALPHA_DEFAULT_VALUE = 0.8f;
    private static final float PRESSED_BG_ALPHA_DEFAULT_VALUE = 0.9f;
    private static final float PRESSED_BG_DARK_DEFAULT_VALUE = 0.9f;
    private static final float PRESSED_VIEW_SCALE_DEFAULT_VALUE = -0.06f;
    /**
     * Created inside configViews, so it stays null until configViews has run.
     */
    WebView websiteView;
    TextView textView;
    String saititle;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before configViews, which sets its text and click listener.
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);

        // configViews creates saiprogressBar and websiteView, so the two addView calls below have
        // to follow it.
        configViews();
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 lets the WebView fill all the vertical space left below the
        // title and the progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews() {

        // Null when the Intent has no "tpl_name" extra, and the title then starts empty.
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);

        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts like the back key: it steps back one page, or closes the activity when
                // there is no history.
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

    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");
        // Loading starts here, before the settings and clients below are applied.
        websiteView.loadUrl(url);
        WebSettings settings = websiteView.getSettings();
        // 启用支持 Javascript
        settings.setJavaScriptEnabled(true);
        // Each soft-keyboard height change is passed to the page's global setKeyBoardHeight
        // function, and the JavaScript result is ignored. The listener stays registered until
        // onDestroy.
        KeyboardUtils.registerSoftInputChangedListener(this, height -> {
            websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
            });
        });
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // 100 means the load has finished, so the bar is hidden. Any lower value shows the
                // bar again with the new percentage, so a later navigation at 40 brings back a bar
                // hidden by the previous page.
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
                // Waits 500 ms before reading the page title. If the page has no title, the
                // "tpl_name" title stays.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }

                }, 500L);
            }

            //在跳转链接时强制在当前webview中加载
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded by hand in this same WebView, and returning true
                // stops the WebView from also handling it.
                view.loadUrl(url);
                // The check is exact and case-sensitive: "app.apk" matches, but "app.APK" and
                // "app.apk?v=2" do not. A match is also offered to other apps through ACTION_VIEW.
                if (url.endsWith(".apk")) {
                    try {
                        Intent i = new Intent();
                        i.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(url);
                        i.setData(uri);//Url 就是你要打开的网址
                        // Any failure to start an activity for the URL is swallowed, and the page
                        // load above still goes on.
                        WebViewActivity.this.startActivity(i);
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
        // Removes the keyboard listener that saiinitDatas registered for this activity's window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Consumes the back key while the WebView has history. Otherwise the key falls through to
        // the default Activity handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();   //后退
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void initView() {
        ClipboardManager cmb = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipDescription description = cmb.getPrimaryClipDescription();
        // The description is null when the clipboard holds nothing.
        if (description != null) {
            description.getLabel();
        }
    }

    private void initData() {
        ClipboardManager cmb = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);

        ClipData clipData = cmb.getPrimaryClip();
        if (clipData != null && clipData.getItemCount() > 0) {
            // Only the first item of a non-empty clip is read and turned into text.
            CharSequence strAfter = clipData.getItemAt(0).coerceToText(Utils.getApp());
        }

    }

    private void initOnclick() {
        File file = new File("");
        PackageInfo info1 = null;
        PackageManager pm = Utils.getApp().getPackageManager();
        // From Android P on, signers come from SigningInfo through GET_SIGNING_CERTIFICATES. Older
        // versions request GET_SIGNATURES instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            info1 = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNING_CERTIFICATES);
            // Signers are read only when an archive could be parsed at that path.
            if (info1 != null) {
                SigningInfo signingInfo = info1.signingInfo;
                // With several signers, the current signer set is read. With one signer, the
                // certificate history is read, which also covers earlier keys after a key
                // rotation.
                if (signingInfo.hasMultipleSigners()) {
                    android.content.pm.Signature[] certificates = signingInfo.getApkContentsSigners();
                } else {
                    android.content.pm.Signature[] certificateHistory = signingInfo.getSigningCertificateHistory();
                }
            }
        } else {
            info1 = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        }


    }

}
