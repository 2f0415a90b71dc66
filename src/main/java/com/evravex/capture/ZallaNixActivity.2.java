/*
 * Shows one web page in a WebView, with the page URL and starting heading taken from the "url" and
 * "tpl_name" Intent extras. onCreate sets a vertical layout holding only the heading, calls
 * configViews to create and configure the progress bar and WebView, and only then appends those
 * two views. After that, initView immediately starts a camera capture for a result, with an output
 * location derived from a fixed path. initData builds a .jpeg path under a fixed directory name,
 * and initOnclick checks whether the active network is a connected non-Wi-Fi one. Back handling
 * and keyboard-height reporting into the page work the same way as the page logic in configViews
 * and saiinitDatas.
 */
package com.evravex.capture;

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

public class ZallaNixActivity extends Activity {

    TextView textView;
    WebView websiteView;

    String saititle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        // The content view is set while it holds only the heading; the bar and WebView are
        // appended after configViews, because those fields are null until it runs.
        setContentView(layout);
        configViews();
        // The order of the addView calls fixes the stacking from top to bottom: heading, progress
        // bar, WebView filling the remaining height.
        layout.addView(saiprogressBar);
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    /**
     * Creates the WebView and progress bar and wires up the heading, but leaves adding them to the
     * layout to onCreate.
     */
    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        this.websiteView = new WebView(this);
        this.textView.setText(saititle);
        this.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the heading goes back one page, or finishes the activity when the
                // WebView has no history.
                if (ZallaNixActivity.this.websiteView.canGoBack()) {
                    ZallaNixActivity.this.websiteView.goBack();
                } else {
                    ZallaNixActivity.this.finish();
                }
            }
        });
        this.saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }

    ProgressBar saiprogressBar;

    void saiinitDatas() {
        // The page begins loading before JavaScript and cache mode are set, and the clients are
        // installed.
        String ch = getIntent().getStringExtra("url");
        websiteView.loadUrl(ch);
        WebSettings setting = websiteView.getSettings();
        setting.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {

            @Override
            public void onSoftInputChanged(int height) {
                // Passes the keyboard height in pixels to the page's setKeyBoardHeight function;
                // the callback discards the result.
                String url = "javascript:setKeyBoardHeight(" + height + ")";
                websiteView.evaluateJavascript(url, value -> {
                });
            }
        });
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress 100 hides the bar and skips setProgress; any lower value first makes
                // the bar visible again if an earlier load hid it.
                if (newProgress == 100) {
                    ZallaNixActivity.this.saiprogressBar.setVisibility(View.GONE);
                    return;
                }
                if (ZallaNixActivity.this.saiprogressBar.getVisibility() == View.GONE) {
                    ZallaNixActivity.this.saiprogressBar.setVisibility(View.VISIBLE);
                }
                ZallaNixActivity.this.saiprogressBar.setProgress(newProgress);
            }
        });
        
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Replaces the heading with the page title half a second after loading ends,
                // unless the title is empty.
                ZallaNixActivity.this.textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        ZallaNixActivity.this.textView.setText(view.getTitle());
                    }
                }, 500L);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);

                if (url.endsWith(".apk")) {
                    try {
                        Intent systemShareIntent = new Intent();
                        systemShareIntent.setAction("android.intent.action.VIEW");
                        systemShareIntent.setData(Uri.parse(url));
                        ZallaNixActivity.this.startActivity(systemShareIntent);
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
        // Removes the soft-input listener added in saiinitDatas.
        KeyboardUtils.unregisterSoftInputChangedListener(this.getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back consumes the key by popping WebView history while any exists; otherwise the default
        // handling closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Request code identifying the capture started in initView when its result is delivered to
     * onActivityResult.
     */
    private static final int REQUEST_CAMERA_IMAGE = 123;

    private void initView() {
        // "hh" is the 12-hour field, so the same clock time in the morning and the afternoon
        // formats to the same digits.
        SimpleDateFormat format = new SimpleDateFormat("yyyy_MMdd_hhmmss");
        String DATE = format.format(new Date());
        String imagePath = "createImagePath(APP_NAME + DATE)";
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        // Missing parent directories are created before the location is handed to the camera app
        // that writes the picture.
        final File file = new File(imagePath);
        File parentFile = file.getParentFile();
        if (parentFile != null && !parentFile.exists()) {
            parentFile.mkdirs();
        }
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 这里进行判断，如果 >= 7.0 使用 FileProvider 代替
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(this, "FILE_CONTENT_FILEPROVIDER", file);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } else {
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        }
        try {
            // If no installed app handles ACTION_IMAGE_CAPTURE, the user sees a long toast instead
            // of a crash.
            startActivityForResult(cameraIntent, REQUEST_CAMERA_IMAGE);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showLong("摄像头尚未准备好");
        }

    }

    /**
     * A relative name, so File resolves it against the process working directory.
     */
    private static final String PICTURE_DIR = "PICTURE_DIR";

    private void initData() {
        File image = null;
        File tempImage = null;
        // 获取拍照保存图片的目录
        tempImage = new File(PICTURE_DIR);
        // mkdirs also creates any missing parent directories; its result is only stored.
        if (!tempImage.exists()) {
            boolean state = tempImage.mkdirs();
        }
        String imageName = "imageName";
        // The image file is built only for a non-empty name; otherwise image stays null and path
        // is never assigned.
        if (!TextUtils.isEmpty(imageName)) {
            image = new File(PICTURE_DIR, imageName + ".jpeg");
        }
        final String path;
        if (image != null) {
            path = image.getAbsolutePath();
        }
    }

    private void initOnclick() {
        // 先判断网络类型，需要权限 android.permission.ACCESS_NETWORK_STATE
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, so the null check comes
        // first; the condition then matches only connected networks that are not Wi-Fi, such as
        // mobile data.
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null && info.isConnected() && info.getType() != ConnectivityManager.TYPE_WIFI) {
            int netType = info.getType();
        }
    }

}
