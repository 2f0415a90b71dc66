/*
 * Shows the page given in the "url" extra in a WebView under a title and a progress bar, built
 * without a layout file. onCreate adds the title, and configViews then creates the WebView, wires
 * the title and lets saiinitDatas load the page and install its handlers. Only then are the
 * progress bar and WebView attached. Back navigation, through the title or the back key, uses
 * WebView history before closing. onCreate then reads the clipboard's label and first item as
 * text, and reads signing details from a package archive in a way that depends on the Android
 * version.
 */
package com.zentalix.xnsosgv;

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

public class MeacaoqActivity extends Activity {
    /**
     * Starts with the tpl_name extra and is overwritten by a non-empty page title 500 ms after
     * each load finishes.
     */
    TextView textView;

    String saititle;
    /**
     * Null until configViews runs, which is why onCreate calls configViews before attaching views.
     */
    WebView websiteView;
    ProgressBar saiprogressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // Creates saiprogressBar and websiteView, which the next two lines attach, so it must come
        // first.
        configViews();
        layout.addView(saiprogressBar);
        // Zero height with weight 1 lets the WebView fill the remaining vertical space.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }
    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // Same rule as the back key: go back one page if possible, else finish.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                } else {
                    finish();
                }
            }
        });
        saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }
    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");
        // Loading starts here, ahead of the settings and clients set below and before the view is
        // attached.
        websiteView.loadUrl(url);
       WebSettings  settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Keyboard height changes reach the page as a call to its setKeyBoardHeight function, with
        // the script's return value dropped; onDestroy unregisters this listener.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
               websiteView.evaluateJavascript("javascript:setKeyBoardHeight("+height+")",value ->{});
            }
        });
        // Bypasses the cache so every load comes from the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden; any smaller value shows it again and updates its
                // progress, so the bar returns for each new page.
                if (newProgress == 100) {

                    //加载完毕进度条消失
                    saiprogressBar.setVisibility(View.GONE);

                } else {

                    //开始加载
                    if (saiprogressBar.getVisibility() == View.GONE)

                        //设置进度条可现实
                        saiprogressBar.setVisibility(View.VISIBLE);

                    //设置进度条
                    saiprogressBar.setProgress(newProgress);

                }
            }
        });

        websiteView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Waits 500 ms after the page finishes before reading its title on the UI thread;
                // an empty title keeps the current text.
                textView.postDelayed(()->{
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());//obtain web page title here
                    }
                },500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // All links stay inside this WebView, since returning true tells it the URL was
                // handled. URLs ending in ".apk" are also passed to an ACTION_VIEW intent, and an
                // exception from startActivity, such as no app to open it, is silently dropped.
                view.loadUrl(url);//重写此方法表明点击网页里面的链接还是在当前的webView里跳转，不跳到浏览器那边
                if (url.endsWith(".apk")) {//判断是否是下载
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
    @Override
    protected void onDestroy() {
        super.onDestroy();
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key consumes the event only when WebView history has an earlier page; otherwise
        // the activity's default behaviour applies.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    private static final float PRESSED_VIEW_ALPHA_DEFAULT_VALUE = 0.8f;

    private static final float PRESSED_VIEW_SCALE_DEFAULT_VALUE = -0.06f;

    // 压制变暗值; 默认约 0.90f
    private static final float PRESSED_BG_DARK_DEFAULT_VALUE = 0.9f;
    // 压制透明度值; 默认约 0.90f
    private static final float PRESSED_BG_ALPHA_DEFAULT_VALUE = 0.9f;

    private static final int PRESSED_VIEW_ALPHA_SRC_TAG = -3;
    private static final int PRESSED_VIEW_ALPHA_TAG = -2;
    private static final int PRESSED_VIEW_SCALE_TAG = -1;

    // 压制透明度样式; 默认是 4
    private static final int PRESSED_BG_ALPHA_STYLE = 4;
    // 压制变暗样式; 默认是 5
    private static final int PRESSED_BG_DARK_STYLE = 5;
    /**
     * getPrimaryClipDescription gives null when the clipboard holds nothing, so the label is read
     * only when a clip is present.
     */
    private void initView() {
        //获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        // 获取剪贴板数据的描述
        ClipDescription clipDescription = cm.getPrimaryClipDescription();
        // 剪贴板为空时没有描述
        if (clipDescription != null) {
            // 获取剪贴板数据的标签
            CharSequence label = clipDescription.getLabel();
        }
    }

    /**
     * Takes the first item of the current clip and converts it to text with coerceToText, which
     * turns text, a URI or an intent into text. The item count is checked first so an empty clip
     * never reaches getItemAt(0).
     */
    private void initData() {
        ClipboardManager cm = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        // 获取剪贴板的剪贴数据集
        ClipData clipData = cm.getPrimaryClip();
        if (clipData != null && clipData.getItemCount() > 0) {
            ClipData.Item item = clipData.getItemAt(0);
            CharSequence content = item.coerceToText(Utils.getApp());
        }
    }
    /**
     * Reads signing data from a package archive file. Below API 28 it asks for the older
     * signatures field; from API 28 it asks for signing certificates and reads them through
     * SigningInfo.
     */
    private void initOnclick() {
//获取APK包信息
        File apkFile = new File("");
        PackageManager pm =  Utils.getApp().getPackageManager();
        if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.P){
            //28以下版本
            PackageInfo packageInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        }else {

            //28及以上版本
            PackageInfo packageInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNING_CERTIFICATES);
            // 无法解析的APK返回null
            if (packageInfo != null && packageInfo.signingInfo != null) {
                SigningInfo signingInfo = packageInfo.signingInfo;
                // With several signers getApkContentsSigners gives the current signers; with a
                // single signer getSigningCertificateHistory also includes earlier certificates
                // from key rotation.
                if (signingInfo.hasMultipleSigners()) {
                    // 有多个签名
                    signingInfo.getApkContentsSigners();
                } else {
                    // 只有一个签名
                    signingInfo.getSigningCertificateHistory();
                }
            }
        }
    }


}
