/*
 * Hosts a single WebView page whose address and initial title come from the launching Intent's
 * "url" and "tpl_name" extras. A vertical layout stacks a tappable title, a load-progress bar and
 * the WebView. configViews builds the widgets and calls saiinitDatas, which loads the page and
 * installs the JavaScript, keyboard, progress and navigation hooks. Both the title tap and the
 * Back key step back through WebView history before closing the activity. After setup, onCreate
 * also runs initView, which fires an image-capture request, plus initData and initOnclick.
 */
package com.calvivia.ipmpx;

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

public class LldhvdokrtActivity extends Activity {


    TextView textView;
    /**
     * Created in configViews, so it is null until that call; every callback below assumes it is
     * set.
     */
    WebView websiteView;

    String saititle;
    ProgressBar saiprogressBar;

    /**
     * The order matters: textView must exist before configViews sets its text, and configViews
     * must run before the addView calls because it creates saiprogressBar and websiteView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        configViews();
        LinearLayout rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.addView(textView);
        rootLayout.addView(saiprogressBar);
        // A height of 0 with weight 1 gives the WebView all the vertical space left under the
        // title and progress bar.
        rootLayout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(rootLayout);
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        // If the extra is missing, this is null and the title starts out blank until a page title
        // arrives.
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // Tapping the title works like Back: it pops WebView history while there is any, otherwise
        // it closes the activity.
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
        saiprogressBar = new ProgressBar(this);
        // Runs last, after saiprogressBar exists, because the progress callback installed there
        // touches it.
        saiinitDatas();
    }


    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");
        // The load starts before the settings and clients below are applied, so the first request
        // is issued with the WebView defaults at that moment.
        websiteView.loadUrl(url);
        WebSettings webSetting = websiteView.getSettings();
        //设置是否支持js
        webSetting.setJavaScriptEnabled(true);


        // On every soft-keyboard height change, the height in pixels is passed to a page function
        // named setKeyBoardHeight. The call's return value is ignored, so the page may leave that
        // function undefined.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                //调用js函数，让js获得软键盘的高度

                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        });

        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE); //不使用缓存

        // The bar is hidden once progress reaches 100 and shown again for any later load that
        // reports under 100.
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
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
                // The 500 ms delay gives the page time to set its title. An empty title keeps the
                // current header text, which is the tpl_name value.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView. Returning true stops the system from
                // also handling it, so navigation never leaves the app by default.
                view.loadUrl(url);
                //在当前的webview中跳转到新的url，返回true，表示系统使用当前的webview来显示新的url。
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
        // Pairs with the registration in saiinitDatas; it is keyed by this activity's window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through the page history first and falls back to the normal Back handling,
        // which finishes the activity, only when there is nothing to go back to.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MMdd_hhmmss");
        dateFormat.format(new Date());

        String imageLoadPath = "createImagePath(APP_NAME + DATE)";
        if (!TextUtils.isEmpty(imageLoadPath)) {
            String        cameraImgFilePath = imageLoadPath;
            File imageFile          = new File(cameraImgFilePath);
            File parentFile         = imageFile.getParentFile();
            if (parentFile != null && !parentFile.exists()) {
                parentFile.mkdirs();
            }
            // Asks a camera app to write its photo to imageFile. From API 24 (N) it passes a
            // FileProvider content Uri with read permission granted; on older versions it passes a
            // plain file Uri.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri imageUri = FileProvider.getUriForFile(this, "FILE_CONTENT_FILEPROVIDER", imageFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            } else {
                Uri imageUri = Uri.fromFile(imageFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            }
            try {
                // Request code 123 is the code a capture result would come back with. If no camera
                // activity exists, a long toast is shown and nothing else happens.
                startActivityForResult(intent, 123);
            } catch (ActivityNotFoundException e) {
                ToastUtils.showLong("摄像头尚未准备好");
            }

        }
    }

    private void initData() {
        File pictureDir = new File("PICTURE_DIR");
        if (!pictureDir.exists()) {
            pictureDir.mkdirs();
        }
        File file = null;
        String imageName = "imageName";
        if (!TextUtils.isEmpty(imageName)) {
            file = new File("PICTURE_DIR", "imageName.jpeg");
        }
        if(file !=null  ){
            file.getAbsolutePath();
        }
    }

    private void initOnclick() {
        ConnectivityManager        mManager  = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo                info      = mManager.getActiveNetworkInfo();
        if (info != null && info.isConnected() && info.getType() != ConnectivityManager.TYPE_WIFI) {
            info.getType();
        }
    }
}
