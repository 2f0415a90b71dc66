/*
 * Presents a web page from the "url" extra with a title bar, progress bar and keyboard bridge.
 * configViews prepares the title tap, progress bar and WebView and calls saiinitDatas to load the
 * page; onCreate then adds the bar and the WebView below the title. Next, onCreate starts a camera
 * capture intent that writes to a file, prepares a picture folder and file name, and inspects the
 * active network. The title tap and the back key both step back through web history before
 * closing.
 */
package com.zallanix.viewer;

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

public class ZallaNixActivity extends Activity {
    TextView textView;
    WebView websiteView;
    String saititle;
    ProgressBar saiprogressBar;
    protected void onCreate(Bundle savedInstanceState) {  

           super.onCreate(savedInstanceState);
           textView = new TextView(this);
           LinearLayout layout = new LinearLayout(this);
           layout.setOrientation(LinearLayout.VERTICAL);
           layout.addView(textView);
           setContentView(layout);

           // configViews must run first, because it creates the progress bar and WebView that the
           // next two lines add.
           configViews();
           layout.addView(saiprogressBar);
           // Height 0 with weight 1 gives the WebView the space left below the title and bar.
           layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
           initView();
           initData();
           initOnclick();
       }
      void configViews(){
        // A null extra shows as empty title text.
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this) ;
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap goes back one page; the activity finishes only when the history is
                // empty.
                if(websiteView.canGoBack()) {
                    websiteView.goBack();    //返回网页的上一页
                    return; }
                 finish();
            }
        });
        saiprogressBar = new ProgressBar(this);
        saiinitDatas();

    }
      /**
       *H5界面初始化数据
       */
     void saiinitDatas(){
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Removed in onDestroy; each keyboard height change is forwarded to the page.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // E.g. height 512 runs setKeyBoardHeight(512); the returned value is ignored.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight("+height+")", result -> {
                });
            }
        });
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        websiteView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {  //进度条加载进度
                super.onProgressChanged(view, newProgress);
                // Values below 100 re-show the bar and set its level; 100 hides it.
                if(newProgress == 100){
                    saiprogressBar.setVisibility(View.GONE);
                }else {
                    if (saiprogressBar.getVisibility() == View.GONE) {
                        saiprogressBar.setVisibility(View.VISIBLE);
                    }
                    saiprogressBar.setProgress(newProgress);
                }
            }
        });
         websiteView.setWebViewClient(new WebViewClient() {
             @Override
             public void onPageFinished(WebView view, String url) { //监听页面是否结束
                 super.onPageFinished(view, url);
                 // An empty page title keeps whatever text the bar already shows.
                 textView.postDelayed(() -> {
                     if (!TextUtils.isEmpty(view.getTitle())){
                         textView.setText(view.getTitle());}

                 }, 500);//延迟500毫秒后用网页标题更新标题栏
             }
             @Override
             public boolean shouldOverrideUrlLoading(WebView view, String url) {
                 // Returning true after loadUrl keeps every link, including .apk links, inside
                 // this WebView.
                 view.loadUrl(url);
                 // Only a URL ending exactly in lowercase .apk matches; a failure to launch the
                 // view intent is caught and ignored.
                 if (url.endsWith(".apk")) {//链接为apk时交给系统打开
                     try {
                         Intent intent = new Intent();
                         intent.setAction(Intent.ACTION_VIEW);
                         intent.setData(Uri.parse(url));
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
        // Without web history, the key falls through to default handling, which closes the
        // activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();   //后退
            return true;    //已处理
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy_MMdd_hhmmss");
        String DATE = format.format(new Date());//获取当前时间
        if (TextUtils.isEmpty("createImagePath(APP_NAME + DATE)")) {
            return;
        }
        File imageFile = new File("createImagePath(APP_NAME + DATE)");
        // getParentFile returns null for a path with no directory part, and the check skips mkdirs
        // then; otherwise the missing directories are created.
        File file = imageFile.getParentFile();
        if (file != null && !file.exists()) {
            file.mkdirs();
        }
        //启动相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //Android7.0 文件共享问题处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //如果在Android7.0以上,使用FileProvider获取Uri
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(ZallaNixActivity.this, "FILE_CONTENT_FILEPROVIDER", imageFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
        }
        try {
            // 123 is the request code that marks this capture's result; with no camera app to take
            // the intent, a long toast is shown instead.
            startActivityForResult(intent, 123);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showLong("摄像头尚未准备好");
        }
    }

    private void initData(){
        // A relative path, resolved against the process working directory; mkdirs creates it and
        // any missing parents when it is absent.
        File mPictureFile = new File("PICTURE_DIR");

        if (!mPictureFile.exists()) {
            mPictureFile.mkdirs();
        }
        File file = null;
        if (!TextUtils.isEmpty("imageName")) {
            // The file name gets a .jpeg suffix inside the same folder.
            file = new File("PICTURE_DIR", "imageName" + ".jpeg");
        }
        if (file != null) {
            String absolutePath = file.getAbsolutePath();
        }
    }

private void initOnclick(){
     ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
     // getActiveNetworkInfo returns null when no network is active; the check also skips a network
     // that is present but not connected.
     NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();
     if (netWorkInfo != null && netWorkInfo.isConnected()) {//判断网络状态是否有效
         if (netWorkInfo.getType() == ConnectivityManager.TYPE_WIFI) {//wifi网络
             ;
         } else {// 否则就是移动网络
             // getType gives the same connection type tested above, here any type other than WiFi.
             int subType = netWorkInfo.getType();//获取连接类型
         }

     }
}
}
