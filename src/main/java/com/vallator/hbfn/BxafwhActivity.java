/*
 * Shows a web page in a full-screen WebView, taking the start URL from the "url" extra, and
 * behaves like the other browser activity. onCreate also asks the camera app for a photo, creates
 * a picture folder and checks the active network type. The header and progress bar fields are
 * shared by the setup code and the WebView callbacks. The header text and the Back key move back
 * through page history and finish the activity when none is left.
 */
package com.vallator.hbfn;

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

public class BxafwhActivity extends Activity {
    WebView websiteView;
    TextView textView;
    ProgressBar saiprogressBar;
    String saititle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // configViews creates websiteView and saiprogressBar, so it must run before the two
        // addView calls below, which would otherwise add null views.
        configViews();
        layout.addView(saiprogressBar);
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        Intent intent = getIntent();
        saititle = intent.getStringExtra("tpl_name");
        websiteView = new WebView(BxafwhActivity.this);
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(websiteView.canGoBack()){
                    websiteView.goBack();
                }else{
                    finish();
                }
            }
        });
        saiprogressBar = new ProgressBar(this);
        // Installs the clients and the keyboard listener on the WebView before it is attached to
        // the layout.
        BxafwhActivity.this.saiinitDatas();
    }
    void saiinitDatas() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // The keyboard height in pixels is passed to the page's setKeyBoardHeight
                // function; the script result is discarded.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
                });
            }
        });
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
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
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String newurl) {
                // Keeps every link inside this WebView; an ".apk" link also starts a view request,
                // and any failure there is ignored.
                view.loadUrl(newurl);
                if (newurl.endsWith(".apk")) {
                    try {
                        final Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(newurl));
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
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Request code sent with the camera intent; a result handler would match on it.
     */
    private static final int CAMERA_RESULT = 123;

    private void initView() {
        // "hh" is the 12-hour clock, so 1 PM and 1 AM give the same hour digits.
        SimpleDateFormat format = new SimpleDateFormat("yyyy_MMdd_hhmmss");
        String DATE = format.format(new Date());
        String path = "createImagePath(APP_NAME + DATE)";
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            // The path literal has no separator, so getParentFile returns null and no folder is
            // created.
            if (file.getParentFile() != null && !file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // On Android 7.0 and later, the photo target is a content URI from FileProvider with
            // read permission granted; older versions get a plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "FILE_CONTENT_FILEPROVIDER", file));
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            }
            try {
                startActivityForResult(intent, CAMERA_RESULT);
            } catch (ActivityNotFoundException e) {
                // Without a camera app, a long toast says the camera is not ready and no request
                // is started.
                ToastUtils.showLong("摄像头尚未准备好");
            }
        }
    }

    private void initData() {
        File dir = new File("PICTURE_DIR");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = null;
        // The test is on a literal that is never empty, so a file is always built, at
        // PICTURE_DIR/imageName.jpeg.
        if (!TextUtils.isEmpty("imageName")) {
            file = new File("PICTURE_DIR", "imageName" + ".jpeg");
        }
        if (null != file) {
            file.getAbsolutePath();
        }
    }

    private void initOnclick() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Lint's missing-permission warning is suppressed here; the result is null when no network
        // is active.
        @SuppressLint("MissingPermission")
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Only a connected network is classified, as Wi-Fi or mobile; any other type falls through
        // with no action.
        if (networkInfo != null && networkInfo.isConnected()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                //wifi网络
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                //手机网络
            }
        }
    }

}
