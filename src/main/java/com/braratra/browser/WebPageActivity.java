/*
 * Shows the web page named by the intent's "url" extra in a WebView, under a tappable title and a
 * progress bar, stacked in a vertical layout built in code. onCreate calls configViews first,
 * which creates the views and, through saiinitDatas, starts the load and installs the clients;
 * only then can the layout be assembled. Tapping the title and pressing the hardware back key both
 * step back through WebView history and close the screen once it is empty. While a page loads, the
 * progress bar tracks it, and the loaded page's title replaces the initial "tpl_name" title. Soft
 * keyboard height changes are passed into the page as a JavaScript call.
 */
package com.braratra.browser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WebPageActivity extends Activity  {
    /**
     * Title from the "tpl_name" extra; the TextView shows it until a loaded page supplies a
     * non-empty title, and the field itself is never updated.
     */
    String saititle;
    TextView textView;
    WebView websiteView;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The TextView must exist before configViews, which sets its text and click listener.
        textView = new TextView(this);

        // Must run before the addView calls, because it creates websiteView and saiprogressBar,
        // which are null until then.
        configViews();
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 gives the WebView all the vertical space left below the title and
        // progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(layout);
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
            public void onClick(View view) {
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
        String stringExtra = getIntent().getStringExtra("url");
        websiteView.loadUrl(stringExtra);
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // The height reported by KeyboardUtils becomes the call's argument, e.g. 300 gives
                // "javascript:setKeyBoardHeight(300)"; the result callback discards the returned
                // value.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
                });
            }
        });
        // Every load bypasses the WebView cache and goes to the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Any value below 100 makes the bar visible again, so each new navigation brings
                // it back after the last one hid it.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE) saiprogressBar.setVisibility(View.VISIBLE);
                    saiprogressBar.setProgress(newProgress);
                }
            }
        });
        websiteView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read 500 ms after the page finishes; an empty or null title keeps
                // whatever text is already shown.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle()))
                        textView.setText(view.getTitle());
                }, 500);
            }

            // Returning true stops the system from handling the navigation; the URL is loaded in
            // this same WebView instead. A URL ending in ".apk" is also handed to a VIEW intent,
            // and any failure to start it is swallowed.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                if(url.endsWith(".apk")){
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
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
        // Removes the keyboard listener registered in saiinitDatas, keyed by this activity's
        // window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // A back press with history is consumed to go back one page; other keys, or back with no
        // history, fall through to the default handling.
        if ((keyCode != KeyEvent.KEYCODE_BACK) || !websiteView.canGoBack()) return super.onKeyDown(keyCode, keyEvent);
        websiteView.goBack();
        return true;
    }

    private void initView() {
        String DATE = new SimpleDateFormat("yyyy_MMdd_hhmmss").format(new Date());
        // 启动相机拍照，输出到指定文件
        if (!TextUtils.isEmpty("createImagePath(APP_NAME + DATE)")) {
            File file = new File("createImagePath(APP_NAME + DATE)");
            if (file.getParentFile() != null && !file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            // The capture app is told to write the photo through the "output" extra. From Android
            // N on, a FileProvider content URI is passed with read permission granted; before N, a
            // plain file URI is passed.
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra("output", FileProvider.getUriForFile(this, "FILE_CONTENT_FILEPROVIDER", file));
            } else {
                intent.putExtra("output", Uri.fromFile(file));
            }
            try {
                startActivityForResult(intent, 123);
            } catch (ActivityNotFoundException e) {
                // Reached when no installed activity handles the capture intent.
                ToastUtils.showLong("\u6444\u50cf\u5934\u5c1a\u672a\u51c6\u5907\u597d");
            }
        }
    }
    private void initData() {
        File file = new File("PICTURE_DIR");
        if(!file.exists()) {
            file.mkdirs();
        }
        File file2 = null;
        if(!TextUtils.isEmpty("imageName")) {
            file2 = new File("PICTURE_DIR", "imageName.jpeg");
        }
        if(file2!=null) {
            String path = file2.getAbsolutePath();
        }
    }
    private void initOnclick() {
        ConnectivityManager cm = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
//获取当前网络连接信息
        NetworkInfo netinfo = cm.getActiveNetworkInfo();
//判断是否已经连接可用网络
        if(netinfo != null && netinfo.isConnected() && netinfo.getType() != ConnectivityManager.TYPE_WIFI){
            netinfo.getType();
        }
    }
}
