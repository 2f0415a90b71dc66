/*
 * Shows the page from the intent's "url" extra in a WebView, with a clickable title label and a
 * progress bar above it. The web setup is the same as in TsoxiraActivity. Here the layout is
 * attached before configViews, and the progress bar and WebView are appended afterwards. The three
 * trailing steps then read the clipboard description, the first clipboard item and the signing
 * data of a package archive, keeping the results only in local variables.
 */
package com.gardania.duzfs;

import android.annotation.SuppressLint;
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

public class XrtbidxtpActivity extends Activity {


    /**
     * Package-private fields, so the anonymous listeners can reach the views after onCreate
     * returns.
     */
    WebView websiteView;
    TextView textView;
    ProgressBar saiprogressBar;
    /**
     * Holds the "tpl_name" extra shown in the label until a page title replaces it.
     */
    String saititle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        // The layout is attached while it holds only the label; views added to it later still
        // appear, because they join the same attached layout.
        setContentView(layout);
        configViews();
        // saiprogressBar and websiteView are null until configViews has run, so these two addView
        // calls must stay after it.
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 makes the WebView fill the remaining height.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews() {

        Intent intent = getIntent();
        saititle = intent.getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // Tapping the title goes back one page, or finishes the activity when there is no page
        // history.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                }else{
                    finish();
                }

            }
        });
        saiprogressBar = new ProgressBar(this);

        saiinitDatas();
    }


    @SuppressLint("SetJavaScriptEnabled")
    void saiinitDatas() {

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        // The URL from the intent is loaded before JavaScript, caching and the clients are
        // configured.
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //监听键盘状态
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Sends the keyboard height to the page's setKeyBoardHeight function on every
                // soft-input change; the returned value is ignored.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {

                });
            }
        });
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {

            // 这个方法就是用来检测WebView加载页面进度的。
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // 当前网页加载结束后，将进度条设置为不可见
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);
                } else {
                    // 如果网页没有加载结束，进度条会一直可见，知道最后设置为不可见
                    if (saiprogressBar.getVisibility() == View.GONE) {
                        saiprogressBar.setVisibility(View.VISIBLE);
                    }
                    // 设置进度
                    saiprogressBar.setProgress(newProgress);
                }
            }
        });
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Waits 500 ms after the page finishes before reading its title, and leaves the
                // label unchanged if the title is empty.
                textView.postDelayed(()->{
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // All navigation stays in this WebView, and returning true skips the default
                // handling.
                view.loadUrl(url);
                // A URL ending in ".apk" is also passed to an external ACTION_VIEW handler; a
                // failure to start one is caught silently.
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }catch (Exception e){

                    }

                }
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the keyboard listener that was registered for this window.
        KeyboardUtils.unregisterSoftInputChangedListener(this.getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView history before the default behaviour closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private static final int PRESSED_BG_ALPHA_STYLE = 4;
    private static final int PRESSED_BG_DARK_STYLE = 5;
    private static final float PRESSED_VIEW_ALPHA_DEFAULT_VALUE = 0.8F;
    private static final float PRESSED_VIEW_SCALE_DEFAULT_VALUE = -0.06F;
    private static final float PRESSED_BG_ALPHA_DEFAULT_VALUE = 0.9F;
    private static final float PRESSED_BG_DARK_DEFAULT_VALUE = 0.9F;
    private static final int PRESSED_VIEW_ALPHA_TAG = -2;
    private static final int PRESSED_VIEW_SCALE_TAG = -1;
    private static final int PRESSED_VIEW_ALPHA_SRC_TAG = -3;
    private void initView() {

        // Uses the application context from Utils to reach the clipboard service.
        ClipboardManager cmb = (ClipboardManager) Utils.getApp().getSystemService(CLIPBOARD_SERVICE);
        ClipDescription clipDescription = cmb.getPrimaryClipDescription();
        // The description is null when the clipboard holds nothing, so the label is read only
        // inside this check.
        if (clipDescription != null) {
            CharSequence labelName = clipDescription.getLabel();
        }


    }

    private void initData() {

        ClipboardManager cm = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = cm.getPrimaryClip();
        // The item-count check guards getItemAt(0) against an empty clip.
        if (null != mClipData && mClipData.getItemCount() > 0) {
            ClipData.Item item = mClipData.getItemAt(0);
            // coerceToText turns a text, URI or intent item into text; the result is not stored.
            CharSequence text = item.coerceToText(Utils.getApp());
        }




    }

    private void initOnclick() {

        File file = new File("");
        PackageManager pm = Utils.getApp().getPackageManager();
        // From API 28 (P) the signing data comes through SigningInfo; older releases use the
        // GET_SIGNATURES flag below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            PackageInfo packageInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNING_CERTIFICATES);
            // getPackageArchiveInfo returns null when the path cannot be parsed as a package, so
            // both null checks are needed before reading signers.
            if (packageInfo != null && packageInfo.signingInfo != null) {
                SigningInfo signingInfo = packageInfo.signingInfo;
                // With several signers the current content signers are read; with one signer its
                // certificate history, including rotations, is read instead.
                if (signingInfo.hasMultipleSigners()) {
                    signingInfo.getApkContentsSigners();
                } else {
                    signingInfo.getSigningCertificateHistory();
                }
            }
        } else {
            pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        }
    }

}
