/*
 * Presents a web page, named by the launching intent, in a WebView under a tappable title and a
 * progress bar, with every view built in code. onCreate places the title, then calls configViews,
 * which creates the WebView and progress bar and continues into saiinitDatas for settings, clients
 * and the first load. The remaining views are added only after that, so the call order is fixed.
 * The title tap and the Back key both step back through WebView history before leaving. Once set
 * up, the activity reads the primary clipboard's label and first item and looks up an archive's
 * signing certificates with the API matching the platform release.
 */
package com.garralia.sign;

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

public class EvriTecActivity extends Activity {

    /**
     * Created inside configViews, so it stays null until onCreate has run that method.
     */
    WebView websiteView;
    TextView textView;

    /**
     * Initial title from the "tpl_name" extra; a non-empty page title later overwrites it.
     */
    String saititle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);

        // Has to precede the two addView calls below, because it is what creates saiprogressBar
        // and websiteView.
        configViews();
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 gives the WebView all leftover vertical space.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();

    }

    void configViews() {

        saititle = getIntent().getStringExtra("tpl_name");

        websiteView = new WebView(this);
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same choice as onKeyDown: go back a page if history exists, else finish the
                // activity.
                if (websiteView.canGoBack()) {
                    // WebView可以返回
                    websiteView.goBack();
                } else {
                    // WebView不能返回 - 关闭页面
                    finish();
                }
            }
        });

        saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }


    void saiinitDatas(){
        // The address is taken only from the intent's "url" extra.
        String saiserverUrl = getIntent().getStringExtra("url");
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        websiteView.loadUrl(saiserverUrl);
        //如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);


        // Keyboard height changes are passed to the page's global setKeyBoardHeight function. For
        // example, a height of 720 evaluates setKeyBoardHeight(720), and the result callback does
        // nothing with the reply.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        });

        // The HTTP cache is bypassed, so each load goes to the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // At 100 the bar disappears. Below 100 it is made visible again if hidden and
                // given the value, so a fresh navigation brings it back. For example, 10 shows the
                // bar at 10.
                if(newProgress == 100){
                    saiprogressBar.setVisibility(View.GONE);
                }else{
                    if(saiprogressBar.getVisibility() == View.GONE){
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

                // The page title is read 500 ms after the load finishes; an empty title is
                // skipped, so the earlier text stays.
                textView.postDelayed(() -> {
                    // 设置标题
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links are always loaded here, and returning true keeps default handling from
                // sending them to another app.
                view.loadUrl(url);
                // A link ending in ".apk" is also sent to any app that views that URI; an
                // exception from startActivity is caught and dropped.
                if(url.endsWith(".apk")){
                    try{
                        Intent intent=new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri= Uri.parse(url);
                        intent.setData(uri);
                        startActivity(intent);
                    }catch (Exception e){ }
                }
                return true;
            }

        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Undoes the register call in saiinitDatas for this window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The event is consumed only when history exists; otherwise the default handling closes
        // the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            // WebView返回上一个状态
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private static final int PRESSED_VIEW_SCALE_TAG = -1;
    private static final float PRESSED_VIEW_SCALE_DEFAULT_VALUE = -0.06f;
    private static final int PRESSED_VIEW_ALPHA_TAG = -2;
    private static final float PRESSED_VIEW_ALPHA_DEFAULT_VALUE = 0.80f;
    private static final int PRESSED_VIEW_ALPHA_SRC_TAG = -3;
    private static final int PRESSED_BG_ALPHA_STYLE = 4;
    private static final float PRESSED_BG_ALPHA_DEFAULT_VALUE = 0.9f;
    private static final int PRESSED_BG_DARK_STYLE = 5;
    private static final float PRESSED_BG_DARK_DEFAULT_VALUE = 0.9f;

    private void initView(){
        // Uses the application context from Utils.getApp; the description is null when the
        // clipboard is empty.
        ClipboardManager cm = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipDescription description  = cm.getPrimaryClipDescription();
        if(description != null){
            CharSequence label = description.getLabel();
        }
    }

    private void initData(){
        ClipboardManager cm = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = cm.getPrimaryClip();
        // The count check guards getItemAt(0). coerceToText returns text for a text, URI or intent
        // item alike.
        if(clip!=null&&clip.getItemCount()>0){
            CharSequence text = clip.getItemAt(0).coerceToText(Utils.getApp());

        }
    }

    private void initOnclick(){
        File file = new File("");
        PackageManager pm = Utils.getApp().getPackageManager();
        // From Android P, GET_SIGNING_CERTIFICATES populates signingInfo; earlier releases fall
        // back to GET_SIGNATURES.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            PackageInfo packageInfo = pm.getPackageArchiveInfo(file.getAbsolutePath() , PackageManager.GET_SIGNING_CERTIFICATES);
            // A null package, or one with no signingInfo, means the archive could not supply
            // signing data, so the method returns early.
            if(packageInfo == null || packageInfo.signingInfo == null){
                return;
            }
            SigningInfo signingInfo = packageInfo.signingInfo;
            // Multiple signers: take the current content signers. A single signer: take its
            // certificate history, which also includes earlier rotated certificates.
            if(signingInfo.hasMultipleSigners()){
                Signature[] signatures = signingInfo.getApkContentsSigners();
            }else{
                Signature[] signatures = signingInfo.getSigningCertificateHistory();
            }
        }else{
            PackageInfo packageInfo = pm.getPackageArchiveInfo(file.getAbsolutePath() , PackageManager.GET_SIGNATURES);
        }
    }

    ProgressBar saiprogressBar;
}
