/*
 * Opens a web page in an activity built in code, with a title, a progress bar and a WebView: the
 * "url" extra loads with JavaScript on and no cache, back taps walk the WebView history, and
 * keyboard height is forwarded to the page. As soon as the layout is set, onCreate also launches
 * the system camera to write into a file path, prepares a picture folder and file, and checks
 * whether the active network is connected but not Wi-Fi.
 */
package com.fenrofen.photo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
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

public class PhotoWebActivity extends Activity {
    String saititle;
    WebView websiteView;
    TextView textView;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // configViews creates saiprogressBar and websiteView, so it must come before their addView
        // calls.
        configViews();
        layout.addView(saiprogressBar);
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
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
            public void onClick(View v) {
                // A title tap steps back while history exists and closes the activity only when
                // none is left.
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
        WebSettings webSettings;
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // A height of 600 runs setKeyBoardHeight(600) in the page; the page must define
                // that function, and its return value is ignored.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {

                });
            }
        });

        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Any value below 100 shows the bar again, so a later navigation brings it back.
                if (newProgress == 100) {
                    //网页加载完毕
                    saiprogressBar.setVisibility(View.GONE);
                } else {
                    //网页正在加载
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
                // Waits 500 ms before reading the title, and keeps the previous text when the page
                // title is empty.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);

            }

            // Keeps every link inside this WebView by returning true; .apk links are also offered
            // to an app that views the URI, and a failure there is ignored.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                // 先判断拦截的URl是不是APK下载链接
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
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
        // Removes the listener registered in saiinitDatas.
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

    private void initView() {
        // hh is the hour on a 12-hour clock, so 13:05:09 formats as 010509 in the time part.
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy_MMdd_hhmmss");
        String DATE = outputFormat.format(new Date());
        String imagePath = "createImagePath(APP_NAME + DATE)";
        if (!TextUtils.isEmpty(imagePath)) {
            File file = new File(imagePath);
            // Creates missing parent folders before the camera app is asked to write there.
            if (file.getParentFile() != null && !file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            //利用系统自带的相机应用:拍照
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri uri = null;
                uri = FileProvider.getUriForFile(this, "FILE_CONTENT_FILEPROVIDER", file);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            }
            try {
                // Capture starts as soon as the activity is created; the result returns with
                // request code 123, and a device with no camera app gets a toast instead of a
                // crash.
                startActivityForResult(intent, 123);
            } catch (ActivityNotFoundException e) {
                ToastUtils.showLong("摄像头尚未准备好");
            }
        }
    }

    private void initData() {
        // 创建存放图片的文件夹
        File pictureDir = new File("PICTURE_DIR");
        // mkdirs also creates missing parents; its result is not checked.
        if (!pictureDir.exists()) {
            pictureDir.mkdirs();
        }

        // 创建存放图片的指定图片
        File pictureFile = null;
        String imageName = "imageName";
        if (!TextUtils.isEmpty(imageName)) {
            // The file is imageName plus a .jpeg extension inside PICTURE_DIR.
            pictureFile = new File("PICTURE_DIR", "imageName" + ".jpeg");
        }
        if (pictureFile != null) {
            String subimagPath = pictureFile.getAbsolutePath();
        }
    }

    private void initOnclick() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, so the null check
        // comes first; the branch runs only for a connected network that is not Wi-Fi, such as
        // mobile data.
        if (activeNetInfo != null && activeNetInfo.isConnected()
                && activeNetInfo.getType() != ConnectivityManager.TYPE_WIFI) {
            activeNetInfo.getType();
        }
    }
}
