/*
 * Shows a web page named by the "url" extra in a WebView, with a clickable title and a progress
 * bar above it, all built in code rather than from a layout file. onCreate creates the title view,
 * then configViews builds the layout and hands off to saiinitDatas, which starts the load and
 * attaches the keyboard listener and the WebView clients. Those clients update the shared title
 * and progress bar fields while pages load. After that, onCreate asks the camera app to capture an
 * image into a file, prepares a picture directory, and checks the active network type.
 */
package com.evravex.zallanix;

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

public class WebPageActivity extends Activity {

    WebView websiteView;
    TextView textView;
    ProgressBar saiprogressBar;
    /**
     * Starts as the "tpl_name" extra and stays the visible title until a loaded page reports a
     * non-empty title of its own.
     */
    String saititle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title view has to exist before configViews runs, because configViews sets its text
        // and click listener and adds it to the layout.
        textView = new TextView(this);
        // configViews creates the WebView and progress bar that the later steps use, so it must
        // run first.
        configViews();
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
                // A tap on the title acts like the back key: it steps back through the WebView
                // history, and closes the activity once there is no history left.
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
        setContentView(layout);
        layout.addView(textView);
        layout.addView(saiprogressBar);
        // The WebView is added last and fills the remaining width and height below the title and
        // progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        saiinitDatas();
    }

    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Each time the soft keyboard height changes, the new height in pixels is passed to the
        // page's own setKeyBoardHeight function, so the page can move its content clear of the
        // keyboard.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // The height is pasted straight into the script text, so a height of 600 runs
                // setKeyBoardHeight(600); the script's return value is ignored.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
                });
            }
        });
        // LOAD_NO_CACHE makes every request go to the network instead of reusing cached responses.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden. Any lower value shows it again if it was hidden, so a
                // later navigation brings the bar back; for example, 40 makes it visible and sets
                // its progress to 40.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE) {
                        saiprogressBar.setVisibility(View.VISIBLE);
                    }
                    saiprogressBar.setProgress(newProgress);
                    //设置加载进度
                }
            }
        });
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read 500 ms after the page finishes. An empty title leaves the
                // previous text in place.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {

                        textView.setText(view.getTitle());
                    }
                }, 500);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded inside this WebView. A link ending in ".apk" is also
                // offered to the system as a view intent, and a failure to find a handler is
                // silently ignored.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData((Uri.parse(url)));
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                }
                // Returning true tells the WebView that this method has already handled the URL.
                return true;
            }
        });//不调用系统默认浏览器，直接本webview打开连接
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the keyboard listener that saiinitDatas registered, so it does not outlive the
        // activity.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //如果按下的是返回键，且历史记录里面有网页
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();//返回上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MMdd_hhmmss");
        String date = dateFormat.format(new Date());

        String fileName = "createImagePath(APP_NAME + DATE)";
        // The name is a non-empty literal, so this branch always runs.
        if (!TextUtils.isEmpty(fileName)) {
            File file = new File(fileName);
            File path = file.getParentFile();
            // Creates any missing parent directories so the camera app has somewhere to write the
            // file.
            if (path != null && !path.exists()) {
                path.mkdirs();
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "FILE_CONTENT_FILEPROVIDER", file));
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            }
            try {
                // The result comes back with request code 123. If no camera app can handle the
                // intent, a toast is shown instead.
                startActivityForResult(intent, 123);
            } catch (ActivityNotFoundException anf) {
                ToastUtils.showLong("摄像头尚未准备好");
            }
        }
    }

    private void initData() {
        // The relative directory is created only if it is missing.
        File file = new File("PICTURE_DIR");
        if (!file.exists()) {
            file.mkdirs();// 创建文件夹
        }

        String imageName = "imageName";
        File file2 = null;
        if (!TextUtils.isEmpty(imageName)) {
            file2 = new File("PICTURE_DIR", imageName + ".jpeg");
        }

        if (file2 != null) {
            String url = file2.getAbsolutePath();
        }
    }

    private void initOnclick() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, so that case is checked
        // before the connection state and type are read.
        final NetworkInfo networkinfo = connMgr.getActiveNetworkInfo();
        if (networkinfo != null) {
            if (networkinfo.isConnected()) {
                //判断当前网络是否已经连接，且不是wifi网络
                if (networkinfo.getType() != ConnectivityManager.TYPE_WIFI) {
                    networkinfo.getType();
                }
            }
        }
    }
}
