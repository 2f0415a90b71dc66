/*
 * Shows the web page named by the "url" intent extra under a title bar that starts with the
 * "tpl_name" extra, and on creation it also starts a camera capture request and checks the active
 * network type. onCreate calls configViews before adding saiprogressBar and websiteView to the
 * layout, because configViews is what builds both views. saiinitDatas, called from configViews,
 * loads the page and wires the progress, title and keyboard callbacks. Tapping the title and
 * pressing the back key follow one rule: step back in the WebView's history when possible,
 * otherwise leave. The keyboard listener registered on creation is released in onDestroy.
 */
package com.fenrofen.camera;

import android.annotation.SuppressLint;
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

public class WebCameraActivity extends Activity {

    WebView websiteView;
    ProgressBar saiprogressBar;
    /**
     * Holds the "tpl_name" extra, which is null when the extra is absent; after each load the page
     * title replaces it on screen but not in this field.
     */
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
        // Must run after textView exists and before the addView calls below, since it sets
        // textView's text and creates saiprogressBar and websiteView; earlier or later, those
        // calls would meet null.
        configViews();
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 lets the WebView take all the vertical space the title and
        // progress bar leave.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // The title doubles as a back button: it goes back one history entry, or closes the screen
        // when there is none.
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
     * Loads the "url" extra, then connects the page to the screen: keyboard height is pushed into
     * the page, load progress drives saiprogressBar, a finished load renames the title, and
     * followed links stay inside this WebView.
     */
    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Calls a function the page must define; a keyboard height of 0, for example, runs
                // setKeyBoardHeight(0). The callback ignores the returned value.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
                });
            }
        });
        // Every load goes to the network rather than the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress runs from 0 to 100. The bar hides at 100, and any lower value shows it
                // again, so a later navigation brings the bar back.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE) {
                        saiprogressBar.setVisibility(View.VISIBLE);
                    }
                    saiprogressBar.setProgress(newProgress);//设置进度值
                }
            }
        });
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The 500 ms delay gives the page time to set its document title. An empty title
                // keeps the text already shown.
                textView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(view.getTitle())) {
                            textView.setText(view.getTitle());
                        }
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Each followed link is loaded in this same WebView, and returning true tells
                // WebView the host has handled it. A URL ending in .apk is also passed to an
                // ACTION_VIEW activity, and any exception from starting it is ignored.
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
        // Releases the listener registered in saiinitDatas, which is keyed by this activity's
        // window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through page history first; only when there is none does the default handling
        // run.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();// 返回前一个页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint("SimpleDateFormat")
    private void initView() {
        // Builds an ACTION_IMAGE_CAPTURE request whose output goes to the file at filePath and
        // creates the file's parent directory first when it has one.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MMdd_hhmmss");
        String strDate = dateFormat.format(new Date());
        String filePath = "createImagePath(APP_NAME + DATE)";
        if (!TextUtils.isEmpty(filePath)) {
            File temFile = new File(filePath);
            // getParentFile returns null for a name with no directory part, so the null check
            // keeps mkdirs from being called on null.
            if (temFile.getParentFile() != null && !temFile.getParentFile().exists()) {
                temFile.getParentFile().mkdirs();
            }
            Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri uri;
            // From Android N (API 24) a file: URI sent in an intent is rejected, so the file is
            // shared as a FileProvider content URI with read permission granted. Older releases
            // get the plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imageCaptureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uri = FileProvider.getUriForFile(this, "FILE_CONTENT_FILEPROVIDER", temFile);
                imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            } else {
                uri = Uri.fromFile(temFile);
                imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            }
            try {
                // Request code 123 tags the capture result. If no app can take pictures, a toast
                // is shown instead of crashing.
                startActivityForResult(imageCaptureIntent, 123);
            } catch (ActivityNotFoundException anf) {
                ToastUtils.showLong("摄像头尚未准备好");
            }
        }
    }

    private void initData() {
        // The path is relative, so java.io.File resolves it against the process working directory.
        // The directory is created only when missing.
        File dir = new File("PICTURE_DIR");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File imageFile = null;
        if (!TextUtils.isEmpty("imageName")) {
            imageFile = new File("PICTURE_DIR", "imageName.jpeg");
        }
        if (imageFile != null) {
            imageFile.getAbsolutePath();
        }
    }

    private void initOnclick() {
        // A null NetworkInfo means there is no active network, so only a connected network is
        // classified as Wi-Fi or mobile.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                // 当前使用无线网络
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // 当前使用移动网络
            }
        }
    }

}
