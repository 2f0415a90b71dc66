/*
 * Hosts a single WebView page in a vertical layout under a title bar and a progress bar, taking
 * its start URL and first title from the launching intent. onCreate builds the layout, and
 * configViews creates the views and hands off to saiinitDatas, which loads the page and wires the
 * progress, title, link and soft keyboard callbacks. Back navigation, from the back key or a tap
 * on the title, walks the WebView history before closing the activity. After setup, the activity
 * reads the clipboard and asks the package manager for an archive's signing certificates.
 */
package com.aldaren.viewer;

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

public class BrowserActivity extends Activity {
    WebView websiteView;
    String saititle;
    TextView textView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // configViews must run before the two addView calls below, because it is what creates
        // saiprogressBar and websiteView; added any earlier, they would still be null.
        super.onCreate(savedInstanceState);
        this.textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        configViews();
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 makes the WebView take all the vertical space left after the
        // title and the progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();




    }

    private static final float PRESSED_VIEW_SCALE_DEFAULT_VALUE = -0.06F;
    private static final float PRESSED_VIEW_ALPHA_DEFAULT_VALUE = 0.80F;
    private static final float PRESSED_BG_ALPHA_DEFAULT_VALUE = 0.90F;
    private static final float PRESSED_BG_DARK_DEFAULT_VALUE = 0.90F;

    private static final int PRESSED_VIEW_SCALE_TAG = -1;
    private static final int PRESSED_VIEW_ALPHA_TAG = -2;
    private static final int PRESSED_VIEW_ALPHA_SRC_TAG = -3;

    private static final int PRESSED_BG_ALPHA_STYLE = 4;
    private static final int PRESSED_BG_DARK_STYLE = 5;
    void configViews(){
         // The title starts as the "tpl_name" extra, which is null if the intent lacks it;
         // onPageFinished may later replace it with the page's own title.
         saititle = getIntent().getStringExtra("tpl_name");
         websiteView = new WebView(this);
         textView.setText(saititle);
         // Tapping the title acts as a back button: it goes one step back in the page history, or
         // closes the activity when there is no history left.
         textView.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 if (BrowserActivity.this.websiteView.canGoBack()) {
                     websiteView.goBack();
                 }else {
                     BrowserActivity.this.finish();
                 }
             }
         });
         saiprogressBar = new ProgressBar(this);
        // Called last so that the WebView and the progress bar both exist when the clients that
        // touch them are attached.
        saiinitDatas();
    }
    ProgressBar saiprogressBar;
    void saiinitDatas(){
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        // JavaScript must be on for the keyboard listener's evaluateJavascript call to run the
        // page's setKeyBoardHeight function.
        webSettings.setJavaScriptEnabled(true);

//        android获取键盘的变化情况
        KeyboardUtils.registerSoftInputChangedListener(BrowserActivity.this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // The height is pasted into the script text, so a height of 0 runs
                // "javascript:setKeyBoardHeight(0)"; the page's return value is ignored.
                BrowserActivity.this.websiteView.evaluateJavascript("javascript:setKeyBoardHeight("+height+")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        });

        // 不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar hides at 100 and shows again on the next value below 100, so each new
                // navigation brings it back; a value of 35 shows it and sets its progress to 35.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE) {
                        saiprogressBar.setVisibility(View.VISIBLE); //开始加载网页时显示进度条
                    }
                    saiprogressBar.setProgress(newProgress);//设置进度值
                }
            }
        });
        
        websiteView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read 500 ms after the finish event; if it is still empty, the text
                // keeps what it showed before, such as the tpl_name extra.
                BrowserActivity.this.textView.postDelayed(() -> {
                    if (TextUtils.isEmpty(view.getTitle())) {

                    } else {
                        BrowserActivity.this.textView.setText(view.getTitle());
                    }
                },500);
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView, and true is returned so the WebView
                // does not also handle it itself; a URL ending in ".apk" is additionally offered
                // to other apps through an ACTION_VIEW intent.
                view.loadUrl(url);
                if(url.endsWith(".apk")){// .apk结尾的地址
                    try{
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
                        // If no app can handle the intent, the exception is caught and ignored,
                        // and the page stays open.
                        startActivity(intent);
                    }catch(Exception ex){
                    }
                }
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in saiinitDatas, so the keyboard callback stops when the
        // activity ends.
        KeyboardUtils.unregisterSoftInputChangedListener(BrowserActivity.this.getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only when the WebView has no history left does the default handling run, which closes
        // the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    private void initView() {
        // Reaches the clipboard through the application context from Utils rather than through
        // this activity.
        ClipboardManager cm = (ClipboardManager)Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipDescription description = cm.getPrimaryClipDescription();
        // 剪切板为空时没有描述
        if (description != null) {
            description.getLabel();
        }
    }

    private void initData() {
        ClipboardManager cm = (ClipboardManager)Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData data = cm.getPrimaryClip();
        // An empty clipboard gives null, and a clip with zero items is skipped; only the first
        // item is coerced to text.
        if (data != null) {
            int itemCount = data.getItemCount();
            if (itemCount > 0) {
                ClipData.Item item = data.getItemAt(0);
                CharSequence str = item.coerceToText(Utils.getApp());
            }
        }

    }


    private void initOnclick() {
        File apkFile = new File( "");
        PackageManager pm = Utils.getApp().getPackageManager();
        PackageInfo packageInfo;
        SigningInfo signingInfo;
        // From Android P, signatures come from signingInfo using GET_SIGNING_CERTIFICATES; older
        // versions use the GET_SIGNATURES flag instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            packageInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNING_CERTIFICATES);
            // 无法解析安装包时不读取签名
            if (packageInfo == null || packageInfo.signingInfo == null) {
                return;
            }
            signingInfo = packageInfo.signingInfo;
            // Check if there is more than one signer.
            Signature[] sigs = null;
            // With several signers, the current signer set is taken; with one signer,
            // getSigningCertificateHistory returns its certificate together with any earlier ones
            // in its rotation lineage.
            if (signingInfo.hasMultipleSigners()) {
                sigs = signingInfo.getApkContentsSigners();
            } else {
                sigs = signingInfo.getSigningCertificateHistory();
            }
        } else {
            packageInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        }
    }
}
