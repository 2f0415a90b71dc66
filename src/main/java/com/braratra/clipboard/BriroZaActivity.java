/*
 * Shows a web page in a full-screen WebView. The address comes from the launching Intent's "url"
 * extra and the starting title from its "tpl_name" extra, with a tappable title bar and a progress
 * bar stacked above the page. onCreate builds the layout, then configViews creates the views and
 * calls saiinitDatas, which starts the load and installs the callbacks that drive the progress
 * bar, the title text and link handling. Back navigation, by key or by title tap, walks the
 * WebView history before closing the activity. After setup, three helpers read clipboard metadata,
 * the first clip item and package-archive signing data into locals only.
 */
package com.braratra.clipboard;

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

public class BriroZaActivity extends Activity {
    /**
     * Created in configViews; the title click handler, keyboard listener and onKeyDown all
     * dereference it, so it must exist before any of them can run.
     */
    WebView websiteView;
    /**
     * Holds the "tpl_name" extra, which is null when the extra is absent, leaving the title empty
     * until a page title arrives.
     */
    String saititle;
    TextView textView;
    ProgressBar saiprogressBar;

    private static final float PRESSED_VIEW_SCALE_DEFAULT_VALUE = (float) -0.06;
    private static final float PRESSED_VIEW_ALPHA_DEFAULT_VALUE = (float) 0.80;
    private static final float PRESSED_BG_DARK_DEFAULT_VALUE = (float) 0.90;
    private static final float PRESSED_BG_ALPHA_DEFAULT_VALUE = (float) 0.90;
    private static final int PRESSED_VIEW_ALPHA_SRC_TAG = -3;
    private static final int PRESSED_VIEW_ALPHA_TAG = -2;
    private static final int PRESSED_VIEW_SCALE_TAG = -1;
    private static final int PRESSED_BG_DARK_STYLE = 5;
    private static final int PRESSED_BG_ALPHA_STYLE = 4;

    @Override
    protected void onCreate(Bundle savedInfoByInstance){
        super.onCreate(savedInfoByInstance);

        // The TextView must exist before configViews, because configViews sets its text and click
        // listener.
        textView=new TextView(this);
        LinearLayout root=new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(textView);
        setContentView(root);

        // configViews creates saiprogressBar and websiteView, so it has to run before they are
        // added to the layout below.
        configViews();
        root.addView(saiprogressBar);
        // MATCH_PARENT height lets the WebView fill all vertical space left under the title and
        // progress bar.
        root.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // These three run after the layout is in place; each keeps its results in locals, so they
        // leave no state on the activity.
        initView();
        initData();
        initOnclick();
    }

    void configViews(){
        // 从intent中取出标题
        Intent intent=getIntent();
        saititle=intent.getStringExtra("tpl_name");
        websiteView=new WebView(this);

        textView.setText(saititle);
        // A title tap steps back one page while web history exists; with no history it closes the
        // activity.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                }
                else {
                    BriroZaActivity.this.finish();
                }
            }
        });

        saiprogressBar=new ProgressBar(this);
        // Runs last because its callbacks use textView, saiprogressBar and the WebView created
        // just above.
        saiinitDatas();
    }

    void saiinitDatas(){
        Intent intent=getIntent();
        String s=intent.getStringExtra("url");
        websiteView.loadUrl(s);

        WebSettings settings=websiteView.getSettings();
        // JavaScript must be on for the setKeyBoardHeight call sent by the keyboard listener to
        // run in the page.
        settings.setJavaScriptEnabled(true);
        // Each soft-keyboard height change is forwarded to the page as a script call, e.g. a
        // height of 600 becomes setKeyBoardHeight(600); the empty callback discards whatever the
        // script returns.
        KeyboardUtils.registerSoftInputChangedListener(this,new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight("+height+")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
            }
        });
        // LOAD_NO_CACHE makes every load fetch from the network rather than reuse cached copies.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden; any lower value re-shows it if it was hidden and sets
                // the value, so a new navigation reporting 10 makes it reappear.
                if (newProgress==100){
                    saiprogressBar.setVisibility(View.GONE);
                }
                else{
                    if (saiprogressBar.getVisibility() == View.GONE) {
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
                // The title is read 500 ms after the page finishes; a null or empty page title
                // keeps whatever text was shown before.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView and true is returned, so no link
                // leaves it for another app. A link ending in ".apk" is also offered to whichever
                // app handles ACTION_VIEW for that URI.
                view.loadUrl(url); //WebView加载指定URL
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        // If no app can handle the URI, startActivity throws and the catch below
                        // swallows it, so the page stays open.
                        startActivity(intent);
                    } catch (Exception e) {
                        //启动失败：比如不能解析的url或者非法字符串
                    }
                }
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the keyboard listener registered in saiinitDatas from this activity's window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key steps back through web history while there is any; otherwise the default
        // handling closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        ClipboardManager cmb = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        // Null means the clipboard is empty, so the method ends before reading a label.
        ClipDescription c = cmb.getPrimaryClipDescription();
        if (c == null)
            return;
        CharSequence description = c.getLabel();
    }

    private void initData() {
        ClipboardManager cmb = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);

        ClipData primaryClip = cmb.getPrimaryClip();

        // A missing clip or a clip with no items ends the method before getItemAt(0) could be
        // reached.
        if (primaryClip == null)
            return;
        if (primaryClip.getItemCount() <= 0)
            return;
        ClipData.Item itemAt = primaryClip.getItemAt(0);
        // coerceToText yields text for text, URI or intent items alike; the result stays local.
        CharSequence coerceToText = itemAt.coerceToText(Utils.getApp());
    }

    private void initOnclick() {
        // 读取安装包的签名信息
        File file = new File("");
        PackageManager packageManager = Utils.getApp().getPackageManager();
        // On API 28 and up signing data comes through GET_SIGNING_CERTIFICATES and SigningInfo;
        // older releases use GET_SIGNATURES instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            PackageInfo packageInfo = packageManager.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNING_CERTIFICATES);
            // getPackageArchiveInfo returns null when the file cannot be parsed as a package,
            // which skips the signer lookup.
            if (packageInfo != null && packageInfo.signingInfo != null) {
                SigningInfo signingInfo = packageInfo.signingInfo;
                Signature[] apkSignatures;
                // With several signers the current content signers are taken; with a single
                // signer, its certificate history is taken. Either array stays local.
                if (signingInfo.hasMultipleSigners()) {
                    apkSignatures = signingInfo.getApkContentsSigners();
                } else {
                    apkSignatures = signingInfo.getSigningCertificateHistory();
                }
            }

        } else {
            PackageInfo packageInfo = packageManager.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);

        }
    }

}
