/*
 * Hosts a WebView for the "url" extra below a header that shows "tpl_name" and then the page
 * title, with a progress bar in between; links stay in the view, and ".apk" links are also offered
 * to the system. Back presses and header taps walk web history before the activity closes. After
 * the layout is built, onCreate also tries to start a camera capture into a file whose URI is
 * passed via EXTRA_OUTPUT, prepares a relative picture directory and file, and checks whether the
 * active network is a connected non-Wi-Fi one. The keyboard height listener registered during
 * setup is removed in onDestroy.
 */
package com.torvitia.xfngujltyt;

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

public class DiyeiyopaActivity extends Activity {

    String saititle;
    /**
     * Built in configViews; the click listener, onKeyDown and the keyboard callback all read this
     * field.
     */
    WebView websiteView;
    TextView textView;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // Order matters: textView must already exist for setText, and this call creates the bar
        // and web view that the next two lines add.
        configViews();
        layout.addView(saiprogressBar);
        // Height 0 plus weight 1 lets the page fill the space below the header and bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }


    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");

        websiteView = new WebView(this);

        textView.setText(saititle);
        // Header taps go back one history entry, or finish the activity when the page cannot go
        // back.
        textView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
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
        // Forwards each new soft keyboard height to the page's setKeyBoardHeight function; the
        // evaluation result is ignored.
        KeyboardUtils.registerSoftInputChangedListener(this, height -> websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
        }));
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(final WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // 100 hides the bar; a later lower value, such as a new navigation starting, makes
                // it visible again with that progress.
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
            public void onPageFinished(final WebView view, String url) {
                super.onPageFinished(view, url);
                // After 500 ms the header takes the page title, unless the title is null or empty.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every URL in this view and always returns true; a URL ending in ".apk" is
                // also handed to the system as ACTION_VIEW, and any exception from that is caught.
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
        // Drops the keyboard listener added in saiinitDatas together with this window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through the page history first and only falls through to the default handling,
        // which closes the activity, when there is none.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        Intent intent;
        // "hh" is the 12-hour clock, so 14:05:09 formats its time part as 020509.
        new SimpleDateFormat("yyyy_MMdd_hhmmss").format(new Date());
        final String imagePath = "createImagePath(APP_NAME + DATE)";

        // The path is a non-empty literal, so this branch always runs.
        if (!TextUtils.isEmpty(imagePath)) {
            File imageFile = new File(imagePath);
            // The literal contains no separator, so getParentFile returns null and no directory is
            // made.
            File parentFile = imageFile.getParentFile();
            if (parentFile != null && !parentFile.exists()) {
                parentFile.mkdirs();
            }
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri uri = FileProvider.getUriForFile(this, "FILE_CONTENT_FILEPROVIDER" ,imageFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            } else {
                Uri uri = Uri.fromFile(imageFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            }

            try {
                // Request code 123 marks this capture's result; with no camera app the
                // ActivityNotFoundException shows a long toast instead.
                startActivityForResult(intent, 123);
            } catch (ActivityNotFoundException e) {
                ToastUtils.showLong("摄像头尚未准备好");
            }
        }
    }

    private void initData() {
        // A relative path, resolved against the process working directory.
        File dirs = new File("PICTURE_DIR");
        if (!dirs.exists()) dirs.mkdirs();
        File file = null;
        // The checked literal is non-empty, so file is always set to "imageName.jpeg" inside that
        // directory.
        if (!TextUtils.isEmpty("imageName")) {
            file = new File("PICTURE_DIR", "imageName.jpeg");
        }
        if (file != null) {
            String absolutePath = file.getAbsolutePath();
        }
    }

    private void initOnclick() {
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
        // True only for an active, connected network that is not Wi-Fi, such as mobile data; a
        // null result means no network and stops the check before isConnected.
        if (activeNetInfo != null && activeNetInfo.isConnected() && activeNetInfo.getType() != ConnectivityManager.TYPE_WIFI) {
            activeNetInfo.getType();
        }
    }
}
