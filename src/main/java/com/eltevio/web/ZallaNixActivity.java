/*
 * Shows one web page below a tappable title line, with the address and first title from the
 * launching Intent's "url" and "tpl_name" extras. onCreate creates the title view, then runs
 * configViews, which builds the WebView and progress bar and calls saiinitDatas to start the load,
 * enable JavaScript, pass keyboard heights to the page and install the progress, title and link
 * clients. Only after that is the layout assembled and set as content. Back presses and title taps
 * step back through history before leaving. onCreate then starts a camera capture, prepares a
 * picture directory and inspects the active network.
 */
package com.eltevio.web;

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
    /**
     * Starting title from the "tpl_name" extra; replaced later by a non-empty page title.
     */
    String saititle ;
    /**
     * Title line; a tap goes back in web history, or finishes the activity at the first page.
     */
    TextView textView ;
    WebView websiteView ;
    ProgressBar saiprogressBar ;
    /**
     * configViews must follow the textView creation, because it sets that view's text, and precede
     * the addView calls, because it creates websiteView. The layout is fully built before
     * setContentView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        configViews();
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(layout);
        initView();
        initData();
        initOnclick();
    }

    /**
     * Does all WebView setup, including starting the load, before the view joins any layout.
     */
    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this) ;
        textView.setText(saititle);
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
        saiprogressBar = new ProgressBar(this) ;
        saiinitDatas() ;
    }

    void saiinitDatas() {
        String saitit = getIntent().getStringExtra("url") ;
        websiteView.loadUrl(saitit);//WebView加载页面数据
        WebSettings settings = websiteView.getSettings(); // Webview进行相关设置
        settings.setJavaScriptEnabled(true);
        // Keyboard height changes call the page's setKeyBoardHeight, e.g. 720 gives
        // "javascript:setKeyBoardHeight(720)"; the returned value is ignored, and onDestroy
        // removes the listener.
        KeyboardUtils.registerSoftInputChangedListener(this, height -> websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
        }));
        // Caching is turned off, so every load is fetched fresh.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // A finished load (100) hides the bar; any smaller value makes it visible again
                // and sets it, e.g. 35 shows 35.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE)
                        saiprogressBar.setVisibility(View.VISIBLE);
                    saiprogressBar.setProgress(newProgress);
                }
            }
        });
        websiteView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The page title is applied after a 500 ms delay, and only when non-empty, so the
                // tpl_name text survives pages without titles.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                // An exact, case-sensitive ".apk" suffix also sends the URL to other apps via
                // ACTION_VIEW, and any exception from startActivity is dropped.
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    } catch (Exception e) {
                        // no app can handle the link; ignored
                    }
                }
                return true;
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the keyboard listener so its callback no longer reaches this WebView.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    /**
     * Consumes back while the WebView has history; otherwise default handling applies.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Prepares a camera capture that writes to mTempImagePath, creating its parent directory first
     * when that directory exists in the path and is missing.
     */
    private void initView() {
        final String DATE = (new SimpleDateFormat("yyyy_MMdd_hhmmss")).format(new Date());
        String mTempImagePath = "createImagePath(APP_NAME + DATE)" ;
        if (!TextUtils.isEmpty(mTempImagePath)) {
            File imageFile = new File(mTempImagePath);
            // getParentFile is null for a path without a separator, so the null test keeps mkdirs
            // from being called on nothing.
            if (imageFile.getParentFile() != null && !imageFile.getParentFile().exists())
                imageFile.getParentFile().mkdirs();
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri uri = FileProvider.getUriForFile(this, "FILE_CONTENT_FILEPROVIDER", imageFile);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            } else {
                // Older releases accept the raw file URI.
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
            }
            try {
                // 123 is the request code onActivityResult would receive for this capture.
                int REQUEST_CAMERA = 123 ;
                startActivityForResult(cameraIntent, REQUEST_CAMERA);
            } catch (ActivityNotFoundException e) {
                // A missing camera app produces a long toast rather than an exception from
                // onCreate.
                ToastUtils.showLong("摄像头尚未准备好");
            }
        }

    }
    /**
     * Ensures the DIR_NAME directory exists and forms a .jpeg path inside it without creating the
     * file.
     */
    private void initData() {
        String DIR_NAME = "PICTURE_DIR" ;
        File dir = new File(DIR_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File tempFile = null;
        String imageName = "imageName" ;
        if (!TextUtils.isEmpty(imageName)) {
            tempFile = new File(DIR_NAME, imageName + ".jpeg");
        }
        if (tempFile != null) {
            tempFile.getAbsolutePath();
        }
    }
    /**
     * The null check on getActiveNetworkInfo covers devices with no default network before the
     * connection state and Wi-Fi or mobile type are tested.
     */
    private void initOnclick() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        if (activeNetwork != null) {
            if (activeNetwork.isConnected()) {
                if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                }
            }
        }

    }
}
