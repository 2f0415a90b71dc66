/*
 * Builds a page viewer entirely in code: a title TextView, a ProgressBar and a WebView filling the
 * remaining height, which loads the "url" extra with JavaScript on and caching off. The title
 * starts as the "tpl_name" extra and is replaced by the page title after each load. Tapping it or
 * pressing Back walks the WebView history before finishing. Keyboard height changes are pushed to
 * the page's setKeyBoardHeight function, and links ending in ".apk" are also handed to the system.
 * During onCreate it also starts a camera capture intent, prepares a picture directory and reads
 * the active network.
 */
package com.midefen.fzxnxlh;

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

public class BykgabActivity extends Activity{
    String saititle;
    WebView websiteView;
    ProgressBar saiprogressBar;
    private static final int REQUEST_PHOTO_REQUEST_CAMERA = 123;

    private static final String FILE_CONTENT_FILEPROVIDER = "FILE_CONTENT_FILEPROVIDER";
    TextView textView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView=new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);

        // Must run after textView exists, since it sets its text, and before the next two addView
        // calls, since it creates the progress bar and WebView they add.
        configViews();
        layout.addView(saiprogressBar);
        // Zero height with weight 1 gives the WebView all vertical space left after the title and
        // progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }


    void configViews(){
        saititle=getIntent().getStringExtra("tpl_name");
        websiteView=new WebView(this);
        // With no "tpl_name" extra the title stays blank until a page title arrives.
        textView.setText(saititle);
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

        saiprogressBar=new ProgressBar(this);
        saiinitDatas();
    }

     void saiinitDatas(){
        String saiurl=getIntent().getStringExtra("url");
        websiteView.loadUrl(saiurl);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
         KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
             @Override
             public void onSoftInputChanged(int height) {
                 // The page must define setKeyBoardHeight for this to have any effect; the
                 // evaluation result is ignored.
                 websiteView.evaluateJavascript("javascript:setKeyBoardHeight("+height+")", value -> {
                 });
             }
         });
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Any value below 100 shows the bar again, so each new navigation brings it back
                // until loading completes.
                if (newProgress==100){
                    saiprogressBar.setVisibility(View.GONE);
                }else {
                    if (saiprogressBar.getVisibility()==View.GONE){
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
                // Reads the title half a second after the page finishes; an empty title leaves the
                // previous text in place.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())){
                        textView.setText(view.getTitle());
                    }
                },500);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView's own handling, so every link is loaded here
                // explicitly. An ".apk" link is also offered to other apps through ACTION_VIEW,
                // and failures there are ignored.
                view.loadUrl(url);
                if(url.endsWith(".apk")){
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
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
        // Pairs with the registration in saiinitDatas.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back moves through page history first; with no history the default handling runs.
            if (websiteView.canGoBack()){
                websiteView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }



    private void initView() {
        String imageName = new SimpleDateFormat("yyyy_MMdd_hhmmss").format(new Date());

        String IamgePath="createImagePath(APP_NAME + DATE)";
        if (!TextUtils.isEmpty(IamgePath)) {
            //创建拍照存储的图片文件
            File imageFile = new File(IamgePath);
            // getParentFile returns null for a path with no separator, so the null check guards
            // mkdirs.
            if (imageFile.getParentFile() != null && !imageFile.getParentFile().exists()) {
                imageFile.getParentFile().mkdirs();
            }
            //设置拍照意图
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //添加这一句表示对目标应用临时授权该Uri所代表的文件
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                //通过FileProvider创建一个content类型的Uri，进行封装
                Uri uri = FileProvider.getUriForFile(this, FILE_CONTENT_FILEPROVIDER, imageFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            } else {
                Uri uri = Uri.fromFile(imageFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            }
            try {
                // If no app can handle the capture intent, a toast is shown instead of crashing.
                startActivityForResult(intent, REQUEST_PHOTO_REQUEST_CAMERA);
            } catch (ActivityNotFoundException e) {
                ToastUtils.showLong("摄像头尚未准备好");
            }
        }
    }

    private void initData() {
        File PicturePath = new File("PICTURE_DIR");
        if (!PicturePath.exists()) {
            PicturePath.mkdirs();
        }

        String imageName="imageName";
        File PictureFile = null;
        if (!TextUtils.isEmpty(imageName)) {
            PictureFile = new File("PICTURE_DIR", imageName + ".jpeg");
        }
        if (PictureFile != null) {
            PictureFile.getAbsolutePath();
        }

    }
    private void initOnclick() {
        // getActiveNetworkInfo returns null when no network is active, hence the null check before
        // isConnected.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            }
        }
    }


}
