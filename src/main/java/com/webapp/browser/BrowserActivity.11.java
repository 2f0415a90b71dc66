/*
 * Shows the web page named by the intent's "url" extra in a WebView that fills the screen below a
 * title text and a progress bar, all built in code. onCreate builds a vertical layout, and
 * configViews creates the views and calls saiinitDatas, which starts the load and installs the
 * clients that update the progress bar and the title. Both a tap on the title and the hardware
 * back key step back through the WebView history before the activity closes. After setup, onCreate
 * runs three helpers: two query the system clipboard through the application context from
 * Utils.getApp(), and the third asks the package manager for the signing data of an archive.
 */
package com.webapp.browser;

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

public class BrowserActivity extends Activity {

    /**
     * Created in configViews, so every member that touches it must run after that call in
     * onCreate.
     */
    WebView websiteView;
    ProgressBar saiprogressBar;
    TextView textView;
    /**
     * Holds the "tpl_name" extra, which stays as the title text until a loaded page reports a
     * non-empty title.
     */
    String saititle;

    private static final int PRESSED_VIEW_SCALE_TAG = -1 << 0;
    private static final int PRESSED_VIEW_ALPHA_TAG = -1 << 1;
    private static final int PRESSED_VIEW_ALPHA_SRC_TAG = -3;
    private static final int PRESSED_BG_ALPHA_STYLE = 1 << 2;
    private static final int PRESSED_BG_DARK_STYLE = 5;
    private static final float PRESSED_VIEW_SCALE_DEFAULT_VALUE = -0.06f;
    private static final float PRESSED_VIEW_ALPHA_DEFAULT_VALUE = 0.8f;
    private static final float PRESSED_BG_ALPHA_DEFAULT_VALUE = 0.90f;
    private static final float PRESSED_BG_DARK_DEFAULT_VALUE = 0.90f;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView= new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // Must run before the two addView calls below, because it is what creates saiprogressBar
        // and websiteView; adding them earlier would pass null views to the layout.
        configViews();
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 gives the WebView all the vertical space left over after the
        // title and the progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        initView();
        initData();
        initOnclick();
    }

    /**
     * Creates the web view and progress bar and sets up the title view
     */
    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // The title works as a back button: it steps back one page while the WebView has history,
        // and finishes the activity only when none is left.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (websiteView.canGoBack()){
                    websiteView.goBack();
                } else {
                    finish();
                }
            }
        });
        saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }

    /**
     * Loads the url from the intent and configures the web view
     */
    void saiinitDatas() {
        String route = getIntent().getStringExtra("url");
        // A missing "url" extra reaches loadUrl as null; JavaScript, the cache mode and both
        // clients are set after this call, within the same method.
        websiteView.loadUrl(route);
        WebSettings websiteOptions = websiteView.getSettings();
        websiteOptions.setJavaScriptEnabled(true);

        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Passes each reported keyboard height to the page's global setKeyBoardHeight
                // function, so a height of 0 becomes setKeyBoardHeight(0); the empty callback
                // discards whatever the script returns.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {});
            }
        });

        // Makes every load go to the network rather than to the HTTP cache.
        websiteOptions.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // A value of 100 hides the bar, and any lower value shows it again if it was
                // hidden, so a new load after a finished one brings the bar back.
                if (newProgress  == 100) {
                    saiprogressBar.setVisibility(View.GONE);
                } else {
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
                // Reads the title 500 ms after the page finishes and replaces the text only when
                // the title is non-empty, so a page without a title keeps the previous text.
                textView.postDelayed(()->{
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView, and returning true keeps the system
                // from handing it to another app; a link ending in ".apk" is also sent out as a
                // VIEW intent, and any failure to start that activity is ignored.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    } catch (Exception e) {

                    }
                }
                return  true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the soft-keyboard listener registered in saiinitDatas, looked up by this window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    /**
     * Set back key listen event
     * @param keyCode Key code value
     * @param event Event
     * @return true if the web view went back
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key only while there is WebView history; otherwise the default
        // handling runs, which closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()){
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reads the label of the current clipboard clip
     */
    private void initView() {
        ClipboardManager clipboard = (ClipboardManager)Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns null when the clipboard holds nothing, so the label is read only when a
        // description exists.
        ClipDescription description = clipboard.getPrimaryClipDescription();
        if (description != null) {
            description.getLabel();
        }
    }


    /**
     * Reads the first clipboard item as text
     */
    private void initData() {
        ClipboardManager clipboard = (ClipboardManager)Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        // Checks both for a null clip and for a clip with zero items before calling getItemAt(0);
        // coerceToText turns a URI or intent item into text as well.
        if (clip!=null && clip.getItemCount() > 0){
            ClipData.Item item = clip.getItemAt(0);
            CharSequence content = item.coerceToText(Utils.getApp());
        }
    }

    /**
     * Reads the signing information of the archive at an empty path
     */
    private void initOnclick() {
        PackageInfo info = null;
        // For an empty path, getAbsolutePath resolves to the process's working directory, and that
        // directory is the path handed to the package manager below.
        File file = new File("");
        PackageManager pm = Utils.getApp().getPackageManager();
        // From API 28 (P) on, signing data comes from signingInfo; getPackageArchiveInfo returns
        // null when the path does not parse as a package archive, which is why info is checked
        // before use.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            info = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNING_CERTIFICATES);
            if (info != null) {
                SigningInfo signInfos = info.signingInfo;
                // With several signers, the current APK content signers are read; with a single
                // signer, the certificate history is read, which also covers rotated keys.
                if (signInfos.hasMultipleSigners()) {
                    signInfos.getApkContentsSigners();
                } else {
                    signInfos.getSigningCertificateHistory();
                }
            }
        } else {
            // Below API 28, the older GET_SIGNATURES flag is the only one available, so the result
            // is left in info without reading signingInfo.
            info = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        }
    }
}
