/*
 * Opens the web page named by the launching intent's "url" extra and stacks a title, a progress
 * spinner and a WebView in a vertical layout. configViews creates the WebView and spinner, and
 * saiinitDatas loads the page and attaches clients. Those clients update progress, put the page
 * title in the header, keep navigation inside the WebView and pass ".apk" links to other apps. The
 * title tap and the back key walk back through page history before closing. After layout, onCreate
 * calls helpers that prepare a camera capture, a picture folder and a network-type check.
 */
package com.talvevan.nfejctsy;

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

public class UiyActivity extends Activity {

    /**
     * configViews and onCreate fill these fields, and the listeners and clients created there read
     * them when their callbacks run.
     */
    TextView textView;
    String saititle;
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

        // configViews has to come before these addView calls, since saiprogressBar and websiteView
        // are only created inside it.
        configViews();
        layout.addView(saiprogressBar);
        // Zero height with weight 1 gives the WebView all the height left below the title and
        // progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews() {


        // A missing "tpl_name" extra gives null, which the TextView shows as empty text.
        saititle = getIntent().getStringExtra("tpl_name");

        websiteView = new WebView(this);
        textView.setText(saititle);
        // A tap on the title goes back one page while the WebView has history, and finishes the
        // activity once it has none.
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


        // This must follow the WebView's creation above, because saiinitDatas configures
        // websiteView.
        saiinitDatas();
    }


    void saiinitDatas() {

        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);


        WebSettings settings = websiteView.getSettings();

        settings.setJavaScriptEnabled(true); // 开启javascript


        // Soft-keyboard height changes reach the page through its global setKeyBoardHeight
        // function, e.g. 600 becomes "javascript:setKeyBoardHeight(600)", and the result is
        // discarded. The listener relies on JavaScript being enabled and is removed in onDestroy.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {

            @Override
            public void onSoftInputChanged(int height) {

                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {

                });
            }
        });


        settings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 关闭webview中缓存

        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // Any value under 100 brings a hidden bar back, so each new navigation shows
                // progress again. For example, after 100 hides it, a following 25 shows it at 25.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE)
                        saiprogressBar.setVisibility(View.VISIBLE);
                    saiprogressBar.setProgress(newProgress);//设置进度值
                }
            }


        });


        websiteView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // The page title is read half a second after the page finishes. An empty or null
                // title leaves the header text as it was.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }

                }, 500);
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links always load inside this WebView, and true tells it the navigation was
                // handled. URLs ending in ".apk" are also sent to another app via ACTION_VIEW, and
                // exceptions from that are swallowed.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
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
        // This undoes the registration made in saiinitDatas, so the keyboard listener no longer
        // reaches the WebView after destruction.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Page history is consumed before the key reaches the default handling, which finishes the
        // activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();   //后退
            return true;    //已处理
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Starts the camera to capture an image into a file.
     */
    private void initView() {

        final int CAMERA_REQUEST_CODE = 123;
        String imagePath = "";

        String DATE_FORMAT = "yyyy_MMdd_hhmmss";

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT);
        String DATE = simpleDateFormat.format(new Date());

        imagePath = "createImagePath(APP_NAME + DATE)";

        if (!TextUtils.isEmpty(imagePath)) {

            File file = new File(imagePath);
            File parentDir = file.getParentFile();
            // The parent folder must exist before the capture app writes into it. A path without a
            // separator has a null parent, which is skipped.
            if (parentDir != null && !parentDir.exists()) {
                parentDir.mkdirs();
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri contentUri = FileProvider.getUriForFile(UiyActivity.this, "FILE_CONTENT_FILEPROVIDER", file);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
            } else {
                Uri uri = Uri.fromFile(file);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            }
            try {
                // Request code 123 tags this capture's result. If no camera activity exists, the
                // user sees a long toast instead of a crash.
                startActivityForResult(intent, CAMERA_REQUEST_CODE);
            } catch (ActivityNotFoundException e) {
                ToastUtils.showLong("摄像头尚未准备好");
            }
        }
    }

    /**
     * Creates the picture folder and resolves an image file path in it.
     */
    private void initData() {

        File f = new File("PICTURE_DIR");
        if (!f.exists()) {
            f.mkdirs();
        }

        File mFile = null;
        // The emptiness check is on a non-empty literal, so mFile always points to
        // "imageName.jpeg" in the picture folder.
        if (!TextUtils.isEmpty("imageName")) {
            mFile = new File("PICTURE_DIR", "imageName" + ".jpeg");
        }
        if (null != mFile) {
            String compressPath = mFile.getAbsolutePath();


        }


    }

    /**
     * Checks whether the active network is a non-Wi-Fi connection.
     */
    private void initOnclick() {

        //获取ConnectivityManager对象
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // With no active network this returns null, which the first condition covers.
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // This is true only for a connected network other than Wi-Fi, for example mobile data.
        if (networkInfo != null && networkInfo.isConnected() && networkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
            networkInfo.getType();
        }


    }




}
