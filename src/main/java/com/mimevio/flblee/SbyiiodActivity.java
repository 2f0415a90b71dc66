/*
 * Hosts a full-screen WebView under a tappable title line and a progress bar, loading the address
 * from the launching intent's "url" extra. onCreate adds the title TextView to a vertical layout,
 * lets configViews create the progress bar and WebView, and only then appends them to the layout.
 * saiinitDatas starts the load, turns on JavaScript, disables caching, sends soft keyboard height
 * changes to the page, updates the progress bar and title, and keeps every link inside the
 * WebView. The back key and a tap on the title both go back through page history before closing
 * the activity.
 */
package com.mimevio.flblee;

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

public class SbyiiodActivity extends Activity {
     /**
      * Created in configViews and shown only while the WebView reports less than full progress.
      */
     ProgressBar saiprogressBar;
     WebView websiteView;
     /**
      * The "tpl_name" extra, used as the title text until a finished page provides a non-empty
      * title.
      */
     String saititle;
     TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);

        configViews();
        // configViews only creates the progress bar and WebView without attaching them, so these
        // addView calls have to come after it or they would receive null views.
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 lets the WebView fill the space left below the title and progress
        // bar.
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
                // Tapping the title returns to the previous page in WebView history, or finishes
                // the activity when there is none.
                if (websiteView.canGoBack()){
                    websiteView.goBack();
                }else {
                    finish();
                }
            }
        });
        saiprogressBar = new ProgressBar(this);

        saiinitDatas();

    }

     void saiinitDatas(){
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings webSettings =websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
         // Whenever the soft keyboard height changes the value is handed to the page's
         // setKeyBoardHeight function, e.g. a height of 250 becomes
         // javascript:setKeyBoardHeight(250); the script's return value is ignored.
         KeyboardUtils.registerSoftInputChangedListener(this,new KeyboardUtils.OnSoftInputChangedListener(){
             @Override
             public void onSoftInputChanged(int height) {
                 websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {

                 });
             }
         });
        // Pages are always loaded from the network rather than from the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                // Full progress hides the bar; any partial value makes it visible again first, so
                // a later navigation reporting 40 after a completed one shows the bar at 40.
                if (newProgress==100){
                    saiprogressBar.setVisibility(View.GONE);
                }else {
                    if ( saiprogressBar.getVisibility() == View.GONE)
                        saiprogressBar.setVisibility(View.VISIBLE);
                    saiprogressBar.setProgress(newProgress);

                }
            }
        });
/*
 为了拦截链接
 */
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Reading the title 500 ms after the page finishes also catches a title the page
                // sets just after loading; an empty title keeps the current text.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle()))
                    textView.setText(view.getTitle());
                },500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Links are always reloaded in this WebView and true stops the system from
                // handling them; a link whose text ends in .apk is also sent out as an ACTION_VIEW
                // intent, with any error from starting it ignored.
                webView.loadUrl(s);
                if (s.endsWith(".apk")){
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(s);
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
        // Unregisters the keyboard listener from saiinitDatas so no more script calls reach the
        // WebView after destruction.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            // Back is consumed while WebView history has an earlier page; otherwise the default
            // Activity handling runs.
            if (websiteView.canGoBack()){
                websiteView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }



    private void initView() {

        new SimpleDateFormat("yyyy_MMdd_hhmmss").format(new Date());
        String createImagePath = "createImagePath(APP_NAME + DATE)";
        if (!TextUtils.isEmpty(createImagePath)) {
            File imageFile = new File( createImagePath);
            // a bare file name has no parent directory
            File parentDir = imageFile.getParentFile();
            if (parentDir != null && !parentDir.exists()){
                parentDir.mkdirs();
            }

            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                openCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri imageUri = FileProvider.getUriForFile(this, "FILE_CONTENT_FILEPROVIDER", imageFile);
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            } else {
                Uri uri = Uri.fromFile(imageFile);

                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            }
            try {
                startActivityForResult(openCameraIntent, 123);
            } catch (ActivityNotFoundException e) {
                ToastUtils.showLong("摄像头尚未准备好");
            }
        }


    }

    private void initData() {
        //文件夹目录设置
        File mImageDir = new File("PICTURE_DIR");
        if (!mImageDir.exists()){
            mImageDir.mkdirs();
        }

        File imagefile = null;
        if (!TextUtils.isEmpty("imageName")){
            imagefile = new File("PICTURE_DIR","imageName" + ".jpeg");
        }
        String mImagePath = "";
        if (imagefile != null) mImagePath = imagefile.getAbsolutePath();

    }

    private void initOnclick() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            int type = networkInfo.getType(); //移动，无线，其他
            // 1代表无线网（WIFI）, 0代表移动网（GPRS）, -1代表其他
            if (type != ConnectivityManager.TYPE_WIFI) {
                networkInfo.getType();
            }
        }


    }
}
