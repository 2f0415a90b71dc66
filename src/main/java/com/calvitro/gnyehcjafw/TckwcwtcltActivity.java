/*
 * Builds a screen entirely in code: a title TextView above a full-size WebView that loads the
 * "url" intent extra with JavaScript on and caching off. The title starts as the "tpl_name" extra
 * and is replaced by the page title half a second after each page finishes loading. Tapping the
 * title or pressing Back steps through the WebView history, and the activity closes only when
 * there is no history left. onCreate must call configViews before adding websiteView to the
 * layout, because configViews is where the WebView is created. After the layout is built, the
 * activity fires a camera capture intent, creates a picture directory and queries the active
 * network.
 */
package com.calvitro.gnyehcjafw;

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
 * Holds the views shared between the lifecycle callbacks and the anonymous WebView clients; every
 * view is created in code rather than inflated.
 */
public class TckwcwtcltActivity extends Activity {
    
    /**
     * Set once from the intent. It is not updated when the page title later replaces the text
     * shown.
     */
    String saititle;
    WebView websiteView;
    ProgressBar saiprogressBar;
    
    TextView textView;// 标题，点击返回
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // Must run before the next addView, because websiteView is still null until configViews
        // creates it.
        configViews();
        // MATCH_PARENT height gives the WebView all the vertical space below the title.
        layout.addView(websiteView, new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // These run right after the layout is set, so the camera intent in initView is launched as
        // soon as the screen is created.
        initView();
        initData();
        initOnclick();
        
    }
    
    //求出相关数据并赋值
    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        
        textView.setText(saititle);
        // Uses the same history-first rule as onKeyDown, so the title acts as an on-screen back
        // button.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                } else {
                    finish();
                }
            }
        });
        saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }
    
    
    void saiinitDatas() {
        
        // The page URL is passed on unchanged from the launching intent's "url" extra.
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Every soft-keyboard height change is forwarded to the page as a call to its global
        // setKeyBoardHeight. For example, a height of 600 runs setKeyBoardHeight(600). The
        // script's return value is ignored.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
                
                });
            }
        });
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // 100 means the load is complete and the bar is hidden. Any lower value makes it
                // visible again and updates it, so each new navigation brings the bar back.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);
                } else {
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
                // The 500 ms delay gives the page time to set its title before it is read. An
                // empty title leaves the previous text in place, either tpl_name or an earlier
                // page's title.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }
            
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    } catch (Exception ignore) {
                    
                    }
                }
                return true;
            }
        });
        
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the keyboard listener registered in saiinitDatas, so no JavaScript calls reach a
        // destroyed WebView.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }
    //这个方法是防止按了返回键直接退出整个activity栈（web页面时如果点了返回，不加此方法则会直接退到上一个界面）
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while there is history. Otherwise the default handling finishes
        // the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    //打开相机拍照
    private void initView() {
        // The formatted timestamp is not stored anywhere.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MMdd_hhmmss");
        sdf.format(new Date());
        
        // The path is a fixed, non-empty literal, so this test always passes and the block always
        // runs.
        if (!TextUtils.isEmpty("createImagePath(APP_NAME + DATE)")) {
            File imageDirFile = new File("createImagePath(APP_NAME + DATE)");
            if (imageDirFile.getParentFile() != null && !imageDirFile.getParentFile().exists()) {
                imageDirFile.getParentFile().mkdirs();
            }
            
            Intent intent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
            
            // From Android N on, file URIs in intents are rejected. A content URI from
            // FileProvider with a read grant is used there instead, while earlier versions get the
            // file URI directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri uri = FileProvider.getUriForFile(this,
                    "FILE_CONTENT_FILEPROVIDER",
                    imageDirFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(imageDirFile));
            }
            // If no app can handle the capture intent, a toast is shown instead of a crash.
            try {
                startActivityForResult(intent, 123);
            } catch (ActivityNotFoundException e) {
                ToastUtils.showLong("摄像头尚未准备好");
            }
        }
    }
    
    //创建图片目录并拼接图片路径
    private void initData() {
        // A relative path, resolved against the process working directory.
        File file = new File("PICTURE_DIR");
        
        if (!file.exists()) {
            file.mkdirs();
        }
        
        File imageFile = null;
        // The name is a constant, so imageFile is always PICTURE_DIR/imageName.jpeg, and the
        // absolute path computed below is not kept.
        String imageName = "imageName";
        if (!TextUtils.isEmpty(imageName)) {
            imageFile = new File("PICTURE_DIR", imageName + ".jpeg");
        }
        if (imageFile != null) {
            imageFile.getAbsolutePath();
        }
        
    }
    
    //检查当前网络是否为非 WiFi 连接
    private void initOnclick() {
        final ConnectivityManager connMgr = (ConnectivityManager)this
            .getSystemService(Context.CONNECTIVITY_SERVICE);
        // This can be null when there is no network, which is why it is null-checked before use.
        final NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected() && activeNetwork.getType() != 1) {
            activeNetwork.getType();
        }
    }
}
