/*
 * Shows one web page in a WebView, taking its address from the launching Intent's "url" extra and
 * its first title from "tpl_name", with a title bar, a progress bar and the WebView stacked
 * vertically. onCreate calls configViews, which builds the layout and then calls initWebView, and
 * after that calls initView, initData and initOnclick in that order. The fields websiteView,
 * textView and progressBar are shared with the WebView callbacks and the back handling, which read
 * them later. Back navigation, from a tap on the title or the Back key, steps through WebView
 * history before closing the activity. At creation, initView also tries to start a camera capture.
 */
package com.dralefen.glt;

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

public class EuoalbActivity extends Activity {
    /**
     * Created in configViews; onKeyDown and the title click listener read it, so it must exist
     * before any key or click event arrives.
     */
    WebView websiteView;
    TextView textView;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The TextView is created before configViews because configViews sets its text and click
        // listener right away.
        textView = new TextView(this);
        // Must run first: it creates websiteView and progressBar, which the page callbacks and
        // onKeyDown depend on.
        configViews();
        initView();
        initData();
        initOnclick();
    }

    /**
     * Holds the "tpl_name" extra, which may be null if the extra is absent; it is only the first
     * label and is replaced by the page title once one arrives.
     */
    String title;

    void configViews() {
        title = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(title);
        // Tapping the title works as a back button: it goes to the previous page if there is one,
        // otherwise it closes the activity.
        textView.setOnClickListener(v -> {
            if (websiteView.canGoBack()) {
                websiteView.goBack();
            } else {
                finish();
            }
        });
        progressBar = new ProgressBar(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        setContentView(layout);
        layout.addView(textView);
        layout.addView(progressBar);
        // Height 0 with weight 1 makes the WebView fill all vertical space left after the title
        // and the progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        // Called last because the clients it installs use progressBar and textView, which already
        // exist at this point.
        initWebView();
    }

    void initWebView() {
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // Each soft keyboard height change is passed to the page's setKeyBoardHeight function; the
        // JavaScript result is ignored. The listener is removed in onDestroy.
        KeyboardUtils.registerSoftInputChangedListener(this, height -> {
            websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {
            });
        });

        // LOAD_NO_CACHE makes every page load fetch from the network instead of the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int progress) {
                super.onProgressChanged(webView, progress);
                // At 100 the bar is hidden. Any lower value shows it again, so a later navigation
                // brings the bar back; for example, progress 40 after a finished page makes it
                // visible and sets 40.
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE)
                        progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(progress);
                }
            }
        });
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Waits 500 ms before reading the page title. If the title is null or empty, the
                // current label, such as the tpl_name value, stays.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in this same WebView, and returning true keeps the system from
                // handling it. URLs ending in ".apk" are also passed to an ACTION_VIEW intent, and
                // any failure to start it is swallowed.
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
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through WebView history first; only when there is no history does the default
        // handling run, which closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds a camera capture intent whose output file is a fixed path string; the parent
     * directory is created first so the camera app can write the file.
     */
    private void initView() {
        String sDateFormat = "yyyy_MMdd_hhmmss";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(sDateFormat);
        simpleDateFormat.format(new Date());
        String createImagePath = "createImagePath(APP_NAME + DATE)";
        if (!TextUtils.isEmpty(createImagePath)) {
            File imageFile = new File(createImagePath);
            File parentDir = imageFile.getParentFile();
            // getParentFile returns null for a path with no directory part, so the null check
            // avoids calling exists on nothing.
            if (parentDir != null && !parentDir.exists()) {
                parentDir.mkdirs();
            }
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // 从FileProvider获取URI
                String FILE_CONTENT_FILEPROVIDER = "FILE_CONTENT_FILEPROVIDER";
                cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // getUriForFile looks up a declared provider with this authority and throws
                // IllegalArgumentException if none matches.
                Uri imageUri = FileProvider.getUriForFile(this, FILE_CONTENT_FILEPROVIDER, imageFile);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

            } else {
                Uri imageUri = Uri.fromFile(imageFile);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            }
            try {
                // 调用系统相机
                int requestCode = 123;
                startActivityForResult(cameraIntent, requestCode);
            } catch (
                    ActivityNotFoundException capture) {
                // When no app can handle ACTION_IMAGE_CAPTURE, a toast is shown instead of
                // crashing.
                ToastUtils.showLong("摄像头尚未准备好");
            }
        }
    }

    private void initData() {
        // A relative path, created along with any missing parents when it does not exist yet.
        File file = new File("PICTURE_DIR");
        if (!file.exists()) {
            file.mkdirs();
        }
        File capturedImageFile = null;
        String imageName = "imageName";
        if (!TextUtils.isEmpty(imageName)) {
            // The captured image name is the base name plus ".jpeg", placed inside PICTURE_DIR.
            capturedImageFile = new File("PICTURE_DIR", imageName + ".jpeg");
        }
        if (capturedImageFile != null) {
            capturedImageFile.getAbsolutePath();
        }
    }


    private void initOnclick() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, so the null check
        // comes before isConnected and getType.
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null
                && activeNetInfo.isConnected()) {
            if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {

            } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {

            }
        }
    }

}
