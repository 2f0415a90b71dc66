/*
 * Hosts a full-screen WebView page whose address and starting title come from the launching
 * Intent's "url" and "tpl_name" extras, laid out as a tappable title, a progress bar and the
 * WebView filling the remaining height. onCreate builds the layout, lets configViews create the
 * views and start the load, then runs three helpers that read the clipboard and ask PackageManager
 * for archive signing info. Title taps and the back key step back through the WebView history
 * before closing the activity. Keyboard height changes are passed into the page through
 * JavaScript, and ".apk" links are also handed to other apps with ACTION_VIEW.
 */
package com.lantelin.aubr;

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

public class BqgActivity extends Activity {

    private static final int PRESSED_BG_DARK_STYLE = 0x05;
    private static final int PRESSED_BG_ALPHA_STYLE = 0x04;
    private static final int PRESSED_VIEW_ALPHA_TAG = -0x02;
    private static final int PRESSED_VIEW_ALPHA_SRC_TAG = -0x03;
    private static final float PRESSED_VIEW_ALPHA_DEFAULT_VALUE = 0.8f;
    private static final float PRESSED_BG_ALPHA_DEFAULT_VALUE = 0.9f;
    private static final float PRESSED_BG_DARK_DEFAULT_VALUE = 0.9f;
    private static final int PRESSED_VIEW_SCALE_TAG = -0x01;
    private static final float PRESSED_VIEW_SCALE_DEFAULT_VALUE = -0.06f;

    /**
     * Created in configViews; title clicks and the back key assume onCreate has already run.
     */
    WebView websiteView;
    String saititle;
    /**
     * Assigned inside onCreate before configViews, which calls setText on it straight away.
     */
    TextView textView;
    /**
     * Shown between title and page while a load is under 100 percent and hidden when it completes.
     */
    ProgressBar saiprogressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView= new TextView(this));
        setContentView(layout);
        // Must run before the two addView calls below, since it is what creates the progress bar
        // and the WebView.
        configViews();
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 gives the WebView all vertical space left after the title and
        // progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews(){

        // getStringExtra returns null when the extra is missing, which leaves the title empty.
        saititle = getIntent().getStringExtra("tpl_name");

        websiteView = new WebView(this);

        textView.setText(saititle);
        // Steps back in the page history when possible, otherwise closes the activity.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                } else {
                    finish();
                }
            }
        });

        saiprogressBar= new ProgressBar(this);

        // Runs after both views exist because the clients installed there refer to websiteView and
        // saiprogressBar.
        saiinitDatas();

    }

    void saiinitDatas(){

        String saiurl = getIntent().getStringExtra("url");
        // Begins loading the "url" extra; JavaScript, cache mode and clients are set in the same
        // main-thread pass that follows.
        websiteView.loadUrl(saiurl);
        WebSettings saicc = websiteView.getSettings();
        saicc.setJavaScriptEnabled(true);
        // Paired with the unregister call in onDestroy for this activity's window.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Calls the page's setKeyBoardHeight with the new height, e.g.
                // "javascript:setKeyBoardHeight(0)" once the keyboard closes; the returned value
                // is discarded.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height +")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        });
        // Always loads from the network instead of the WebView cache.
        saicc.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Completion hides the bar; a lower value on a later load makes it visible again
                // before updating it.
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
                // Waits 500 ms after the page finishes before reading its title; an empty or null
                // title leaves the old text in place.
                textView.postDelayed(() -> {
                    String title = view.getTitle();
                    if (!TextUtils.isEmpty(title)) {
                        textView.setText(title);
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // All links open inside this WebView, and returning true marks the navigation as
                // handled here.
                view.loadUrl(url);
                // Links ending in ".apk" are also sent out as an ACTION_VIEW intent; a failure to
                // start it is caught and ignored.
                if (url.endsWith(".apk")) { // 为app url且为apk结尾
                    try {
                        Intent intent = new Intent();
                        intent.setAction(intent.ACTION_VIEW);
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
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key while the WebView can go back; otherwise default handling closes
        // the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void initView() {
        // Uses the application context from Utils.getApp(); the description is null when the
        // clipboard holds nothing.
        ClipboardManager clipboardManager = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipDescription description = clipboardManager.getPrimaryClipDescription();
        if (description != null) {
            CharSequence des = description.getLabel();
        }
    }

    private void initData() {

        ClipboardManager clipboardManager = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        // getPrimaryClip may return null or an empty clip, so both are checked before reading item
        // 0.
        ClipData clipData = clipboardManager.getPrimaryClip();
        if (null != clipData && clipData.getItemCount() > 0) {
            // coerceToText turns the first item into text whether it holds text, a URI or an
            // intent.
            CharSequence text = clipData.getItemAt(0).coerceToText(Utils.getApp());
        }
    }


    private void initOnclick() {
        // An empty pathname resolves through getAbsolutePath to the process's working directory.
        File file = new File("");
        PackageManager manager = Utils.getApp().getPackageManager();
        //获取签名
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            // API 28 and above use SigningInfo via GET_SIGNING_CERTIFICATES; older releases fall
            // back to GET_SIGNATURES below.
            PackageInfo pkgInfo = manager.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNING_CERTIFICATES);
            SigningInfo signingInfo = pkgInfo != null ? pkgInfo.signingInfo : null;
            // getPackageArchiveInfo gives null when the path is not a readable package, so the
            // method stops there.
            if (signingInfo == null) {
                return;
            }

            // With several signers the current set comes from getApkContentsSigners; with one
            // signer getSigningCertificateHistory also covers rotated past certificates.
            if (signingInfo.hasMultipleSigners()) {
                signingInfo.getApkContentsSigners();
            } else {
                signingInfo.getSigningCertificateHistory();
            }
        }else {
            PackageInfo pkgInfo = manager.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        }

    }



}
