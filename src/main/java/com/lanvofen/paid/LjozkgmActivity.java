/*
 * Shows a web page in an activity built in code: a clickable header, a progress bar and a WebView
 * stacked vertically. The page address and header text come from the "url" and "tpl_name" intent
 * extras. configViews must run first, because it creates the views that the keyboard, progress and
 * navigation callbacks share through fields. Three one-time steps follow. Two read the primary
 * clipboard's label and the text of its first item. The third parses an APK archive file for its
 * signing certificates, choosing the API by platform level. None of the three stores what it
 * reads.
 */
package com.lanvofen.paid;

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

public class LjozkgmActivity extends Activity {
    private static final int PRESSED_VIEW_SCALE_TAG = -1;
    private static final int PRESSED_VIEW_ALPHA_TAG = -2;
    private static final int PRESSED_VIEW_ALPHA_SRC_TAG = -3;
    private static final int PRESSED_BG_ALPHA_STYLE = 4;
    private static final int PRESSED_BG_DARK_STYLE = 5;

    private static final float PRESSED_VIEW_SCALE_DEFAULT_VALUE = -0.06f;
    private static final float PRESSED_VIEW_ALPHA_DEFAULT_VALUE = 0.80f;
    private static final float PRESSED_BG_ALPHA_DEFAULT_VALUE = 0.9f;
    private static final float PRESSED_BG_DARK_DEFAULT_VALUE = 0.9f;
    /**
     * Header text from "tpl_name", replaced by the page title once a loaded page reports one.
     */
    String saititle;
    WebView websiteView;
    ProgressBar saiprogressBar;
    TextView textView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);;
        // configViews has to come first, since it creates the views and starts the load that the
        // later steps and all callbacks depend on.
        configViews();
        initView();
        initData();
        initOnclick();
    }

    void configViews(){
        saititle = getIntent().getStringExtra("tpl_name");
        textView = new TextView(this);
        websiteView = new WebView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        textView.setText(saititle);
        // The header acts as a back button: it steps back in WebView history, or finishes the
        // activity when there is none.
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
        saiprogressBar = new ProgressBar(this);
        // The progress bar sits between the header and the WebView, and is created before
        // saiinitDatas so the progress callback always finds it.
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 makes the WebView take all vertical space left after the header
        // and progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        saiinitDatas();
    }
    void saiinitDatas(){
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Forwards each soft keyboard height to the page's setKeyBoardHeight script, for example
        // 600 becomes "javascript:setKeyBoardHeight(600)"; the result callback ignores the return
        // value.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                String javascriptString = "javascript:setKeyBoardHeight(" + height + ")";
                websiteView.evaluateJavascript(javascriptString, (s)->{

                });
            }
        });
        // Network-only loading; the WebView cache is bypassed.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                // At 100 the bar is hidden; any lower value, such as 20 at the start of the next
                // navigation, shows it again and sets the value.
                if (newProgress == 100){
                    saiprogressBar.setVisibility(View.GONE);
                }else {
                    if (saiprogressBar.getVisibility() == View.GONE){
                        saiprogressBar.setVisibility(View.VISIBLE);
                    }
                    saiprogressBar.setProgress(newProgress);
                }


            }
        });
        websiteView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Waits 500 ms after the page finishes before reading its title, and keeps the old
                // header text when the title is empty.
                textView.postDelayed(()->{
                    if (!TextUtils.isEmpty(view.getTitle())){
                        textView.setText(view.getTitle());
                    }

                },500);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each navigation is loaded here and reported as handled by returning true; URLs
                // ending in ".apk" are also sent to other apps as ACTION_VIEW, and failures are
                // ignored.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    //交给外部应用打开apk链接
                    try {
                        final Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    } catch (Exception e) {
                        //不做处理
                    }
                }

                return true;

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in saiinitDatas.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    /**
     * webview可以返回
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first pops WebView history; only with an empty history does the default handling
        // close the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();//返回上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 获取剪贴板描述的标签
     */
    private void initView() {
        // Reads the primary clip's description through the application context; the label is read
        // only when a description exists.
        ClipboardManager cmb = (ClipboardManager)Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipDescription description = cmb.getPrimaryClipDescription();
        //剪贴板为空时没有描述
        if (description != null) {
            CharSequence label = description.getLabel();
        }

    }

    private void initData() {
        ClipboardManager cm = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = cm.getPrimaryClip();
        // Only the first item of a non-empty clip is read, and coerceToText turns a URI or intent
        // item into text as well as plain text.
        if (clipData != null && clipData.getItemCount() > 0) {
            ClipData.Item item = clipData.getItemAt(0);
            CharSequence text = item.coerceToText(Utils.getApp());

        }
    }


    private void initOnclick() {
        File file = new File("");
        PackageManager mPm = Utils.getApp().getPackageManager();

        // From API 28 the archive is parsed with GET_SIGNING_CERTIFICATES; a null result, meaning
        // the file could not be parsed, skips the signer lookup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            PackageInfo packageArchiveInfo = mPm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNING_CERTIFICATES);
            //文件无法解析时返回null
            if (packageArchiveInfo != null) {
                SigningInfo mSignInfo= packageArchiveInfo.signingInfo;

                Signature[] signatures;

                // With several signers the current content signers are taken; with one, the
                // signing history is used instead, which can include rotated certificates.
                if (mSignInfo.hasMultipleSigners()) {
                    signatures = mSignInfo.getApkContentsSigners();
                } else {
                    signatures = mSignInfo.getSigningCertificateHistory();
                }
            }

        } else {
            // Below API 28 only the older GET_SIGNATURES flag is available, and the parsed info is
            // not examined further.
            PackageInfo packageArchiveInfo = mPm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        }

    }


}
