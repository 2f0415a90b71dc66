/*
 * Shows the page named by the launching Intent's "url" extra in a WebView under a tappable title,
 * with JavaScript on and caching off. onCreate builds a vertical layout and lets configViews
 * create the WebView and attach its clients. It then runs three helpers in order: one builds an
 * image file path and starts the system camera, one builds a picture path in a directory, and one
 * reads the active network type. Back navigation walks the WebView history before the Activity
 * closes. A soft-keyboard listener reports the keyboard height to the page until onDestroy removes
 * it.
 */
package com.dorroren.camera;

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

/**
 *调起相机的WebView，带硬件返回按钮和带网址进入的WebView
 */

public class CameraActivity extends Activity {
    /**
     * Title taken from the "tpl_name" extra; it stays on screen until a loaded page supplies a
     * non-empty title of its own.
     */
    String saititle;
    TextView textView;
    WebView websiteView;
    ProgressBar saiprogressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title TextView is created before configViews because that method sets its text and
        // click listener.
        LinearLayout rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        textView = new TextView(this);
        rootLayout.addView(textView);
        setContentView(rootLayout);

        configViews();
        // websiteView exists only once configViews has run, so the WebView can only be added after
        // that call; MATCH_PARENT height lets it fill the space below the title.
        rootLayout.addView(websiteView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Runs each time the Activity is created, so the camera capture screen opens over the page
        // as soon as it starts loading.
        initView();
        initData();

        initOnclick();
    }

    void configViews(){
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // Tapping the title acts as a back button: it goes one step back in the WebView history if
        // there is one, and otherwise finishes the Activity.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CameraActivity.this.websiteView.canGoBack()){
                    CameraActivity.this.websiteView.goBack();
                }else {
                    CameraActivity.this.finish();
                }
            }
        });
        saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }
    void saiinitDatas(){
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);

        //设置js支持
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //监听软键盘
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Each keyboard height change is pushed to the page's setKeyBoardHeight function;
                // a height of 300 becomes the script javascript:setKeyBoardHeight(300), and the
                // script's return value is ignored.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight("+height+")", s->{});
            }
        });
        //设置默认无缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        WebChromeClient wcc = new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                //进度消失
                if (newProgress == 100){
                    // At 100 the bar is hidden; a lower value such as 40 makes a hidden bar
                    // visible again and sets it to 40, so the bar comes back for every new load.
                    saiprogressBar.setVisibility(View.GONE);
                }else {
                    //如果进度条没加上，则加上
                    if (saiprogressBar.getVisibility() == View.GONE){
                        saiprogressBar.setVisibility(View.VISIBLE);
                    }
                    //设置进度
                    saiprogressBar.setProgress(newProgress);
                }
            }
        };
        websiteView.setWebChromeClient(wcc);
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read 500 ms after the page finishes loading and is applied only
                // when non-empty, so untitled pages keep the previous text.
                textView.postDelayed(()->{
                    if (!TextUtils.isEmpty(view.getTitle())){
                        textView.setText(view.getTitle());
                    }
                },500);

            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded inside this WebView, and true is returned so the WebView
                // does not load it a second time; links ending in .apk are also handed to the
                // system as an ACTION_VIEW Intent.
                view.loadUrl(url);
                if (url.endsWith(".apk"))
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                return true;
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener registered in saiinitDatas, so keyboard changes stop calling into
        // this WebView once the Activity is gone.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key first pops WebView history; only when there is none does the
        // default handling close the Activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();// 返回前一个页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



    //调起相机拍照
    private void initView() {
        // The timestamp reads as year, then month and day, then hour on a 12-hour clock, minute
        // and second, with underscores between the groups.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MMdd_hhmmss");
        String DATE = sdf.format(new Date());
        String CAMERA_IMAGE_PATH = "createImagePath(APP_NAME + DATE)";//生成图片路径

        if (!TextUtils.isEmpty(CAMERA_IMAGE_PATH)){
            File imageFile = new File(CAMERA_IMAGE_PATH);
            File parentDir = imageFile.getParentFile();
            if(parentDir != null && !parentDir.exists()){
                // mkdirs also creates any missing ancestors of the parent directory.
                parentDir.mkdirs();
            }

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            //Android 7.0之后需要通过FileProvider跨应用间共享文件
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri contentUri = FileProvider.getUriForFile(this, "FILE_CONTENT_FILEPROVIDER", imageFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
            }else {
                // Before Android 7.0 the camera app receives a plain file URI for the output
                // image.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
            }

            final int REQUEST_CODE_STORAGE = 123;
            //调起摄像头
            try {
                // The result arrives in onActivityResult with request code 123;
                // ActivityNotFoundException means no app handles image capture, and a long toast
                // reports it instead of crashing.
                startActivityForResult(intent,REQUEST_CODE_STORAGE);
            }catch (ActivityNotFoundException anfe) {
                ToastUtils.showLong("摄像头尚未准备好");
            }


        }

    }

    //创建图片目录并生成图片文件路径
    private void initData() {
        final String PICTURE_DIR = "PICTURE_DIR";//图片路径
        File PICTOTRE_DIRECTORY = new File(PICTURE_DIR);
        // Creates the directory, with any missing parents, only if it is absent.
        if(!PICTOTRE_DIRECTORY.exists()){
            PICTOTRE_DIRECTORY.mkdirs();
        }
        final String imageName = "imageName";
        File imageFile = null;
        if (!TextUtils.isEmpty(imageName)) {
            // The file name is imageName with ".jpeg" appended, placed inside PICTURE_DIR.
            imageFile = new File(PICTURE_DIR, imageName + ".jpeg");

        }
        if (imageFile != null) {
            //保存图片路径
            String photoSavePath = imageFile.getAbsolutePath();

        }
    }

    //检查当前网络连接类型
    private void initOnclick() {
        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, so the null check runs
        // before isConnected; getType then separates Wi-Fi from all other network types.
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo!=null && activeNetInfo.isConnected()){
            switch(activeNetInfo.getType()){

                //WIFI
                case ConnectivityManager.TYPE_WIFI:

                    break;

                //其他网络
                default:

            }
        }

    }


}
