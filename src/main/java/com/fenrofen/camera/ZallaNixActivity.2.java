/*
 * Shows a web page in a WebView beneath a tappable title and a progress bar. While it is created,
 * it also fires a camera capture intent, prepares a picture directory and checks the active
 * network. The page URL and the first title come from the launching intent's "url" and "tpl_name"
 * extras. configViews and saiinitDatas build the WebView and attach clients that write into the
 * shared title view and progress bar as pages load. Both Back and a tap on the title step through
 * WebView history first, and the activity finishes only when no history is left.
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

public class ZallaNixActivity extends Activity {

    /**
     * textView is both the title line and a back control; it starts with the tpl_name extra and is
     * later replaced by page titles.
     */
    TextView textView;
    WebView websiteView;
    ProgressBar saiprogressBar;
    String saititle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // textView must exist before configViews runs, because configViews sets its text and click
        // listener.
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);

        // configViews creates saiprogressBar and websiteView, so it has to run before the two
        // addView calls below, which would otherwise receive null.
        configViews();
        layout.addView(saiprogressBar);
        // A MATCH_PARENT height makes the WebView fill the rest of the vertical layout under the
        // title and progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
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
                // A tap on the title moves one step back in history when possible; otherwise it
                // closes the activity.
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                } else {
                    ZallaNixActivity.this.finish();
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

        // Every change in soft keyboard height is passed into the page as a number through its
        // setKeyBoardHeight function, for example setKeyBoardHeight(840), and the script result is
        // ignored.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(final int height) {

                //输出键盘高度
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {
                });
            }
        });

        // LOAD_NO_CACHE sends every load to the network instead of the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // At 100 the bar hides. Any lower value, such as 40 when the next navigation
                // starts, makes it visible again and records the progress.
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
                // The title is read 500 ms after loading finishes. An empty title keeps the
                // previous text, which is either the tpl_name extra or an earlier page title.
                textView.postDelayed(() -> {

                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView, and returning true stops the WebView
                // from also applying its default handling.
                view.loadUrl(url);

                // A URL ending in ".apk" is also handed to whatever app handles ACTION_VIEW. The
                // match is case-sensitive, and a failure to start that app is silently ignored.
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
        // Removes the keyboard listener that saiinitDatas registered, so it stops calling into
        // this activity's WebView.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    /**
     * Back moves through WebView history while there is any; otherwise the default handling runs
     * and finishes the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // 按返回键并且网页能回退
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            //后退
            websiteView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint("SimpleDateFormat")
    private void initView() {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MMdd_hhmmss");
        simpleDateFormat.format(new Date());

        String imagePath = "createImagePath(APP_NAME + DATE)";
        // The path contains no separator, so getParentFile returns null, no directory is made, and
        // the file resolves against the process working directory.
        File file = new File(imagePath);
        if (!TextUtils.isEmpty(imagePath)) {

            File parentFile = file.getParentFile();
            if (parentFile != null && !parentFile.exists()) {
                parentFile.mkdirs();
            }

            // 通过Intent调用系统相机获取图片
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // From Android N, plain file URIs cannot be passed to another app. The file is
            // therefore wrapped in a content URI from the provider with authority
            // "FILE_CONTENT_FILEPROVIDER", which must be declared for this app, and the camera is
            // granted read access.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                String shareDocsFileProvider = "FILE_CONTENT_FILEPROVIDER";
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this,
                        shareDocsFileProvider, file));
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            }
            try {
                // Request code 123 comes back with the capture result. If no app handles
                // ACTION_IMAGE_CAPTURE, a long toast is shown instead.
                startActivityForResult(intent, 123);
            } catch (ActivityNotFoundException e) {
                ToastUtils.showLong("摄像头尚未准备好");
            }
        }

    }

    private void initData() {

        // Creates "PICTURE_DIR" relative to the working directory if it is missing, then builds
        // the path PICTURE_DIR/imageName.jpeg inside it.
        File PICTURE_DIR = new File("PICTURE_DIR");
        if (!PICTURE_DIR.exists()) PICTURE_DIR.mkdirs();

        String imageName = "imageName";
        File file = null;
        if (!TextUtils.isEmpty(imageName)) {
            file = new File("PICTURE_DIR", imageName + ".jpeg");
        }

        if (file != null) {
            file.getAbsolutePath();//获取图片路径
        }

    }

    private void initOnclick() {

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // With no active network, or one that is not connected, the method returns before checking
        // whether the connection is Wi-Fi or mobile.
        if (activeNetwork == null || !activeNetwork.isConnected()) {
            return;
        }
        if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {

        } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
        }

    }

}
