/*
 * Builds a vertical screen in code with a title TextView, a ProgressBar and a WebView. It loads
 * the "url" intent extra and shows the "tpl_name" extra as the starting title. The progress bar
 * and web view are created inside configViews, so they are added to the layout only after it
 * returns. Tapping the title or pressing Back steps back through the web view's history before
 * leaving the activity. The keyboard listener registered while loading is removed in onDestroy.
 * After setup, initView starts a camera capture, initData builds a picture path and initOnclick
 * reads the active network type.
 */
package com.bradador.nmzisns;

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


public class EowlqsxnhnActivity extends Activity {

    /**
     * Starts with the tpl_name extra and is replaced by the page title after each page finishes.
     */
    TextView textView;
    WebView websiteView;
    ProgressBar saiprogressBar;
    String saititle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(textView);
        setContentView(root);
        // configViews creates saiprogressBar and websiteView, so both are null until it returns;
        // adding them earlier would pass null to addView.
        configViews();
        root.addView(saiprogressBar);
        // MATCH_PARENT height lets the web view fill whatever space is left below the title and
        // progress bar.
        root.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // These three run after the first loadUrl has been issued, so the camera intent is fired
        // while the page is still loading.
        initView();
        initData();
        initOnclick();
    }

    void configViews(){
        Intent intent = getIntent();
        saititle = intent.getStringExtra("tpl_name");
        websiteView = new WebView(this);

        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title acts as a back button: it pops one history entry and finishes the
                // activity only when there is nothing to go back to.
                if(websiteView.canGoBack()){
                    websiteView.goBack();
                    return;
                }
                EowlqsxnhnActivity.this.finish();
            }
        });

        saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }

    void saiinitDatas(){
        Intent intent = getIntent();
        // Null when the launching intent has no "url" extra.
        String url = intent.getStringExtra("url");

        // 载入url
        websiteView.loadUrl(url);

        // 支持javascript
        WebSettings saiwebSettings = websiteView.getSettings();
        saiwebSettings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {

            @Override
            public void onSoftInputChanged(int height) {
                // Each keyboard height change is pushed into the page as a call to its
                // setKeyBoardHeight function; a height of 600 produces setKeyBoardHeight(600), and
                // the returned value is ignored.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight("+height+")",value->{

                });
            }
        });

        // Every load goes to the network instead of the HTTP cache.
        saiwebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if(newProgress == 100){
                    saiprogressBar.setVisibility(View.GONE);//加载完网页进度条消失
                }else{
                    // A bar hidden by an earlier load is shown again, so each new navigation shows
                    // its progress from the first update below 100.
                    if(saiprogressBar.getVisibility() == View.GONE){
                        saiprogressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    }
                    saiprogressBar.setProgress(newProgress);//设置进度值
                }
            }
        });

        websiteView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // The title is read half a second after the finish callback, and the old text is
                // kept when the page reports a null or empty title.
                textView.postDelayed(()->{
                    if(!TextUtils.isEmpty(view.getTitle())){
                        textView.setText(view.getTitle());
                    }

                },500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same web view; returning true stops the WebView
                // from also handling the navigation itself.
                view.loadUrl(url);
                // A link ending in .apk is also passed to whatever app handles ACTION_VIEW; if
                // none is found, the exception is swallowed and only the in-view load remains.
                if (url.endsWith(".apk")){
                    try{//防止crash (如果手机上没有下载程序)
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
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
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back consumes the key while web history remains; otherwise the default handling runs.
        if(keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()){
            websiteView.goBack();
        }else{
            return super.onKeyDown(keyCode,event);
        }
        return true;
    }


    private void initView() {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MMdd_hhmmss");

        simpleDateFormat.format(new Date());
        String imagePath = "createImagePath(APP_NAME + DATE)";
        if(TextUtils.isEmpty(imagePath)){
            return;
        }
        File outputImage = new File(imagePath);
        // Parent directories are created first so the camera app has a folder to write the photo
        // into.
        File outputImageFilePath = outputImage.getParentFile();
        if (outputImageFilePath != null && !outputImageFilePath.exists()) {
            outputImageFilePath.mkdirs();
        }
        //创建Intent对象
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            String FILE_CONTENT_FILEPROVIDER ="FILE_CONTENT_FILEPROVIDER";
            //   在Android7.0以上，这个Authority必须和你在Manifest中配置<provider>时候的android:authorities="..."保持一致
            Uri uriForFile = FileProvider.getUriForFile(this,FILE_CONTENT_FILEPROVIDER,outputImage);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
        } else {
            //FileProvider不是万能的，需要判断Android版本
            //秘密就在这里，版本高于android 7.0的版本，使用新方法FileProvider.getUriForFile
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outputImage));
        }
        try {
            // Request code 123 marks the capture result; when no app handles ACTION_IMAGE_CAPTURE,
            // a toast is shown instead of crashing.
            this.startActivityForResult(intent, 123);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showLong("摄像头尚未准备好");
        }
    }


    /**
     * Creates PICTURE_DIR if it is missing and derives the absolute path of imageName.jpeg inside
     * it; pathName stays null when the name is empty.
     */
    private void initData() {
        File destDir = new File("PICTURE_DIR");
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        String imageName ="imageName";
        String pathName = null;
        File file = null;
        if(!TextUtils.isEmpty(imageName)){
            file = new File("PICTURE_DIR", imageName+".jpeg");
        }
        if (file != null) {
            pathName = file.getAbsolutePath();
        }
    }

    private void initOnclick() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No network, a disconnected one or Wi-Fi take the first branch; only a connected network
        // of another type reaches the mobile check.
        if (networkInfo == null || !networkInfo.isConnected() || networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {

        } else {
            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {

            }
        }
    }

}
