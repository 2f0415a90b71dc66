/*
 * Shows one web page in a WebView, below a title TextView and a ProgressBar, taken from the "url"
 * and "tpl_name" intent extras. onCreate then launches a camera app to save a photo into a file,
 * builds a picture file path, and checks what kind of network is active. The camera intent is
 * started with request code 123, and the photo goes to the file named in EXTRA_OUTPUT, shared
 * through a FileProvider on Android 7.0 and later.
 */
package com.zallanix.capture;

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
import android.webkit.ValueCallback;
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
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // Creates saiprogressBar and websiteView and starts the page load; the addView calls below
        // need both to be non-null.
        configViews();
        layout.addView(saiprogressBar);
        // Zero height with weight 1 gives the WebView all the remaining vertical space.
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
                // The title acts as a back button: it goes back in history, or finishes the
                // activity on the first page.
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
     * Starts the load of the "url" extra, then sets JavaScript, no caching, the keyboard listener
     * and the title and progress clients.
     */
    void saiinitDatas() {
        String url_string = getIntent().getStringExtra("url");

        websiteView.loadUrl(url_string);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // 软键盘高度变化时通知页面
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Tells the page the new keyboard height through its setKeyBoardHeight function
                // and ignores the returned value.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        });

        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Hidden at 100, shown again with the current value below that, so every new
                // navigation shows the bar.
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
            public void onPageFinished(final WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is copied 500 ms after load finishes, and only when the page has a
                // non-empty title.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each link loads in this WebView; ".apk" links are also offered to other apps,
                // and a failed start is ignored.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        // 安装包链接交给外部应用打开
                        Intent i = new Intent();
                        i.setAction(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    } catch (Exception e) {
                    }

                }
                // 链接由当前 WebView 加载，不使用外部浏览器
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the soft-input listener added in saiinitDatas.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks WebView history and reaches the default close only on the first page.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();   //goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 调起系统相机拍照
    private void initView() {
        // The pattern gives year_monthday_hourminutesecond on a 12-hour clock (hh).
        String time = new SimpleDateFormat("yyyy_MMdd_hhmmss").format(new Date());
        final String imagePath = "createImagePath(APP_NAME + DATE)";
        if (!TextUtils.isEmpty(imagePath)) {
            File imageFile = new File(imagePath);
            // Creates any missing parent directories before the camera app writes the file; a path
            // with no parent skips this.
            if (imageFile.getParentFile() != null && !imageFile.getParentFile().exists()) {
                imageFile.getParentFile().mkdirs();
            }
            Intent intentCamera = new Intent("android.media.action.IMAGE_CAPTURE");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //如果在Android7.0以上,使用FileProvider获取Uri
                intentCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "FILE_CONTENT_FILEPROVIDER", imageFile));
            } else {
                intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
            }
            try {
                // 123 is the request code that a result handler would match; with no camera app
                // installed, a toast is shown instead of throwing.
                startActivityForResult(intentCamera, 123);
            } catch (ActivityNotFoundException ignore) {
                ToastUtils.showLong("摄像头尚未准备好");
            }
        }
    }

    /**
     * Makes sure the picture directory exists, then builds the path <dir>/<imageName>.jpeg inside
     * it.
     */
    private void initData() {
        // 拍照文件存储地址
        final String PICTURE_DIR = "PICTURE_DIR";
        File imgDir = new File(PICTURE_DIR);
        if (!imgDir.exists()) {
            boolean flag = imgDir.mkdirs();
        }
        final String imageName = "imageName";
        File file = null;
        // file stays null when the name is empty, and the path step below is then skipped.
        if (!TextUtils.isEmpty(imageName)) {
             file = new File(PICTURE_DIR, imageName + ".jpeg");
        }

        if (file != null) {
            file.getAbsolutePath();
        }
    }

    /**
     * Checks whether the active network is connected over something other than Wi-Fi, such as
     * mobile data; getActiveNetworkInfo returns null when no network is active, and the first test
     * covers that.
     */
    private void initOnclick() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()
                && networkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
            networkInfo.getType();
        }
    }

}
