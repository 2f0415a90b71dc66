/*
 * Shows a web page whose address and first title come from the intent extras "url" and "tpl_name".
 * The page sits in a vertical layout, built in code, of title text, progress bar and WebView.
 * onCreate adds the title first; configViews then adds the bar and the WebView to that same parent
 * and calls saiinitDatas, which loads the page and installs the chrome client, view client and
 * keyboard listener. The title tap and the back key share one rule: step back in web history,
 * otherwise leave. After setup, helpers query the clipboard and package signing data through the
 * application context from Utils.getApp().
 */
package com.briroza.viewer;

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

public class BriroZaActivity extends Activity {
    private static final float PRESSED_BG_ALPHA_DEFAULT_VALUE = 0.9F;
    private static final int PRESSED_BG_ALPHA_STYLE = 4;
    private static final float PRESSED_BG_DARK_DEFAULT_VALUE = 0.9F;
    private static final int PRESSED_BG_DARK_STYLE = 5;
    private static final float PRESSED_VIEW_ALPHA_DEFAULT_VALUE = 0.8F;
    private static final int PRESSED_VIEW_ALPHA_SRC_TAG = -3;
    private static final int PRESSED_VIEW_ALPHA_TAG = -2;
    private static final float PRESSED_VIEW_SCALE_DEFAULT_VALUE = -0.06F;
    private static final int PRESSED_VIEW_SCALE_TAG = -1;
    TextView textView;
    WebView websiteView;
    String saititle;
    ProgressBar saiprogressBar;
    /**
     * The title view must exist and be in the layout before configViews runs, because configViews
     * finds the layout through textView.getParent() and casts it; with these steps swapped, that
     * parent would be null.
     */
    protected void onCreate(Bundle savedInstanceState) {  

           super.onCreate(savedInstanceState);
           textView = new TextView(this);
           LinearLayout layout = new LinearLayout(this);
           layout.setOrientation(LinearLayout.VERTICAL);
           layout.addView(textView);
           setContentView(layout);

           configViews();
           initView();
           initData();
           initOnclick();
       }
      void configViews(){
        // A missing extra gives null, which the TextView shows as empty text until a page title
        // replaces it.
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this) ;
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap pops one WebView history entry; only with no history left does the tap
                // close the activity.
                if(websiteView.canGoBack()) {
                    websiteView.goBack();    //返回网页的上一页
                    return; }
                 finish();
            }
        });
        saiprogressBar = new ProgressBar(this);
        LinearLayout layout = (LinearLayout) textView.getParent();
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 lets the WebView take the vertical space the title and progress
        // bar leave free.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        saiinitDatas();

    }
      /**
       *H5界面初始化数据
       */
     void saiinitDatas(){
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        // The listener is tied to this activity's window and removed again in onDestroy.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // The height is pasted into a call of the page function, e.g. height 600 runs
                // setKeyBoardHeight(600); the empty callback ignores the script's return value.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight("+height+")", result -> {
                });
            }
        });
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        websiteView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {  //进度条加载进度
                super.onProgressChanged(view, newProgress);
                // Progress 100 hides the bar; any lower value shows it again and sets its level,
                // so every new navigation brings the bar back, e.g. 35 makes it visible at 35.
                if(newProgress == 100){
                    saiprogressBar.setVisibility(View.GONE);
                }else {
                    if (saiprogressBar.getVisibility() == View.GONE) {
                        saiprogressBar.setVisibility(View.VISIBLE);
                    }
                    saiprogressBar.setProgress(newProgress);
                }
            }
        });
         websiteView.setWebViewClient(new WebViewClient() {
             @Override
             public void onPageFinished(WebView view, String url) { //监听页面是否结束
                 super.onPageFinished(view, url);
                 // An empty or null page title leaves the current text, so the tpl_name text stays
                 // when the page has no title.
                 textView.postDelayed(() -> {
                     if (!TextUtils.isEmpty(view.getTitle())){
                         textView.setText(view.getTitle());}

                 }, 500);//延迟500毫秒后用网页标题更新标题栏
             }
             @Override
             public boolean shouldOverrideUrlLoading(WebView view, String url) {
                 // Every link, .apk or not, is loaded in this same WebView, and true is returned
                 // so the system never takes over the navigation.
                 view.loadUrl(url);
                 // The match is case-sensitive and covers the whole URL, so a link ending in .APK
                 // or carrying a query like file.apk?v=2 is not handed over. Any failure to start
                 // the activity, such as no app for the link, is caught and ignored.
                 if (url.endsWith(".apk")) {//链接为apk时交给系统打开
                     try {
                         Intent intent = new Intent();
                         intent.setAction(Intent.ACTION_VIEW);
                         intent.setData(Uri.parse(url));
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
        // Same rule as the title tap; with no web history the key goes to default handling, which
        // finishes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();   //后退
            return true;    //已处理
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {

        // The description is null when there is no primary clip; only its label is read.
        ClipboardManager cmManager = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipDescription clipDescription = cmManager.getPrimaryClipDescription();
        if (clipDescription != null) {
            CharSequence sss_xx = clipDescription.getLabel();//剪切板标签
        }

    }

    private void initData(){
        ClipboardManager cmManager = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        // The count check keeps getItemAt(0) in range; coerceToText turns the first item into text
        // whether it holds text, an intent or a URI.
        ClipData cc = cmManager.getPrimaryClip();
        if (cc != null &&  cc.getItemCount() > 0
        ) { CharSequence text = cc.getItemAt(0).coerceToText(Utils.getApp());
        }


    }

     private void initOnclick(){

         // An empty path resolves through getAbsolutePath to the process working directory, which
         // is then parsed as a package archive.
         File avco = new File("");
         PackageManager pm = Utils.getApp().getPackageManager();
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
             // The null checks cover a path that cannot be parsed as an archive or that yields no
             // signing data.
             PackageInfo info = pm.getPackageArchiveInfo(avco.getAbsolutePath(), PackageManager.GET_SIGNING_CERTIFICATES);
             SigningInfo signingInfo = info != null ? info.signingInfo : null;
             if (signingInfo != null) {
                 // With several signers the current signer set is read; with one signer the
                 // certificate history also includes certificates it was rotated from.
                 if (signingInfo.hasMultipleSigners()) {//判断该安装包是否是多签名的
                     Signature[] signatures = signingInfo.getApkContentsSigners();//获取所有的签名

                 } else {
                     Signature[] signatures = signingInfo.getSigningCertificateHistory();//获取签名历史

                 }
             }
         } else {
             pm.getPackageArchiveInfo(avco.getAbsolutePath(), PackageManager.GET_SIGNATURES);

         }
     }
}
