/*
 * Shows one web page in a full-height WebView under a tappable title and a progress bar. onCreate
 * builds a vertical layout and calls configViews, which creates the WebView and progress bar.
 * saiinitDatas then loads the "url" extra and wires JavaScript, the soft-keyboard bridge, progress
 * updates and link handling. The title starts as the "tpl_name" extra and is replaced by the
 * page's own title once one is available. After the layout is built, initView and initData read
 * the primary clip, and initOnclick requests package signing details by API level.
 */
package com.garritra.ervmnlsde;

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

public class LhtumezmyxActivity extends Activity {

    ProgressBar saiprogressBar;
    WebView websiteView;
    TextView textView;
    String saititle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // configViews must run before the next two addView calls, because it is where
        // saiprogressBar and websiteView are created.
        configViews();
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 lets the WebView fill all vertical space left under the title and
        // the progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews(){
        Intent intent = getIntent();
        // When the extra is absent this is null, and the title starts out empty.
        saititle = intent.getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the title acts like the back key: it steps back through page history
                // while there is any, and otherwise closes the activity.
                if (websiteView.canGoBack()) {
                    websiteView.goBack();//返回上一页面
                } else {
                    finish();
                }
            }
        });
        // Created before saiinitDatas, so the field is set before any progress callback registered
        // there can read it.
        saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }
    
    void saiinitDatas(){
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        // The extra is loaded as given; the load is requested before the settings and clients
        // below are applied to the view.
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        //android 和 h5 交互时需要
        webSettings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Each keyboard height change is pushed into the page as a call to its
                // setKeyBoardHeight function, for example setKeyBoardHeight(830); the empty
                // callback ignores whatever the script returns.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {
                });
            }
        });
        //不需要缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden. Any lower value shows it again and sets its progress,
                // so a new navigation after a finished page brings the bar back.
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
                //加载完成再获取Title
                textView.postDelayed(()->{
                    // The 500 ms delay gives the page time to set its title. An empty title leaves
                    // the earlier text in place.
                    if(!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                },500);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView. Returning true stops the system from
                // also handling it.
                view.loadUrl(url);
                // Links ending in .apk are also sent out as ACTION_VIEW intents so another app can
                // open them. If no activity accepts the intent, the exception is swallowed and
                // only the WebView load remains.
                if (url.endsWith(".apk")){
                    try {
                        Intent i = new Intent();
                        i.setAction(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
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
        // Pairs with the keyboard listener registered in saiinitDatas, removing it when the
        // activity goes away.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only while the WebView has history; otherwise default handling
        // runs and the activity can close.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();//返回上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    //设置动效透明度
    private static final int PRESSED_VIEW_ALPHA_TAG = -2;
    private static final int PRESSED_VIEW_ALPHA_SRC_TAG = -3;
    //设置动效缩放
    private static final int PRESSED_VIEW_SCALE_TAG = -1;
    //设置背景透明度
    private static final int PRESSED_BG_ALPHA_STYLE = 0x04;
    //设置背景颜色加深
    private static final int PRESSED_BG_DARK_STYLE = 0x05;
    //默认缩放数值
    private static final float PRESSED_VIEW_SCALE_DEFAULT_VALUE = -0.06f;
    //默认透明度数值
    private static final float PRESSED_VIEW_ALPHA_DEFAULT_VALUE = 0.8f;
    //默认背景透明度
    private static final float PRESSED_BG_ALPHA_DEFAULT_VALUE = 0.9f;
    //设置背景默认颜色加深级别
    private static final float PRESSED_BG_DARK_DEFAULT_VALUE = 0.9f;


    private void initView() {
        // Only the label of the primary clip's description is read; with no description the label
        // stays null.
        ClipboardManager clipboardManager = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipDescription primaryClipDescription = clipboardManager.getPrimaryClipDescription();
        CharSequence label = primaryClipDescription == null ? null : primaryClipDescription.getLabel();
    }

    private void initData() {
        ClipboardManager clipboardManager = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = clipboardManager.getPrimaryClip();
        // The first item is read only when a clip exists and holds at least one item. coerceToText
        // returns text even for items that carry a URI or an intent.
        if (clipData != null && clipData.getItemCount() > 0) {
            ClipData.Item item = clipData.getItemAt(0);
            //获取文本内容
            CharSequence charSequence = item.coerceToText(Utils.getApp());
        }

    }


    private void initOnclick() {
        File apkPath = new File("");
        PackageManager packageManager = Utils.getApp().getPackageManager();
        PackageInfo packageInfo;
        // On API 28 and later, signing data is requested with GET_SIGNING_CERTIFICATES and
        // returned in signingInfo; below that, the older GET_SIGNATURES flag is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { // 获取该APK的签名，API28以上方法。
            packageInfo = packageManager.getPackageArchiveInfo(apkPath.getAbsolutePath(), PackageManager.GET_SIGNING_CERTIFICATES);
            // A null result means the archive could not be parsed, so the method returns before
            // reading signingInfo.
            if (packageInfo == null) {
                return;
            }
            Signature[] signatures;
            SigningInfo signingInfo = packageInfo.signingInfo;
            // With several signers, the current set comes from getApkContentsSigners. With a
            // single signer, getSigningCertificateHistory gives that signer's rotation history,
            // which includes the current certificate.
            if (signingInfo.hasMultipleSigners()) {
                signatures = signingInfo.getApkContentsSigners();
            } else {
                signatures = signingInfo.getSigningCertificateHistory();
            }
        } else {// 获取该APK的签名，API28以下方法。
            packageInfo = packageManager.getPackageArchiveInfo(apkPath.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        }

    }


   }
