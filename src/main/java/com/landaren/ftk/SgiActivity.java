/*
 * Hosts a WebView screen with a header TextView and a ProgressBar, loading the page from the
 * Intent's "url" extra. The header and the Back key both navigate through WebView history before
 * the activity closes. After setup, onCreate runs three helpers in order: initView asks a camera
 * app to save a photo to a file, initData prepares a "PICTURE_DIR" directory and a JPEG file name,
 * and initOnclick inspects the active network. The keyboard listener is registered during setup
 * and removed in onDestroy.
 */
package com.landaren.ftk;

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

public class SgiActivity extends Activity {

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
        // configViews creates saiprogressBar and websiteView, so it has to come before these
        // addView calls.
        configViews();
        layout.addView(saiprogressBar);
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        // The camera request is started during onCreate, before initData and initOnclick run.
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");

        websiteView = new WebView(this);
        textView.setText(saititle);
        // A header tap steps back in WebView history, or finishes the activity when there is none.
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
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Each keyboard height change, for example 600, runs setKeyBoardHeight(600) in the loaded
        // page.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> { });
            }
        });
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is hidden at 100 and shown again when a later load reports a lower
                // value.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE)
                        saiprogressBar.setVisibility(View.VISIBLE);
                    saiprogressBar.setProgress(newProgress);
                }
            }
        });

        websiteView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read after a 500 ms delay; an empty title leaves the header
                // unchanged.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // All links stay in this WebView because true is always returned. ".apk" URLs also
                // go to an ACTION_VIEW Intent, and failures to start it are swallowed.
                view.loadUrl(url);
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
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes Back while history exists; otherwise default handling closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds a target file, creates its parent directories if they are missing, and starts a
     * camera capture Intent that writes the photo to that file.
     */
    private void initView() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MMdd_hhmmss");
        Date curDate = new Date();
        formatter.format(curDate);
        // The path is a relative literal with no directory part, so getParentFile returns null and
        // the mkdirs branch below is skipped.
        String imagePath = "createImagePath(APP_NAME + DATE)";
        if (!TextUtils.isEmpty(imagePath)) {
            File file = new File(imagePath);
            if (file.getParentFile() != null && !file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            //u---通过Intent，调用相机拍照
            Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The authority string has to match a FileProvider declared for the app, otherwise
                // getUriForFile throws IllegalArgumentException.
                Uri uri = FileProvider.getUriForFile(SgiActivity.this, "FILE_CONTENT_FILEPROVIDER", file);
                mIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            } else {
                mIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            }
            try {
                // The result returns to onActivityResult with code 123; when no app handles image
                // capture, a long toast is shown instead.
                startActivityForResult(mIntent, 123);
            } catch (ActivityNotFoundException e) {
                ToastUtils.showLong("摄像头尚未准备好");
            }
        }
    }

    /**
     * Creates "PICTURE_DIR" relative to the working directory if it is absent, then builds
     * "PICTURE_DIR/imageName.jpeg" and its absolute path; nothing is written to the file.
     */
    private void initData() {
        File piFile = new File("PICTURE_DIR");
        if (!piFile.exists()) {
            piFile.mkdirs();
        }
        String imageName = "imageName";
        File image = null;
        if (!TextUtils.isEmpty(imageName)) {
            image = new File("PICTURE_DIR", imageName+".jpeg");
        }

        if (image != null) {
            String imagePath = image.getAbsolutePath();
        }


    }

    /**
     * Queries the active network; a null NetworkInfo means no active network, and the inner checks
     * tell a Wi-Fi connection from a mobile one only when connected.
     */
    private void initOnclick() {
        //检测网络状态
        ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cwjManager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            // 当前网络是连接的
            if (info.getType() == ConnectivityManager.TYPE_WIFI)
            {
            // 当前所连接的网络可用
            }else if (info.getType() == ConnectivityManager.TYPE_MOBILE)
            {
            // 当前所连接的网络可用
            }
        }
    }
}
