/*
 * Shows one web page in a screen built entirely in code: a title TextView, a ProgressBar and a
 * WebView stacked vertically. onCreate adds the title first, then configViews creates the other
 * two views. Through saiinitDatas, configViews also starts loading the "url" extra and installs
 * the page clients, and only after that are the two views attached. The title tap and the hardware
 * back key share one back rule: step back in WebView history while there is any, and otherwise
 * leave. The soft-keyboard listener registered during setup is released in onDestroy.
 */
package com.briroza.browser;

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
    TextView textView;
    ProgressBar saiprogressBar;
    WebView websiteView;
    /**
     * Comes from the "tpl_name" extra and may be null if that extra is absent; it is shown only
     * until a loaded page supplies a non-empty title.
     */
    String saititle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title view must exist before configViews runs, because that method sets its text and
        // click listener.
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // configViews is what creates saiprogressBar and websiteView, so the two addView calls
        // below must come after it or they would add null views.
        configViews();
        layout.addView(saiprogressBar);
        // As the last child with MATCH_PARENT height, the WebView fills whatever vertical space
        // the title and progress bar leave.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // These three run only after the layout is complete; they work on local values and never
        // touch the three views.
        initView();
        initData();
        initOnclick();
    }

    void configViews(){
        Intent data = getIntent();
        saititle = data.getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // The title doubles as a back button: each tap pops one WebView history entry, and it
        // closes the activity once there is nothing left to go back to.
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
        // Called last because the clients it installs use saiprogressBar and textView, and it
        // loads into websiteView, so all three must already exist.
        saiinitDatas();
    }

    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);

        WebSettings settings = websiteView.getSettings();

        settings.setJavaScriptEnabled(true);
        // Each soft-keyboard height change is passed to the page as a call to its
        // setKeyBoardHeight function; for example, hiding the keyboard with height 0 runs
        // setKeyBoardHeight(0). The script's return value is ignored.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                String script = "javascript:setKeyBoardHeight(" + height + ")";
                websiteView.evaluateJavascript(script, (s)->{

                });
            }
        });

        // LOAD_NO_CACHE makes every load come from the network and skips the WebView cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //设置进度变化
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress runs from 0 to 100. At 100 the bar is hidden; any lower value shows it
                // again if it was hidden, so after a finished page a new link at 10 brings the bar
                // back showing 10.
                if (newProgress == 100){
                    saiprogressBar.setVisibility(View.GONE);
                }else {
                    if(saiprogressBar.getVisibility() == View.GONE){
                        saiprogressBar.setVisibility(View.VISIBLE);
                    }
                    saiprogressBar.setProgress(newProgress);
                }
            }
        });
        websiteView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(final WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read 500 ms after the page finishes and is replaced only when
                // non-empty, so an untitled page keeps the previous text.
                textView.postDelayed(()->{
                    if(!TextUtils.isEmpty(view.getTitle())){
                        textView.setText(view.getTitle());
                    }
                },500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded inside this WebView, and returning true keeps the system
                // from routing it elsewhere; .apk links are also offered to an ACTION_VIEW
                // handler.
                view.loadUrl(url);
                // The match is case-sensitive and runs on the whole URL, so "x.apk?v=1" or "X.APK"
                // does not trigger the handoff.
                if(url.endsWith(".apk")){
                    // If no activity can handle the link, or the launch fails in any other way,
                    // the exception is dropped and only the in-WebView load remains.
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    }catch(Exception ignored) {
                    }
                }
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the keyboard listener registered in saiinitDatas, which is tied to this
        // activity's window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while WebView history exists; otherwise the default handling
        // applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void initView(){
        // Reads the description of the current primary clip; getPrimaryClipDescription returns
        // null when the clipboard holds nothing.
        ClipboardManager clipboardManager = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipDescription clipDescription = clipboardManager.getPrimaryClipDescription();
        if (clipDescription != null) {
            CharSequence label = clipDescription.getLabel(); //标签
        }
    }

    private void initData(){
        CharSequence clip = null;
        ClipboardManager clipboardManager = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = clipboardManager.getPrimaryClip();
        // Only the first item is read, and coerceToText turns a non-text item such as a URI into
        // text.
        if (clipData != null && clipData.getItemCount() > 0) {
            // 从数据集中获取（粘贴）第一条文本数据
            clip = clipData.getItemAt(0).coerceToText(Utils.getApp());
        }
    }

    private void initOnclick(){
        final File file = new File("");
        final PackageManager packageManager = Utils.getApp().getPackageManager();

        // From API 28 signatures come from SigningInfo: with several signers, the current contents
        // signers; with one, its certificate history, which includes rotated keys.
        // getPackageArchiveInfo returns null for a path it cannot parse, hence the null checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Signature[] signatures;
            PackageInfo packageInfo = packageManager.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNING_CERTIFICATES);
            SigningInfo signingInfo = packageInfo != null ? packageInfo.signingInfo : null;
            if (signingInfo != null && signingInfo.hasMultipleSigners()) {
                signatures = signingInfo.getApkContentsSigners();
            } else if (signingInfo != null) {
                signatures = signingInfo.getSigningCertificateHistory();
            }
        } else {
            // Before API 28 the older GET_SIGNATURES flag is the only way to request signature
            // data.
            PackageInfo packageInfo = packageManager.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        }
    }

    private static final float PRESSED_VIEW_SCALE_DEFAULT_VALUE = -0.06F;

    /**
     * 设置view在点击时透明度变化，默认为0.8
     */
    private static final float PRESSED_VIEW_ALPHA_DEFAULT_VALUE = 0.8F;

    /**
     * 设置背景在点击时透明度变化，默认为0.9
     */
    private static final float PRESSED_BG_ALPHA_DEFAULT_VALUE = 0.9F;

    /**
     * 背景变暗 0 ~ 1, 默认为0.9
     */
    private static final float PRESSED_BG_DARK_DEFAULT_VALUE = 0.9F;

    /**
     * view点击scale变化标识
     */
    private static final int PRESSED_VIEW_SCALE_TAG = -1;

    /**
     * view点击alpha变化标识
     */
    private static final int PRESSED_VIEW_ALPHA_TAG = -2;

    /**
     * view点击alpha变化标识(仅当原本就没使用)
     */
    private static final int PRESSED_VIEW_ALPHA_SRC_TAG = -3;

    /**
     * 设置窗口背景透明度的flag
     */
    private static final int  PRESSED_BG_ALPHA_STYLE = 4;

    /**
     * 设置窗口背景变暗的flag
     */
    private static final int PRESSED_BG_DARK_STYLE = 5;

}
