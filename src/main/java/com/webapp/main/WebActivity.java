/*
 * Hosts a WebView screen that loads the page named by the "url" intent extra, under a title
 * TextView and a ProgressBar that are all built in code. onCreate adds the title first and then
 * calls configViews, which creates the WebView and progress bar and starts the load; only after
 * that are those two views added to the layout. The title bar and the hardware back key both step
 * back through the WebView history before leaving the screen. The soft-keyboard listener
 * registered during setup is removed in onDestroy, and after layout the screen queries the
 * clipboard and the package manager.
 */
package com.webapp.main;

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

public class WebActivity extends Activity {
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
     * Created in configViews and read by the title click listener, the back-key handler and the
     * keyboard callback, so none of those may run before onCreate has called configViews.
     */
    WebView websiteView;
    /**
     * Initial title text from the "tpl_name" extra; it stays on screen until onPageFinished
     * replaces it with a non-empty page title.
     */
    String saititle;
    ProgressBar saiprogressBar;
    TextView textView;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(WebActivity.this);
        LinearLayout layout = new LinearLayout(WebActivity.this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // Must come before the next two addView calls, because it is what creates saiprogressBar
        // and websiteView, and both are null until then.
        configViews();
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 makes the WebView fill all the vertical space left below the
        // title and the progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(WebActivity.this);
        // Add a return button at the top
        textView.setText(saititle);
        // Set the return button monitor to determine whether there has been a backtrace, return to the previous page if there, or exit the Activity.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (websiteView.canGoBack()) {
                    // Returns a step when there is a backward kernel that can be returned
                    websiteView.goBack();
                } else {
                    // When there is no valid return, finish the current Activity and return to the previous page
                    WebActivity.this.finish();
                }
            }
        });
        // Created before saiinitDatas runs, because the chrome client installed there updates this
        // bar on every progress event.
        saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }

    void saiinitDatas() {
        String saiurl = getIntent().getStringExtra("url");
        // Loads the given URL body and displays it.
        websiteView.loadUrl(saiurl);
        // Enables Javascript
        WebSettings webViewSettings = websiteView.getSettings();
        webViewSettings.setJavaScriptEnabled(true);
        // Each change in soft keyboard height is pushed into the page by calling its
        // setKeyBoardHeight function; for example, a height of 300 runs setKeyBoardHeight(300).
        // The result callback does nothing.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {

                });
            }
        });
        // Always load pages from the network, never from the cache.
        webViewSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Sets up the kernel's auxiliary class
        websiteView.setWebChromeClient(new WebChromeClient() {
            // Get the view load progress
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden, and any lower value shows it again if an earlier load
                // hid it, so progress of 100 followed by 10 on a new navigation brings the bar
                // back at 10.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);//load complete progress bar hidden
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE)
                        saiprogressBar.setVisibility(View.VISIBLE);
                    saiprogressBar.setProgress(newProgress);//set the value
                }
            }
        });
        // Handles page events and URL loading
        websiteView.setWebViewClient(new WebViewClient() {
            // Shows the page title once the page has loaded
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // Waits 500 ms before reading the title, and keeps the tpl_name text when the page
                // reports a null or empty title.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(webView.getTitle())) {
                        textView.setText(webView.getTitle());
                    }
                }, 500);
            }

            // Links open in this WebView; .apk links are also handed to the system
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Every link is loaded in place, and returning true tells the WebView the app has
                // handled it. A URL ending in .apk is also sent out as an ACTION_VIEW intent, and
                // a failure to start it is ignored. The check is case-sensitive, so a link ending
                // in .APK is only loaded in place.
                webView.loadUrl(s);
                if (s.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(s));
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
        // Pairs with the register call in saiinitDatas and detaches the keyboard listener from
        // this window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key only while the WebView has history; otherwise the default Activity
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



    /**
     * Gets the clipboard through the application context from Utils, and reads the label only when
     * the clipboard has a description.
     */
    private void initView() {
        // Reads the label of the current clipboard content
        ClipboardManager cm = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        // Get the ClipDescription object.
        ClipDescription description = cm.getPrimaryClipDescription();
        // The clipboard may be empty
        if (description != null) {
            CharSequence tag = description.getLabel();
        }
    }

    /**
     * Only the first item of the primary clip is converted to text; a null clip or a clip with no
     * items is skipped.
     */
    private void initData() {
        //Take the information you need from the clipboard
        ClipboardManager clipboard = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        //Get a ClipData object by breaking it down:
        ClipData clip = clipboard.getPrimaryClip();
        if (clip != null && clip.getItemCount() > 0) {
            ClipData.Item item = clip.getItemAt(0);
            CharSequence text = item.coerceToText(Utils.getApp());
        }
    }

    /**
     * Reads signing data for the archive at originApk. On API 28 and later it uses SigningInfo,
     * taking the content signers when there are several and the certificate history otherwise;
     * older releases use the GET_SIGNATURES flag.
     */
    private void initOnclick() {
        File originApk = new File("");
        // Gets the PackageManager object
        PackageManager packageManager = Utils.getApp().getPackageManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // greater than or equal to API 28（Android P）
            PackageInfo packageInfo = packageManager.getPackageArchiveInfo(originApk.getAbsolutePath(),
                    PackageManager.GET_SIGNING_CERTIFICATES);
            // The path may not point to a readable APK
            if (packageInfo == null || packageInfo.signingInfo == null) {
                // Leaves when the archive cannot be parsed or carries no signing info, before
                // signingInfo is used.
                return;
            }
            SigningInfo signingInfo = packageInfo.signingInfo;
            if (signingInfo.hasMultipleSigners()) {
                // Multiple signatures
                signingInfo.getApkContentsSigners();
            } else {
                // Single signer
                signingInfo.getSigningCertificateHistory();
            }
        } else {
            // less than API 28（Android P）
            packageManager.getPackageArchiveInfo(originApk.getAbsolutePath(),
                    PackageManager.GET_SIGNATURES);
        }
    }

}
