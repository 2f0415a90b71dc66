/*
 * Builds a browser screen in code: a title TextView, a ProgressBar and a WebView stacked
 * vertically, loading the Intent's "url" extra and showing its "tpl_name" extra until a page title
 * arrives. The WebView handles its own navigation, hands ".apk" links to the system, tracks load
 * progress and sends keyboard height to the page by script. Title taps and the back key walk
 * history before closing. After the layout is built, initView launches the camera with a target
 * file, initData derives a photo path and initOnclick checks for a non-Wi-Fi connection.
 */
package com.valvitec.lgskyfzzyg;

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

public class JegActivity extends Activity {


    TextView textView;
    WebView websiteView;
    ProgressBar saiprogressBar;
    String saititle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView=new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // configViews must run before the next two lines, since it creates saiprogressBar and
        // websiteView.
        configViews();
        layout.addView(saiprogressBar);
        // Zero height with weight 1 fills the space left below the title and progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        initView();
        initData();
        initOnclick();
    }

    void configViews(){
        saititle=getIntent().getStringExtra("tpl_name");
        websiteView=new WebView(this);
        textView.setText(saititle);
        // Tapping the title goes back one page, or closes the activity when no history remains.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(websiteView.canGoBack()){
                    websiteView.goBack();
                }else{
                    finish();
                }
            }
        });
        saiprogressBar=new ProgressBar(this);
        // Needs websiteView, which is created a few lines above.
        saiinitDatas();
    }

    void saiinitDatas(){
        String url=getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings webSetting = websiteView.getSettings();
        webSetting.setJavaScriptEnabled(true);

        // The listener is tied to this activity and removed in onDestroy; the keyboard height is
        // inserted as a number into the page's setKeyBoardHeight call.
        KeyboardUtils.registerSoftInputChangedListener(JegActivity.this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        });

        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Only a value of 100 hides the bar; any later lower value makes it visible again
                // and sets its progress.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);//加载完网页进度条消失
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
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in this WebView, and returning true stops default handling;
                // links ending in ".apk" also go out as ACTION_VIEW, with start failures
                // swallowed.
                view.loadUrl(url);
                if (url.endsWith(".apk")){
                    try {
                        Intent intent= new Intent();
                        intent .setAction("android.intent.action.VIEW");
                        Uri content_url = Uri .parse(url);
                        intent .setData(content_url);
                        startActivity(intent);
                    } catch (Exception e) {

                    }

                }
                return true;
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A 500 ms delay precedes reading the title; an empty title leaves the current
                // text in place.
                textView.postDelayed(()->{
                    if (!TextUtils.isEmpty(view.getTitle())){
                        textView.setText(view.getTitle());
                    }
                },500);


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
        // Back moves through WebView history first and falls through to default handling when none
        // is left.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()){
            websiteView.goBack();//回退
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void initView(){
        File cameraSavePath =null;//拍照照片路径
        // hh is a 12-hour field, so morning and afternoon times at the same clock hour format
        // alike.
        SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy_MMdd_hhmmss");
        String DATE=dateFormat.format(new Date());

        // The check is on a non-empty literal, so this block always runs.
        if(!TextUtils.isEmpty("createImagePath(APP_NAME + DATE)")){
            cameraSavePath = new File("createImagePath(APP_NAME + DATE)");
            // The literal path holds no separator, so its parent is null and no directory is
            // created.
            File parentDir = cameraSavePath.getParentFile();
            if (parentDir != null && !parentDir.exists()){
                parentDir.mkdirs();
            }

            //调用相机拍照
            Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            //如果写到sd卡就需要配置\FILE_CONTENT_FILEPROVIDER
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                takePhotoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(JegActivity.this, "FILE_CONTENT_FILEPROVIDER", cameraSavePath));
            }else {
                takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraSavePath));
            }
            try {
                // Request code 123 identifies this capture's result; a missing camera app shows a
                // toast instead.
                startActivityForResult(takePhotoIntent, 123);
            } catch (ActivityNotFoundException anf) {
                ToastUtils.showLong("摄像头尚未准备好");
            }
        }
    }

    private void initData() {
        //照片全路径
        String fileImagePath = "";
        // A relative path, so the directory is resolved against the process working directory.
        File fileForLastPhotoName = new File("PICTURE_DIR");
        if (!fileForLastPhotoName.exists()){
            fileForLastPhotoName.mkdirs();
        }
        File fileLastPhoto = null;
        if(!TextUtils.isEmpty("imageName")){
            // The photo path is "PICTURE_DIR/imageName.jpeg", made absolute on the next lines.
            fileLastPhoto = new File("PICTURE_DIR", "imageName" +".jpeg");
        }
        if (fileLastPhoto != null) {
            fileImagePath = fileLastPhoto.getAbsolutePath();
        }

    }


    private void initOnclick(){
        ConnectivityManager connectivityManager = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo=connectivityManager.getActiveNetworkInfo();
        // Passes only when an active network exists, is connected and is not Wi-Fi, e.g. a mobile
        // data connection.
        if(networkInfo!=null&&networkInfo.isConnected()&&networkInfo.getType()!=ConnectivityManager.TYPE_WIFI){
            networkInfo.getType();
        }
    }


}
