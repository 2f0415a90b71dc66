/*
 * Hosts a web page in a vertical layout: a title TextView on top, then a ProgressBar, then a
 * WebView that loads the "url" intent extra with JavaScript enabled and caching off. configViews
 * creates the WebView and progress bar and then calls saiinitDatas to configure them, so onCreate
 * can add both views to the layout only after configViews returns. Back navigation, whether from
 * tapping the title or pressing the hardware Back key, steps through the WebView history first and
 * leaves the activity only when no history is left. After the views are in place, onCreate sends a
 * camera capture request through initView.
 */
package com.fenrofen.camera;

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
 * The view fields are shared by the lifecycle methods, the title click listener and the WebView
 * callbacks, which all run on the main thread.
 */
public class ZallaNixActivity extends Activity {
    /**
     * Starts out showing the "tpl_name" extra and is later overwritten with the page title after
     * each page finishes loading.
     */
    TextView textView;
    String saititle;
    WebView websiteView;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        textView = new TextView(this);
        layout.addView(textView);
        setContentView(layout);

        // Must run before the two addView calls below, because it is what assigns saiprogressBar
        // and websiteView.
        configViews();
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 gives the WebView all the height that the title and progress
        // bar leave, so both stay visible above it.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        // By this point the page load has already been requested, so the capture screen opens on
        // top of a page that is still loading.
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        // 获取绑定标题名称
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // Tapping the title works as a back button: it goes one step back in the WebView history,
        // or finishes the activity when canGoBack is false.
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

        // 创建进度条
        saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }

    void saiinitDatas() {
        // 获取绑定地址Url
        String stringExtra = getIntent().getStringExtra("url");
        websiteView.loadUrl(stringExtra);
        WebSettings webSettings = websiteView.getSettings();
        // 设置支持js
        webSettings.setJavaScriptEnabled(true);

        // JS 动态键盘指示
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(final int height) {
                // Each keyboard height change is passed to the page's global setKeyBoardHeight
                // function, for example setKeyBoardHeight(0) when the keyboard closes; the
                // callback ignores whatever the script returns.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
                });
            }
        });

        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 设置Web View进度条
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden; any lower value makes it visible again if it was
                // hidden and records the progress, so each new navigation brings the bar back.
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
                // 延迟更新标题
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500L);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {// 重写此方法表明点击网页里面的链接还是在当前的WebView里跳转，不跳到浏览器那边
                // Every link is loaded in this same WebView, and returning true stops the system
                // from also opening it elsewhere. A URL ending in ".apk" is additionally sent as
                // ACTION_VIEW to any app that can handle it, and any exception, such as having no
                // handler, is silently dropped.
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
        // 销毁软键盘监听器
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while the WebView has history; otherwise the default handling
        // finishes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        new SimpleDateFormat("yyyy_MMdd_hhmmss").format(new Date());
        if (!TextUtils.isEmpty("createImagePath(APP_NAME + DATE)")) {
            File PICTURE_DIR = new File("createImagePath(APP_NAME + DATE)");
            // 相对路径可能没有父目录
            File parent = PICTURE_DIR.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // The capture app is told where to write the photo through EXTRA_OUTPUT.
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//在7.0及以上版本，应该用这个方法去创建文件读写的权限
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The authority string must match a FileProvider declared in the manifest whose
                // paths cover this file, or getUriForFile throws IllegalArgumentException.
                Uri uri = FileProvider.getUriForFile(this, "FILE_CONTENT_FILEPROVIDER", PICTURE_DIR);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            }else {//7.0以下就用这个方法创建
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(PICTURE_DIR));
            }
            try {
                // If no app can handle the capture intent, a long toast is shown instead of the
                // activity crashing.
                startActivityForResult(intent, 123);
            } catch (ActivityNotFoundException e) {
                ToastUtils.showLong("摄像头尚未准备好");
            }
        }
    }

    private void initData() {
        // 文件夹目录
        final File PICTURE_DIR = new File("PICTURE_DIR");
        if (!PICTURE_DIR.exists()) {
            PICTURE_DIR.mkdirs();
        }
        // 图片文件
        File file = null;
        // 是否存在名称
        if (!TextUtils.isEmpty("imageName")) {
            // 有名称的时候，用图片名称作为文件名
            file = new File("PICTURE_DIR", "imageName.jpeg");
        }
        String filePath = "";
        if (file != null) {
            // 获取图片的绝对路径
            filePath = file.getAbsolutePath();
        }
    }

    private void initOnclick() {
        NetworkInfo ni = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (ni != null && ni.isConnected()) {
            int type = ni.getType();
            if (type != ConnectivityManager.TYPE_WIFI) {
                ni.getType();
            }
        }
    }

}
