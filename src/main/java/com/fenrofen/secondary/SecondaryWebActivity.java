/*
 * Shows a web page named by the launching Intent in a layout built in code: a tappable title, a
 * ProgressBar and a WebView filling the rest. onCreate adds the title, configViews creates the
 * progress bar and WebView, and saiinitDatas loads and configures the WebView before both views
 * are added. The WebView callbacks, the title tap and the back key work through the shared fields
 * for the title, the progress and the history. After setup, helpers read the clipboard's
 * description and first item, then read package signing data from the archive at the path held in
 * filea.
 */
package com.fenrofen.secondary;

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

public class SecondaryWebActivity extends Activity {


    private static final int PRESSED_VIEW_SCALE_TAG = -1;
    private static final float PRESSED_VIEW_SCALE_DEFAULT_VALUE = -0.06f;

    private static final int PRESSED_VIEW_ALPHA_TAG = -2;
    private static final float PRESSED_VIEW_ALPHA_DEFAULT_VALUE = 0.8f;

    private static final int PRESSED_VIEW_ALPHA_SRC_TAG = -3;

    private static final int PRESSED_BG_ALPHA_STYLE = 4;
    private static final float PRESSED_BG_ALPHA_DEFAULT_VALUE = 0.9f;

    private static final int PRESSED_BG_DARK_STYLE = 5;
    private static final float PRESSED_BG_DARK_DEFAULT_VALUE = 0.9f;

    String saititle;

    WebView websiteView;

    TextView textView;

    ProgressBar saiprogressBar;

    protected void onCreate(Bundle saveInstanceState) {

        super.onCreate(saveInstanceState);

        textView = new TextView(this);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);


        //initialize views

        configViews();
        // Has to follow configViews, since saiprogressBar and websiteView stay null until that
        // method creates them.
        layout.addView(saiprogressBar);
        // Zero height with weight 1 gives the WebView all remaining height under the title and the
        // bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        initView();


        initData();

        //read the signing info of the package archive

        initOnclick();


    }

    // Initialise views

    void configViews() {

// getting the title from intent

        saititle = getIntent().getStringExtra("tpl_name");

        websiteView = new WebView(this);

        textView.setText(saititle);

        textView.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {


                // The title doubles as a back control: it walks back through the page history and
                // finishes the activity once no earlier page remains.
                if (websiteView.canGoBack()) {

                    websiteView.goBack();

                } else {

                    finish();

                }

            }

        });

        saiprogressBar = new ProgressBar(this);


        // Called at the end of configViews, once websiteView has been created.
        saiinitDatas();


    }


    void saiinitDatas() {

// getting url from intent

        String vurl = getIntent().getStringExtra("url");

//  loading the url in a webview

        websiteView.loadUrl(vurl);

// getting the settings of the webview

        WebSettings webSettings = websiteView.getSettings();

// set the JavaScript to true.

        webSettings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Each soft keyboard height change is sent to the page's own setKeyBoardHeight
                // function. This needs the JavaScript enabled just above, and the returned value
                // is discarded.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
                });
            }
        });


// disable the webview cache

        websiteView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient() {

            public void onProgressChanged(WebView view, int progress) {

                super.onProgressChanged(view, progress);

                // Example: a second load after one that reached 100 makes the hidden bar visible
                // again at, say, 25; reaching 100 hides it once more.
                if (progress == 100) {

                    saiprogressBar.setVisibility(View.GONE);

                } else {

                    if (saiprogressBar.getVisibility() == View.GONE) {

                        saiprogressBar.setVisibility(View.VISIBLE);

                    }

                    saiprogressBar.setProgress(progress);

                }

            }

        });

        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Waits 500 ms after the load finishes before reading the page title, and replaces
                // the header only when that title is non-empty.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override

            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // All links stay inside this WebView, and true tells the system not to handle
                // them. Links ending in ".apk" are also offered to other apps through ACTION_VIEW,
                // and a failure to start that intent is ignored.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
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
        // Undoes the listener registered in saiinitDatas when the activity is destroyed.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }


    @Override

// the back key goes back in the web history when possible

    public boolean onKeyDown(int saikeyCode, KeyEvent saievent) {

        // The back key is consumed only while the WebView has history; otherwise the default
        // behaviour closes the activity.
        if ((saikeyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {

            websiteView.goBack();

            return true;

        }

        return super.onKeyDown(saikeyCode, saievent);

    }

    private void initView() {
        // The clipboard service comes from the application Context given by Utils.getApp rather
        // than from this activity. getPrimaryClipDescription returns null when the clipboard holds
        // nothing, so the label is read only inside the null check.
        ClipboardManager systemService = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        //获取系统剪贴板
        ClipboardManager clipboard = systemService;
        //返回一个剪贴板DESCRIPTION当前剪贴板内容的描述
        ClipDescription description = clipboard.getPrimaryClipDescription();
        //获取剪切板内容的label，即标签
        if (description != null) {
            CharSequence label = description.getLabel();
        }
    }

    private void initData() {

        ClipboardManager systemService = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        //获取系统剪贴板
        ClipboardManager clipboard = systemService;
        //返回的是一个ClipData对象，这就是剪贴板中的内容对象
        ClipData clip = clipboard.getPrimaryClip();
        // Skips reading when the clipboard is empty or has no items. coerceToText turns the first
        // item, whether it holds text, a URI or an intent, into text.
        if (clip != null && clip.getItemCount() > 0) {
            //获取剪切板内容
            CharSequence saii = clip.getItemAt(0).coerceToText(Utils.getApp());
        }
    }


    /**
     * 读取安装包的签名信息
     */
    private void initOnclick() {
        File filea = new File("");
        //获取包管理器以便后续操作
        PackageManager pm = Utils.getApp().getPackageManager();

        // API 28 and above read signingInfo with GET_SIGNING_CERTIFICATES; older versions take the
        // GET_SIGNATURES path, and the PackageInfo found there is not used further.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //第一步
            PackageInfo packageInfo = pm.getPackageArchiveInfo(filea.getAbsolutePath(), PackageManager.GET_SIGNING_CERTIFICATES);
            // getPackageArchiveInfo returns null when the file cannot be parsed as a package, so
            // the signing data is read only for a readable archive. With several signers all
            // current signers are taken; with one signer its certificate history is taken. Both
            // arrays remain local.
            if (packageInfo != null) {
                //Android 9.0 及以上通过signingInfo获取签名
                SigningInfo signatures = packageInfo.signingInfo;

                //第2步
                if (signatures.hasMultipleSigners()) {
                    // 有多个签名者时使用getApkContentsSigners
                    Signature[] signatures1 = signatures.getApkContentsSigners();
                } else {
                    // 单个签名者时使用getSigningCertificateHistory
                    Signature[] signatures2 = signatures.getSigningCertificateHistory();
                }
            }
        } else {
            //低版本此方法获取签名
            PackageInfo packageInfo = pm.getPackageArchiveInfo(filea.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        }
    }

}
