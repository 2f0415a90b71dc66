/*
 * Shows a web page from the launching intent's "url" extra in a WebView under a title TextView and
 * a ProgressBar that follows loading. onCreate first sets the bare title view, then runs
 * configViews, initView, initData and initOnclick in that order. configViews builds the vertical
 * layout and calls saiinitDatas, which loads the page and attaches the settings, clients and
 * keyboard listener. Tapping the title and pressing the back key both step back through WebView
 * history and leave the activity only when there is none. The soft-keyboard listener registered
 * while loading is removed in onDestroy.
 */
package com.selnobex.viewer;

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

public class WebPageActivity extends Activity {
    TextView textView;
    ProgressBar saiprogressBar;
    WebView websiteView;
    String saititle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        setContentView(textView);
        // configViews must run first, because it creates websiteView and saiprogressBar, which the
        // later listeners and callbacks read.
        configViews();
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        // The title starts as the "tpl_name" extra and is replaced once the page reports a
        // non-empty title.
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
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The layout becomes the content view here, replacing the bare textView set in onCreate
        // before textView is added to it.
        setContentView(layout);
        layout.addView(textView);
        layout.addView(saiprogressBar);
        // Added last with MATCH_PARENT height, so the WebView spans the width and takes the space
        // left below the title and progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Runs only after all three views exist, since its callbacks use websiteView,
        // saiprogressBar and textView.
        saiinitDatas();
    }

    void saiinitDatas() {
        String sai_url = getIntent().getStringExtra("url");
        websiteView.loadUrl((sai_url));
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Each soft-keyboard height change is passed to the page's setKeyBoardHeight function; a
        // height of 840 runs "javascript:setKeyBoardHeight(840)", and the script's return value is
        // ignored.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
                });
            }
        });
        // With LOAD_NO_CACHE every load goes to the network instead of reusing cached responses.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        //setWebChromeClient对于我们监听websiteView的加载进度
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                //如果进度条消失则隐藏进度条，否则加载进度条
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
        //setWebViewClient对于处理网页中点击事件的一些调用
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The 500 ms delay gives the WebView time to report the document title; an empty
                // title leaves the current text in place.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView not to handle the URL itself, so this explicit
                // loadUrl is what makes every link open in this view.
                view.loadUrl(url);
                // The match is case-sensitive, so ".apk" matches but ".APK" does not; a matching
                // URL is also offered to other apps through ACTION_VIEW, and any failure such as
                // no handling app is ignored.
                if (url.endsWith(".apk")) {
                    try {
                        Intent webinent = new Intent();
                        webinent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(url);
                        webinent.setData(uri);
                        startActivity(webinent);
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
        // Removes the listener registered in saiinitDatas for this window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through page history first; only with no history does the default handling run
        // and close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (websiteView.canGoBack()) {
                websiteView.goBack();
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MMdd_hhmmss");
        Date date = new Date();
        String DATE = sdf.format(date);
        String cameraImagePath = "createImagePath(APP_NAME + DATE)";
        // The path is a non-empty literal, so this branch is always taken.
        if (!TextUtils.isEmpty(cameraImagePath)) {
            File imageFile = new File(cameraImagePath);
            if (imageFile.getParentFile() != null && !imageFile.getParentFile().exists()) imageFile.getParentFile().mkdirs();
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                cameraIntent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this,
                        "FILE_CONTENT_FILEPROVIDER", imageFile));
            } else {
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
            }
            try {
                startActivityForResult(cameraIntent, 123);
            } catch (ActivityNotFoundException e) {
                ToastUtils.showLong("摄像头尚未准备好");
            }
        }

    }

    private void initData() {
        File iconPath = new File("PICTURE_DIR");
        if (!iconPath.exists()) {
            iconPath.mkdirs();
        }
        File saui = null;
        String imageName = "imageName";
        // imageName is a non-empty literal, so saui is always set and data receives its absolute
        // path.
        if (!TextUtils.isEmpty(imageName)) {
            saui = new File("PICTURE_DIR", imageName + ".jpeg");
        }
        String data = "";
        if (saui != null) {
            data = saui.getAbsolutePath();
        }
    }

    private void initOnclick() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, hence the null check before
        // isConnected.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            if (activeNetworkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                activeNetworkInfo.getType();
            }
        }
    }
}
