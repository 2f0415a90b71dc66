/*
 * Shows a web page under a title row and a progress bar, loading the launching Intent's "url"
 * extra and showing its "tpl_name" extra as the first title. onCreate adds the title view, then
 * configViews creates the WebView and progress bar and sets up loading through saiinitDatas. Only
 * after that does onCreate add those two views, so this order must hold. The back key and a tap on
 * the title both step back through WebView history, and leave the screen once history is empty.
 * Once loading has begun, onCreate fires an image capture Intent, prepares directories and reads
 * the current network state.
 */
package com.fenrofen.camera;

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

public class ZallaNixActivity extends Activity  {

  String saititle;
  /**
   * Created in configViews, and read by onKeyDown, the title click handler and the keyboard
   * listener, so none of these may run before configViews.
   */
  WebView  websiteView;

  TextView textView;

  ProgressBar saiprogressBar;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    textView = new TextView(this);
    LinearLayout layout = new LinearLayout(this);
    layout.setOrientation(LinearLayout.VERTICAL);
    layout.addView(textView);
    setContentView(layout);
    configViews();
    layout.addView(saiprogressBar);
    // Zero height with weight 1 gives the WebView all the height left under the title and progress
    // bar.
    layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

       initView();
       initData();
       initOnclick();
  }



  void configViews(){

    saititle = getIntent().getStringExtra("tpl_name");
    websiteView = new WebView(this);
    textView.setText(saititle);

        // Tapping the title acts as a back button: it goes back one page while WebView history
        // allows, otherwise it closes the activity.
        textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    if (websiteView.canGoBack()) {
                          websiteView.goBack();
                        } else {
                            finish();
                        }
                    }
                });
        saiprogressBar = new ProgressBar(this);

     // Must follow the WebView creation above, because saiinitDatas loads into websiteView at once
     // and attaches its clients.
     saiinitDatas();

    }

    void saiinitDatas(){
       String url = getIntent().getStringExtra("url");

        websiteView.loadUrl(url);

        final WebSettings settings = websiteView.getSettings();

        settings.setJavaScriptEnabled(true);
        // Each change in soft keyboard height is passed to the page's setKeyBoardHeight function
        // as a pixel count. A 720-pixel keyboard runs "javascript:setKeyBoardHeight(720)". The
        // script result is ignored, and onDestroy removes this listener.
        KeyboardUtils.registerSoftInputChangedListener(this, new  KeyboardUtils. OnSoftInputChangedListener(){
            @Override
            public void onSoftInputChanged(int height){
                // 适配软键盘弹起时的流程
                websiteView .evaluateJavascript( "javascript:setKeyBoardHeight("+height+ ")" , new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                    }
                });
            }
        });

        // 不使用缓存，只从网络获取数据
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);


        websiteView.setWebChromeClient(new WebChromeClient()  {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden. Any lower value shows it again if hidden, so a later
                // navigation brings the bar back after a finished load.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE) {
                        saiprogressBar.setVisibility(View.VISIBLE); //开始加载网页时显示进度条
                    }
                    saiprogressBar.setProgress(newProgress); //设置进度值
                }
            }
        });




        // 重写WebViewClient，重写方法后如果需要跳转页需要在该方法中调用view.loadUrl("url");
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // The title is read 500 ms after the page finishes and replaces the text only when
                // non-empty. A page without a title keeps the previous text, either the "tpl_name"
                // extra or an earlier page's title.
                textView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if ( !TextUtils.isEmpty(view.getTitle())) {
                            textView.setText(view.getTitle());
                        }
                    }
                }, 500);

            }
            // 重写此方法可以监听操作并拦截做自己的处理
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView, and returning true marks the
                // navigation as handled by the app. A link ending in ".apk" is also handed to the
                // system with ACTION_VIEW, and any exception from that, such as no matching app,
                // is dropped.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);//整个Intent的配设
                        Uri content_url = Uri.parse(url);//网址
                        intent.setData(content_url);//配置uri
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
        // Removes the keyboard listener registered in saiinitDatas, found through this activity's
        // window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());

    }


    // KeyEvent.KEYCODE_BACK 物理按键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The event is consumed only when there is a page to go back to. Otherwise default
        // handling runs, which for back closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



    private static final int RESULT_REQUEST_CODE = 123;


    private void initView() {


        SimpleDateFormat df = new SimpleDateFormat("yyyy_MMdd_hhmmss"); // 设置日期格式
        df.format(new Date());
        String saimPwd = "createImagePath(APP_NAME + DATE)";
        if (!TextUtils.isEmpty(saimPwd)) {
            File file = new File(saimPwd);
            // Parent directories are created only when the path has a parent that does not exist
            // yet. A path with no separator has a null parent and skips this step.
            if (file.getParentFile() != null && !file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri uri = FileProvider.getUriForFile(this,
                        "FILE_CONTENT_FILEPROVIDER",
                        file);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            }
            // If no app handles the capture action, ActivityNotFoundException is caught and a long
            // toast is shown instead.
            try {
                startActivityForResult(intent, RESULT_REQUEST_CODE);
            } catch (ActivityNotFoundException e) {
                ToastUtils.showLong("摄像头尚未准备好");
            }
        }
    }





    private void initData() {
        // java.io.File resolves a relative path like this against the process working directory,
        // not against app storage.
        File file = new File("PICTURE_DIR");
        if (!file.exists()) {
            file.mkdirs();
        }
        File saiimageFile = null;
        if (!TextUtils.isEmpty("imageName")) {
            saiimageFile = new File("PICTURE_DIR", "imageName" + ".jpeg");
        }
        if (saiimageFile != null) {
            saiimageFile.getAbsolutePath();
        }
    }

    private void initOnclick() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and the first test checks
        // for that before getType is read. The call needs the ACCESS_NETWORK_STATE permission.
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo == null || !activeNetInfo.isConnected() ) {
        }else {
            switch (activeNetInfo.getType()){
                case ConnectivityManager.TYPE_MOBILE:
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    break;
            }
        }
    }

}
