/*
 * Shows a single web page inside a full-screen activity, taking the page address and header text
 * from the launching intent's "url" and "tpl_name" extras. A vertical layout stacks a tappable
 * header, a progress bar and a WebView that fills the remaining height. onCreate builds the views
 * through configViews, which also starts the load and installs the clients that keep the progress
 * bar, header title and back navigation in step with the WebView. After the layout is set,
 * onCreate asks for a camera capture, creates a picture folder and checks the active network, in
 * that order. The soft-keyboard listener registered during loading is removed in onDestroy.
 */
package com.cyroren.cafter;

import android.annotation.SuppressLint;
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

@SuppressLint("SetJavaScriptEnabled")
public class QhobocActivity extends Activity {
    TextView textView;
    String saititle;
    WebView websiteView;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The header must exist before configViews runs, because configViews sets its text and
        // click listener.
        textView = new TextView(this);
        configViews();
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        // The progress bar and WebView are created inside configViews, so these additions must
        // come after that call or they would add null views.
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 makes the WebView take all vertical space left below the
        // header and progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(layout);
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
         // A missing extra yields null, which leaves the header empty until a page title replaces
         // it.
         saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the header acts like a back button: it steps back through page history
                // and closes the activity only when no history is left.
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
          String saiUrl =  getIntent().getStringExtra("url");
        websiteView.loadUrl(saiUrl);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Each keyboard height change is passed as a number to a page-defined
                // setKeyBoardHeight function, and the script's result is ignored.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {
                });
            }
        });
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int saiprogress) {
                super.onProgressChanged(view, saiprogress);
                // At 100 the load is complete and the bar is removed from the layout; any lower
                // value brings the bar back for the next load.
                if (saiprogress == 100) {
                    saiprogressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE) {
                        saiprogressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    }
                    saiprogressBar.setProgress(saiprogress);//设置进度值
                }
            }
        });
        websiteView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read after a 500 ms delay and replaces the header only when
                // non-empty, so an untitled page keeps the previous header text.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                },500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView, and returning true stops the WebView
                // from also handling it on its own.
                view.loadUrl(url);
                // Links ending in .apk are also handed to whatever app views that URI; any failure
                // to start it, such as no matching app, is silently dropped.
                if (url.endsWith(".apk")){
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
                        startActivity(intent);
                    }catch (Exception e){
                    }
                }
                return true;
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener registered in saiinitDatas so it stops calling into the WebView
        // once the activity is gone.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }
    /**
     * 按返回键，webView可以返回
     *
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history; only when none is left does the default handling
        // run, which finishes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    private void initView() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy_MMdd_hhmmss");                                         //设置日期格式
        String date = df.format(new Date()); // new Date()为获取当前系统时间
        String filename = "createImagePath(APP_NAME + DATE)";
        if (TextUtils.isEmpty(filename)) {
            return;
        }
        // A bare name has no parent, so the directory step is skipped and the path resolves
        // against the process working directory.
        File file = new File(filename);
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //第二参数是在清单文件中配置的authorities
        Uri imageUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            //通过FileProvider创建一个content类型的Uri
            imageUri = FileProvider
                    .getUriForFile(this, "FILE_CONTENT_FILEPROVIDER", file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        } else {
            imageUri = Uri.fromFile(file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        }
        try {
            // This throws ActivityNotFoundException when no app handles image capture; in that
            // case a toast is shown instead.
            startActivityForResult(intent, 123);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showLong("摄像头尚未准备好");
        }
    }
    private void initData() {
        File file = new File("PICTURE_DIR");
        if (!file.exists()) {
            file.mkdirs();
        }
        String imageName = "imageName";
        File imageFile = null;
        String path = "";
        if (!TextUtils.isEmpty(imageName)) {
            imageFile = new File("PICTURE_DIR", imageName + ".jpeg");
        }
        if (imageFile != null) {
            path = imageFile.getAbsolutePath();
        }
    }
    private void initOnclick() {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which is why null is
        // checked before isConnected.
        @SuppressLint("MissingPermission") NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
            if (mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            } else {
                mNetworkInfo.getType();
            }
        }
    }
}
