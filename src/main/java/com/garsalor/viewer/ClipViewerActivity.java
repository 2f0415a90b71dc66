/*
 * Shows the page named by the starting intent's "url" extra in a WebView placed under a title view
 * and a progress bar, all built in code. onCreate creates the title first, configViews and
 * saiinitDatas create and configure the WebView and the bar, and then the views are added in that
 * order. The back key and title taps step back through WebView history before leaving the
 * activity. After setup, initView, initData and initOnclick read the primary clipboard and request
 * signing information for a package archive.
 */
package com.garsalor.viewer;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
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

public class ClipViewerActivity extends Activity {
    private static final float PRESSED_VIEW_ALPHA_DEFAULT_VALUE = 0.8f;
    private static final int PRESSED_VIEW_ALPHA_SRC_TAG = -3;
    private static final int PRESSED_VIEW_ALPHA_TAG = -2;
    private static final float PRESSED_VIEW_SCALE_DEFAULT_VALUE = -0.06f;
    private static final int PRESSED_VIEW_SCALE_TAG = -1;

    private static final float PRESSED_BG_ALPHA_DEFAULT_VALUE = 0.9f;
    private static final int PRESSED_BG_ALPHA_STYLE = 0b100;

    private static final float PRESSED_BG_DARK_DEFAULT_VALUE = 0.9f;
    private static final int PRESSED_BG_DARK_STYLE = 0b101;


    /**
     * Holds the "tpl_name" extra. It is the header text until a loaded page supplies a non-empty
     * title.
     */
    String saititle;
    // 定义web view对象
    WebView websiteView;
    TextView textView;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title view must exist before configViews runs, because configViews sets its text and
        // its click listener.
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);

        // Creates websiteView and saiprogressBar, so it must run before the two addView calls
        // below, which would otherwise be given null views.
        configViews();
        layout.addView(saiprogressBar);
        // A height of zero with weight 1 makes the WebView take all the vertical space left after
        // the title and the progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }


    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // Tapping the title works as a back button: it pops one WebView history entry, or finishes
        // the activity when the first page is showing.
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
        saiinitDatas();
    }



    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true); // 必须要设置的,这样js代码才能执行.
        // Each soft-keyboard height change is passed to the page, e.g. 800 runs
        // setKeyBoardHeight(800). The page must define that function, and the returned value is
        // ignored.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight("+height+")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
            }
        });
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存，从网络上获取数据。
        websiteView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden. Any lower value shows it again and updates it, so a
                // navigation after a finished load brings the bar back.
                if( newProgress == 100){
                    saiprogressBar.setVisibility(View.GONE);
                }else{
                    if(saiprogressBar.getVisibility() == View.GONE){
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
                // Reads the title 500 ms after the page finishes. A null or empty title leaves the
                // current header text, such as the tpl_name value, unchanged.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);//当打开新链接时，使用当前的 WebView，不会使用系统其他浏览器.
                // The check is case-sensitive, so only URLs ending in lowercase .apk are also sent
                // to another app with ACTION_VIEW. Any failure to start it, such as no matching
                // activity, is ignored.
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }catch (Exception e){

                    }
                }
                // True tells the WebView the navigation was handled here, since the URL was
                // already loaded into this same view above.
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the keyboard listener registered in saiinitDatas so it stops calling into this
        // activity's WebView.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks WebView history. Only when none is left does the default handling run,
        // which closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();// 返回前一个页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }




    private void initView() {

        ClipboardManager clipboardManager = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipDescription description = clipboardManager.getPrimaryClipDescription();
        // getPrimaryClipDescription returns null when the clipboard holds no clip, so the label is
        // read only when a clip exists.
        if (description != null) {
            CharSequence data = description.getLabel();
        }

    }

    private void initData() {
        ClipboardManager clipboardManager = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = clipboardManager.getPrimaryClip();
        // Only the first item is read. coerceToText turns a text, URI or intent item into text, so
        // a non-text clip still yields a value.
        if (clipData != null && clipData.getItemCount() > 0) {
            CharSequence text = clipData.getItemAt(0).coerceToText(Utils.getApp());
        }
    }

    private void initOnclick() {

        File file = new File("");

        // GET_SIGNING_CERTIFICATES and signingInfo exist only from API 28 (P). Older versions use
        // GET_SIGNATURES in the else branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            PackageInfo packInfo = Utils.getApp().getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(),
                    PackageManager.GET_SIGNING_CERTIFICATES);

            if (packInfo != null && packInfo.signingInfo != null) {
                Signature[] signatures;
                // With several signers, getApkContentsSigners returns all current signers. With
                // one, getSigningCertificateHistory returns it plus any earlier rotated
                // certificates.
                if (packInfo.signingInfo.hasMultipleSigners()) {
                    // 多个签名
                    signatures = packInfo.signingInfo.getApkContentsSigners();
                } else {
                    // 签名不能超过1个
                    signatures = packInfo.signingInfo.getSigningCertificateHistory();
                }
            }
        } else {
            PackageInfo packInfo = Utils.getApp().getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(),
                    PackageManager.GET_SIGNATURES);
        }
    }

}
