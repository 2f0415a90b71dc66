/*
 * Shows the web page named by the intent's "url" extra in a WebView placed below a title TextView.
 * onCreate then runs its setup steps in a fixed order: configViews builds and wires the WebView,
 * initView sends an image-capture intent, initData prepares a picture file, and initOnclick checks
 * the active network. The title starts as the "tpl_name" extra and is later replaced by the loaded
 * page's title. Both the title tap and the back key walk back through the WebView history before
 * they finish the activity. The keyboard listener registered during setup is removed in onDestroy.
 */
package com.elbevia.rtnr;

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

public class QcsdrqActivity extends Activity {

    WebView websiteView;
    TextView textView;
    ProgressBar saiprogressBar;
    String saititle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // configViews reaches this layout through textView.getParent(), so textView must be
        // attached here before configViews runs.
        layout.addView(textView);
        setContentView(layout);
        configViews();
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        this.saititle = getIntent().getStringExtra("tpl_name");
        this.websiteView = new WebView(this);
        ((LinearLayout) this.textView.getParent()).addView(this.websiteView,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        this.textView.setText(this.saititle);
        this.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title acts as a back button: it steps back in the page history if
                // there is one and otherwise closes the screen.
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                } else {
                    finish();
                }
            }
        });
        this.saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }

    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");
        this.websiteView.loadUrl(url);
        WebSettings webSettings = this.websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Forwards the keyboard height that KeyboardUtils reports to the page's
                // setKeyBoardHeight function, so the page can adjust its own layout; the returned
                // value is ignored.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height+")",(ValueCallback<String>) result -> {
                });
            }
        });
        // Every load skips the cache and goes to the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.websiteView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar hides at 100; any lower value makes a hidden bar visible again and sets
                // it, so a reload reporting 40 shows the bar at 40.
                if(newProgress ==100){
                    saiprogressBar.setVisibility(View.GONE);
                }else{
                    if(saiprogressBar.getVisibility() ==View.GONE){
                        saiprogressBar.setVisibility(View.VISIBLE);
                    }
                    saiprogressBar.setProgress(newProgress);
                }
            }
        });
        this.websiteView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read 500 ms after the page finishes and replaces the text only when
                // it is non-empty, so a page with no title keeps the "tpl_name" text.
                textView.postDelayed(() -> {
                    //自动显示标题栏
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        QcsdrqActivity.this.textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView, and both branches return true. A URL
                // ending in ".apk" is also handed to an ACTION_VIEW intent, and any exception from
                // starting that intent is swallowed.
                view.loadUrl(url);
                if (url.endsWith(".apk")){
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }catch (Exception e){
                    }
                    return true;
                }
                return true;
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the soft-input listener that saiinitDatas registered on this window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes back in WebView history while it can; otherwise default handling runs
        // and usually finishes the activity.
        if(keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()){
            websiteView.goBack();
            return  true;
        }
        return super.onKeyDown(keyCode,event);
    }
    private void initView() {
        new SimpleDateFormat("yyyy_MMdd_hhmmss").format(new Date());
        String path = "createImagePath(APP_NAME + DATE)";
        if (TextUtils.isEmpty(path)) {
            return;
        }
        final File file = new File(path);
        // Creates any missing parent directories; the result of mkdirs is not checked.
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            boolean mkdirs = file.getParentFile().mkdirs();
        }
        //intent to photo
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile
                    (this, "FILE_CONTENT_FILEPROVIDER", file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        }
        try {
            // Request code 123; if no app can take the picture, ActivityNotFoundException is
            // caught and a long toast is shown.
            startActivityForResult(intent, 123);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showLong("摄像头尚未准备好");
        }

    }

    private void initData() {
        // A relative path like this resolves against the process's working directory, not app
        // storage.
        File dir = new File("PICTURE_DIR");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = null;
        if (!TextUtils.isEmpty("imageName")) {
            file = new File("PICTURE_DIR", "imageName.jpeg");
        }
        String path = "";
        if (file != null) {
            path = file.getAbsolutePath();
        }

    }


    private void initOnclick() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, so the null check
        // comes before any type test.
        if (info != null && info.isConnected()) {
            if(info.getType() == ConnectivityManager.TYPE_WIFI){
            }else {
                int type = info.getType();
            }
        }
    }
}
