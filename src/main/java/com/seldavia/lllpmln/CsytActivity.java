/*
 * Shows a web page in a WebView under a title line and a progress bar, loading the address from
 * the "url" intent extra and keeping link navigation inside the view. onCreate builds the layout,
 * and configViews and loadWebsite set up JavaScript, keyboard-height forwarding, progress, title
 * and back handling. After setup, initView starts a camera capture whose output goes to a file
 * URI, initData makes sure a picture folder exists and builds a .jpeg path, and initOnclick checks
 * the active network. onDestroy removes the keyboard listener.
 */
package com.seldavia.lllpmln;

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

public class CsytActivity extends Activity {

    WebView websiteView;
    TextView textView;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // Must precede the next two addView calls, because it is what creates progressBar and
        // websiteView.
        configViews();
        layout.addView(progressBar);
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
         initData();
         initOnclick();
    }

    String title;

    void configViews() {
        title = getIntent().getStringExtra("tpl_name");
       websiteView =  new WebView(this);
       textView.setText(title);
       textView.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
                // The title works as back: previous page if history exists, otherwise finish.
                if(websiteView.canGoBack()){
                    websiteView.goBack();
                }else{
                    finish();
                }
           }
       });
       // Set before loadWebsite attaches the progress callback that uses it.
       progressBar =  new ProgressBar(this);
       loadWebsite();
    }

     void loadWebsite() {
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Forwards each keyboard height in pixels to the page as setKeyBoardHeight(height); the
        // result is ignored.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {

                });
            }
        });
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view,newProgress);
                // 100 hides the bar; any lower value re-shows it and sets its level.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE)
                        progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }

        });
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Uses the page title after 500 ms, keeping the intent title when the page title
                // is empty.
                textView.postDelayed(() -> {
                    if(!TextUtils.isEmpty(view.getTitle())){
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webview, String url) {
                // Every link loads in this WebView, and true marks it handled; ".apk" links also
                // go to ACTION_VIEW, and errors are swallowed.
                webview.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception ex) {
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
     public boolean  onKeyDown(int keyCode, KeyEvent event) {
         // Back walks WebView history, then falls back to default handling.
         if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
             websiteView.goBack();// 返回前一个页面
             return true;
         }
         return  super.onKeyDown(keyCode, event);
     }

    private void initView() {
        // "hh" is the 12-hour clock, so hours run from 01 to 12.
        String DATE = new SimpleDateFormat("yyyy_MMdd_hhmmss").format(new Date());
        String imagePath = "createImagePath(APP_NAME + DATE)";
        if (!TextUtils.isEmpty(imagePath)) {
            File imgFile = new File("createImagePath(APP_NAME + DATE)");
            // getParentFile is null for a bare file name, so the check avoids a
            // NullPointerException before mkdirs.
            if (imgFile.getParentFile() != null && !imgFile.getParentFile().exists()) {
                imgFile.getParentFile().mkdirs();
            }
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri uri = FileProvider.getUriForFile(this
                        , "FILE_CONTENT_FILEPROVIDER"
                        , imgFile);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            } else {
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imgFile));
            }
            // The request code lets a result handler tell this capture apart from other started
            // activities.
            int TAKE_PHOTO_REQUEST = 123;
            try {
                startActivityForResult(cameraIntent, TAKE_PHOTO_REQUEST);
            } catch (ActivityNotFoundException anfe) {
                // Thrown when no app handles image capture; a long toast is shown instead of
                // crashing.
                ToastUtils.showLong("摄像头尚未准备好");
            }

        }

    }

    private void initData() {

        File dir = new File("PICTURE_DIR");
        // Creates the folder and any missing parents; the mkdirs result is not checked.
        if (!dir.exists()) {//判断文件夹是否存在
            dir.mkdirs(); //不存在,创建文件夹
        }
        File imgFile = null;
        String imageName = "imageName";
        if (!TextUtils.isEmpty(imageName)) {
            imgFile = new File("PICTURE_DIR", "imageName" + ".jpeg");
        }
        // Absolute path of the image file, or an empty string when no file was built.
        String img_path = (imgFile != null) ? imgFile.getAbsolutePath() : "";
    }

    private void initOnclick() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when no network is active, hence the null check before isConnected.
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            // 非WIFI网络
            if (networkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                networkInfo.getType();
            }

        }
    }

}
