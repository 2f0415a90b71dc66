/*
 * Shows a web page from the launching intent in a WebView under a tappable title and a progress
 * bar. onCreate builds the layout, configViews and saiinitDatas create and configure the WebView,
 * and back presses or taps on the title step back through the web history before the activity
 * closes. After the views are set up, initView and initData read the label and the first item of
 * the primary clipboard as text. initOnclick then reads the signing certificates of a package
 * archive at a file path, choosing the API by platform level.
 */
package com.webapp.browser;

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

public class WebViewActivity extends Activity  {

    /**
     * Press-feedback values: default alpha, darkening and scale amounts, paired with style numbers
     * and negative view-tag keys.
     */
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
     * Title view; it shows the tpl_name extra until a loaded page supplies its own title.
     */
    TextView textView;
    WebView websiteView;
    String saititle;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView = new TextView(this));
        setContentView(layout);
        // This call creates websiteView and saiprogressBar, so it has to run before they are added
        // to the layout below.
        configViews();
        layout.addView(saiprogressBar);
        // A height of zero with weight 1 gives the WebView all the space left under the title and
        // the progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews(){
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // The title doubles as a back control: one step back in the web history, or finish when
        // there is none.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                }else {
                    finish();
                }
            }
        });

        saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }

    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");
        WebSettings webSetting = websiteView.getSettings();
        // File access from the WebView is turned off, including from file URLs, before the load
        // starts.
        webSetting.setAllowFileAccess(false);
        webSetting.setAllowFileAccessFromFileURLs(false);
        webSetting.setAllowUniversalAccessFromFileURLs(false);
        websiteView.loadUrl(url);
        // 如果页面包含js，必须设置此项
        webSetting.setJavaScriptEnabled(true);
        // Changes in soft-keyboard height are passed to the page's setKeyBoardHeight function; the
        // result is ignored.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" +height+")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        });
        //不使用缓存
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Example: 40 makes a hidden bar visible and sets it to 40; 100 hides it until a
                // later load reports progress.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE) {
                        saiprogressBar.setVisibility(View.VISIBLE);
                    }
                    saiprogressBar.setProgress(newProgress);//设置进度值
                }
            }
        });

        websiteView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Waits 500 ms after the page finishes, then uses the page title unless it is
                // empty.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())){
                        textView.setText(view.getTitle());
                    }
                },500);
            }

            // 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);// 当打开新链接时，使用当前的 WebView，不会使用系统其他浏览器
                // A URL ending in .apk is loaded here and is also sent as an ACTION_VIEW intent;
                // if that intent cannot start, the exception is dropped.
                if (url.endsWith(".apk")){
                    //下载apk直接打开
                    try {
                        Intent intent=new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url=Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    }catch (Exception e){

                    }
                }
                // Returning true marks the navigation as handled, so the WebView does not launch
                // anything else for it.
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the keyboard listener, so it stops calling into the page once the activity is
        // gone.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed while the WebView has history; otherwise the default behaviour
        // runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();// 返回前一个页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



    private void initView() {
        ClipboardManager mClipboardManager = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip description, and so the label, is null when nothing is on the clipboard.
        ClipDescription clipDescription = mClipboardManager.getPrimaryClipDescription();
        Object obj = clipDescription == null ? null : clipDescription.getLabel();
    }

    private void initData() {
        ClipboardManager mClipboardManager = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = mClipboardManager.getPrimaryClip();
        // When there is no clip, or the clip has no items, the method ends here before any item is
        // read.
        if (mClipData==null || mClipData.getItemCount()<=0){
            return;
        }
        ClipData.Item item = mClipData.getItemAt(0);
        // coerceToText turns the first item into text, including items that hold a URI or an
        // intent rather than plain text.
        CharSequence text = item.coerceToText(Utils.getApp());
    }

    private void initOnclick() {
        String _key = "";
        File file = new File(_key);
        PackageManager pm = Utils.getApp().getPackageManager();
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.P){
            // From Android P, signing certificates are requested; an archive that cannot be read
            // gives null and ends the method.
            PackageInfo peerApkInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNING_CERTIFICATES);
            if (peerApkInfo == null) {
                return;
            }
            SigningInfo signingInfo = peerApkInfo.signingInfo;
            Signature[] signs ;
            // With several signers, the current content signers are used; with a single signer,
            // its certificate history is used, which includes earlier rotated certificates.
            if (signingInfo.hasMultipleSigners()) {
                signs = signingInfo.getApkContentsSigners();
            } else {
                signs = signingInfo.getSigningCertificateHistory();
            }
        }else {
            // Below P, only the older signatures flag is available.
            PackageInfo peerApkInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        }
    }
}
