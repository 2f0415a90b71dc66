/*
 * Shows one web page in a screen built in code: a vertical LinearLayout stacks a title TextView, a
 * ProgressBar and a WebView that loads the "url" extra with JavaScript on and caching off. The
 * TextView must exist before configViews runs, because configViews sets its text and click
 * handler, builds the other views and then calls saiinitDatas to load the page and attach the
 * clients. The title click and the hardware back key follow one rule: step back through the
 * WebView history while there is any, otherwise leave. After the screen is built, onCreate
 * launches the system camera with an output file, prepares a picture directory and reads the
 * active network type.
 */
package com.cyvano.capture;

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

// App中的一个子Activity，主要用于展示显示WebView的一个Activity
public class CameraActivity extends Activity {
    /**
     * Set only in configViews; the click handler, the key handler and the WebView callbacks all
     * read these fields, so they depend on configViews having run first.
     */
    WebView websiteView;
    String saititle;
    TextView textView;
    // 网页加载进度条
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 创建标题TextView
        textView = new TextView(this);
        // Order matters here: configViews reads textView, so it must run after the TextView above
        // is created; the three calls after it do not touch the views.
        configViews();
        initView();
        initData();
        initOnclick();
    }

    // 配置生成相关的信息 TextView WebView 用于显示相关的连接
    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        // 标题取自tpl_name
        this.textView.setText(saititle);
        // 并设置点击事件，保证能够回退的会回退，否则退出
        this.textView.setOnClickListener((View.OnClickListener) (e) -> {
            if (this.websiteView.canGoBack()) {
                this.websiteView.goBack();
            } else {
                // 直接关闭
                this.finish();
            }
        });
        // 网页加载进度条
        saiprogressBar = new ProgressBar(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 gives the WebView all vertical space left over after the title
        // and the progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(layout);
        saiinitDatas();
    }

    // 进行WebView的配置初始化
    void saiinitDatas() {
        // 获取url并加载
        String url = getIntent().getStringExtra("url");
        this.websiteView.loadUrl(url);
        WebSettings ws = this.websiteView.getSettings();
        // evaluateJavascript in the keyboard listener calls the page's setKeyBoardHeight function,
        // which needs JavaScript to be on.
        ws.setJavaScriptEnabled(true);

        // 设置软键盘高度变化监听
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            // The height goes into the script as a plain int, so 300 becomes
            // setKeyBoardHeight(300); the empty callback ignores any value the page returns.
            @Override
            public void onSoftInputChanged(int height) {
                // 当输入法高度发生变化时，将高度传给网页
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {});
            }
        });
        // 不使用缓存
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 设置WebChromeClient，用于更新进度条
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Only 100 hides the bar. Any lower value shows it again, so a later navigation
                // that reports 35 makes the bar visible and sets its progress to 35.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);
                } else {
                    // 如果没有展示，将其可视化，如果有了那就更新
                    if (saiprogressBar.getVisibility() == View.GONE)
                        saiprogressBar.setVisibility(View.VISIBLE);
                    saiprogressBar.setProgress(newProgress);
                }
            }
        });
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // 网页加载完成后延时500毫秒，用网页标题更新显示的标题
                textView.postDelayed(() -> {
                    // Titles that are null or empty are skipped, so the tpl_name text stays until
                    // the page has a real title.
                    if (!TextUtils.isEmpty(view.getTitle()))
                        textView.setText(view.getTitle());
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 在当前WebView中加载链接，.apk链接同时交给系统打开
                view.loadUrl(url);
                // The URL has already been loaded in the WebView above, so an .apk link is both
                // shown there and offered to the system through ACTION_VIEW; if no app takes the
                // intent, the exception is caught and ignored.
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        // no-op
                    }
                }
                // Returning true tells the WebView the navigation is handled, which holds because
                // loadUrl was called above.
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 注销软键盘监听
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());

    }

    // 监听按键事件，重写onKeyDown；
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 这里判断的是物理按键返回 和 检测可以返回
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            // The key is consumed only when the WebView has history; otherwise Activity's default
            // back handling runs.
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 调用系统相机拍照
    private void initView() {
        // 以当前时间生成图片名称
        String imageName = new SimpleDateFormat("yyyy_MMdd_hhmmss")
                .format(new Date());
        // hh in the pattern above is the 12-hour field, so 14:05:09 formats its time part as
        // 020509.
        String createImagePath = "createImagePath(APP_NAME + DATE)";
        // The camera is launched only for a non-empty path. The parent directory is created first
        // so the camera app has somewhere to write the file.
        if (!TextUtils.isEmpty(createImagePath)) {
            File imgFile = new File(createImagePath);
            File parentDir = imgFile.getParentFile();
            if (parentDir != null && !parentDir.exists()) {
                // 创建父目录
                parentDir.mkdirs();
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Android 7.0及以上通过FileProvider获取Uri，并授予读权限
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The authority must match a provider declared in the manifest, and getUriForFile
                // throws IllegalArgumentException for a file outside that provider's configured
                // paths.
                Uri contentUri = FileProvider.getUriForFile(this, "FILE_CONTENT_FILEPROVIDER", imgFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imgFile));
            }
            try {
                // REQUEST_TAKEPHOTO marks this request in the result callback; if no app handles
                // ACTION_IMAGE_CAPTURE, a long toast is shown instead of a crash.
                startActivityForResult(intent, REQUEST_TAKEPHOTO);
            } catch (ActivityNotFoundException e) {
                ToastUtils.showLong("摄像头尚未准备好");
            }
        }
    }

    // 准备图片目录和图片文件路径
    private void initData() {
        // The directory is created only when it is absent; the file inside it is then built from
        // the directory and the name.
        File photoFileDir = new File("PICTURE_DIR");
        if (!photoFileDir.exists()) {
            photoFileDir.mkdirs();
        }
        File photoFile = null;
        if (!TextUtils.isEmpty("imageName")) {
            photoFile = new File("PICTURE_DIR", "imageName.jpeg");
        }
        if (photoFile != null) {
            // 父目录+文件名字就是图片地址
            String fileName = photoFile.getAbsolutePath();
        }
    }

    // 检查当前网络类型
    private void initOnclick() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, so the null check must come
        // before isConnected and getType.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // 已连接且不是WIFI
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()
                && activeNetworkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
            activeNetworkInfo.getType();
        }
    }

    /**
     * Request code given to startActivityForResult in initView.
     */
    private static final int REQUEST_TAKEPHOTO  = 123;
}
