/*
 * Runs a one-screen web browser. onCreate stacks a title TextView, a ProgressBar and a WebView in
 * a vertical layout, and configViews creates and wires those widgets before they are added. The
 * page address comes from the "url" intent extra and the first title from "tpl_name". Page
 * callbacks then drive the progress bar and swap in the page's own title. Soft-keyboard height
 * changes are pushed into the page by JavaScript until onDestroy drops the listener. After the
 * layout is set, three more methods read the clipboard and package signing info.
 */
package com.dalvatia.clipboard;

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
    TextView textView;
    WebView websiteView;
    ProgressBar saiprogressBar;
    String saititle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        configViews();
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 makes the web view take all the height left below the title
        // and the progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(layout);
        initView();
        initData();
        initOnclick();
    }
    /**
     * The title click mirrors the back key: it steps back one history entry while there is one,
     * and only closes the activity when the history is empty.
     */
    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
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
        saiinitDatas();
    }

    /**
     * Loads the intent URL, then configures the view and its callbacks. All of them touch fields,
     * so configViews must have assigned websiteView first.
     */
    void saiinitDatas() {
        String localurl = getIntent().getStringExtra("url");
        websiteView.loadUrl(localurl);
        WebSettings websiteSetting = websiteView.getSettings();
        websiteSetting.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // For a keyboard height of 840, this runs setKeyBoardHeight(840) in the page. The
                // page must define that function, and the returned value is ignored.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
            }

        });
        // LOAD_NO_CACHE makes every load go to the network instead of reusing cached responses.
        websiteSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Only a report of exactly 100 hides the bar. Any lower value, such as 10 at the
                // start of the next navigation, makes a hidden bar visible again before its
                // progress is set.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE)
                        saiprogressBar.setVisibility(View.VISIBLE);
                    saiprogressBar.setProgress(newProgress);
                }
            }
        });
        websiteView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Reads the title 500 ms after the finish callback. A page with an empty title
                // keeps whatever text is already shown, at first the "tpl_name" extra.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            // Every link is loaded in this same web view, and returning true tells WebView the
            // navigation is handled here.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                // The check is on the raw string, so "a/b.apk" is handed to the system viewer but
                // "a/b.apk?v=2" is not. Any failure to start the viewer, such as no app accepting
                // the intent, is swallowed.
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
        // Removes the keyboard listener registered in saiinitDatas, so it no longer calls into a
        // destroyed web view.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first consumes web history. With no history left, the default handling runs and the
        // activity finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    private static final float PRESSED_VIEW_ALPHA_DEFAULT_VALUE = 0.8F;
    private static final float PRESSED_VIEW_SCALE_DEFAULT_VALUE = -0.06F;
    private static final float PRESSED_BG_ALPHA_DEFAULT_VALUE = 0.90F;
    private static final float PRESSED_BG_DARK_DEFAULT_VALUE = 0.90F;
    private static final int PRESSED_VIEW_SCALE_TAG = -1;
    private static final int PRESSED_VIEW_ALPHA_TAG = -2;

    private static final int PRESSED_VIEW_ALPHA_SRC_TAG = -3;
    private static final int PRESSED_BG_ALPHA_STYLE = 4;
    private static final int PRESSED_BG_DARK_STYLE = 5;

    private void initView() {
        // Reads only the label of the current primary clip. When the clipboard has no clip the
        // description is null and nothing is read.
        ClipboardManager cm = (ClipboardManager)Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipDescription clipDescription = cm.getPrimaryClipDescription();
        if (clipDescription != null) {
            CharSequence description = clipDescription.getLabel();
        }
    }

    private void initData() {
        ClipboardManager cm = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);

        ClipData primaryClip = cm.getPrimaryClip();
        // Looks only at the first item, and only when a clip with at least one item exists.
        // coerceToText turns non-text items, such as a URI, into text.
        if (primaryClip != null && primaryClip.getItemCount() > 0) {
            ClipData.Item item = primaryClip.getItemAt(0);
            CharSequence text = item.coerceToText(Utils.getApp());
        }

    }

    private void initOnclick() {
        File file = new File("");
        // 这里获取签名相关信息
        PackageManager pm = Utils.getApp().getPackageManager();
        // From Android P on, signing data comes from SigningInfo: with several signers it takes
        // the current APK signers, otherwise the certificate history including rotations. Older
        // versions use the GET_SIGNATURES flag instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            PackageInfo packageInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNING_CERTIFICATES);
            if (packageInfo == null) return;
            SigningInfo signingInfo = packageInfo.signingInfo;
            if (signingInfo.hasMultipleSigners()) {
                Signature[] signatures = signingInfo.getApkContentsSigners();
            } else {
                Signature[] signatures = signingInfo.getSigningCertificateHistory();
            }
        } else {
            pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        }
    }
}
