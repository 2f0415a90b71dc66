/*
 * Shows a web page in a full-screen WebView, with a tappable title line and a progress bar above
 * it, all built in code rather than from a layout file. onCreate creates the title view first.
 * configViews then builds the WebView and the progress bar and starts loading the "url" extra,
 * with JavaScript on, caching off and a listener that passes the soft-keyboard height to the page.
 * Links stay in the same view, and links ending in .apk are also handed to the system as a VIEW
 * intent. The back key and title taps step back through the WebView history before closing the
 * activity. Once the layout is in place, a camera capture is started, a picture directory is
 * prepared and the active network is checked.
 */
package com.fenvotix.webpage;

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

public class WebPageActivity extends Activity {

    /**
     * Starts with the "tpl_name" extra and is replaced by the page title after each load finishes.
     */
    TextView textView;
    WebView websiteView;
    /**
     * Created in configViews and shown or hidden by the WebChromeClient as load progress changes.
     */
    ProgressBar saiprogressBar;

    String saititle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title view must exist before configViews, which sets its text and click listener.
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // Creates websiteView and saiprogressBar, so it has to run before the two addView calls
        // below.
        configViews();
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 lets the WebView take all the vertical space left under the
        // title and the progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // Tapping the title acts like the back key: it goes one step back in history, or finishes
        // the activity when there is no history.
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
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Each soft-keyboard height change is sent to the page by calling its setKeyBoardHeight
        // function; for example, a height of 600 evaluates javascript:setKeyBoardHeight(600), and
        // the returned value is ignored. The listener is removed in onDestroy.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
            }
        });
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden; any lower value, such as 40 on a new navigation, makes
                // it visible again if it was hidden and sets its progress.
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
            public void onPageFinished(final WebView view, String url) {
                super.onPageFinished(view, url);

                // The title is read 500 ms after the finish callback; an empty title leaves the
                // current text, so the tpl_name text stays until a page reports a title.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView and true is returned, so for .apk
                // links the page load happens as well as the VIEW intent below.
                view.loadUrl(url);
                //判断是否是apk下载链接
                if (url.endsWith(".apk")) {
                    // Any failure in starting the intent, such as no app for the link, is caught
                    // and dropped, so browsing goes on.
                    try {
                        //创建Intent对象，设置action为android.intent.action.VIEW
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        //创建uri对象
                        Uri uri = Uri.parse(url);
                        //设置数据路径
                        intent.setData(uri);
                        //界面跳转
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
        // Pairs with the register call in saiinitDatas and works through this activity's window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only while there is history to go back to; otherwise the
        // default handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy_MMdd_hhmmss");
        Date currentTime = new Date();
        format.format(currentTime);

        // This path has no separator, so getParentFile returns null and no directory is created.
        String fileName = "createImagePath(APP_NAME + DATE)";
        if (!TextUtils.isEmpty(fileName)) {
            File outputImage = new File(fileName);
            File parentDir = outputImage.getParentFile();
            if (parentDir != null && !parentDir.exists()) {
                parentDir.mkdirs();
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // From Android N, a FileProvider content URI with a read grant is passed to the camera
            // app; older versions get a plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri contentUri = FileProvider.getUriForFile(this, "FILE_CONTENT_FILEPROVIDER", outputImage);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
            } else {
                Uri contentUri = Uri.fromFile(outputImage);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
            }
            try {

                // Request code 123 marks this capture; when no camera app handles the intent, the
                // ActivityNotFoundException becomes a long toast.
                startActivityForResult(intent, 123);

            } catch (ActivityNotFoundException e) {
                ToastUtils.showLong("摄像头尚未准备好");
            }
        }
    }


    private void initData() {
        // The path is relative, so it resolves against the process working directory; mkdirs runs
        // only when the directory is missing.
        File storageDir = new File("PICTURE_DIR");
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        File image = null;
        if (!TextUtils.isEmpty("imageName")) {
            image = new File("PICTURE_DIR", "imageName.jpeg");
        }
        if (image != null) {
            image.getAbsolutePath();
        }
    }

    private void initOnclick() {

        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, so the null check comes
        // first; only a connected network that is not Wi-Fi passes.
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null && ni.isConnected() && ni.getType() != ConnectivityManager.TYPE_WIFI) {
            ni.getType();
        }
    }
}
