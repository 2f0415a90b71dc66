/*
 * Shows the web page named by the launching intent's "url" extra in a WebView under a title line
 * and a progress spinner, all created in code. The title click and the Back key move back through
 * WebView history and finish the activity only when no history is left, and the soft-keyboard
 * height is sent to the page's script. After the layout is built, onCreate reads the clipboard's
 * label and its first item as text, then asks PackageManager for the signing certificates of an
 * archive file. These three steps keep their results only in local variables.
 */
package com.webapp.viewer;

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

public class WebPageActivity extends Activity {
    TextView textView;
    WebView websiteView;
    String saititle;
    ProgressBar saiprogressBar;

    private final static int PRESSED_VIEW_SCALE_TAG = -1;
    private final static int PRESSED_VIEW_ALPHA_TAG = -2;
    private final static int PRESSED_VIEW_ALPHA_SRC_TAG = -3;
    private final static int PRESSED_BG_ALPHA_STYLE = 4;
    private final static int PRESSED_BG_DARK_STYLE = 5;
    private final static float PRESSED_VIEW_SCALE_DEFAULT_VALUE = -0.06f;
    private final static float PRESSED_VIEW_ALPHA_DEFAULT_VALUE = 0.8f;
    private final static float PRESSED_BG_ALPHA_DEFAULT_VALUE = 0.9f;
    private final static float PRESSED_BG_DARK_DEFAULT_VALUE = 0.9f;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        textView = new TextView(this);
        // The title is added first; the spinner and the WebView can only be added after
        // configViews has created them.
        layout.addView(textView);
        setContentView(layout);

        configViews();
        layout.addView(saiprogressBar);
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        initView();
        initData();
        initOnclick();
    }

    /**
     * The title text comes from the "tpl_name" extra, and the click handler makes it act as a back
     * button.
     */
    void configViews() {
        Intent intent = getIntent();
         saititle = intent.getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if((websiteView.canGoBack())){
                    websiteView.goBack();
                }else{
                    finish();
                }
            }
        });

        saiprogressBar = new ProgressBar(this);
        // saiinitDatas uses websiteView, so it runs only after the WebView is created above.
        saiinitDatas();
    }

    void saiinitDatas() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");

        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // On every keyboard change, the height is passed into the page as an argument to
        // setKeyBoardHeight, and the script's return value is ignored.
        KeyboardUtils.registerSoftInputChangedListener(WebPageActivity.this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {
                });
            }
        });

        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the spinner hides; any earlier value makes it visible again and updates
                // its progress.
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
                // The title is read half a second after the load finishes, and an empty title
                // leaves the current text unchanged.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                if(url.endsWith(".apk")){
                    try{
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri downloadUrl = Uri.parse(url); //假设这个是下载地址，将下载地址写到Uri对象中
                        intent.setData(downloadUrl);
                        startActivity(intent);
                    } catch (Exception e) {};
                }

                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This removes the listener that saiinitDatas registered, so it no longer calls into this
        // screen.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only when the WebView can go back; otherwise the default behaviour
        // closes the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        ClipboardManager clipboardManager = (ClipboardManager) Utils.getApp().getSystemService(Activity.CLIPBOARD_SERVICE);
        // getPrimaryClipDescription returns null when the clipboard is empty, which is why the
        // label read is guarded.
        final ClipDescription clipDescription = clipboardManager.getPrimaryClipDescription();
        CharSequence CHANNEL_KEY = clipDescription != null ? clipDescription.getLabel() : null;
    }

    private void initData() {
        ClipboardManager clipboardManager = (ClipboardManager) Utils.getApp().getSystemService(Activity.CLIPBOARD_SERVICE);
        ClipData clip = clipboardManager.getPrimaryClip();
        // Only the first item is read, and only when a clip with at least one item exists;
        // coerceToText turns a URI or intent item into text.
        if (clip != null && clip.getItemCount() > 0) {
            CharSequence url = clip.getItemAt(0).coerceToText(Utils.getApp());
        }
    }
    private void initOnclick() {
        //获取签名文件
        File file = new File("");
        PackageManager pm = Utils.getApp().getPackageManager();
        // API 28 and later use GET_SIGNING_CERTIFICATES and SigningInfo, and older versions fall
        // back to GET_SIGNATURES. getPackageArchiveInfo returns null when the archive cannot be
        // parsed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            PackageInfo packageInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(),
                    PackageManager.GET_SIGNING_CERTIFICATES);
            if (packageInfo != null) {
                SigningInfo signingInfo = packageInfo.signingInfo;
                // With several signers, the current APK signers are taken; with a single signer,
                // its certificate history, which includes rotated keys, is taken.
                Signature[] signaturesArray = signingInfo.hasMultipleSigners()
                        ? signingInfo.getApkContentsSigners()
                        : signingInfo.getSigningCertificateHistory();
            }

        } else  {
            PackageInfo packageInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(),
                    PackageManager.GET_SIGNATURES);

        };
    }
}
