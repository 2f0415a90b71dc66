/*
 * Displays the page named by the Intent's "url" extra in a WebView placed under a title TextView
 * and a ProgressBar, starting with the "tpl_name" extra as the title. configViews creates and
 * starts the WebView before onCreate attaches it, and a title tap or the Back key goes back in
 * page history before leaving. After the layout is built, onCreate starts a camera capture that
 * writes to a FileProvider or file URI, prepares a picture directory and file path, and checks
 * whether a network is connected and of which type.
 */
package com.torneren.lerrek;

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

public class RvdrlusmActivity extends Activity {

    /**
     * Assigned in configViews; every handler that uses it assumes that has already happened.
     */
    WebView websiteView;
    TextView textView;
    String saititle;
    /**
     * Created in configViews and shown, updated or hidden from the WebChromeClient.
     */
    ProgressBar saiprogressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        // The layout is displayed first, and the progress bar and WebView are added after
        // configViews creates them.
        setContentView(layout);
        configViews();
        layout.addView(saiprogressBar);
        // Zero height with weight 1 makes the WebView take the remaining vertical space.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        //创建相机
        initView();
        initData();
        initOnclick();
    }
    void configViews() {
        // Null when the extra is missing, which leaves the title blank until a page title arrives.
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);

         textView.setText(saititle);
        // Tapping the title goes back a page, or finishes when there is nowhere to go back to.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (websiteView.canGoBack()){
                    websiteView.goBack();
                }else {
                    finish();
                }
            }
        });
        saiprogressBar = new ProgressBar(this);
        // Starts loading before the WebView is in the layout.
        saiinitDatas();
    }
    void saiinitDatas() {
        String saiurl = getIntent().getStringExtra("url");
        // The address comes unchanged from the "url" extra and loads before the settings and
        // clients are set.
        websiteView.loadUrl(saiurl);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Keyboard height changes are pushed to the page, e.g. a height of 420 runs
        // setKeyBoardHeight(420); the result is ignored.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight("
                        + height + ")", value -> {
                });
            }
        });
        // Every load skips the cache and fetches from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // 100 hides the bar; any later value below it, e.g. 60, shows the bar again at 60.
                if (newProgress == 100){
                    saiprogressBar.setVisibility(View.GONE);
                }else{
                    if (saiprogressBar.getVisibility() == View.GONE)
                        saiprogressBar.setVisibility(View.VISIBLE);
                    saiprogressBar.setProgress(newProgress);
                }

            }
        });
        websiteView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After a 500 ms delay the page's title replaces the current text, unless the page
                // title is empty.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())){
                        textView.setText(view.getTitle());
                    }
                },500);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each link loads in this same WebView; returning true prevents any other
                // handling.
                view.loadUrl(url);
                // ".apk" URLs are also passed to ACTION_VIEW, and an exception from startActivity
                // is caught and dropped.
                if (url.endsWith(".apk")){
                    try {
                        Intent saiintent = new Intent();
                        saiintent.setAction(Intent.ACTION_VIEW);
                        Uri saicontent_url = Uri.parse(url);
                        saiintent.setData(saicontent_url);
                        startActivity(saiintent);
                    }catch (Exception saie){

                    }

                }
                return true;
            }

        });

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the keyboard listener added in saiinitDatas.
        KeyboardUtils.unregisterSoftInputChangedListener(this.getWindow());
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes Back only when history exists; otherwise the default handling ends the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (websiteView.canGoBack()) {
                websiteView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * 初始化
     */
    private void initView() {
        String sai2 = new SimpleDateFormat("yyyy_MMdd_hhmmss").format(new Date());
        if (!TextUtils.isEmpty("createImagePath(APP_NAME + DATE)")){
            File sai11 = new File("createImagePath(APP_NAME + DATE)");
            // Missing parent directories are created first so the camera app can write the file; a
            // path with no parent skips this.
            if (sai11.getParentFile() != null && !sai11.getParentFile().exists()) {
                sai11.getParentFile().mkdirs();
            }
            //通知系统相机开始工作
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // From API 24 (N) a file URI given to another app throws, so a FileProvider content
            // URI with a temporary read grant is used; getUriForFile throws
            // IllegalArgumentException if no provider has that authority.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //添加这一句表示对目标应用临时授权该Uri所代表的文件
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "FILE_CONTENT_FILEPROVIDER", sai11));
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(sai11));
            }
            try {//此处如果没有相机应用就会崩溃
                // The capture result comes back to onActivityResult with request code 123.
                startActivityForResult(intent, 123);
            }catch (ActivityNotFoundException e) {
                ToastUtils.showLong("摄像头尚未准备好");
            }
        }
    }
    private void initData() {
        File appDir = new File("PICTURE_DIR");
        // Creates the directory, including any missing parents, only when it does not exist yet.
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        String imageName = "imageName";
        File currentImageFile = null;
        // A non-empty name gives the file "imageName.jpeg" inside PICTURE_DIR; an empty name would
        // leave imagePath null.
        if (!TextUtils.isEmpty(imageName)) {
            currentImageFile = new File("PICTURE_DIR", imageName + ".jpeg");
        }
        String imagePath = (currentImageFile != null ? currentImageFile.getAbsolutePath() : null);
    }
    private void initOnclick() {
        //读取网络状态
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, hence the null check
        // before isConnected.
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()){
            //联网 判断是wifi还是移动网络
            if (info.getType() == ConnectivityManager.TYPE_MOBILE){
            }else {
            }

        }

    }
}
