/*
 * Shows a full-screen WebView under a title bar, loading the page named by the launching intent's
 * "url" extra with JavaScript on and caching off. onCreate builds the layout. configViews creates
 * the WebView and progress bar and then calls saiinitDatas, which loads the page and installs the
 * clients, so both views exist before onCreate adds them to the layout. Tapping the title and
 * pressing back follow one history rule: go back a page if possible, otherwise close the screen or
 * leave the key to the default handling. After setup, onCreate also reads clipboard state and asks
 * PackageManager for archive signing info.
 */
package com.fenrofen.browser;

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

public class WebBrowserActivity extends Activity {


    /**
     * Title bar; it starts with the "tpl_name" extra and is replaced by the page title once a page
     * finishes.
     */
    TextView textView;
    String saititle;
    WebView websiteView;
    ProgressBar saiprogressBar;

     private static final float PRESSED_VIEW_ALPHA_DEFAULT_VALUE = 0.8f;
     private static final float PRESSED_VIEW_SCALE_DEFAULT_VALUE = -0.06f;
     private static final float PRESSED_BG_DARK_DEFAULT_VALUE    = 0.9f;
     private static final float PRESSED_BG_ALPHA_DEFAULT_VALUE   = 0.9f;
     private static final int PRESSED_VIEW_SCALE_TAG             = -1;
     private static final int PRESSED_VIEW_ALPHA_TAG             = -2;
     private static final int PRESSED_VIEW_ALPHA_SRC_TAG         = -3;
     private static final int PRESSED_BG_ALPHA_STYLE             = 4;
     private static final int PRESSED_BG_DARK_STYLE              = 5;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // textView must exist before configViews, which sets its text and click listener; the
        // WebView and progress bar are only created inside that call, so they can be added to root
        // only after it.
        textView = new TextView(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(textView);
        setContentView(root);
        configViews();
        root.addView(saiprogressBar);
        // A MATCH_PARENT height as the last child lets the WebView take the space left below the
        // title and progress bar.
        root.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        initView();
        initData();
        initOnclick();
    }

    /**
     * Loads the "url" extra, then turns on JavaScript, turns off the cache and hooks the keyboard,
     * progress and navigation callbacks.
     */
    void saiinitDatas() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");


        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);


        // Each soft-keyboard height change is pushed into the page by calling its
        // setKeyBoardHeight function with the reported height.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        //当hybrid完成键盘高度设置之后,会回调这个方法;

                    }
                });
            }
        });

        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress 100 hides the bar; any lower value shows it again if it was hidden, so
                // each new navigation brings the bar back.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);
                } else {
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
                // The title is read 500 ms after the page finishes; an empty title keeps the
                // previous text, which at first is the "tpl_name" value.
                textView.postDelayed(() -> {
                    String webTitle = view.getTitle();
                    if (!TextUtils.isEmpty(webTitle)) {
                        textView.setText(webTitle);
                    }

                }, 500);
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded inside this WebView and true is returned, so the default
                // handling is skipped; a link ending in ".apk" is also handed to a VIEW intent,
                // and any failure to start it is ignored.
                view.loadUrl(url);
                if(url.endsWith(".apk")){
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    } catch (Exception e) {

                    }
                }
                return true;

            }

        });
    }

    void configViews() {
        Intent intent = getIntent();
        saititle = intent.getStringExtra("tpl_name");
        websiteView = new WebView(this);
        // A missing "tpl_name" extra gives null, which leaves the title bar empty.
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title goes one step back in page history, or closes the activity
                // when there is no history.
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                } else {
                    finish();
                }

            }
        });
        //生成一个进度条
        saiprogressBar = new ProgressBar(this);
        // saiinitDatas uses websiteView and saiprogressBar, so it must run after both are created
        // here.
        saiinitDatas();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the soft-input listener registered in saiinitDatas so it no longer calls into
        // the destroyed WebView.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());

    }





    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while the WebView has history; otherwise the default handling
        // runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack(); //goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void initView() {
        // The clip description is null when the clipboard holds no clip, so the label is read only
        // when one exists.
        ClipboardManager clip = (ClipboardManager) Utils.getApp().getSystemService(CLIPBOARD_SERVICE);
        ClipDescription des = clip.getPrimaryClipDescription();
        final CharSequence tag = des != null ? des.getLabel() : null;
    }

    private void initData() {
        ClipboardManager cm = (ClipboardManager)Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData data = cm.getPrimaryClip();
        // Only the first item of a non-empty clip is converted to text.
        if(data != null && data.getItemCount() > 0) {
            ClipData.Item item = data.getItemAt(0);
            CharSequence sequence = item.coerceToText(Utils.getApp());
        }
    }

    private void initOnclick() {
        // The absolute path of an empty-path File is the process working directory, and that path
        // is passed as the archive path below.
        File folderOri =  new File("");
        PackageManager pmOri = Utils.getApp().getPackageManager();
        int sdkVersionOri=android.os.Build.VERSION.SDK_INT;
        // On Android P and later, signing data comes from SigningInfo: the current signers when
        // there are several, otherwise the certificate history; older versions use the
        // GET_SIGNATURES flag.
        if (sdkVersionOri >= Build.VERSION_CODES.P) {
            PackageInfo packageInfo = pmOri.getPackageArchiveInfo(folderOri.getAbsolutePath(),
                    PackageManager.GET_SIGNING_CERTIFICATES);
            SigningInfo signingInfo = packageInfo != null ? packageInfo.signingInfo : null;
            if (signingInfo != null && signingInfo.hasMultipleSigners()) {
                signingInfo.getApkContentsSigners();
            } else if (signingInfo != null) {
                signingInfo.getSigningCertificateHistory();
            }
        } else {
            PackageInfo packageInfo =  pmOri.getPackageArchiveInfo(folderOri.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        }
    }

    }
