/*
 * Shows a web page in an activity with a title TextView on top, a ProgressBar under it and a
 * WebView filling the rest of the screen. onCreate builds the layout, then configViews creates the
 * WebView and ProgressBar and calls saiinitDatas, which loads the "url" extra and installs the
 * keyboard, progress and navigation callbacks. The title tap, the back key and onDestroy all act
 * on the shared websiteView field. Three helpers then run in order, reading clipboard data and
 * archive signatures through services reached via Utils.getApp().
 */
package com.webapp.page;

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

public class WebPageActivity extends Activity {


    WebView websiteView;
    TextView textView;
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
        // Creates websiteView and saiprogressBar, so both addView calls below must come after it
        // or they would receive null.
        configViews();
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 gives the WebView all the height the title and progress bar
        // leave.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }


    void configViews(){
        // If the intent has no "tpl_name" extra, the title starts empty until a loaded page
        // supplies one.
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the title behaves like back: it steps back in WebView history, and
                // closes the activity only when there is none.
                if (websiteView.canGoBack()){
                    websiteView.goBack();
                }else {
                    finish();
                }
            }
        });
        saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }


    void saiinitDatas(){
        String saiurl = getIntent().getStringExtra("url");
        // The load starts before JavaScript, the cache mode and the clients below are set.
        websiteView.loadUrl(saiurl);
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Passes the soft keyboard height to a setKeyBoardHeight function that the loaded
                // page is expected to define.
                String javascriptCall = "javascript:setKeyBoardHeight(" + height + ")";
                websiteView.evaluateJavascript(javascriptCall, value -> {});
            }
        });
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Hides the bar at 100; any lower value in a later load shows it again, so every
                // navigation gets its own bar.
                if (newProgress ==100) {
                    saiprogressBar.setVisibility(View.GONE);
                }else {
                    if (saiprogressBar.getVisibility() == View.GONE)
                        saiprogressBar.setVisibility(View.VISIBLE);
                    saiprogressBar.setProgress(newProgress);
                }
            }
        });


        websiteView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Waits 500 ms after the page finishes before reading its title; an empty title
                // leaves the earlier text in place.
                textView.postDelayed(()->{
                    String saititle = view.getTitle();
                    if (!TextUtils.isEmpty(saititle)){
                        textView.setText(saititle);
                    }
                },500);
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link, including .apk ones, loads in this same WebView; returning true
                // stops the default handling.
                view.loadUrl(url);
                // endsWith checks the whole URL, so a link such as .../app.apk?v=2 does not match.
                if (url.endsWith(".apk")){
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        // Hands the package URL to any app that handles ACTION_VIEW; if none can,
                        // the exception is swallowed and only the in-view load remains.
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
        // Removes the listener registered in saiinitDatas so it does not outlive this activity.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks WebView history first; only when no history is left does the default handling
        // close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    // Reads the label of the current clipboard content; the value is not used.
    private void initView(){
        ClipboardManager cmb = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipDescription description = cmb.getPrimaryClipDescription();
        CharSequence label;
        // getPrimaryClipDescription returns null when the clipboard holds nothing, and label is
        // then null.
        label = description == null ? null : description.getLabel();


    }
    private void initData() {
        ClipboardManager cm = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = cm.getPrimaryClip();

        // An empty clipboard gives a null clip, so both checks must pass before item 0 is read.
        if (clip != null) {
            if (clip.getItemCount() > 0) {
                // coerceToText turns the first item into text even when it holds a URI or an
                // intent rather than plain text.
                CharSequence text = clip.getItemAt(0).coerceToText(Utils.getApp());
            }
        }

    }
    // Looks up the signing certificates of an archive at an empty path; the results are not used.
    private void initOnclick() {

        // An empty path resolves to the process working directory once getAbsolutePath is called.
        final File saiBaseFile = new File("");
        final PackageManager packageManager = Utils.getApp().getPackageManager();

        PackageInfo packageInfo0 = null;
        // From Android P on, GET_SIGNING_CERTIFICATES fills signingInfo; older versions take the
        // GET_SIGNATURES branch below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

            packageInfo0 = packageManager.getPackageArchiveInfo(saiBaseFile.getAbsolutePath(), PackageManager.GET_SIGNING_CERTIFICATES);
            // getPackageArchiveInfo returns null when the path is not a readable package, and the
            // method stops here before touching signingInfo.
            if (packageInfo0 == null) {
                return;
            }
            SigningInfo signingInfo = packageInfo0.signingInfo;
            // With several signers only the current signers are reported; a single signer also
            // exposes its rotation history.
            if (signingInfo.hasMultipleSigners()) {
                Signature[] signatures = signingInfo.getApkContentsSigners();
            } else {
                Signature[] signatures = signingInfo.getSigningCertificateHistory();
            }

        } else {
            packageInfo0 = packageManager.getPackageArchiveInfo(saiBaseFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        }
    }


}
