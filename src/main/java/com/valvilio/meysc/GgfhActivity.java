/*
 * Shows the page named by the "url" intent extra in a WebView under a header that starts with the
 * "tpl_name" extra. It tracks load progress in a bar, takes the header from the finished page's
 * title and sends keyboard heights into the page. Back navigation goes through WebView history
 * before closing. After the views are built, onCreate also launches a camera capture that writes
 * to a file, builds a picture file path and reads the active network type.
 */
package com.valvilio.meysc;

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

public class GgfhActivity extends Activity {

    String saititle;
    TextView textView;
    ProgressBar saiprogressBar;
    WebView websiteView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);

        this.configViews();
        // These two addView calls depend on configViews having just created saiprogressBar and
        // websiteView.
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 lets the WebView fill the space below the header and bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        this.initView();
        this.initData();
        this.initOnclick();
    }

    void configViews()
    {
        this.saititle = this.getIntent().getStringExtra("tpl_name");
        this.websiteView = new WebView(this);
        this.textView.setText(this.saititle);
        // Header tap steps back in WebView history, or finishes the activity when there is none.
        this.textView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (GgfhActivity.this.websiteView.canGoBack()) {
                    GgfhActivity.this.websiteView.goBack();
                    return;
                }
                GgfhActivity.this.finish();
            }
        });
        this.saiprogressBar = new ProgressBar(this);
        this.saiinitDatas();
    }

    void saiinitDatas()
    {
        String url = this.getIntent().getStringExtra("url");
        // The load is asynchronous, so the settings and clients below are in place before the page
        // runs.
        this.websiteView.loadUrl(url);
        WebSettings webSettings = this.websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            public void onSoftInputChanged(int height) {
                // Sends the keyboard height to a global setKeyBoardHeight function in the page and
                // ignores its result.
                GgfhActivity.this.websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", new ValueCallback<String>() {
                    public void onReceiveValue(String value) {}
                });
            }
        });
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.websiteView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden; lower values show it again and update its progress.
                if (newProgress == 100) {
                    GgfhActivity.this.saiprogressBar.setVisibility(View.GONE);
                    return;
                }
                if (GgfhActivity.this.saiprogressBar.getVisibility() == View.GONE)
                    GgfhActivity.this.saiprogressBar.setVisibility(View.VISIBLE);
                GgfhActivity.this.saiprogressBar.setProgress(newProgress);
            }
        });
        this.websiteView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Waits 500 ms, then uses the page title as header text only if it is non-empty.
                GgfhActivity.this.textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        GgfhActivity.this.textView.setText(view.getTitle());
                    }
                }, 500L);
            }

            // All navigation is kept in this WebView, and true is returned to skip default
            // handling. For URLs ending in ".apk" a VIEW intent is also fired, with any exception
            // discarded.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                if (url.endsWith(".apk"))
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.setData(Uri.parse(url));
                        GgfhActivity.this.startActivity(intent);
                    } catch (Exception exception) {}
                return true;
            }
        });
    }

    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener registered in saiinitDatas.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)
            if (this.websiteView.canGoBack()) {
                this.websiteView.goBack();
                return true;
            }
        return super.onKeyDown(keyCode, event);
    }



    /**
     * Identifies the capture request passed to startActivityForResult.
     */
    private static final int TAKE_PHOTO_REQUEST_CODE = 123;                  //拍照
    private static final String PICTURE_DIR="PICTURE_DIR";
    /**
     * Passed as the FileProvider authority, so it must match a provider authority declared for the
     * app for getUriForFile to succeed.
     */
    private static final String FILE_CONTENT_FILEPROVIDER = "FILE_CONTENT_FILEPROVIDER";
    private void initView() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MMdd_hhmmss");
        sdf.format(new Date());
        String imagePath = "createImagePath(APP_NAME + DATE)";
            // imagePath is a fixed non-empty string, so this branch always runs.
            if (!TextUtils.isEmpty(imagePath))
            {
                File imageFile = new File(imagePath);
                // Creates missing parent directories so the camera app can write the output file.
                if (imageFile.getParentFile() != null && !imageFile.getParentFile().exists()) {
                    imageFile.getParentFile().mkdirs();
                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); //请求拍照
                // From API 24 a content URI from FileProvider with a read grant is used; older
                // versions pass a plain file URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //判断SDK是否够7.0
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //临时权限
                    Uri contentUri = FileProvider.getUriForFile(this, FILE_CONTENT_FILEPROVIDER,imageFile); //7.0以前用Uri.fromFile()
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
                }else{
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
                }
                try {
                    startActivityForResult(intent, TAKE_PHOTO_REQUEST_CODE);
                }catch (ActivityNotFoundException e) {
                    ToastUtils.showLong("摄像头尚未准备好");
                }

            }

    }
    
    private void initData() {


        // PICTURE_DIR is used as a relative directory path, which is created if it does not exist.
        String mHeadImageDirName = PICTURE_DIR;
        String mHeadImageFileName = "imageName" + ".jpeg";
        File mHeadImageDir = new File(mHeadImageDirName);
        if (!mHeadImageDir.exists()) {
            mHeadImageDir.mkdirs();
        }
        File imageFile = null;
        // A File is built only for a non-empty name; with "imageName.jpeg" that always happens.
        if (!TextUtils.isEmpty(mHeadImageFileName)) {
            imageFile = new File(mHeadImageDirName, mHeadImageFileName);
        }

        if (imageFile != null) {
            imageFile.getAbsolutePath();
        }

    }

    private void initOnclick() {
        ConnectivityManager manager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, which the null check
        // below handles.
        NetworkInfo network = manager.getActiveNetworkInfo();
        // The branch runs only for a connected network that is not Wi-Fi.
        if (network != null && network.isConnected() && network.getType() != ConnectivityManager.TYPE_WIFI) {
            network.getType();
        }


    }

}
