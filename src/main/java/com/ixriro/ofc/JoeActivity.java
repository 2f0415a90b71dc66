/*
 * Shows a web page whose address comes from the "url" intent extra in a WebView, placed below a
 * title line and a progress bar that are built in code. onCreate makes the title TextView, then
 * configViews creates and configures the WebView and the progress bar through saiinitDatas, and
 * only then are they added to the layout. Both the title line and the back key go back through
 * WebView history before closing the activity. Keyboard height changes reach page JavaScript, and
 * page loads update the progress bar and the title. On creation the activity also launches a
 * camera capture into a file and checks the active network.
 */
package com.ixriro.ofc;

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

public class JoeActivity extends Activity  {
    /**
     * Starts as the "tpl_name" extra and is shown until a loaded page supplies a non-empty title.
     */
    String saititle;
    TextView textView;
    WebView websiteView;

    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before configViews, which sets this view's text and click listener.
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // configViews creates websiteView and saiprogressBar, so it must run before they are added
        // to the layout below, or addView would receive null.
        configViews();
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 lets the WebView fill whatever vertical space the title and
        // progress bar leave.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        // Called straight after layout setup, so the camera capture is requested as soon as the
        // activity is created.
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
                // Tapping the title goes back one page if history exists and finishes the activity
                // otherwise.
                if (websiteView.canGoBack()) websiteView.goBack();
                else finish();
            }
        });
        saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }

    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Sends each soft-keyboard height to the page's setKeyBoardHeight function; this
                // needs JavaScript enabled, and the empty callback discards the result.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", result -> {

                });
            }
        });
        // Disables cache use, so every load comes from the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden; below 100 it is made visible again if needed and
                // updated. For example, a later page reporting 35 re-shows it at 35.
                if(newProgress == 100) {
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
                // The 500 ms delay lets the title be read after the load; a null or empty title
                // keeps the current text.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) textView.setText(view.getTitle());
                },500);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Loads each intercepted URL in this WebView itself, and returning true tells the
                // WebView the navigation was handled here.
                view.loadUrl(url);
                // URLs ending in ".apk" are also sent to an ACTION_VIEW intent, and any exception
                // from starting it is caught.
                if(url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url =Uri.parse(url);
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
        // Unregisters the keyboard listener added in saiinitDatas for this window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back steps through WebView history first and only reaches the default Activity handling
        // when there is nothing left to go back to.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {

            websiteView.goBack();

            return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Request code that tags the camera capture started by startActivityForResult.
     */
    private static final int TAKE_PHOTO_CAPTURE_WITH_NAME = 123;

    private void initView() {
        startTakePhotoCaptureWithName();
    }

    private void initData() {

        File filePicture = new File("PICTURE_DIR");
        if (!filePicture.exists()) filePicture.mkdirs();
        File fileImage = null;
        if (!TextUtils.isEmpty("imageName")) {
            fileImage = new File("PICTURE_DIR", "imageName.jpeg");
        }
        if (fileImage != null) fileImage.getAbsolutePath();

    }

    //拍照好的文件
    private String createImagePath() {
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy_MMdd_hhmmss");
        timeFormat.format(new Date());
        return "createImagePath(APP_NAME + DATE)";
    }

    //启动拍照
    private void startTakePhotoCaptureWithName() {
        String PHOTO_CAPTURE_PATH = createImagePath();
        // The path from createImagePath is a fixed non-empty string, so this branch always runs.
        if (!TextUtils.isEmpty(PHOTO_CAPTURE_PATH)) {
            File f = new File(PHOTO_CAPTURE_PATH);
            // Parent directories are created only when the path names a parent that does not exist
            // yet; a bare name has a null parent.
            if (f.getParentFile() != null && !f.getParentFile().exists()) {
                f.getParentFile().mkdirs();
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 判断 Android 系统版本号以否大于7.0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // 给目标文件一个临时的授权
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // 将 File 转为 content:// URI
                Uri photoUri = FileProvider.getUriForFile(this, "FILE_CONTENT_FILEPROVIDER", f);
                // 将拍摄的照片保存
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

            } else {
                Uri photoUri = Uri.fromFile(f);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            }
            try {
                // If no camera app is available, the ActivityNotFoundException is caught and a
                // long toast is shown instead.
                startActivityForResult(intent, TAKE_PHOTO_CAPTURE_WITH_NAME);}catch (ActivityNotFoundException e) {
                ToastUtils.showLong("摄像头尚未准备好");
            }
        }
    }

    //判断网络状态
    private void initOnclick() {
        // The active network info is null when offline, so it is checked before isConnected is
        // called.
        ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        // 已连接且不是 WIFI 时读取网络类型
        if (mNetworkInfo != null && mNetworkInfo.isConnected() && mNetworkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
            mNetworkInfo.getType();
        }
    }

}
