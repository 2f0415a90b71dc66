/*
 * Hosts a WebView page screen built the same way as a simple browser: a title TextView, a progress
 * bar and a WebView that fills the rest of the height. The page comes from the "url" extra and the
 * first title from "tpl_name". Back presses and taps on the title step through page history before
 * closing. After the layout is built, onCreate calls initView, initData and initOnclick in that
 * order. They launch a camera capture that writes to a prepared file path, build a picture file
 * path, and query the active network.
 */
package com.webapp.camera;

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
    WebView websiteView;
    ProgressBar saiprogressBar;
    String saititle;
    /**
     * The title bar is shared by the click listener in configViews and the page-finished callback.
     */
    TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(ZallaNixActivity.this);
        LinearLayout layout = new LinearLayout(ZallaNixActivity.this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // Creates websiteView and saiprogressBar, so the addView calls after it depend on running
        // in this order.
        configViews();
        layout.addView(saiprogressBar);
        // Weight 1 with a height of 0 lets the WebView take all the height left below the title
        // and the progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }
    void configViews(){
                saititle = getIntent().getStringExtra("tpl_name");
                websiteView = new WebView(ZallaNixActivity.this);
                textView.setText(saititle);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the title goes back one page, or finishes the activity when the
                        // history is empty.
                        if(websiteView.canGoBack()){
                            websiteView.goBack();
                        }else {
                            finish();
                        }
                    }
                });
                saiprogressBar = new ProgressBar(ZallaNixActivity.this);
                saiinitDatas();
    }
    void saiinitDatas() {
                String sainewUrl = getIntent().getStringExtra("url");
                WebSettings webSettings = websiteView.getSettings();
                // File access is turned off for the WebView, including from file URLs.
                webSettings.setAllowFileAccess(false);
                webSettings.setAllowFileAccessFromFileURLs(false);
                webSettings.setAllowUniversalAccessFromFileURLs(false);
                // JavaScript must be on for the keyboard-height call into the page to run.
                webSettings.setJavaScriptEnabled(true);
                websiteView.loadUrl(sainewUrl);
                KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
                    @Override
                    public void onSoftInputChanged(int height) {
                        // Each keyboard change calls the page's setKeyBoardHeight with the height;
                        // a height of 600 becomes "javascript:setKeyBoardHeight(600)".
                        websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
                        });
                    }
                });
                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                websiteView.setWebChromeClient(new WebChromeClient() {
                                                   @Override
                                                   public void onProgressChanged(WebView view, int newProgress) {
                                                       super.onProgressChanged(view, newProgress);
                                                       // 100 hides the bar; any lower value makes it
                                                       // visible again if it was hidden and then updates
                                                       // the progress.
                                                       if(newProgress==100){
                                                           saiprogressBar.setVisibility(View.GONE);
                                                       }else {
                                                           if(saiprogressBar.getVisibility()==View.GONE){
                                                               saiprogressBar.setVisibility(View.VISIBLE);
                                                           }
                                                           saiprogressBar.setProgress(newProgress);
                                                       }
                                                   }
                                               }
                );
                websiteView.setWebViewClient(new WebViewClient() {

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);

                    // The 500 ms delay comes before the title is read, and an empty title keeps
                    // the existing text.
                    textView.postDelayed(()->{
                        if(!TextUtils.isEmpty(view.getTitle())){
                            textView.setText(view.getTitle());
                        }
                    },500);

                    }

                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                // Every link is loaded inside this WebView, and returning true
                                // tells the WebView not to load it again itself. ".apk" URLs are
                                // also sent to ACTION_VIEW, and any failure there is ignored.
                                view.loadUrl(url);
                                if(url.endsWith(".apk")){
                                    try {
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse(url));
                                        startActivity(intent);
                                    }catch (Exception e){

                                    }
                                }
                                return true;
                            }});

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the register call made in saiinitDatas.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

                    // The back key is used for WebView history first, and reaches the default
                    // handling only when there is nothing to go back to.
                    if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
                        websiteView.goBack();
                        return true;
                    }
                    return super.onKeyDown(keyCode, event);

    }
    private void initView() {
            String dat=new SimpleDateFormat("yyyy_MMdd_hhmmss").format(new Date());
            String srrrr= "createImagePath(APP_NAME + DATE)";
            if (TextUtils.isEmpty(srrrr)){
                return;
            }

        File srrrrStr =new File(srrrr);
        // The parent directory is created only when the path names one and it does not exist yet.
        if (srrrrStr.getParentFile() != null && !srrrrStr.getParentFile().exists()) {
            srrrrStr.getParentFile().mkdirs();
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri imageUri = FileProvider.getUriForFile(ZallaNixActivity.this, "FILE_CONTENT_FILEPROVIDER", srrrrStr);//通过FileProvider创建一个content类型的Uri
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(srrrrStr));
        }
        // This request code identifies the camera result when it comes back to onActivityResult.
        int  REQUEST_CAPTURE=123;
        try {
            startActivityForResult(intent, REQUEST_CAPTURE);
        }catch (ActivityNotFoundException e){
            // ActivityNotFoundException means no installed app handles image capture, so a long
            // toast is shown instead.
            ToastUtils.showLong("摄像头尚未准备好");
        }
    }

    private void initData() {
        // Creates the PICTURE_DIR directory, relative to the working directory, when it does not
        // exist.
        File imagePath = new File("PICTURE_DIR");
        if (!imagePath.exists()) {
            imagePath.mkdirs();
        }
        String imageName = "imageName";
        File newFile = null;
        if (!TextUtils.isEmpty(imageName)) {
            // With the name "imageName", the file becomes PICTURE_DIR/imageName.jpeg.
            newFile = new File("PICTURE_DIR",
                    imageName + ".jpeg");
        }
        if (newFile != null) {
            newFile.getAbsolutePath();
        }
    }

    private void initOnclick() {
        NetworkInfo mNetworkInfo = null;
        ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, so the null check
        // must come before isConnected.
        mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
            if (mNetworkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                mNetworkInfo.getType();
            }
        }
    }
}
