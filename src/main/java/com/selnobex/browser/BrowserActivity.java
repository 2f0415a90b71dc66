/*
 * Shows a web page in a full-screen WebView that loads the "url" intent extra, under a tappable
 * title bar and a progress bar. The title starts as the "tpl_name" extra and becomes the page's
 * own title once a page finishes loading. Back navigation comes from two places: the title tap and
 * the hardware back key. Both step through WebView history before leaving. Soft-keyboard height
 * changes are passed into the page as script calls. Links ending in .apk are also handed to
 * another app through an ACTION_VIEW intent. onCreate also reads the clipboard and queries package
 * archive signing data.
 */
package com.selnobex.browser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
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

public class BrowserActivity extends Activity {
    TextView textView ;
    WebView websiteView;
    ProgressBar saiprogressBar;
    /**
     * Holds the "tpl_name" extra, which stays in the title bar until a loaded page reports a
     * non-empty title.
     */
    String saititle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView =new TextView( this );
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // configViews must run before the next two addView calls, because it is what creates
        // saiprogressBar and websiteView; adding either while it is still null would throw.
        configViews();
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 makes the WebView take all the vertical space left below the
        // title and the progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }
    
    void configViews(){
 
// When the extra is absent this is null, and the title bar starts out blank.
saititle  = getIntent().getStringExtra("tpl_name");
         websiteView = new WebView( this );
         
         
         textView.setText(saititle);
         // Tapping the title works as an on-screen back button: it walks back through WebView
         // history and closes the activity only once no history is left.
         textView.setOnClickListener(new View.OnClickListener() {
             @SuppressLint("NewApi")
             @Override
             public void onClick(View view) {
                 if(websiteView.canGoBack()){
                     websiteView.goBack();
                 }else {finish();}
             }
         });

saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }
    void saiinitDatas(){

        // The start page comes only from the launching intent's "url" extra.
        String url1=getIntent().getStringExtra("url");

        websiteView.loadUrl(url1);
        
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // Each change in soft-keyboard height calls the page's global setKeyBoardHeight function;
        // for a height of 600 the script run is javascript:setKeyBoardHeight(600). The callback
        // ignores the result, and the listener stays registered until onDestroy.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight("+height+")",result -> {

                });
            }
        });

        // LOAD_NO_CACHE makes every load, including back navigation, fetch from the network rather
        // than the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Exactly 100 hides the bar. Any lower value shows it again if an earlier load hid
                // it and then updates it; for example, 40 on a new navigation makes the bar
                // visible at 40.
                if(newProgress == 100){
                    saiprogressBar.setVisibility(View.GONE);//加载完网页进度条消失
                }else{
                    if (saiprogressBar.getVisibility() == View.GONE){
                        saiprogressBar.setVisibility(View.VISIBLE);
                    }

                    saiprogressBar.setProgress(newProgress);//设置进度值
                }

            }
        });
        //监听网页加载完成，赋值
        websiteView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read 500 ms later on the main thread through the TextView's
                // handler. An empty or null page title leaves the current text in place, such as
                // the "tpl_name" extra.
                textView.postDelayed(()->{
                    if (!TextUtils.isEmpty(view.getTitle())){
                        textView.setText(view.getTitle());
                    }
                },500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded in this same WebView. Returning true below keeps the
                // WebView from handling it a second time.
                view.loadUrl(url);//数据加载
//如果链接返回apk，直接使用默认浏览器下载
                if (url.endsWith(".apk")){
                    try {

                        Intent mintent = new Intent();
                        mintent.setAction(Intent.ACTION_VIEW);
                        mintent.setData(Uri.parse(url));
                        // Exceptions from startActivity are dropped, for example when no app can
                        // handle the link, and the page stays open.
                        startActivity(mintent);
                    }catch (Exception e){

                    }

                }
                return true;//返回true
            }
        });

    }
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the keyboard listener added in saiinitDatas, so it no longer calls into this
        // activity's WebView.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }
     @Override
     public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
    
         // Back first pops WebView history and consumes the event; with no history left it falls
         // through to the default handling, which finishes the activity.
         if (keyCode == KeyEvent.KEYCODE_BACK){
             if (websiteView.canGoBack()){
                 websiteView.goBack();
                 return true;
             }
         }
         return super.onKeyDown(keyCode,keyEvent);
     }

    private void initView() {

        //获取剪贴板的标签
        ClipboardManager cm = (ClipboardManager) Utils.getApp().getSystemService(CLIPBOARD_SERVICE);

        // The description is null when the clipboard holds no clip, so the label is read only when
        // a clip exists.
        ClipDescription mClipDescription = cm.getPrimaryClipDescription();
        if (mClipDescription != null) {
            mClipDescription.getLabel();
        }

    }

    private void initData() {

        ClipboardManager cm = (ClipboardManager) Utils.getApp().getSystemService(CLIPBOARD_SERVICE);
        ClipData mClipData = cm.getPrimaryClip();
        // Only the first item is turned into text, and only when a clip exists with at least one
        // item.
        if (mClipData != null && mClipData.getItemCount() > 0) {
//获取数据

            mClipData.getItemAt(0).coerceToText(Utils.getApp());

        }

    }

    private void initOnclick() {

        File apkFile = new File("");
        PackageManager pm = Utils.getApp().getPackageManager();
        // From API 28, GET_SIGNING_CERTIFICATES is requested. The current signers are used when
        // there are several, and the certificate history otherwise. Older versions use the
        // GET_SIGNATURES flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            PackageInfo info = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNING_CERTIFICATES);
            // getPackageArchiveInfo returns null when the path cannot be parsed as a package,
            // which ends the method here.
            if (info == null) {
                return;
            }
            Signature[] signatures;
            SigningInfo signingInfo = info.signingInfo;
            if (signingInfo.hasMultipleSigners()) {
                signatures = signingInfo.getApkContentsSigners();
            } else {
                signatures = signingInfo.getSigningCertificateHistory();
            }
        } else {
            @SuppressLint("PackageManagerGetSignatures") PackageInfo info = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        }

    }

    private static final float PRESSED_VIEW_SCALE_DEFAULT_VALUE  = -0.06f;
    private static final float PRESSED_VIEW_ALPHA_DEFAULT_VALUE  = 0.8f;
    private static final float PRESSED_BG_DARK_DEFAULT_VALUE     = 0.9f;
    private static final float PRESSED_BG_ALPHA_DEFAULT_VALUE    = 0.9f;

    private static final int   PRESSED_VIEW_SCALE_TAG = -1;
    private static final int   PRESSED_VIEW_ALPHA_TAG = -2;
    private static final int   PRESSED_VIEW_ALPHA_SRC_TAG = -3;
    private static final int PRESSED_BG_DARK_STYLE = 5;
    private static final int PRESSED_BG_ALPHA_STYLE = 4;

}
