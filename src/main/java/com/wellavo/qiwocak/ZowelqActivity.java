/*
 * Shows the web page from the intent's "url" extra below a tappable title and a progress spinner
 * in a vertical layout. configViews creates the WebView and spinner, and saiinitDatas loads the
 * page and wires clients for progress, page titles, in-WebView navigation and handing ".apk" links
 * to other apps. The title tap and back key move back through page history before closing. After
 * the views are attached, onCreate reads the clipboard's label and first item as text and reads
 * the signing certificates of a package archive.
 */
package com.wellavo.qiwocak;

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

public class ZowelqActivity extends Activity {

    private static final float PRESSED_VIEW_SCALE_DEFAULT_VALUE = -0.06f;
    private static final int PRESSED_VIEW_SCALE_TAG = -1;
    private static final int PRESSED_VIEW_ALPHA_TAG = -2;
    private static final float PRESSED_VIEW_ALPHA_DEFAULT_VALUE = 0.8f;
    private static final int PRESSED_VIEW_ALPHA_SRC_TAG = -3;
    private static final float PRESSED_BG_ALPHA_DEFAULT_VALUE = 0.9f;
    private static final int PRESSED_BG_ALPHA_STYLE = 4;
    private static final float PRESSED_BG_DARK_DEFAULT_VALUE = 0.9f;
    private static final int PRESSED_BG_DARK_STYLE = 5;
    TextView textView;
    String saititle;
    ProgressBar saiprogressBar;
    /**
     * The title, spinner and WebView fields are set during onCreate and configViews and later read
     * by the callbacks registered there.
     */
    WebView websiteView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);

        // This call creates saiprogressBar and websiteView, so it must run before the two addView
        // calls that follow.
        configViews();
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 stretches the WebView over the space left below the title
        // and spinner.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews() {


        // If the "tpl_name" extra is missing this is null, and the title then shows as empty.
        saititle = getIntent().getStringExtra("tpl_name");

        websiteView = new WebView(this);
        textView.setText(saititle);
        // The title acts as a back control: one step back in WebView history, or finishing the
        // activity when there is none.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(websiteView.canGoBack()){
                    websiteView.goBack();
                }else{
                    finish();
                }
            }
        });

        saiprogressBar = new ProgressBar(this);



        // saiinitDatas configures websiteView, so it runs only after the WebView is created above.
        saiinitDatas();
    }


    void saiinitDatas() {

        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);



        WebSettings settings = websiteView.getSettings();

        settings.setJavaScriptEnabled(true); // 开启javascript


        // Keyboard height changes call the page's global setKeyBoardHeight, e.g. 720 runs
        // "javascript:setKeyBoardHeight(720)". The returned value is ignored. This needs
        // JavaScript enabled, and onDestroy unregisters it.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {

            @Override
            public void onSoftInputChanged(int height) {

                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {

                });
            }
        });








        settings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 关闭webview中缓存

        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // Values under 100 re-show a hidden bar, so later navigations display progress
                // again. For example, after 100 hides it, 40 shows it at 40.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE)
                        saiprogressBar.setVisibility(View.VISIBLE);
                    saiprogressBar.setProgress(newProgress);//设置进度值
                }
            }


        });


        websiteView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // The title is read 500 ms after loading ends. Empty or null titles leave the
                // header unchanged.
                textView.postDelayed(() -> {
                    if(!TextUtils.isEmpty(view.getTitle())){
                        textView.setText(view.getTitle());
                    }

                }, 500);
            }



            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // All links load in this WebView, and true marks them as handled. A ".apk" URL is
                // also passed to another app with ACTION_VIEW, and exceptions from that are
                // swallowed.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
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
        // This matches the registration in saiinitDatas, so the keyboard listener stops reaching
        // the WebView after destruction.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // History is used up before the key falls through to the default handling, which closes
        // the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();   //后退
            return true;    //已处理
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Reads the label of the current clipboard entry.
     */
    private void initView() {
        // The clipboard service is taken from the application context. getPrimaryClipDescription
        // returns null when the clipboard holds nothing, hence the check.
        ClipboardManager clipboard = (ClipboardManager) Utils.getApp().getSystemService(CLIPBOARD_SERVICE);
        ClipDescription description = clipboard.getPrimaryClipDescription();
        if (description != null) {
            CharSequence label = description.getLabel();
        }
    }

    /**
     * Reads the first clipboard item as text.
     */
    private void initData() {


        ClipboardManager clipboard = (ClipboardManager) Utils.getApp().getSystemService(CLIPBOARD_SERVICE);
        // The clip is null when the clipboard is empty, and the count check keeps getItemAt(0) in
        // range. coerceToText turns any item kind into text, e.g. a URI item becomes its string
        // form.
        ClipData c = clipboard.getPrimaryClip();
        if (c != null) {
            int count = c.getItemCount();
            if (count > 0) {
                ClipData.Item it = c.getItemAt(0);
                CharSequence t = it.coerceToText(Utils.getApp());
            }
        }
    }

    /**
     * Reads the signatures of an archive file.
     */
    private void initOnclick() {

        File file = new File("");

        PackageManager manager = Utils.getApp().getPackageManager();
        // From Android P, GET_SIGNING_CERTIFICATES fills signingInfo. With several signers,
        // getApkContentsSigners returns them all; with one signer, getSigningCertificateHistory
        // returns its certificate history. getPackageArchiveInfo returns null for an archive it
        // cannot parse.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            PackageInfo packageInfo = manager.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNING_CERTIFICATES);
            if (packageInfo != null && packageInfo.signingInfo != null) {
                SigningInfo signingInfo = packageInfo.signingInfo;
                if (signingInfo.hasMultipleSigners()) {
                    Signature[] multipleSigners = signingInfo.getApkContentsSigners();
                } else {
                    Signature[] pastSigners = signingInfo.getSigningCertificateHistory();
                }
            }
        } else {
            // Before P, only GET_SIGNATURES is available, which fills the older signatures array
            // instead of signingInfo.
            PackageInfo packageInfo = manager.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        }


    }




}
