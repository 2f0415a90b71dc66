/*
 * Hosts a web page in a WebView that fills the screen below a tappable title and a progress bar.
 * All views are built in code. onCreate adds the title, then calls configViews, which creates the
 * WebView and progress bar and passes on to saiinitDatas to set up and start loading. Only after
 * that are the two views added to the layout, so this order must hold or addView receives null.
 * The title tap and the Back key share one rule: walk back through WebView history before leaving.
 * After setup, the activity also launches an image-capture intent, checks a picture folder and
 * queries the active network.
 */
package com.garralia.camera;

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

    /**
     * Assigned in configViews, not at declaration, so any use before onCreate reaches configViews
     * sees null.
     */
    WebView websiteView;
    TextView textView;

    /**
     * Holds the "tpl_name" extra; it is shown as the title until a loaded page supplies its own.
     */
    String saititle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);

        // configViews must run before the next two lines, because it is what assigns
        // saiprogressBar and websiteView.
        configViews();
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 gives the WebView all vertical space left after the title and
        // progress bar.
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
                // Same rule as onKeyDown: step back through WebView history, and finish the
                // activity only when there is none left.
                if (websiteView.canGoBack()) {
                    // WebView可以返回
                    websiteView.goBack();
                } else {
                    // WebView不能返回 - 关闭页面
                    finish();
                }
            }
        });

        saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }


    void saiinitDatas(){
        // The page address comes only from the launching intent's "url" extra.
        String saiserverUrl = getIntent().getStringExtra("url");
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        websiteView.loadUrl(saiserverUrl);
        //如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);


        // Each soft-keyboard height change is pushed into the page by calling its global
        // setKeyBoardHeight function, so the page must define it. For example, a height of 840
        // evaluates setKeyBoardHeight(840), and the callback ignores the returned value.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        });

        // Every load goes to the network rather than the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // At 100 the bar is hidden. Any lower value shows it again if hidden, so the next
                // navigation brings it back. For example, 35 makes the bar visible and sets it to
                // 35.
                if(newProgress == 100){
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

                // The title is read 500 ms after the load finishes and kept only if non-empty, so
                // a page without a title leaves the previous text in place.
                textView.postDelayed(() -> {
                    // 设置标题
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this WebView and true is returned, so default handling
                // never passes a link to another app.
                view.loadUrl(url);
                // A link ending in ".apk" is also handed to any app that views that URI;
                // exceptions, such as no matching app, are caught and dropped.
                if(url.endsWith(".apk")){
                    try{
                        Intent intent=new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri= Uri.parse(url);
                        intent.setData(uri);
                        startActivity(intent);
                    }catch (Exception e){ }
                }
                return true;
            }

        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the register call in saiinitDatas; the listener is tied to this window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back consumes the event only while there is history; otherwise the default handling
        // closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            // WebView返回上一个状态
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void initView(){
        // hh is the 12-hour field, so 03 appears for both 3 am and 3 pm.
        String DATE = new SimpleDateFormat("yyyy_MMdd_hhmmss").format(new Date());
        String strCamera = "createImagePath(APP_NAME + DATE)";
        if(!TextUtils.isEmpty(strCamera)){
            File file = new File(strCamera);
            File parent = file.getParentFile();
            // getParentFile is null for a bare name with no folder part; in that case no folder is
            // created.
            if(parent != null && !parent.exists()){
                parent.mkdirs();
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
                intent.putExtra(MediaStore.EXTRA_OUTPUT , Uri.fromFile(file));
            }else{
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri uri = FileProvider.getUriForFile(ZallaNixActivity.this, "FILE_CONTENT_FILEPROVIDER" , file);
                intent.putExtra(MediaStore.EXTRA_OUTPUT , uri);
            }
            try{
                // If no camera app can take the intent, ActivityNotFoundException becomes a long
                // toast instead of a crash.
                startActivityForResult(intent , 123);
            }catch (ActivityNotFoundException e){
                ToastUtils.showLong("摄像头尚未准备好");
            }
        }
    }

    private void initData(){
        // A relative path, so exists and mkdirs resolve it against the process working directory.
        File file = new File("PICTURE_DIR");
        if(!file.exists()){
            file.mkdirs();
        }
        File imageFile = null;
        if(!TextUtils.isEmpty("imageName")){
            imageFile = new File("PICTURE_DIR" , "imageName.jpeg");
        }
        if(imageFile!=null){
            String absolutePath = imageFile.getAbsolutePath();
        }
    }

    private void initOnclick(){
        // getActiveNetworkInfo returns null when no network is active, hence the null guard before
        // isConnected.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if(networkInfo!=null){
            boolean isConnected = networkInfo.isConnected();
            if(isConnected){
                int type = networkInfo.getType();
                if(type != ConnectivityManager.TYPE_WIFI){
                    networkInfo.getType();
                }
            }
        }
    }

    ProgressBar saiprogressBar;
}
