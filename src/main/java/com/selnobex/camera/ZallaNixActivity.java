/*
 * Shows a single web page in a WebView under a title bar and a progress bar, and also opens the
 * system camera as soon as the activity starts. onCreate attaches the layout first. configViews
 * then creates the views and calls saiinitDatas, which loads the "url" extra and sets up
 * JavaScript, the keyboard-height bridge, progress reporting and link handling. The progress bar
 * and WebView are added to the layout only after that. The back key and a tap on the title both
 * step back through page history and finish the activity when none is left. The keyboard listener
 * registered during loading is removed in onDestroy.
 */
package com.selnobex.camera;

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

    /**
     * Filled from the "tpl_name" extra and shown until a loaded page reports a non-empty title of
     * its own.
     */
    String saititle;

    TextView textView;
    WebView websiteView;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // saiprogressBar and websiteView stay null until configViews returns, so they can only be
        // added to the layout after this call.
        configViews();
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 gives the WebView all the vertical space left under the
        // title and the progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        // initView launches the camera, so the capture screen opens over the page while the
        // activity is still being created.
        initView();
        initData();
        initOnclick();

    }

    void configViews() {
        // If the extra is absent, getStringExtra returns null and the title starts out empty.
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);

        // A tap on the title behaves like the back key: one step back in page history, or finish()
        // when the history is empty.
        textView.setOnClickListener (new View.OnClickListener() {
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
        // Runs last because it uses both websiteView and saiprogressBar, which are created just
        // above.
        saiinitDatas();
    }

    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        KeyboardUtils.registerSoftInputChangedListener(ZallaNixActivity.this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // On each keyboard height change, the page's global setKeyBoardHeight function is
                // called with the number inlined, e.g. 840 runs setKeyBoardHeight(840). The
                // returned value is ignored.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {});
            }
        });

        // With LOAD_NO_CACHE, every load goes to the network instead of using cached copies.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden. A later value below 100, such as 10 when a new
                // navigation starts, makes it visible again before the value is set.
                if(newProgress==100){
                    saiprogressBar.setVisibility(View.GONE);//加载完网页进度条消失
                }else{
                    if(saiprogressBar.getVisibility()== View.GONE)//开始加载网页时显示进度条
                        saiprogressBar.setVisibility(View.VISIBLE);
                    saiprogressBar.setProgress(newProgress);//设置进度值

                }
            }
        });

        // 自定义网络视图
        // 这样我们在和h5交互的时候就会调用shouldOverrideUrlLoading 这个方法了
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read 500 ms after the page finishes. A null or empty title keeps
                // the text already shown.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded inside this WebView, and returning true stops WebView from
                // handling it again, so navigation never opens an outside browser.
                view.loadUrl(url);
                // A URL ending exactly in ".apk" (case-sensitive) is also handed to the system as
                // a VIEW intent. Any error while starting it is swallowed.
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
        // Removes the listener registered in saiinitDatas, which is found through this window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    // 点击手机的返回键的时候 会调用webview的后退
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the history is empty, the default handling runs and finishes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }









    // 以下是拍照的操作~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

    private static final int CAP_IMAGE = 123;

    private void initView() {
        // "hh" is the 12-hour clock, so 13:05:09 formats as 010509 in the time part.
        SimpleDateFormat df = new SimpleDateFormat("yyyy_MMdd_hhmmss");
        final String DATE = df.format(new Date());
        final String audioTempFileName = "createImagePath(APP_NAME + DATE)";
        // The checked literal is never empty, so this block always runs.
        if(!TextUtils.isEmpty(audioTempFileName))
        {
            final File newfile= new File(audioTempFileName);
            // A path with no separator has a null parent, so directories are created only when a
            // parent exists and is missing.
            if(newfile.getParentFile() != null && !newfile.getParentFile().exists())
            {
                newfile.getParentFile().mkdirs();
            }
            final Intent startCaTempIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                startCaTempIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The authority must match a provider declared in the manifest, and the file must
                // lie under one of that provider's paths. Otherwise getUriForFile throws
                // IllegalArgumentException before the try below.
                Uri contentUri = FileProvider.getUriForFile(ZallaNixActivity.this, "FILE_CONTENT_FILEPROVIDER", newfile);
                startCaTempIntent.putExtra(MediaStore.EXTRA_OUTPUT,contentUri);
            } else {
                startCaTempIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(newfile));
            }
            try {
                // With no camera app installed, only a long toast is shown.
                startActivityForResult(startCaTempIntent, CAP_IMAGE);
            } catch (ActivityNotFoundException e) {
                ToastUtils.showLong("摄像头尚未准备好");
            }
        }

    }

    private void initData() {
        // 创建File对象，用于存储拍照后的图片
        File outputImage = new File("PICTURE_DIR");
        // A relative path resolves against the process working directory. mkdirs returns false
        // rather than throwing when it cannot create the directory.
        if (!outputImage.exists()) {
            outputImage.mkdirs();
        }


        File tempFile = null;
        // The checked literal is never empty, so tempFile is always assigned.
        if (!TextUtils.isEmpty("imageName")) {
            tempFile = new File("PICTURE_DIR", "imageName.jpeg");
        }

        String avosPath = "";
        if (tempFile != null) {
            avosPath = tempFile.getAbsolutePath();
        }

    }

    private void initOnclick() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so it is checked before
        // isConnected.
        if(activeNetwork!=null&&activeNetwork.isConnected()){
            if(activeNetwork.getType()== ConnectivityManager.TYPE_WIFI) {
            }else{
                activeNetwork.getType();
            }
        }

    }

}
