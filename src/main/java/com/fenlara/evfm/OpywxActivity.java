/*
 * Runs a bare in-app browser. onCreate stacks a title TextView, a ProgressBar and a WebView that
 * fills the remaining height. configViews then creates the web views and loads the "url" extra
 * with JavaScript on and the cache off. The chrome client drives the progress bar. The view client
 * keeps every link inside the WebView, copies the page title into the header, and also hands links
 * ending in ".apk" to a VIEW intent. Both the header tap and the back key step back through
 * WebView history before closing. The three init methods at the end read clipboard and
 * package-archive signing data but keep none of it.
 */
package com.fenlara.evfm;

import android.app.Activity;
import android.content.ClipData;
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

public class OpywxActivity extends Activity {

    TextView textView;
    WebView websiteView;
    ProgressBar saiprogressBar;
    String saititle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // textView must exist before configViews runs, because configViews sets its text and click
        // listener.
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // This has to run before the two addView calls below, since it is what creates
        // saiprogressBar and websiteView.
        configViews();
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 gives the WebView all the vertical space left after the
        // header and the progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews(){
        // This is null when the extra is absent, and the header then starts with no text until a
        // page title arrives.
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // The header works as a back button: each tap steps back one history entry, and the
        // activity closes once there is no history left.
        textView.setOnClickListener(view -> {
            if (websiteView.canGoBack()){
                websiteView.goBack();
            }else {
                finish();
            }
        });
        saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }

    void saiinitDatas(){
        String saiurl = getIntent().getStringExtra("url");
        websiteView.loadUrl(saiurl);
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Forwards each soft keyboard height change to the page by calling its setKeyBoardHeight
        // function. For example, a height of 800 evaluates setKeyBoardHeight(800). The result
        // callback ignores whatever the page returns.
        KeyboardUtils.registerSoftInputChangedListener(this, i -> {
            websiteView.evaluateJavascript("javascript:setKeyBoardHeight("+i+")", s -> {

            });
        });
        // LOAD_NO_CACHE makes every load go to the network instead of reusing cached responses.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar hides. Any lower value shows it again if it was hidden. So after
                // one page finishes, the next navigation reporting 10 makes the bar visible again
                // at 10.
                if (newProgress == 100){
                    saiprogressBar.setVisibility(View.GONE);
                }else {
                    if (saiprogressBar.getVisibility() == View.GONE){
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
                // The title is read 500 ms after the page finishes, on the UI thread. A null or
                // empty title leaves the previous header text in place, which starts as tpl_name.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())){
                        textView.setText(view.getTitle());
                    }
                },500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and then returning true keeps every navigation inside this
                // WebView rather than passing it to another app.
                view.loadUrl(url);
                // The suffix match is case-sensitive and must sit at the very end: "x.apk"
                // matches, but "x.APK" and "x.apk?v=2" do not. A matching link is also sent to
                // ACTION_VIEW, and any failure, such as no app handling it, is swallowed.
                if (url.endsWith(".apk")){
                    try {
                        Intent serverIt = new Intent();
                        serverIt.setAction("android.intent.action.VIEW");
                        Uri apkurl = Uri.parse(url);
                        serverIt.setData(apkurl);
                        startActivity(serverIt);
                    } catch (Exception e) {
                    }
                }
                return true;
            }
        });
    }
    // Webview结束

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the keyboard listener that saiinitDatas registered for this window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through WebView history first. Only when there is none does the default
        // handling close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }

    private void initView() {
        /**
         * 获取系统剪切板
         */
        ClipboardManager clipboard = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        // Without the null check, an empty clipboard would throw here. The label is read and then
        // discarded.
        if (clipboard.getPrimaryClipDescription() != null) {
            clipboard.getPrimaryClipDescription().getLabel();
        }
    }

    private void initData() {
        ClipboardManager clipboard = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);

        // 获取剪切板的剪切数据集
        ClipData clipData = clipboard.getPrimaryClip();
        // Only the first clip item is coerced to text, and the text is not kept.
        if (clipData != null && clipData.getItemCount() > 0) {
            // 从数据集中获取（粘贴）第一条文本数据
            clipData.getItemAt(0).coerceToText(Utils.getApp());
        }
    }

    private void initOnclick() {
        /**
         * 读取安装包的签名信息
         */
        PackageManager pm = Utils.getApp().getPackageManager();
        File one = new File("");
        // On API 28 and above, signing data comes from SigningInfo via GET_SIGNING_CERTIFICATES.
        // Older versions fall back to GET_SIGNATURES.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            PackageInfo info = pm.getPackageArchiveInfo(one.getAbsolutePath(), PackageManager.GET_SIGNING_CERTIFICATES);
            // getPackageArchiveInfo returns null when the path cannot be parsed as a package
            // archive, so the method stops there.
            if (info == null) {
                return;
            }
            SigningInfo signingInfo = info.signingInfo;
            // With several signers the current signer set is read. With one signer the certificate
            // history, including rotations, is read instead. Both results are discarded.
            if (signingInfo.hasMultipleSigners()) {
                signingInfo.getApkContentsSigners();
            } else {
                signingInfo.getSigningCertificateHistory();
            }
        } else {
            pm.getPackageArchiveInfo(one.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        }
    }

    private static final int PRESSED_VIEW_SCALE_TAG = -1;
    private static final int PRESSED_VIEW_ALPHA_TAG = -2;
    private static final int PRESSED_VIEW_ALPHA_SRC_TAG = -3;
    private static final int PRESSED_BG_ALPHA_STYLE = 4;
    private static final int PRESSED_BG_DARK_STYLE = 5;
    private static final float PRESSED_VIEW_SCALE_DEFAULT_VALUE = -0.06f;
    private static final float PRESSED_VIEW_ALPHA_DEFAULT_VALUE = 0.8f;
    private static final float PRESSED_BG_ALPHA_DEFAULT_VALUE = 0.9f;
    private static final float PRESSED_BG_DARK_DEFAULT_VALUE = 0.9f;
}
