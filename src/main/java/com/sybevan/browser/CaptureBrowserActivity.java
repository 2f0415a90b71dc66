/*
 * Opens the URL from the intent's "url" extra in a WebView that sits below a title view and a
 * progress bar, all created in code. onCreate builds the title view, configViews and saiinitDatas
 * create and set up the WebView and the bar, and then they are added to the vertical layout in
 * order. Once setup is done, initView launches a camera app with an output file, initData prepares
 * a picture directory and file path, and initOnclick inspects the active network. The back key and
 * title taps go back in WebView history before the activity closes.
 */
package com.sybevan.browser;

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

public class CaptureBrowserActivity extends Activity {

    /**
     * Taken from the "tpl_name" extra. It is the header text until the page's own title replaces
     * it.
     */
    String saititle;
    // 定义web view对象
    WebView websiteView;
    TextView textView;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Has to exist before configViews, which writes its text and attaches its click listener.
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);

        // Creates the WebView and the progress bar, so it must precede the addView calls that use
        // them.
        configViews();
        layout.addView(saiprogressBar);
        // With height 0 and weight 1, the WebView receives all the height the title and the bar
        // leave free.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }


    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Title taps mirror the back key: go back one WebView page, or finish when there
                // is nothing to go back to.
                if(websiteView.canGoBack()){
                    websiteView.goBack();
                }else{
                    finish();
                }
            }
        });
        saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }



    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true); // 必须要设置的,这样js代码才能执行.
        // Forwards the soft-keyboard height to the page, e.g. 720 becomes setKeyBoardHeight(720).
        // The page must define that function, and the returned value is discarded.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight("+height+")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
            }
        });
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存，从网络上获取数据。
        websiteView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // A full 100 hides the bar. Anything lower shows it again if it was hidden and
                // sets the new value.
                if( newProgress == 100){
                    saiprogressBar.setVisibility(View.GONE);
                }else{
                    if(saiprogressBar.getVisibility() == View.GONE){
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
                // The 500 ms delay gives the page time to report its title. A null or empty title
                // leaves the header as it is.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);//当打开新链接时，使用当前的 WebView，不会使用系统其他浏览器.
                // Matches only a lowercase .apk ending. Such URLs are also handed to another app
                // via ACTION_VIEW, and errors from startActivity, such as no handler, are ignored.
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }catch (Exception e){

                    }
                }
                // Returning true stops the WebView's default handling, since the URL is already
                // loading in this view.
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the keyboard listener from saiinitDatas so it stops touching the WebView after
        // destruction.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is used for WebView history while any exists. After that, the default behaviour
        // finishes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();// 返回前一个页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



    /**
     * 拍照获取图片
     */
    private void initView() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MMdd_hhmmss");
        String DATE = dateFormat.format(new Date());
        String path = "createImagePath(APP_NAME + DATE)";
        // The camera is launched only for a non-empty path, after any missing parent directories
        // are created for the output image.
        if (!TextUtils.isEmpty(path)) {
            File imageFile = new File(path);
            File parentDir = imageFile.getParentFile();
            if (parentDir != null && !parentDir.exists()) {//判断目录是否存在
                //创建多级目录
                parentDir.mkdirs();
            }

            //调用摄像头
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //判断当前手机的版本号
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri uriForFile = FileProvider.getUriForFile(this, "FILE_CONTENT_FILEPROVIDER", imageFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
            }
            try {
                // The captured image result is delivered to onActivityResult with request code
                // 123.
                int CAMERA_REQUEST_CODE = 123;
                startActivityForResult(intent, CAMERA_REQUEST_CODE);
            } catch (ActivityNotFoundException e) {
                ToastUtils.showLong("摄像头尚未准备好");
            }
        }
    }



    private void initData() {

        String PICTURE_DIR = "PICTURE_DIR";
        // A relative path, so it resolves against the process working directory. mkdirs creates
        // every missing level.
        File fileDir = new File(PICTURE_DIR);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }

        String imageName = "imageName";
        File imageFile = null;
        // Only a non-empty name yields a file, e.g. PICTURE_DIR and imageName give
        // PICTURE_DIR/imageName.jpeg.
        if (!TextUtils.isEmpty(imageName)) {
            imageFile = new File(PICTURE_DIR, imageName + ".jpeg");
        }
        if(imageFile!= null){
            String imagePath = imageFile.getAbsolutePath();
        }
    }



    private void initOnclick() {

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the device has no default network, hence the null check ahead of isConnected.
        NetworkInfo netinfo = connectivityManager.getActiveNetworkInfo();
        //这里还分为WIFI和数据流量
        if (netinfo != null && netinfo.isConnected()) {
            //网络可用
            //这里还可以细分wifi和数据
            int type = netinfo.getType();
            // Connected networks other than TYPE_WIFI, such as mobile data or Ethernet, go to the
            // else branch.
            if (type == ConnectivityManager.TYPE_WIFI) {
                //wifi连接

            } else {
                //数据连接

            }
        }

    }
}
