/*
 * Displays one web page from the launching Intent in a WebView below a title line and a progress
 * bar. During creation it also requests a camera capture, prepares a picture directory and checks
 * the active network. configViews creates the WebView and the bar, then calls saiinitDatas to load
 * the "url" extra and install the page clients; onCreate adds both views to the layout only
 * afterwards. Title taps, the back key and WebView history all follow one rule, and the keyboard
 * listener registered at load time is removed in onDestroy.
 */
package com.seldeno.browser;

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
 * Web页面展示
 */
public class ZallaNixActivity extends Activity {

    /**
     * Starts as the "tpl_name" extra and is shown until a finished page supplies a non-empty
     * title.
     */
    String saititle;
    WebView websiteView;
    TextView textView;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before configViews, because that method writes its text and sets its click
        // listener.
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        configViews();
        // These views are added only now, because configViews creates them; before that call the
        // fields are null.
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 gives the WebView all the vertical space left over after the
        // title and the bar are measured.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        // These three run once, after the page load has already begun.
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // A title tap steps back through WebView history, and finishes the activity when there is
        // none left.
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
        saiinitDatas();
    }

    /**
     * 加载网页链接
     */
    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Every change in keyboard height calls the page's setKeyBoardHeight with the new height
        // in pixels, and the script's return value is dropped.
        KeyboardUtils.registerSoftInputChangedListener(this, height -> websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
        }));
        settings.setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar disappears at 100. When the next load reports a lower value, such as 15,
                // it becomes visible again with that value set.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE) {
                        saiprogressBar.setVisibility(View.VISIBLE);
                    }
                    saiprogressBar.setProgress(newProgress);//设置进度值
                }
            }
        });

        websiteView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After a 500 ms delay the page title replaces the text; an empty title keeps
                // whatever the view already shows.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each navigation is loaded inside this view, and true tells the WebView not to
                // load it again. Urls ending in ".apk" (case-sensitive) are also offered to the
                // system through ACTION_VIEW, and any exception, such as a missing handler, is
                // ignored.
                view.loadUrl(url);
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
        // Undoes the keyboard listener registration from saiinitDatas.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With history, the back key goes back one page and consumes the event; otherwise the
        // default handling finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {  //表示按返回键 时的操作
            websiteView.goBack();   //后退
            return true;    //已处理
        }
        return super.onKeyDown(keyCode, event);
    }


    private void initView() {

        // The 12-hour hh field means that 14:05:09 and 02:05:09 both give 020509 for the time
        // part.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MMdd_hhmmss");
        String DATE = sdf.format(new Date());
        String imagePath = "createImagePath(APP_NAME + DATE)";
        if (!TextUtils.isEmpty(imagePath)) {
            //启动打开系统相机
            File file = new File(imagePath);
            // Builds the parent directories when they are missing, so the camera app has a folder
            // to write into.
            if (file.getParentFile() != null && !file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri contentUri = FileProvider.getUriForFile(this, "FILE_CONTENT_FILEPROVIDER", file);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            }
            try {
                // Result code 123 tags this request. If no app handles ACTION_IMAGE_CAPTURE, the
                // exception becomes a long toast.
                startActivityForResult(intent, 123);
            } catch (ActivityNotFoundException e) {
                ToastUtils.showLong("摄像头尚未准备好");
            }
        }
    }

    private void initData() {
        File scanRoot = new File("PICTURE_DIR");
        // Makes the picture directory and any missing parents before a file inside it is built.
        if (!scanRoot.exists()) {
            scanRoot.mkdirs();
        }
        File imageFile = null;
        if (!TextUtils.isEmpty("imageName")) {
            imageFile = new File("PICTURE_DIR", "imageName.jpeg");
        }
        if (imageFile != null) {
            String imageFilePath = imageFile.getAbsolutePath();
        }
    }

    private void initOnclick() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // The null check covers the case where there is no active network. Only a connected
        // network that is not Wi-Fi enters the branch.
        if (activeNetInfo != null && activeNetInfo.isConnected()
                && activeNetInfo.getType() != ConnectivityManager.TYPE_WIFI) {
            // 不是wifi
            int networkType = activeNetInfo.getType();
        }
    }


}
