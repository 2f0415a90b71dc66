/*
 * Hosts a web page in an activity whose layout is built in code: a title TextView on top and a
 * WebView that fills the rest of the screen. The page URL and the first title come from the launch
 * intent extras "url" and "tpl_name". The call order in onCreate matters: configViews creates the
 * WebView and progress bar, and saiinitDatas then sets up JavaScript, keyboard-height forwarding,
 * progress updates and link handling, all before the WebView is added to the layout. Tapping the
 * title and pressing the back key both step back through web history before the activity closes.
 * The last three init methods read the clipboard and package signing data through the application
 * context from Utils.getApp().
 */
package com.aldatra.mesitj;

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

public class MviqviploActivity extends Activity
{
    // 按下时透明度的默认值
    private static final float PRESSED_VIEW_ALPHA_DEFAULT_VALUE = 0.8F;
    // 按下时缩放的默认值
    private static final float PRESSED_VIEW_SCALE_DEFAULT_VALUE = -0.06F;
    // 背景变暗的默认值
    private static final float PRESSED_BG_DARK_DEFAULT_VALUE = 0.9F;
    // 背景透明度的默认值
    private static final float PRESSED_BG_ALPHA_DEFAULT_VALUE = 0.9F;

    // view已经被设置了scale动画的tag
    private static final int PRESSED_VIEW_SCALE_TAG = -1;
    // view已经被设置了alpha动画的tag
    private static final int PRESSED_VIEW_ALPHA_TAG = -2;
    // view已经被设置了alpha动画的src的tag
    private static final int PRESSED_VIEW_ALPHA_SRC_TAG = -3;

    // 亮度按压样式的值
    private static final int PRESSED_BG_DARK_STYLE = 5;
    // 透明度按压样式的值
    private static final int PRESSED_BG_ALPHA_STYLE= 4;

    /**
     * Requires textView to exist already, because it calls setText and setOnClickListener on it.
     * It must also run before onCreate adds websiteView to the layout, because websiteView is only
     * created here.
     */
    void configViews()
    {
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // Tapping the title works as a back button: it goes one step back in web history while
        // there is any, and otherwise closes the activity.
        textView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (websiteView.canGoBack())
                {
                    websiteView.goBack();
                }else finish();
            }
        });
        // The bar is created before saiinitDatas registers the progress callback, so that callback
        // always has a bar to update.
        saiprogressBar = new ProgressBar(this);
        saiinitDatas();

    }

    /**
     * These fields are shared between onCreate and the anonymous WebView, keyboard and click
     * callbacks. All of them are assigned in onCreate or configViews before any callback can run.
     */
    WebView websiteView;
    ProgressBar saiprogressBar;
    String saititle;
    TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        configViews();
        // A height of 0 with weight 1 gives the WebView all the vertical space left below the
        // title.
        layout.addView(websiteView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }
    /**
     * Called from configViews once websiteView exists; wires every WebView behaviour the activity
     * relies on.
     */
    void saiinitDatas()
    {

        String saiurl = getIntent().getStringExtra("url");

        websiteView.loadUrl(saiurl);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Each soft keyboard height change is passed to the page by calling its global
        // setKeyBoardHeight function; for example, a height of 600 runs setKeyBoardHeight(600).
        // The result callback ignores the returned value.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener()
        {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
                });
            }
        });
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//关闭webapp缓存
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden. Any lower value shows it again if it was hidden, so a
                // new navigation after a finished load brings it back.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE)
                        saiprogressBar.setVisibility(View.VISIBLE);
                    saiprogressBar.setProgress(newProgress);
                }
            }
        });

        websiteView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);

                // The page title is read 500 ms after the page finishes. A null or empty title
                // leaves the current text, so the "tpl_name" value stays until a page supplies a
                // title.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())){
                        textView.setText(view.getTitle());
                    }
                }, 500);

            }
            // Every link is loaded in this same WebView, and true is returned so the system never
            // hands it to another app. URLs ending in ".apk" also get an ACTION_VIEW intent so
            // another app can handle them, and any exception from starting it is swallowed.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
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
        // Removes the listener registered in saiinitDatas; it is identified by this activity's
        // window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }
    /**
     * Back is consumed while web history exists; otherwise the default handling runs, which
     * finishes the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    private void initView() {

        ClipboardManager clipboard = (ClipboardManager)
                Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipDescription description = clipboard.getPrimaryClipDescription();
        // 剪贴板为空时没有描述
        if (description != null) {
            // Only reached when the clipboard has content; the existing null check guards the
            // empty case.
            description.getLabel();
        }
    }
    private void initData() {

        ClipboardManager clipboard = (ClipboardManager)
                Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        // Checking for a null clip and at least one item keeps getItemAt(0) from failing on an
        // empty clipboard. Only the first item is turned into text.
        if (clip != null && clip.getItemCount() > 0) {
            CharSequence text = clip.getItemAt(0).coerceToText(Utils.getApp());
        }

    }

    private void initOnclick() {

        File file = new File("");
        PackageManager pm = Utils.getApp().getPackageManager();
        // API 28 and later request GET_SIGNING_CERTIFICATES and read SigningInfo: with several
        // signers it uses the current content signers, and with one signer it uses the rotation
        // history. Older releases fall back to GET_SIGNATURES.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            PackageInfo packageArchiveInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNING_CERTIFICATES);
            // 路径不是可解析的安装包时返回null
            if (packageArchiveInfo == null || packageArchiveInfo.signingInfo == null) {
                return;
            }
            SigningInfo signingInfo = packageArchiveInfo.signingInfo;
            if (signingInfo.hasMultipleSigners()) {
                signingInfo.getApkContentsSigners();
            } else {
                signingInfo.getSigningCertificateHistory();
            }
        } else {
            PackageInfo packageArchiveInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        }

    }

}
