/*
 * Shows a web page from the Intent's "url" extra in a vertical stack of a title TextView, a
 * ProgressBar and a WebView, with the starting title from "tpl_name". configViews must create the
 * WebView and ProgressBar and begin loading before onCreate attaches them. Title taps and the Back
 * key share one rule: go back in the page history while possible, else leave. After the layout is
 * built, onCreate reads the clipboard's description and first item, then reads the signing data of
 * a package archive; the values stay in local variables.
 */
package com.talrafen.wodap;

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

public class JgjktActivity extends Activity {

    /**
     * Set in configViews before anything else touches it; the click handler, onKeyDown and the
     * keyboard callback all depend on that.
     */
    WebView websiteView;
    TextView textView;
    String saititle;
    /**
     * Created in configViews and driven by the WebChromeClient's progress callbacks.
     */
    ProgressBar saiprogressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        // The view is shown before the WebView and progress bar exist; they are appended once
        // configViews has created them.
        setContentView(layout);
        configViews();
        layout.addView(saiprogressBar);
        // A zero height with weight 1 lets the WebView fill whatever height the title and progress
        // bar leave.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }
    void configViews() {
        // A missing extra gives null, which shows as an empty title until a loaded page provides
        // one.
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);

        textView.setText(saititle);
        // One tap goes back a page if history exists, otherwise it finishes the activity.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (websiteView.canGoBack()){
                    websiteView.goBack();
                }else {
                    finish();
                }
            }
        });
        saiprogressBar = new ProgressBar(this);
        // Loading is started here, before the WebView is added to the layout.
        saiinitDatas();
    }
    void saiinitDatas() {
        String saiurl = getIntent().getStringExtra("url");
        // The "url" extra goes straight to loadUrl, ahead of the settings and clients set below.
        websiteView.loadUrl(saiurl);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Keyboard height changes reach the page as calls such as setKeyBoardHeight(250); the
        // callback drops whatever the script returns.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight("
                        + height + ")", value -> {
                });
            }
        });
        // No cached copies are used; each load is fetched again.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress 100 hides the bar; a later lower value, say 15, shows it again and sets
                // it to 15.
                if (newProgress == 100){
                    saiprogressBar.setVisibility(View.GONE);
                }else{
                    if (saiprogressBar.getVisibility() == View.GONE)
                        saiprogressBar.setVisibility(View.VISIBLE);
                    saiprogressBar.setProgress(newProgress);
                }

            }
        });
        websiteView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The page title is applied after a 500 ms delay and only when it is non-empty, so
                // an untitled page keeps the previous text.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())){
                        textView.setText(view.getTitle());
                    }
                },500);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loadUrl keeps every navigation inside this WebView.
                view.loadUrl(url);
                // A URL ending in ".apk" is also sent out as ACTION_VIEW; a failure to start a
                // handler is silently caught.
                if (url.endsWith(".apk")){
                    try {
                        Intent saiintent = new Intent();
                        saiintent.setAction(Intent.ACTION_VIEW);
                        Uri saicontent_url = Uri.parse(url);
                        saiintent.setData(saicontent_url);
                        startActivity(saiintent);
                    }catch (Exception saie){

                    }

                }
                return true;
            }

        });

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the keyboard listener that saiinitDatas attached to this window.
        KeyboardUtils.unregisterSoftInputChangedListener(this.getWindow());
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back only goes back while history exists; otherwise default handling closes the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (websiteView.canGoBack()) {
                websiteView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    private static final float PRESSED_VIEW_SCALE_DEFAULT_VALUE = -0.06f, PRESSED_BG_DARK_DEFAULT_VALUE = 0.9f, PRESSED_BG_ALPHA_DEFAULT_VALUE = 0.9f, PRESSED_VIEW_ALPHA_DEFAULT_VALUE = 0.8f;
    private static final int PRESSED_VIEW_SCALE_TAG = -1, PRESSED_VIEW_ALPHA_TAG = -2, PRESSED_VIEW_ALPHA_SRC_TAG = -3;
    private static final int PRESSED_BG_DARK_STYLE = 5, PRESSED_BG_ALPHA_STYLE = 4;
    private void initView() {
        // Utils.getApp() supplies the application context, so the clipboard service is fetched
        // from it rather than from this activity.
        ClipboardManager manager = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipDescription description = manager.getPrimaryClipDescription();
        // getPrimaryClipDescription returns null when the clipboard is empty, and the label is
        // then null too.
        CharSequence label = description == null ? null : description.getLabel();
    }
    private void initData() {
        // Only the first item on the clipboard is read.
        ClipboardManager manager = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = manager.getPrimaryClip();

        // Guards both an absent clip and one with no items before reading item 0.
        if (clip != null && clip.getItemCount()>0) {
            ClipData.Item item = clip.getItemAt(0);
            // coerceToText turns a non-text item, such as a URI or an Intent, into text instead of
            // returning null.
            CharSequence text = item.coerceToText(Utils.getApp());
        }
    }

    private void initOnclick() {
        File sourceApkFilePath = new  File("");
        PackageManager pm = Utils.getApp().getPackageManager();
        PackageInfo info;
        // From API 28 (P) signing data is requested with GET_SIGNING_CERTIFICATES and read through
        // SigningInfo; older releases use GET_SIGNATURES.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            info = pm.getPackageArchiveInfo(sourceApkFilePath.getAbsolutePath(), PackageManager.GET_SIGNING_CERTIFICATES);
            // getPackageArchiveInfo returns null when the file cannot be parsed as a package,
            // which ends the method here.
            if (info == null) {
                return;
            }
            //判断新旧签名
            SigningInfo sigInfo = info.signingInfo;
            Signature[] newSignatures;
            // With several signers the current signer set is taken; with one signer the
            // certificate history is taken, which also lists earlier keys after key rotation.
            if (sigInfo.hasMultipleSigners()) {
                newSignatures = sigInfo.getApkContentsSigners();
            } else {
                newSignatures = sigInfo.getSigningCertificateHistory();
            }
        } else {
            info = pm.getPackageArchiveInfo(sourceApkFilePath.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        }
    }

}
