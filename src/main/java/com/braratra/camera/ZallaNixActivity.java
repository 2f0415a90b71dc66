/*
 * Shows a web page in a vertical layout of a title line, a progress bar and a WebView, all built
 * in code. onCreate must call configViews before adding the bar and the WebView, because
 * configViews creates both and starts loading the "url" intent extra. The title starts as the
 * "tpl_name" extra and is later replaced by the page title. Tapping the title or pressing back
 * walks the WebView history before closing the activity. After the layout is built, onCreate also
 * sends a camera capture request, creates a picture directory and checks the active network type.
 */
package com.braratra.camera;

import android.annotation.SuppressLint;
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

public class ZallaNixActivity extends Activity {
    WebView websiteView;
    TextView textView;
    String saititle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title view must exist before configViews runs, since configViews sets its text and
        // click listener.
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // saiprogressBar and websiteView stay null until this call assigns them, so it has to come
        // before the two addView calls below.
        configViews();
        layout.addView(saiprogressBar);
        // As the last child with MATCH_PARENT height, the WebView takes the vertical space the
        // title and the bar leave.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        initView();
        initData();
        initOnclick();
    }

    void configViews(){
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the title acts like the back key: step back in page history while there
                // is any, otherwise finish.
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
    ProgressBar saiprogressBar;
    @SuppressLint("SetJavaScriptEnabled")
    void saiinitDatas(){
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings websettings = websiteView.getSettings();
        websettings.setJavaScriptEnabled(true);
        // Every soft keyboard height change is passed to a page function, so a height of 600 runs
        // setKeyBoardHeight(600); the script result is ignored.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {
                });
            }
        });
        websettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar hides. Any lower value shows it again if hidden, so a later
                // navigation brings the bar back.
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
        websiteView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The page title is read 500 ms after the page finishes. An empty title keeps the
                // current text, so the "tpl_name" extra stays until the page provides one.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads inside this WebView and true is always returned. URLs ending in
                // ".apk" are also offered to an ACTION_VIEW activity, and an exception there is
                // swallowed.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        return true;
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
        // The back key is consumed only while history exists; otherwise the default handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 打开相机拍照
     */
    private void initView() {
        String imageName = new SimpleDateFormat("yyyy_MMdd_hhmmss").format(new Date());
        // The path is a fixed non-empty literal, so the block below always runs.
        String TEMP_PHOTO_FILE_PATH = "createImagePath(APP_NAME + DATE)";

        if (!TextUtils.isEmpty(TEMP_PHOTO_FILE_PATH)) {
            File imageFile = new File(TEMP_PHOTO_FILE_PATH);
            File parentDir = imageFile.getParentFile();
            // The literal contains no '/', so getParentFile returns null and no directory is
            // created.
            if (parentDir != null && !parentDir.exists()) {
                parentDir.mkdirs();
            }
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri imageUri;
            // From API 24 the camera gets a content URI from the FileProvider authority
            // "FILE_CONTENT_FILEPROVIDER" plus a read grant; older releases get a plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                openCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                imageUri = FileProvider.getUriForFile(this, "FILE_CONTENT_FILEPROVIDER", imageFile);
            } else {
                imageUri = Uri.fromFile(imageFile);
            }
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            try {
                // Request code 123 tags the capture result. When no camera app can handle the
                // intent, a toast is shown instead of crashing.
                startActivityForResult(openCameraIntent, 123);
            } catch (ActivityNotFoundException anfe) {
                ToastUtils.showLong("摄像头尚未准备好");
            }
        }
    }

    /**
     * 创建图片目录
     */
    private void initData() {
        // 存储拍照图片的目录
        File pictureDir = new File("PICTURE_DIR");
        // The directory path is relative, so it resolves against the process working directory.
        if (!pictureDir.exists()) {
            pictureDir.mkdirs();
        }
        File pictureFile = null;
        String name = "imageName";
        // name is a non-empty literal, so pictureFile is always PICTURE_DIR/imageName.jpeg.
        if (!TextUtils.isEmpty(name)) {
            pictureFile = new File("PICTURE_DIR", "imageName" + ".jpeg");
        }
        if (pictureFile != null) {
            String path = pictureFile.getAbsolutePath();
        }
    }

    /**
     * 检查当前网络类型
     */
    private void initOnclick() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so the type is examined
        // only for a connected network. Every case just breaks.
        if (activeNetwork != null && activeNetwork.isConnected()) {
            switch (activeNetwork.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    break;
                default:
                    break;
            }
        }
    }

}
