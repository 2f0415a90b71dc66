/*
 * Shows the page from the launching Intent's "url" extra in a WebView under a tappable title taken
 * from "tpl_name". saiinitDatas wires in page progress, title updates, keyboard-height reporting
 * and back handling that follows the page history. onCreate first installs a vertical layout
 * holding only the title, because configViews finds that layout through textView.getParent() to
 * add the WebView below it. After the views are built, initView immediately fires a camera capture
 * request. initData then prepares a picture directory and file path, and initOnclick checks the
 * active network type.
 */
package com.dorvelia.zmvzw;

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

public class HuerhpbbyaActivity extends Activity {
    WebView websiteView;
    TextView textView;
    String saititle;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(textView);
        // setContentView must run before configViews, which casts textView's parent to
        // LinearLayout to attach the WebView.
        setContentView(root);
        configViews();
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        Intent intent = getIntent();
        saititle = intent.getStringExtra("tpl_name");
        websiteView = new WebView(this);
        ((LinearLayout) textView.getParent()).addView(websiteView,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        textView.setText(saititle);

        // Tapping the title goes one history step back, or closes the activity when there is no
        // history.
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

    void saiinitDatas() {



        WebSettings webSettings;
        // Enable Javascript
        Intent intent = getIntent();
        final String saiurl = intent.getStringExtra("url");
        websiteView.loadUrl(saiurl);
        webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Each keyboard change calls the page's own setKeyBoardHeight, e.g. a height of
                // 812 runs javascript:setKeyBoardHeight(812), and the result is discarded.
                String js = "javascript:setKeyBoardHeight(" + height + ")";
                websiteView.evaluateJavascript(js, value -> {

                });
            }
        });

        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Force links and redirects to open in the Website view and not in any other browser
// 加载完成
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                // The bar hides at 100 and shows again for any lower value, so each new navigation
                // brings it back.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);
                } else {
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
                // The title waits 500 ms and changes only if the page reports a non-empty title.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link stays in this WebView, and .apk links additionally go to ACTION_VIEW
                // with any failure ignored.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent1 = new Intent();
                        intent1.setAction(Intent.ACTION_VIEW);
                        intent1.setData(Uri.parse(url));
                        startActivity(intent1);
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
        // Back steps through the page history before the default handling closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        //调用照相机
        SimpleDateFormat format = new SimpleDateFormat("yyyy_MMdd_hhmmss");
        final String DATE = format.format(new Date());//日期

        //创建拍照存储的图片文件
        final String filename = "createImagePath(APP_NAME + DATE)";
        if (!TextUtils.isEmpty(filename)) {
            File cameraSavePath = new File(filename);
            //如果目录不存在就创建
            if (cameraSavePath.getParentFile() != null && !cameraSavePath.getParentFile().exists()) {
                cameraSavePath.getParentFile().mkdirs();
            }

            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // 设置FLAG_GRANT_READ_URI_PERMISSION
                openCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri fileuri = FileProvider.getUriForFile(this, "FILE_CONTENT_FILEPROVIDER", cameraSavePath);
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileuri);
            } else {
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraSavePath));
            }
            try {
                // Request code 123 tags the result. With no camera app the launch throws
                // ActivityNotFoundException, and a long toast is shown instead.
                startActivityForResult(openCameraIntent, 123);
            } catch (ActivityNotFoundException e) {
                ToastUtils.showLong("摄像头尚未准备好");
            }
        }
    }

    private void initData() {
        // This relative directory is created, with any missing parents, when it is absent.
        File imgPath = new File("PICTURE_DIR");
        if (!imgPath.exists()) {
            imgPath.mkdirs();
        }
        File imgFile = null;
        final String imageName = "imageName";
        // imageName is a non-empty literal, so imgFile is always PICTURE_DIR/imageName.jpeg.
        if (!TextUtils.isEmpty(imageName)) {
            //原图片地址
            imgFile = new File("PICTURE_DIR", imageName + ".jpeg");
        }

        if (imgFile != null) {
            imgFile.getAbsolutePath();
        }
    }

    private void initOnclick() {
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, hence the null check
        // before ni is used.
        NetworkInfo ni = cm.getActiveNetworkInfo();
        //普通网络
        if (ni != null && ni.isConnected() && ni.getType() != ConnectivityManager.TYPE_WIFI) {
            ni.getType();
        }

    }

}
