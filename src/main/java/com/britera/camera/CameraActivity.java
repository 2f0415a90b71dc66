/*
 * Shows a web page in a WebView whose URL and first title come from the launching Intent's "url"
 * and "tpl_name" extras, with a tappable title that steps back or closes and a progress bar that
 * hides when loading reaches 100. onCreate creates the title view first, and configViews then
 * builds the layout, sets it as content and loads the page through saiinitDatas. Soft keyboard
 * height changes are pushed into the page as a script call until onDestroy unregisters the
 * listener. After the page is set up, the activity launches the system camera to capture into a
 * file, prepares a picture directory and reads the active network state.
 */
package com.britera.camera;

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
import android.view.ViewGroup;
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

public class CameraActivity extends Activity {

    WebView websiteView;
    TextView textView;
    /**
     * Title from the tpl_name extra; it stays on screen until a loaded page reports a non-empty
     * title.
     */
    String saititle;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before configViews because configViews sets its text and click listener and adds
        // it to the layout.
        textView = new TextView(this);
        configViews();
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // Tapping the title acts as a back button: it steps back through WebView history and
        // finishes the activity only when no earlier page exists.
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
        layout.addView(textView);
        layout.addView(saiprogressBar);
        // With MATCH_PARENT height as the last child, the WebView fills the height left below the
        // title and progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(layout);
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
                // Each keyboard change calls the page's global setKeyBoardHeight function with the
                // reported height, so a height of 0 becomes javascript:setKeyBoardHeight(0); the
                // value the script returns is ignored.
                String heightStr = "javascript:setKeyBoardHeight(" + height + ")";
                websiteView.evaluateJavascript(heightStr, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        });
        // LOAD_NO_CACHE makes every load fetch from the network instead of using cached copies.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress runs from 0 to 100; at 100 the bar is hidden, and any lower value from
                // a later navigation makes it visible again before it is updated.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);
                } else {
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
                // The title is read 500 ms after the page finishes, on the UI thread through the
                // title view's handler; an empty page title leaves the current text in place.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every intercepted URL is loaded by the WebView itself, and returning true stops
                // the default handling. An .apk URL is loaded and also offered to other apps
                // through ACTION_VIEW, and any launch failure is swallowed.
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
        // Removes the listener registered in saiinitDatas, so keyboard changes stop calling into
        // the destroyed WebView.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while WebView history exists; otherwise default handling applies,
        // which finishes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        /*调用系统相机拍照*/
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy_MMdd_hhmmss");
        String timeStamp = timeStampFormat.format(new Date());
        String filepath = "createImagePath(APP_NAME + DATE)";

        if (TextUtils.isEmpty(filepath)) {
            return;
        }

        File file = new File(filepath);
        // Missing parent directories are created first so the camera app can write its output file
        // into them.
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //7.0以上 调用Provider
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri imageUri = FileProvider.getUriForFile(this, "FILE_CONTENT_FILEPROVIDER", file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        } else {
            // 普通的获取Uri的
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        }
        try {
            // Request code 123 identifies this capture when the result comes back; when no app can
            // handle the capture intent, a long toast is shown instead.
            startActivityForResult(intent, 123);
        } catch (ActivityNotFoundException anf) {
            ToastUtils.showLong("摄像头尚未准备好");
        }
    }

    private void initData() {
        //预准备文件
        File appDir = new File("PICTURE_DIR");
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        File file = null;
        if (!TextUtils.isEmpty("imageName")) {
            file = new File("PICTURE_DIR", "imageName.jpeg");
        }

        if (file == null) {
            return;
        }
        String filePath = file.getAbsolutePath();

    }

    private void initOnclick() {
        // getActiveNetworkInfo returns null when no network is active, hence the null check before
        // isConnected and getType.
        final NetworkInfo info = ((ConnectivityManager) CameraActivity.this
                .getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info != null && info.isConnected() && info.getType() != ConnectivityManager.TYPE_WIFI) {
            info.getType();
        }
    }

}
