/*
 * Runs a web-based slide verification inside a dimmed WebView modal. The page is loaded without
 * cache and with JavaScript enabled, and a bridge is exposed under the name SlideVerifyJsInterface
 * so the page can report its result. When the reported status contains "true", the callback
 * receives 100 and the dialog closes. Navigation is limited to links on the starting URL's host,
 * and since the back key and outside taps do nothing, the dialog stays up until the page reports
 * success.
 */
package com.dialog;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.R;
import com.other.MLog;

public class XgloSlideCheckDg extends Dialog {
    private SlideCheckCallBack callBack;
    private String weburl;

    public XgloSlideCheckDg(Context context, String weburl,SlideCheckCallBack callBack) {
        super(context);
        this.weburl=weburl;
        this.callBack=callBack;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xglo_dg_slide_check);

        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.6f;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setCanceledOnTouchOutside(false);
        initWebView(weburl);

    }

    private ProgressBar xgloprogressBar;
    private WebView webView;
    private TextView tvTip;

    private void initWebView(String weburl) {
        MLog.e("===============>>>> initWebView "+weburl);
        xgloprogressBar = findViewById(R.id.xgloloading_progress);
        tvTip = findViewById(R.id.tvTip);
        webView = findViewById(R.id.webview);
        webView.setVisibility(View.VISIBLE);
        webView.getSettings().setUseWideViewPort(true);//自适应屏幕
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Returning true for every URL means the WebView never navigates on its own. Same-host
        // links are loaded by hand and any other link is dropped.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isSameHost(url)) {
                    view.loadUrl(url);//加载页面
                }
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar and the tip are hidden. Below 100 the bar is shown again if an
                // earlier page load had hidden it.
                if (newProgress == 100) {
                    xgloprogressBar.setVisibility(View.GONE);
                    tvTip.setVisibility(View.GONE);
                } else {
                    if (xgloprogressBar.getVisibility() == View.GONE) {
                        xgloprogressBar.setVisibility(View.VISIBLE);
                    }
                    xgloprogressBar.setProgress(newProgress);
                    tvTip.setVisibility(View.VISIBLE);
                }
            }
        });

        // 注册滑动验证Js交互
        webView.getSettings().setJavaScriptEnabled(true);
        // The page's script must call this exact name for its result to reach the dialog.
        webView.addJavascriptInterface(new SlideVerifyJsInterface(), "SlideVerifyJsInterface");

        webView.loadUrl(weburl);

    }

    /**
     * Returns false when either URL is null or the start URL has no host. Hosts are compared
     * ignoring case, so a link differing only in host letter case still loads, while a link with
     * no host never matches.
     */
    private boolean isSameHost(String url) {
        if (weburl == null || url == null) {
            return false;
        }
        String baseHost = Uri.parse(weburl).getHost();
        String host = Uri.parse(url).getHost();
        return baseHost != null && baseHost.equalsIgnoreCase(host);
    }

    public interface SlideCheckCallBack {
        /**
         * Only 100, meaning verified, is passed here.
         */
        public void callBack(int err);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode== KeyEvent.KEYCODE_BACK){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public class SlideVerifyJsInterface {
        @JavascriptInterface
        public void getSlideVerifyData(String status) {
            // The match is a substring check, so any status text that contains "true" counts as
            // success. Any other status is ignored and the dialog stays open.
            if (status.contains("true")){
                callBack.callBack(100);
                dismiss();
            }
        }
    }
}
