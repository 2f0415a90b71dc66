/*
 * Shows a web page from the intent's "url" extra under a clickable title and a progress bar, with
 * history-aware back handling and the keyboard height passed into the page. onCreate adds the
 * title first and adds the progress bar and WebView only after configViews has created them. The
 * helpers then do three things: start the system camera with an output file under a timestamped
 * path, build a .jpeg file name inside a picture directory, and check whether the active network
 * is something other than Wi-Fi.
 */
package com.zallanix.capture;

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

public class ZallaNixActivity extends Activity {


    String saititle;
    TextView textView;
    WebView websiteView;
    ProgressBar saiprogressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);

        // configViews creates saiprogressBar and websiteView, so they can only be added once it
        // returns; adding them earlier would hand null views to addView.
        configViews();
        layout.addView(saiprogressBar);
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews(){
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes back one page when history exists, otherwise finishes the activity.
                if (websiteView.canGoBack()){
                    websiteView.goBack();
                    return;
                }
                finish();
            }
        });


        saiprogressBar = new ProgressBar(this);


        saiinitDatas();

    }


    /**
     * Loads the "url" extra and sets up JavaScript, no caching, the keyboard-height bridge, and
     * the progress and title callbacks.
     */
    void saiinitDatas(){
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Each keyboard height change is pushed to the page as a setKeyBoardHeight(height)
                // script call.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> { });
            }
        });

        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);


        websiteView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                // Progress 100 hides the bar; anything below makes it visible again with the new
                // value.
                if (newProgress==100){
                    saiprogressBar.setVisibility(View.GONE);
                }else{
                    if (saiprogressBar.getVisibility()==View.GONE){
                        saiprogressBar.setVisibility(View.VISIBLE);
                    }
                    saiprogressBar.setProgress(newProgress);
                }
            }
        });
        WebViewClient webViewClient = new WebViewClient(){
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // Waits 500 ms after the page finishes and keeps the current header when the page
                // title is empty.
                textView.postDelayed(()->{
                    if (!TextUtils.isEmpty(webView.getTitle())){
                        textView.setText(webView.getTitle());
                    }
                },500);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Links always stay in this WebView. ".apk" URLs are additionally offered to an
                // ACTION_VIEW handler, and failures there are ignored.
                webView.loadUrl(s);
                if(s.endsWith(".apk")){
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(s);
                        intent.setData(content_url);
                        startActivity(intent);
                    }catch (Exception e){
                    }
                }
                return true;
            }
        };
        websiteView.setWebViewClient(webViewClient);
    }





    @Override
    protected void onDestroy() {
        super.onDestroy();
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks WebView history first and falls through to the default action when none is
        // left.
        if(keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {  //表示按返回键
            websiteView.goBack();   //后退
            return true;    //已处理
        }
        return super.onKeyDown(keyCode, event);
    }


    private void initView() {
        // hh is the 12-hour clock hour (01 to 12), and the pattern carries no AM/PM marker.
        SimpleDateFormat format = new SimpleDateFormat("yyyy_MMdd_hhmmss");
        String DATE = format.format(new Date());

        final String imagePath = "createImagePath(APP_NAME + DATE)";
        if (TextUtils.isEmpty(imagePath)) return;
        File file = new File(imagePath);
        // Creates missing parent directories so the camera app has a place to write the output
        // file.
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri imgUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            imgUri = FileProvider.getUriForFile(this, "FILE_CONTENT_FILEPROVIDER", file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
        } else {
            imgUri = Uri.fromFile(file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
        }
        try {
            // The capture result returns tagged with request code 123; if no app can take the
            // intent, a long toast is shown and the method returns.
            startActivityForResult(intent, 123);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showLong("摄像头尚未准备好");
            return;
        }
    }


    private void initData() {
        final String PICTURE_DIR = "PICTURE_DIR";
        File dir = new File(PICTURE_DIR);
        // The directory path is relative and is created with any missing parents.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String imageName = "imageName";
        File imageFile = null;
        if (!TextUtils.isEmpty(imageName)) {
            // The dot is escaped because split takes a regex. Only the part before the first dot
            // is kept, plus .jpeg: "photo.png" becomes "photo.jpeg", "a.b.png" becomes "a.jpeg",
            // "imageName" becomes "imageName.jpeg", and ".png" becomes ".jpeg".
            String[] arr = imageName.split("\\.");
            if (arr.length > 1) {
                imageName = arr[0] + ".jpeg";
            } else {
                imageName += ".jpeg";
            }
            imageFile = new File(PICTURE_DIR, imageName);
        }

        if (imageFile != null) {
            imageFile.getAbsolutePath();

        }
    }

    private void initOnclick() {
        //判断网络的类型
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, so that check comes first;
        // the type is then read only for a connected network other than Wi-Fi.
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            if (activeNetworkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                activeNetworkInfo.getType();
            }
        }
    }


}
