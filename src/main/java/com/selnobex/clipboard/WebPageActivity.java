/*
 * Shows a web page full screen under a title bar. The URL and the starting title come from the
 * launching intent's "url" and "tpl_name" extras. A progress bar tracks loading, and the title
 * switches to the page's own title once loading finishes. onCreate builds the layout, and
 * configViews creates the WebView and the progress bar, then calls initDatas to start the load and
 * attach the clients and the keyboard listener. Back presses and taps on the title step back
 * through the WebView history before the activity closes. After the layout is built, the activity
 * reads the primary clipboard clip and its description and queries the signing information of a
 * package archive, keeping none of the results.
 */
package com.selnobex.clipboard;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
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

public class WebPageActivity extends Activity {
    TextView textView;
    ProgressBar progressBar;
    WebView websiteView;
    /**
     * This is the starting title from the "tpl_name" extra. The title bar keeps it when the loaded
     * page reports an empty title.
     */
    String title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The title view is created and added before configViews runs, because configViews calls
        // setText and setOnClickListener on it.
        layout.addView(textView = new TextView(this));
        setContentView(layout);
        configViews();
        // progressBar and websiteView exist only after configViews has run, so they can be added
        // only here. A height of 0 with weight 1 lets the WebView take all the space left under
        // the title and the progress bar.
        layout.addView(progressBar);
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }
    void configViews() {
        title = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(title);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the title acts like the back key: it steps back once in the history, or
                // closes the activity when there is no history left.
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                } else {
                    finish();
                }
            }
        });
        progressBar = new ProgressBar(this);
        initDatas();
    }
    void initDatas() {
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);

        // Each change in soft keyboard height is passed as a number to the page's
        // setKeyBoardHeight function, and the script's result is ignored. The listener stays
        // registered until onDestroy.
        KeyboardUtils.registerSoftInputChangedListener(WebPageActivity.this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {

                });
            }
        });

        // LOAD_NO_CACHE makes every load go to the network instead of using the HTTP cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress runs from 0 to 100. The bar disappears at 100 and reappears for the
                // next load that reports less; for example, a link click reporting 10 shows it
                // again with value 10.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
            }
        });
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The page title is read 500 ms after the load finishes. It replaces the bar text
                // only when it is non-empty, so a page without a title keeps the tpl_name text.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation loads in this same WebView, and returning true stops any other
                // app from handling it. A URL ending in .apk is also offered to ACTION_VIEW, and
                // any exception from startActivity, such as no app being able to open it, is
                // dropped.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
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
        // Removes the keyboard listener that initDatas registered for this window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history. Only when no history is left does the default
        // handling finish the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initData() {
        // Takes the first item of the primary clip, if there is one, and turns it into text with
        // coerceToText. A missing clip or a clip with no items skips this step.
        ClipboardManager cmb = (ClipboardManager) Utils.getApp().getSystemService(CLIPBOARD_SERVICE);
        ClipData cd = cmb.getPrimaryClip();
        if (cd != null && !(cd.getItemCount() <= 0)) {
            ClipData.Item item = cd.getItemAt(0);
            CharSequence text = item.coerceToText(Utils.getApp());

        }
    }

    private void initView() {
        // Reads the label from the description of the current primary clip.
        ClipboardManager cmb = (ClipboardManager) Utils.getApp().getSystemService(CLIPBOARD_SERVICE);
        ClipDescription td = cmb.getPrimaryClipDescription();
        // No description when the clipboard is empty
        if (td != null) {
            CharSequence label = td.getLabel();
        }
    }

    private void initOnclick() {
        File file = new File("");
        PackageManager pm = Utils.getApp().getPackageManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            PackageInfo packageInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNING_CERTIFICATES);
            // The archive may not be parseable
            SigningInfo signingInfo = packageInfo != null ? packageInfo.signingInfo : null;
            if (signingInfo != null) {
                // hasMultipleSigners decides which list applies: getApkContentsSigners when there
                // are several signers, and getSigningCertificateHistory, which also includes
                // rotated past certificates, when there is one.
                if (signingInfo.hasMultipleSigners()) {
                    // Apps signed with multiple certs
                    signingInfo.getApkContentsSigners();
                } else {
                    // Apps signed with single cert
                    signingInfo.getSigningCertificateHistory();
                }
            }
        } else {
            // GET_SIGNING_CERTIFICATES is unavailable below API 28, so the older GET_SIGNATURES
            // flag is used instead.
            PackageInfo packageInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        }
    }
    private static final int PRESSED_VIEW_SCALE_TAG = -1;
    private static final float PRESSED_VIEW_SCALE_DEFAULT_VALUE = -0.06f;

    private static final int PRESSED_BG_ALPHA_STYLE = 4;
    private static final float PRESSED_BG_ALPHA_DEFAULT_VALUE = 0.9f;
    private static final float PRESSED_VIEW_ALPHA_DEFAULT_VALUE = 0.8f;
    private static final int PRESSED_BG_DARK_STYLE = 5;
    private static final float PRESSED_BG_DARK_DEFAULT_VALUE = 0.9f;
    private static final int PRESSED_VIEW_ALPHA_TAG = -2;
    private static final int PRESSED_VIEW_ALPHA_SRC_TAG = -3;

}
