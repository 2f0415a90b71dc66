/*
 * Shows a web page in a vertical layout: a title text, then a progress bar, then a WebView that
 * fills the rest of the screen. onCreate creates the title first, because configViews sets its
 * text and click listener, and configViews creates the WebView and bar before saiinitDatas loads
 * the "url" extra and installs the clients. Both the title and the back key step back through
 * WebView history before closing the activity. After layout, initView starts a camera capture,
 * initData builds a picture path and initOnclick checks the active network type.
 */
package com.calvevan.vuiqirwxl;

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

/**
 * Runs entirely from its launching intent, which supplies the "tpl_name" title and the "url" to
 * load.
 */
public class CsiofeodeActivity extends Activity {

    //进度条
    ProgressBar saiprogressBar;
    /**
     * Shows the intent title until a finished page gives a non-empty title, and doubles as a back
     * button.
     */
    TextView textView;
    String saititle;
    /**
     * Created in configViews, so it is null until that call returns.
     */
    WebView websiteView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must exist before configViews, which writes the title into it and attaches the back
        // listener.
        textView = new TextView(this);

        // Creates saiprogressBar and websiteView, which the addView calls below need to be
        // non-null.
        configViews();
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 gives the WebView all vertical space left over by the title and
        // progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(layout);
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        Intent intent = getIntent();
        saititle = intent.getStringExtra("tpl_name");

        websiteView = new WebView(this);
        textView.setText(saititle);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否可以后退
                if (websiteView.canGoBack()) {
                    websiteView.goBack(); //返回上一个页面
                } else {
                    //返回前一个activity
                    finish();
                }
            }
        });

        saiprogressBar = new ProgressBar(this); //进度条

        saiinitDatas();

    }
    /**
     * Loads the url extra, then turns on JavaScript and no-cache mode, forwards keyboard height
     * changes to the page and installs the progress and navigation clients.
     */
    void saiinitDatas() {

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");

        websiteView.loadUrl(url);

        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true); //激活Javascript
        //软键盘高度变化时通知页面
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // The height is joined as a decimal int, so a 600-pixel keyboard runs
                // setKeyBoardHeight(600); the returned value is ignored.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {

                });
            }
        });
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Any value below 100 reshows a hidden bar, so each new navigation brings it back;
                // for example 30 makes it visible and sets progress 30.
                if (newProgress == 100) {
                    //加载完成
                    saiprogressBar.setVisibility(View.GONE);
                } else {
                    //加载中
                    if (saiprogressBar.getVisibility() == View.GONE) {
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

                // Waits 500 ms before reading the title, and keeps the current text if the page
                // title is null or empty.
                textView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(view.getTitle())) {
                            textView.setText(view.getTitle());
                        }
                    }
                }, 500);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this WebView and true is returned, so the system never
                // hands it to another app; a URL ending in .apk is also sent to an ACTION_VIEW
                // intent, and any failure starting that is ignored.
                view.loadUrl(url);
                //通过判断点击页面元素连接的地址来判断是否需要下载安卓安装包
                if (url.endsWith(".apk")){
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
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
        // Pairs with the registration in saiinitDatas; removal goes by window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only when the WebView has no earlier page does the key reach Activity's default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();   //后退
            return true;    //已处理
        }
        return super.onKeyDown(keyCode, event);
    }



    private void initView() {

        // hh is the 12-hour field, so 02:05:09 and 14:05:09 both format their time part as 020509.
        SimpleDateFormat format = new SimpleDateFormat("yyyy_MMdd_hhmmss");
        String time = format.format(new Date());
        String imageName = "createImagePath(APP_NAME + DATE)";
        if (!TextUtils.isEmpty(imageName)) {
            File file = new File(imageName);
            // Creates missing parent folders so the camera has somewhere to write the image.
            if (file.getParentFile() != null && !file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 针对Android7.0，需要通过FileProvider封装过的路径，提供给外部调用
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri uri = FileProvider.getUriForFile(this, "FILE_CONTENT_FILEPROVIDER", file);
                it.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            } else {
                it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            }
            // Result code 123 marks this capture in onActivityResult; with no camera app
            // installed, a long toast is shown instead.
            try {
                // 跳转时候用户点击相机，操作完成返回应用可接受的到返回值
                startActivityForResult(it, 123);
            } catch (ActivityNotFoundException anf) {
                ToastUtils.showLong("摄像头尚未准备好");
            }
        }
    }

    /**
     * Ensures the picture folder exists and builds the path of the .jpeg file inside it; file2 is
     * only null when the name is empty.
     */
    private void initData() {
        File file = new File("PICTURE_DIR");
        if (!file.exists()){
            file.mkdirs();
        }
        File file2 = null;
        String fileName = "imageName";
        if (!TextUtils.isEmpty(fileName)){
            file2 = new File("PICTURE_DIR", fileName + ".jpeg");
        }
        // Holds one entry: the absolute path, or null when no file was built.
        String[] uriPath = new String[]{file2 == null ? null : file2.getAbsolutePath()};
    }

    private void initOnclick() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which is why null is
        // tested first.
        NetworkInfo currentNetworkInfo = manager.getActiveNetworkInfo();
        // Groups no network, a disconnected one and Wi-Fi together; only mobile data falls into
        // the second branch.
        if (currentNetworkInfo == null || !currentNetworkInfo.isConnected() || currentNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {

        } else if (currentNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {

        }
    }

}
