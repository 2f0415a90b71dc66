/*
 * Shows one full-screen WebView page whose URL and starting title come from the launching Intent's
 * "url" and "tpl_name" extras, stacked under a title TextView and a ProgressBar in a vertical
 * LinearLayout. configViews creates the WebView and progress bar, and through saiinitDatas it
 * enables JavaScript, forwards keyboard height to the page, and sets up progress and navigation
 * handling. Back presses and taps on the title step back through WebView history before the
 * activity closes. After the layout is built, onCreate also tries to start a camera capture and
 * checks the active network.
 */
package com.galtatro.evp;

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

public class RsvnwActivity extends Activity {

    TextView textView;
    WebView websiteView;
    ProgressBar saiprogressBar;
    /**
     * Holds the "tpl_name" extra, which the title shows until a loaded page reports a non-empty
     * title of its own.
     */
    String saititle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // configViews is what creates saiprogressBar and websiteView, so it must run before they
        // are added below; height 0 with weight 1 lets the WebView fill whatever space the title
        // and bar leave.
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
        //加载Textview
        textView.setText(saititle);
        //按钮返回事件
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title works as a back button: it steps back in page history and
                // finishes the activity only when there is no history left.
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
        String str_url = getIntent().getStringExtra("url");
        // The page starts loading here, before JavaScript, cache mode and the two clients are set
        // on the following lines.
        websiteView.loadUrl(str_url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //键盘高度监听
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Every soft-keyboard height change is passed to the page's global
                // setKeyBoardHeight function; the script's return value is ignored.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")",
                        value -> {
                        });
            }
        });
        //设置不用缓存,若不设置,加载页面就会是之前缓存的效果
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //进度条
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden, and any lower value shows it again, so a later
                // navigation brings it back: 100 hides it, then 10 from the next page makes it
                // visible at 10.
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
                // The title is read 500 ms after the page finishes, so a title set slightly late
                // is still picked up; an empty title keeps the current text.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads inside this WebView, and returning true tells the WebView that
                // the app has handled the navigation itself.
                view.loadUrl(url);

                // URLs ending in ".apk" are also passed to whatever app handles ACTION_VIEW for
                // them; any failure, such as no matching app, is ignored.
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    } catch (Exception ignored) {
                    }
                }
                return true;
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //解除监听
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    //监听返回按钮
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only when the WebView has history; otherwise default handling finishes
        // the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (websiteView.canGoBack()) {
                websiteView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        new SimpleDateFormat("yyyy_MMdd_hhmmss").format(new Date());
        final String createImagePath = "createImagePath(APP_NAME + DATE)";
        // The path is a fixed non-empty literal, so this check always passes and the capture
        // intent is always built.
        if (!TextUtils.isEmpty(createImagePath)) {
            File file = new File(createImagePath);
            // Parent directories are created only when the path has a parent and that parent is
            // missing.
            if (file.getParentFile() != null && !file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri uri = FileProvider.getUriForFile(this, "FILE_CONTENT_FILEPROVIDER", file);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            }
            try {
                // Request code 123 marks this capture's result; if no camera app can handle the
                // intent, a long toast is shown instead.
                startActivityForResult(intent, 123);
            } catch (ActivityNotFoundException e) {
                ToastUtils.showLong("摄像头尚未准备好");
            }
        }
    }

    private void initData() {
        // A relative path, resolved against the process working directory; the directory is
        // created if it is missing.
        File file = new File("PICTURE_DIR");
        if (!file.exists()) {
            file.mkdirs();
        }

        File myCaptureFile = null;
        // The tested string is a non-empty literal, so myCaptureFile is always set to
        // imageName.jpeg inside PICTURE_DIR.
        if (!TextUtils.isEmpty("imageName")) {
            myCaptureFile = new File("PICTURE_DIR", "imageName.jpeg");
        }
        if (myCaptureFile != null) {
            myCaptureFile.getAbsolutePath();
        }
    }

    private void initOnclick() {
        //判断网络环境
        ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, so the null test must come
        // before isConnected.
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {

        } else {
            //网络不是wifi
            if (networkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                networkInfo.getType();
            }
        }
    }
}
