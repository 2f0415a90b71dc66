/*
 * Wraps a web page in a WebView built in code, with a tappable title and a load progress bar above
 * it, then tries to open the system camera, prepares a picture path and checks the network.
 * onCreate calls configViews, which builds the views and then calls saiinitDatas to start the
 * "url" load and attach its callbacks; textView, websiteView and saiprogressBar are shared by
 * those callbacks, the title tap and the back key. The camera, file and network steps run only
 * after that setup.
 */
package com.evravex.capture;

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
 * 套壳应用
 */

public class ZallaNixActivity extends Activity {
    TextView textView;
    WebView websiteView;

    String saititle;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before configViews, which sets its text and listener.
        textView = new TextView(this);

        // 初始化控件并设置点击监听等
        configViews();

        // These run after the page load has been started and the views are on screen.
        initView();
        initData();
        initOnclick();
    }

    // 初始化控件并设置点击监听等
    void configViews() {

        saititle = getIntent().getStringExtra("tpl_name");

        websiteView = new WebView(this);
        textView.setText(saititle);

        // Title tap goes back in page history, or finishes the activity when nothing is left to go
        // back to.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (websiteView.canGoBack()){
                    websiteView.goBack();
                }else {
                    finish();
                }
            }
        });

        saiprogressBar = new ProgressBar(this);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        layout.addView(saiprogressBar);
        // Zero height plus weight 1 lets the WebView fill the remaining height.
        layout.addView(websiteView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(layout);

        // Called last, since its callbacks touch every view created above.
        saiinitDatas();

    }

    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");

        websiteView.loadUrl(url);
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Forwards each keyboard height to the page as setKeyBoardHeight(height), e.g. 0 when the
        // keyboard closes; the result of the script is discarded.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight("+height+")", s -> {

                });
            }
        });
        // Pages are always fetched fresh instead of from the WebView cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Hidden at 100 percent; any smaller value makes the bar visible again and updates
                // it.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);
                }else {
                    if (saiprogressBar.getVisibility() == View.GONE) saiprogressBar.setVisibility(View.VISIBLE);
                    saiprogressBar.setProgress(newProgress);
                }
            }
        });

        websiteView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read 500 ms after the finish event and applied only when it is not
                // empty.
                textView.postDelayed(() -> {
                    if(!TextUtils.isEmpty(view.getTitle())){
                        textView.setText(view.getTitle());

                    }
                },500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // All links stay inside this WebView; returning true stops the default handling.
                view.loadUrl(url);
                // A URL ending in ".apk" is additionally sent out as ACTION_VIEW so another app
                // can handle it; any failure to start that is ignored.
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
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
        // Pairs with the register call in saiinitDatas so the keyboard listener does not outlive
        // the activity.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes Back only while there is page history to return to.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {  //表示按返回键
            websiteView.goBack();   //后退
            return true;    //已处理
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 启动系统相机
     */
    private void initView() {
        // hh is a 12-hour clock, so 14:05:09 yields 020509 in the last part.
        String DATE = new SimpleDateFormat("yyyy_MMdd_hhmmss").format(new Date());
        if (TextUtils.isEmpty("createImagePath(APP_NAME + DATE)")) {
            return;
        }
        File file = new File("createImagePath(APP_NAME + DATE)");
        // getParentFile is null for a bare name without a directory, hence the null check before
        // creating folders.
        File parentDir = file.getParentFile();
        if (parentDir != null && !parentDir.exists()) {
            parentDir.mkdirs();
        }

        // 隐式
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 给目标应用一个临时授权 24
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // 根据文件得到android 24 的Uri地址。
            Uri uri = FileProvider.getUriForFile(this, "FILE_CONTENT_FILEPROVIDER", file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } else {
            // 指定图片输出地址
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        }

        // If no app handles ACTION_IMAGE_CAPTURE, a long toast is shown instead of crashing;
        // request code 123 marks the result.
        try {
            // 尝试启动相机
            startActivityForResult(intent, 123);
        }catch (ActivityNotFoundException activityNotFoundException) {
            ToastUtils.showLong("摄像头尚未准备好");
        }
    }

    /**
     * Makes sure the picture folder exists, then builds imageName.jpeg inside it and takes its
     * absolute path.
     */
    private void initData() {
        File dir = new File("PICTURE_DIR");
        if(!dir.exists()){
            dir.mkdirs();
        }

        File file = null;
        if(!TextUtils.isEmpty("imageName")){
            file = new File("PICTURE_DIR", "imageName" + ".jpeg");
        }
        if(file != null){
            String path = file.getAbsolutePath();
        }
    }

    private void initOnclick() {
        // getActiveNetworkInfo returns null when no network is active, which the null check below
        // covers.
        ConnectivityManager mConnectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        // 有网络且不是WiFi
        if (mNetworkInfo != null && mNetworkInfo.isConnected()
                && mNetworkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
            mNetworkInfo.getType();
        }
    }
}
