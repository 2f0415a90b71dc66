/*
 * Shows a web page full screen, taking the URL from the launching intent's "url" extra and the
 * starting header text from its "tpl_name" extra. A tappable TextView header sits above a
 * ProgressBar and the WebView in a vertical LinearLayout. onCreate runs configViews first, which
 * builds all the views and calls saiinitDatas to load the page and attach the keyboard, progress
 * and navigation callbacks. The later init steps use none of those fields. Back navigation, from a
 * header tap or the hardware Back key, walks the WebView history before closing the activity, and
 * the keyboard listener registered on load stays until onDestroy.
 */
package com.evravex.webpage;

import android.annotation.SuppressLint;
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

public class ZallaNixActivity extends Activity {

    WebView websiteView;
    TextView textView;
    String saititle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The header must exist before configViews, which sets its text and its click handler.
        textView = new TextView(this);
        configViews();

        initView();
        initData();
        initOnclick();
    }

    /**
     * Builds every view and the layout, then starts loading, so websiteView, textView and
     * saiprogressBar are all set before any callback from saiinitDatas can use them.
     */
    void configViews() {
        Intent intent = getIntent();
        // Null when the extra is absent, which leaves the header empty until a page title arrives.
        saititle = intent.getStringExtra("tpl_name");

        websiteView =new WebView(this);
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (websiteView.canGoBack()) {
                    //if webView can go back, it will go back
                    websiteView.goBack();
                } else {
                    finish();
                }
            }
        });

        saiprogressBar = new ProgressBar(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 gives the WebView all the vertical space left over after the
        // header and progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(layout);
        saiinitDatas();

    }
    ProgressBar saiprogressBar;

    /**
     * Loads the "url" extra, enables JavaScript, turns off the cache and installs the keyboard,
     * progress and navigation callbacks on the view built in configViews.
     */
    void saiinitDatas() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Passes the new keyboard height to the page's setKeyBoardHeight function, and the
                // callback ignores whatever the script returns.
                String js = "javascript:setKeyBoardHeight(" +height+")";
                websiteView.evaluateJavascript(js, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
            }
        });
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden, and any lower value shows it again, so later
                // navigations bring it back: 100 hides it, and a following 10 makes it visible
                // with progress 10.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE) {
                        saiprogressBar.setVisibility(View.VISIBLE);
                    }
                    saiprogressBar.setProgress(newProgress);
                }
            }
        });


        websiteView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String s) {
                super.onPageFinished(view,s);
                // Waits 500 ms before reading the title and keeps the current header text when the
                // title is empty, so untitled pages keep the tpl_name text.
                textView.postDelayed(()->{
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                },500);


            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded inside this WebView first, including an .apk link, which is
                // then also offered to the system through a VIEW intent; any failure to start that
                // intent is ignored.
                view.loadUrl(url);
                if(url.endsWith(".apk")){
                    try{
                        Intent intent=new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
                        startActivity(intent);
                    }catch(Exception e){
                    }
                }
                //true  webview 自己处理   false 调起安卓系统浏览器处理
                return true;
            }
        });

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the keyboard listener registered in saiinitDatas, which is keyed on this
        // activity's window.
        KeyboardUtils.unregisterSoftInputChangedListener(this.getWindow());
    }



    /**
     * The Back key steps through WebView history first, and only when none is left does the
     * default handling close the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 如果WebView能够后退返回，则退回上一个页面
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



    /**
     * Passed as the FileProvider authority for the camera output URI on Android N and above.
     */
    private static final String FILE_CONTENT_FILEPROVIDER = "FILE_CONTENT_FILEPROVIDER";
    private static final int REQUEST_CODE_PIC = 123;

    /**
     * Prepares an output file and starts a camera app to capture a photo into it, and shows a long
     * toast when no activity can take the capture intent.
     */
    private void initView() {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MMdd_hhmmss");
        String DATE = simpleDateFormat.format(new java.util.Date());
        // The path is a fixed relative string, so the emptiness check below always passes.
        String createImagePath = "createImagePath(APP_NAME + DATE)";
        if(!TextUtils.isEmpty(createImagePath)){
            File file=new File(createImagePath);
            if(file.getParentFile() != null && !file.getParentFile().exists()){
                file.getParentFile().mkdirs();
            }

            // 创建拍照意图
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri imageUri = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                imageUri = FileProvider.getUriForFile(this, FILE_CONTENT_FILEPROVIDER, file);
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            } else {
                imageUri = Uri.fromFile(file);
                // 设置输出的文件路径
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            }

            // 启动拍照意图
            try {
                startActivityForResult(captureIntent, REQUEST_CODE_PIC);
            } catch (ActivityNotFoundException e) {
                ToastUtils.showLong("摄像头尚未准备好");
            }
        }
    }


    /**
     * Makes sure a PICTURE_DIR directory exists, resolved against the process working directory,
     * and builds the path of imageName.jpeg inside it.
     */
    private void initData() {
        File dir=new File("PICTURE_DIR");
        File curFile = null;
        if(!dir.exists()){
            //目录不存在，先创建目录
            dir.mkdirs();
        }

        if(!TextUtils.isEmpty("imageName")){
            curFile = new File("PICTURE_DIR", "imageName" + ".jpeg");
        }

        if (curFile != null) {
            curFile.getAbsolutePath();
        }
    }

    /**
     * Looks up the active network; info is used only after the null check below, since no active
     * network means no object.
     */
    private void initOnclick() {
        //1.得到系统的连接管理器
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);

        //2.得到网络信息的对象
        NetworkInfo info = cm.getActiveNetworkInfo();

        //3.判断是否联网
        if (info != null) {   //没有联网返回的是null
            boolean connected = info.isConnected(); //判断当前网络是否已经连接
            // Separates a connected non-Wi-Fi network, such as mobile data, from Wi-Fi or a
            // disconnected one.
            if (connected && info.getType() != ConnectivityManager.TYPE_WIFI) {
                info.getType();
            }

        }

    }

}
