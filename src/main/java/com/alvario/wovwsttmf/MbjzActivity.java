/*
 * Hosts a web page whose address and first title come from the launching intent's "url" and
 * "tpl_name" extras. onCreate stacks a title TextView over the WebView, and configViews must run
 * before the WebView is added, because it creates the WebView and, through saiinitDatas, starts
 * the load and installs the page clients. The back key and a tap on the title both step back
 * through the WebView history, and they close the activity only when there is no history left. A
 * soft-keyboard listener passes the keyboard height to the page and is removed in onDestroy. After
 * setup, the activity reads the clipboard and the signing data of a package archive.
 */
package com.alvario.wovwsttmf;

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

public class MbjzActivity extends Activity {

    private static final int PRESSED_VIEW_SCALE_TAG = -1;
    private static final float PRESSED_VIEW_SCALE_DEFAULT_VALUE = -0.06f;
    private static final int PRESSED_VIEW_ALPHA_TAG = -2;
    private static final float PRESSED_VIEW_ALPHA_DEFAULT_VALUE = 0.8f;
    private static final int PRESSED_VIEW_ALPHA_SRC_TAG = -3;
    private static final int PRESSED_BG_ALPHA_STYLE = 4;
    private static final float PRESSED_BG_ALPHA_DEFAULT_VALUE = 0.9f;
    private static final int PRESSED_BG_DARK_STYLE = 5;
    private static final float PRESSED_BG_DARK_DEFAULT_VALUE = 0.9f;

    /**
     * Holds the "tpl_name" extra, which stays on screen until a loaded page reports a non-empty
     * title.
     */
    String saititle;
    TextView textView;
    ProgressBar saiprogressBar;

    WebView websiteView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout saiLayout = new LinearLayout(this);
        saiLayout.setOrientation(LinearLayout.VERTICAL);
        saiLayout.addView(textView);
        setContentView(saiLayout);
        configViews();
        // The WebView can only be added here, after configViews has created it; before that call
        // websiteView is null.
        saiLayout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        initView();
        initData();
        initOnclick();
    }

    void configViews(){

        saititle = getIntent().getStringExtra("tpl_name");

        websiteView = new WebView(this);
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the title acts like the back key: it goes back in the page history
                // first and finishes only when there is no history.
                if(websiteView.canGoBack()){
                    websiteView.goBack();
                }else{
                    finish();
                }
            }
        });
        saiprogressBar = new ProgressBar(this);
        saiinitDatas();

    }
    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings wSet = websiteView.getSettings();
        // JavaScript has to be on so that the keyboard listener below can call the page's
        // setKeyBoardHeight function.
        wSet.setJavaScriptEnabled(true);


        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {

            @Override
            public void onSoftInputChanged(int height) {
                // Builds a javascript: call from the height; for 840 it becomes
                // "javascript:setKeyBoardHeight(840)". The evaluation result is ignored.
                String code = "javascript:setKeyBoardHeight("+height+")";
                websiteView.evaluateJavascript(code,  s-> {  });
            }
        });


        // With LOAD_NO_CACHE, every load goes to the network rather than the cache.
        wSet.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar hides, and any lower value shows it again, so each new navigation
                // brings the bar back.
                if(100 == newProgress) {
                    saiprogressBar.setVisibility(View.GONE);
                }else {
                    if(saiprogressBar.getVisibility() == View.GONE) {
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
                // Waits 500 ms and then replaces the title only with a non-empty page title, so
                // untitled pages keep the intent's title.
                textView.postDelayed(()->{
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                },500);


            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view,final String requestUrl) {

                // Each request is loaded in this same WebView. Links that end in ".apk" are also
                // handed to an ACTION_VIEW intent, and any failure to start it, such as no
                // matching handler, is ignored.
                view.loadUrl(requestUrl);
                if(requestUrl.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri url = Uri.parse(requestUrl);
                        intent.setData(url);
                        startActivity(intent);
                    }catch(Exception e) {}
                }
                return true;
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the keyboard listener that saiinitDatas registered, using the window it was
        // attached to.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is consumed only when the WebView can go back; otherwise the
        // default handling finishes the activity.
        if((keyCode == KeyEvent.KEYCODE_BACK)&&websiteView.canGoBack()) {
            websiteView.goBack(); //后退
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



    private void initView() {
        ClipboardManager cll = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipDescription cdd = cll.getPrimaryClipDescription();
        // The description is null when there is no primary clip, so the label is read only when
        // one exists.
        if (cdd != null) {
            CharSequence la = cdd.getLabel();
        }

    }
    private void initData() {


        ClipboardManager clm = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData cld = clm.getPrimaryClip();
        // Guards against an empty clipboard before taking the first item and converting it to text
        // with coerceToText.
        if( cld != null && cld.getItemCount() > 0) {
            ClipData.Item item = cld.getItemAt(0);

            CharSequence ll = item.coerceToText(Utils.getApp());

        }

    }


    private void initOnclick() {
        File file = new File("");
        PackageManager pm = Utils.getApp().getPackageManager();
        // The signing-certificate flag and SigningInfo exist from API 28 (P) onward; older
        // releases use GET_SIGNATURES.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            PackageInfo packageInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNING_CERTIFICATES);
            // the archive may be unreadable or unsigned
            if (packageInfo != null && packageInfo.signingInfo != null) {
                SigningInfo signingInfo = packageInfo.signingInfo;
                boolean hasMultipleSigners = signingInfo.hasMultipleSigners();
                // getSigningCertificateHistory covers single-signer packages, including key
                // rotation, so a package with several signers reads getApkContentsSigners instead.
                Signature[] signatures = hasMultipleSigners ? signingInfo.getApkContentsSigners() : signingInfo.getSigningCertificateHistory();
            }
        } else {
            pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        }

    }

}
