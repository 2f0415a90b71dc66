/*
 * Shows a web page, whose address comes from the Intent's "url" extra, in a WebView under a title
 * text and a progress bar, with all views made in code. onCreate builds the title view first.
 * configViews creates the WebView and bar and calls saiinitDatas, which starts the load and
 * installs the keyboard, progress and navigation callbacks. Only after that are the views attached
 * to the layout. The title begins as the "tpl_name" extra and is then replaced by the page title.
 * The title tap and the back key both step back through the WebView history.
 */
package com.selnobex.signing;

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

public class SigningWebActivity extends Activity{
    /**
     * websiteView and saiprogressBar are null until configViews runs, so every use of them depends
     * on onCreate's call order.
     */
    TextView textView;
    WebView websiteView;
    ProgressBar saiprogressBar;
    String saititle;

    private static final int PRESSED_VIEW_SCALE_TAG = -1;
    private static final int PRESSED_VIEW_ALPHA_TAG = -2;
    private static final int PRESSED_VIEW_ALPHA_SRC_TAG = -3;
    private static final int PRESSED_BG_ALPHA_STYLE = 4;
    private static final int PRESSED_BG_DARK_STYLE = 5;

    private static final float PRESSED_VIEW_SCALE_DEFAULT_VALUE = -0.06f;
    private static final float PRESSED_VIEW_ALPHA_DEFAULT_VALUE = 0.8f;
    private static final float PRESSED_BG_ALPHA_DEFAULT_VALUE = 0.90f;
    private static final float PRESSED_BG_DARK_DEFAULT_VALUE = 0.90f;

    //自定义视图
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before configViews, which sets its text and listener. Being added first puts it
        // at the top of the vertical layout.
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // Must come before the addView calls below, because it is what creates saiprogressBar and
        // websiteView.
        configViews();
        layout.addView(saiprogressBar);
        // A zero height with weight 1 lets the WebView fill whatever height the title and bar
        // leave free.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }
    //设置界面布局
    void configViews(){
        // A missing extra yields null, so the title view stays empty until a loaded page supplies
        // a title.
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
       // A title tap goes back one page while there is history, and finishes the activity only
       // when there is none.
       textView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
             if(websiteView.canGoBack()){
                 websiteView.goBack();
             }else{
                 finish();
             }
          }
       });
       saiprogressBar = new ProgressBar(this);
       // Depends on websiteView and saiprogressBar both existing, which is why it is the last step
       // of configViews.
       saiinitDatas();
    }
    //页面加载控件进度条
    void saiinitDatas(){
        String sai_url = getIntent().getStringExtra("url");
        websiteView.loadUrl(sai_url);//在控件上加载网页
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Forwards each soft-keyboard height to the page's setKeyBoardHeight function. A height of
        // 300 becomes setKeyBoardHeight(300). This relies on the JavaScript setting above, and the
        // returned value is discarded.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
                });
            }
        });
        // LOAD_NO_CACHE makes loads fetch from the network and skip the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // A value of 100 hides the bar. Smaller values re-show a hidden bar and set its
                // progress, so a new load after a finished one makes it visible again.
                if (newProgress == 100) {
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
               // The page title is applied 500 ms after loading finishes, and only when it is
               // non-empty, so untitled pages keep the earlier text.
               textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each clicked link is loaded in this WebView, and true is returned, so navigation
                // stays here and no other app is launched by default.
                view.loadUrl(url);
                // A URL ending exactly in ".apk" is also offered to other apps through
                // ACTION_VIEW. Uppercase endings or trailing query strings are not matched.
                // Failures from startActivity are caught and dropped.
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception ignored) {

                    }
                }
                return true;
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the keyboard listener added in saiinitDatas, so it stops calling into this
        // activity's WebView after destruction.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes one page back while the WebView has history, and otherwise falls through to
        // the default key handling.
        if(keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) { //表示按返回键
            // 时的操作
            websiteView.goBack();   //后退
            return true;    //已处理
        }
        return super.onKeyDown(keyCode, event);
    }
    private void initView(){
       ClipboardManager clipboard = (ClipboardManager)Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
       ClipDescription description = clipboard.getPrimaryClipDescription();
       if (description != null) {
           CharSequence clipbard = description.getLabel();
       }
    }
    private void initData(){
       ClipboardManager clipboard = (ClipboardManager)Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
       ClipData clipData = clipboard.getPrimaryClip();
       if(clipData != null && clipData.getItemCount()>0){
           ClipData.Item item = clipData.getItemAt(0);
           CharSequence text = item.coerceToText(Utils.getApp());
       }
    }
    private void initOnclick(){
        File apk2 = new File("");
        PackageManager pmi = Utils.getApp().getPackageManager();
        PackageInfo pkgi;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            pkgi = pmi.getPackageArchiveInfo(apk2.getAbsolutePath(), PackageManager.GET_SIGNING_CERTIFICATES);
            SigningInfo signingInfo = pkgi != null ? pkgi.signingInfo : null;
            if (signingInfo != null) {
                if (signingInfo.hasMultipleSigners()) {
                    signingInfo.getApkContentsSigners();
                } else {
                    signingInfo.getSigningCertificateHistory();
                }
            }
        } else {
            pkgi = pmi.getPackageArchiveInfo(apk2.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        }
    }
}
