/*
 * Shows a web page from the launching Intent in a WebView under a title TextView, and also
 * launches the camera to take a photo when the screen is created. configViews reads "tpl_name" and
 * "url", attaches the WebView to the title's parent layout, loads the page and installs the
 * keyboard, progress, page-finished and link handlers. onCreate then runs initView, which sends an
 * ACTION_IMAGE_CAPTURE Intent with an output URI. Next comes initData, which prepares a picture
 * directory and file path, and then initOnclick, which inspects the active network. Back
 * navigation walks WebView history before closing.
 */
package com.dallevia.app;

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
 * Description:指南页面，h5加载界面
 */
public class CameraActivity extends Activity {

    WebView websiteView;
    String saititle;
    TextView textView;
    ProgressBar saiprogressBar;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);

        this.configViews();
        initView();
        initData();
        initOnclick();
    }

    void configViews() {

        this.saititle = getIntent().getStringExtra("tpl_name");

        // The WebView is attached through the title's parent. That parent is non-null only because
        // onCreate adds textView to the layout before calling configViews.
        this.websiteView = new WebView(this);
        ((LinearLayout) textView.getParent()).addView(this.websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        textView.setText(this.saititle);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the title goes back one page, or finishes the activity when there is no
                // history.
                if (CameraActivity.this.websiteView.canGoBack()) {
                    CameraActivity.this.websiteView.goBack();
                } else {
                    finish();
                }

            }
        });

        this.saiprogressBar = new ProgressBar(this);

        this.saiinitDatas();

    }

    void saiinitDatas() {

        String url = getIntent().getStringExtra("url");

        // The page starts loading before the settings and clients below are applied.
        this.websiteView.loadUrl(url);

        WebSettings settings = this.websiteView.getSettings();

        settings.setJavaScriptEnabled(true);

        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {

                // Forwards each new keyboard height into the page as setKeyBoardHeight(height) and
                // ignores the returned value.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {

                });

            }
        });

        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // The bar is hidden at 100 and made visible again for any lower progress value.
                if (newProgress == 100) {

                    CameraActivity.this.saiprogressBar.setVisibility(View.GONE);

                } else {

                    if (CameraActivity.this.saiprogressBar.getVisibility() == View.GONE)
                        CameraActivity.this.saiprogressBar.setVisibility(View.VISIBLE);

                    CameraActivity.this.saiprogressBar.setProgress(newProgress);
                }

            }
        });
        this.websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Waits 500 ms before reading the page title, and keeps the current text when the
                // title is empty.
                CameraActivity.this.textView.postDelayed(() -> {

                    if (!TextUtils.isEmpty(view.getTitle())) {
                        CameraActivity.this.textView.setText(view.getTitle());
                    }

                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links always stay in this WebView; returning true stops the default handling.
                view.loadUrl(url);

                // ".apk" URLs are also offered to other apps through ACTION_VIEW, and failures are
                // silently caught.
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

                return true;
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the keyboard listener added in saiinitDatas.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back goes through WebView history first and falls through to the default only when none
        // is left.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void initView() {

        // The pattern uses hh, a 12-hour hour from 01 to 12, with no AM/PM marker.
        final String DATE = new SimpleDateFormat("yyyy_MMdd_hhmmss").format(new Date());
        Uri imageUri;
        if (TextUtils.isEmpty("createImagePath(APP_NAME + DATE)")) {
            return;
        }
        final File mTempFile = new File("createImagePath(APP_NAME + DATE)");
        // getParentFile returns null for a path with no directory part, so the null check must
        // come before exists and mkdirs.
        if (mTempFile.getParentFile() != null && !mTempFile.getParentFile().exists()) {
            mTempFile.getParentFile().mkdirs();
        }
        Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // getUriForFile throws IllegalArgumentException when the authority has no matching
            // FileProvider, or when the file lies outside its configured paths.
            imageUri = FileProvider.getUriForFile(this, "FILE_CONTENT_FILEPROVIDER", mTempFile);
            mIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

        } else {
            imageUri = Uri.fromFile(mTempFile);
            mIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        }
        try {
            // The photo result returns under request code 123. If no camera app can take the
            // Intent, ActivityNotFoundException is caught and a toast is shown instead.
            startActivityForResult(mIntent, 123);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showLong("摄像头尚未准备好");
        }

    }

    private void initData() {
        // Creates the directory, including any missing parents, when it does not exist.
        File m = new File("PICTURE_DIR");
        if (!m.exists()) {
            m.mkdirs();
        }
        File photoFile = null;
        if (!TextUtils.isEmpty("imageName")) {
            photoFile = new File("PICTURE_DIR", "imageName" + ".jpeg");
        }
        // path is empty when no file was built.
        String path = photoFile != null ? photoFile.getAbsolutePath() : "";
    }

    private void initOnclick() {

        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();

        // A null active network means there is no connection; && short-circuits, so isConnected is
        // false and isConnected() is never called on null.
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();

        if (isConnected) {
            // activeNetwork is non-null in this branch, so its type can be compared with TYPE_WIFI
            // to tell Wi-Fi from other connections.
            if (activeNetwork.getType() != ConnectivityManager.TYPE_WIFI) {
                activeNetwork.getType();
            }
        }
    }
}
