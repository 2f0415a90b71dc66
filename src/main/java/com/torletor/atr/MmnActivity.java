/*
 * Shows a web page from the "url" intent extra in a WebView below a title strip and a progress
 * indicator. Tapping the title or pressing the back key steps through web history before closing
 * the activity. configViews builds the views and the WebView clients, so onCreate must call it
 * before adding them to the layout. After the layout is set, onCreate starts a camera capture
 * aimed at a file path, prepares a picture directory and checks the active network connection.
 */
package com.torletor.atr;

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

public class MmnActivity extends Activity {
    String saititle;
    TextView textView;
    WebView websiteView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // configViews creates saiprogressBar and websiteView, which the next two addView calls
        // need; calling it after them would add null views.
        configViews();
        layout.addView(saiprogressBar);
        // A height of zero with weight 1 lets the WebView take all the height left below the title
        // and the progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        initView(); 
        initData();
        initOnclick();

    }

    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(MmnActivity.this);
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title works as a back control: it goes back in web history while that is
                // possible and finishes the activity otherwise.
                if (websiteView.canGoBack()){
                    websiteView.goBack();
                } else {
                    finish();
                }
            }
        });
        saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }

    ProgressBar saiprogressBar;

    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // The keyboard height is passed into the page as the argument of its
                // setKeyBoardHeight function. The listener stays registered until onDestroy
                // removes it.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {
                });
            }
        });
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar shows only while progress is below 100. It is made visible again
                // whenever a new load starts after an earlier one has hidden it.
                if (newProgress==100){
                    saiprogressBar.setVisibility(View.GONE);
                }else {
                    if (saiprogressBar.getVisibility() == View.GONE){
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
                // The page title is read after a 500 ms delay, and a null or empty title keeps the
                // text already shown, which at first is the tpl_name extra.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The navigation stays inside this WebView, and returning true below keeps the
                // WebView from loading the URL a second time on its own.
                view.loadUrl(url);
                // A link ending in ".apk" is also offered to any app that handles ACTION_VIEW, and
                // exceptions from that attempt are ignored.
                if (url.endsWith(".apk")) {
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
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key pops web history first and uses the default Activity behaviour only when
        // there is no page to go back to.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (websiteView.canGoBack()) {
                websiteView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        final String DATE = new SimpleDateFormat("yyyy_MMdd_hhmmss")
                .format(new Date());
        String createImagePath = "createImagePath(APP_NAME + DATE)";
        if (!TextUtils.isEmpty(createImagePath)) {
            //当前拍照文件
            File currentFile = new File(createImagePath);
            // getParentFile returns null for a bare file name, hence the null check before
            // creating any missing parent directories.
            if (currentFile.getParentFile() != null && !currentFile.getParentFile().exists()) {
                currentFile.getParentFile().mkdirs();
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri contentUri = FileProvider.getUriForFile(this, "FILE_CONTENT_FILEPROVIDER", currentFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(currentFile));
            }
            try {
                int REQUEST_CAPTURE = 123;
                // Request code 123 identifies this capture when its result comes back to the
                // activity.
                startActivityForResult(intent, REQUEST_CAPTURE);
            } catch (ActivityNotFoundException e) {
                // If no app can take pictures, the ActivityNotFoundException is caught and a long
                // toast is shown instead of crashing.
                ToastUtils.showLong("\u6444\u50cf\u5934\u5c1a\u672a\u51c6\u5907\u597d");
            }
        }
    }

    //首先判断文件夹是否存在
    private void initData() {
        String directory = "PICTURE_DIR";
        String imageName = "imageName";
        File dir = new File(directory);
        if (!dir.exists()) {//若不存在，创建目录
            // mkdirs also creates any missing parent directories along the path.
            dir.mkdirs();
        }

        File file = null;
        // An empty imageName leaves file null, and the check below guards against that.
        if(!TextUtils.isEmpty(imageName)) {
            file = new File(directory, imageName + ".jpeg");
        }

        if (file != null) {
            String path = file.getAbsolutePath();
        }
    }


    private void initOnclick() {
        //判断网络是否畅通
        final ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, hence the null test
        // before isConnected.
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                // wifi网络连接成功
            }
            if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
            }
        }
    }

}
