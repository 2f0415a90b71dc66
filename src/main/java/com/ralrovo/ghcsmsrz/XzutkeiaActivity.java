/*
 * Shows a web page in a full-height WebView, taking the address from the launching intent's "url"
 * extra, under a tappable header that first shows the "tpl_name" extra and later the page title.
 * onCreate adds the header, then calls configViews to create the WebView and progress bar and
 * start the load, and only then adds those two views, so configViews must run before the addView
 * calls that read its fields. All navigation stays inside the WebView, and links ending in ".apk"
 * are also handed to the system as a VIEW intent. Soft-keyboard height changes are pushed into the
 * page, and both the back key and the header step back through WebView history before closing the
 * activity.
 */
package com.ralrovo.ghcsmsrz;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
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

/**
 * The four fields are set in onCreate and configViews and then read by the listeners and clients,
 * so they stay null until configViews has run.
 */
public class XzutkeiaActivity extends Activity {
    ProgressBar saiprogressBar;
    WebView websiteView;
    TextView textView;
    String saititle;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        configViews();
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 gives the WebView all vertical space left below the header and
        // the progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        Intent i = getIntent();
        saititle = i.getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // Tapping the header acts as an up button: it goes back one page in WebView history, or
        // finishes the activity when there is none.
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

    void saiinitDatas() {
        Intent i = getIntent();
        String url = i.getStringExtra("url");
        // The page load is requested before JavaScript, cache mode and the two clients are set on
        // the lines below.
        websiteView.loadUrl(url);

        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Each keyboard height change, e.g. 840, is sent into the page as the call
        // setKeyBoardHeight(840), and the value returned by the script is ignored; onDestroy
        // removes this listener.
        KeyboardUtils.registerSoftInputChangedListener(this, height -> websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {
        }));
        // LOAD_NO_CACHE makes every load go to the network instead of the HTTP cache.
        webSettings.setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden; any lower value, e.g. 35 after a new navigation, makes
                // it visible again and sets its progress.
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

            @Override
            public void onPageFinished(final WebView view, String url) {
                super.onPageFinished(view, url);

                // The title is read 500 ms after the page finishes and applied only when
                // non-empty, so a page without a title keeps the previous header text.
                textView.postDelayed(() -> {
                    String title = view.getTitle();
                    if (!TextUtils.isEmpty(title)) {
                        textView.setText(title);
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every URL is loaded in this WebView and true is returned, so the system never
                // takes over navigation; a URL ending in ".apk" is also passed to another app
                // through ACTION_VIEW, and any failure to start that app is ignored.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent downAPP = new Intent();
                        downAPP.setAction("android.intent.action.VIEW");
                        Uri mAPP = Uri.parse(url);
                        downAPP.setData(mAPP);
                        startActivity(downAPP);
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
        // Removes the keyboard listener registered in saiinitDatas so it does not outlive the
        // window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }


    /**
     * 拦截按键事件的方法，监听到返回键后执行后退
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {// 是否触发按键为back键
            websiteView.goBack(); // 后退
            return true; // 消费事件
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void initView() {
        // hh is the 12-hour hour field with no am/pm marker.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MMdd_hhmmss");
        Date date = new Date();
        String DATE = sdf.format(date);
        String imagePath = "createImagePath(APP_NAME + DATE)";
        // imagePath is a non-empty literal, so this branch always runs.
        if (!TextUtils.isEmpty(imagePath)) {
            File file = new File(imagePath);
            if (file.getParentFile() != null && !file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri contentUri = FileProvider.getUriForFile(this, "FILE_CONTENT_FILEPROVIDER", file);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            }
            try {
                // If no app can handle the capture intent, a long toast is shown instead of
                // failing.
                startActivityForResult(intent, 123);
            } catch (ActivityNotFoundException e) {
                ToastUtils.showLong("摄像头尚未准备好");
            }
        }

    }

    private void initData() {
        // The directory and the file are relative paths resolved against the process working
        // directory; the file exists only as a path object and nothing is written to it.
        File saveDirectory = new File("PICTURE_DIR");
        if (!saveDirectory.exists()) {
            saveDirectory.mkdirs();
        }
        File file = null;
        String imageName = "imageName";
        if (!TextUtils.isEmpty(imageName)) {
            file = new File("PICTURE_DIR", imageName + ".jpeg");
        }
        if (file != null) {
            file.getAbsolutePath();
        }
    }

    private void initOnclick() {
        // A null NetworkInfo means no active network; otherwise the branches tell Wi-Fi apart from
        // other connected types without acting on either.
        ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo != null) {
            if (mNetworkInfo.isConnected()) {
                if (mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                } else {
                    mNetworkInfo.getType();
                }
            }
        }

    }
}
