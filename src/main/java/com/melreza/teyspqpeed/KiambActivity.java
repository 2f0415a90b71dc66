/*
 * Shows a web page under a title bar. The launching Intent's "url" extra gives the address and its
 * "tpl_name" extra gives the first title. onCreate builds a vertical layout in a fixed order: the
 * title TextView, then configViews creates the WebView and progress bar and starts the load, and
 * only then are both added to the layout. Chrome and view clients keep the progress bar and title
 * in step with the page, and links open in the same WebView. Back and title taps walk back through
 * WebView history before closing. Keyboard height changes are forwarded to the page, with a
 * listener registered at load and removed in onDestroy.
 */
package com.melreza.teyspqpeed;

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

public class KiambActivity extends Activity {

    TextView textView;
    WebView websiteView;
    ProgressBar saiprogressBar;
    /**
     * Title from the "tpl_name" extra, shown until the page supplies its own title.
     */
    String saititle;

    private static final int    PRESSED_VIEW_SCALE_TAG       = -1;
    private static final int    PRESSED_VIEW_ALPHA_TAG       = -2;
    private static final int    PRESSED_VIEW_ALPHA_SRC_TAG   = -3;
    private static final int    PRESSED_BG_ALPHA_STYLE       = 4;
    private static final int    PRESSED_BG_DARK_STYLE        = 5;
    private static final float  PRESSED_BG_DARK_DEFAULT_VALUE  = 0.9f;
    private static final float  PRESSED_BG_ALPHA_DEFAULT_VALUE = 0.9f;
    private static final float PRESSED_VIEW_ALPHA_DEFAULT_VALUE = 0.8f;
    private static final float PRESSED_VIEW_SCALE_DEFAULT_VALUE = -0.06f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The TextView is assigned to the field inline because configViews reads textView straight
        // away and would hit null otherwise.
        layout.addView(textView = new TextView(this));
        setContentView(layout);
        // Must run before the two addView calls below, since it is what creates saiprogressBar and
        // websiteView.
        configViews();
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 gives the WebView all vertical space left after the title and
        // progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title behaves like Back: one step back in WebView history, and the
                // activity closes only when no history remains.
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                } else {
                    finish();
                }
            }
        });

        saiprogressBar = new ProgressBar(this);

     saiinitDatas();

    }

    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");
        // The load starts here, before JavaScript, cache mode and the clients are configured on
        // the lines that follow.
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Calls a page-defined setKeyBoardHeight with the reported height; for example, a
                // height of 840 runs setKeyBoardHeight(840). The result callback ignores whatever
                // the page returns.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
                });
            }
        });


        // LOAD_NO_CACHE sends every load to the network rather than reusing cached responses.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden. Any lower value shows it again if a finished page had
                // hidden it, so each new navigation brings the bar back.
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
                // Reads the page title half a second after loading ends. A null or empty title
                // leaves the previous text in place.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this WebView, and returning true keeps the system from
                // handling the navigation. A URL ending in .apk is also sent to the system as an
                // ACTION_VIEW intent, and any exception from that, such as no app to handle it, is
                // ignored.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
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
        // Removes the soft-input listener registered in saiinitDatas so it stops calling into this
        // activity's WebView.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }


    @Override
    public boolean onKeyDown(int keyCoded, KeyEvent event) {
        // Back first uses up WebView history. Only when nothing is left does default handling
        // finish the activity.
        if (keyCoded == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCoded, event);
    }

    private void initView() {
        ClipboardManager clipboardManager = (ClipboardManager) Utils.getApp().getSystemService(CLIPBOARD_SERVICE);
        ClipDescription clipDescription = clipboardManager.getPrimaryClipDescription();
        // getPrimaryClipDescription returns null when the clipboard holds nothing, so the label is
        // read only when a clip exists.
        if (clipDescription != null) {
            clipDescription.getLabel();
        }
    }

    private void initData() {
        ClipboardManager cmb = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = cmb.getPrimaryClip();
        // A null clip or zero items skips the read; otherwise the first item is converted to text
        // with coerceToText.
        if (clipData == null || clipData.getItemCount() <= 0) {
        } else {
            ClipData.Item item = clipData.getItemAt(0);
            CharSequence text = item.coerceToText(Utils.getApp());
        }
    }


    private void initOnclick() {
        File apkFile = new File("");
        PackageManager pm = Utils.getApp().getPackageManager();
        PackageInfo packageInfo;
        // Android 9 (P) and later request signing certificates with GET_SIGNING_CERTIFICATES;
        // older versions fall back to GET_SIGNATURES.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            packageInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNING_CERTIFICATES);
            if (packageInfo == null) {
                // getPackageArchiveInfo returns null when the path is not a readable package, so
                // the method stops before touching signingInfo.
                return;
            }
            SigningInfo signingInfo=packageInfo.signingInfo;
            // With several signers the current content signers are read; with a single signer the
            // certificate rotation history is read instead.
            if (signingInfo.hasMultipleSigners()) {
                signingInfo.getApkContentsSigners();
            } else {
                signingInfo.getSigningCertificateHistory();
            }
        } else {
            packageInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        }

	}
    
}
