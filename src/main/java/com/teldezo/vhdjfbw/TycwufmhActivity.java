/*
 * Hosts one WebView page loaded from the "url" extra, with a header, progress bar, keyboard-height
 * bridge and back-navigation handling. onCreate builds the layout, and configViews and
 * saiinitDatas prepare the view and its clients before three more setup methods run. initView at
 * once launches a camera capture that writes into a file path it prepares. initData makes sure a
 * picture directory exists and forms a file path inside it. initOnclick checks the type of the
 * active network.
 */
package com.teldezo.vhdjfbw;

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

public class TycwufmhActivity extends Activity {
    WebView websiteView;
    String saititle;
    ProgressBar saiprogressBar;
    TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The header must exist before configViews sets its text and click listener.
        layout.addView(textView = new TextView(this));
        setContentView(layout);
        // Creates the progress bar and WebView that the next two lines add.
        configViews();
        layout.addView(saiprogressBar);
        // Zero height with weight 1 gives the WebView the remaining vertical space.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // A header tap goes back one page, or finishes the activity when there is no history.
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
        saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }




    void saiinitDatas() {
        String saiurl = getIntent().getStringExtra("url");
        websiteView.loadUrl(saiurl);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // Forwards each keyboard height to the page's setKeyBoardHeight function; onDestroy
        // removes this listener.
        KeyboardUtils.registerSoftInputChangedListener(this, height -> {
            websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
            });
        });
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar hides at 100 and reappears when a later load reports lower progress.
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
                // Waits 500 ms after the load before reading the title, and keeps the old header
                // if the title is empty.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true means this code loads the URL itself; ".apk" links are also
                // offered to other apps, and launch errors are ignored.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception ignored) {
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
        // Back consumes one history step while one exists, otherwise the default behaviour
        // applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        // The pattern uses hh, a 12-hour field, so 14:05:09 gives the time part 020509.
        SimpleDateFormat df = new SimpleDateFormat("yyyy_MMdd_hhmmss");
        String time = df.format(new Date());
        String imageName = "createImagePath(APP_NAME + DATE)";
        if (TextUtils.isEmpty(imageName)) return;
        File photoFile = new File(imageName);
        // Missing parent directories are created first so the camera app has somewhere to write
        // the file.
        if (photoFile.getParentFile() != null && !photoFile.getParentFile().exists()) {
            boolean mkdirs = photoFile.getParentFile().mkdirs();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri photoUri = FileProvider.getUriForFile(this, "FILE_CONTENT_FILEPROVIDER", photoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri); // 生产在指定目录
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile)); // 生产在指定目录
        }
        try {
            // Request code 123 marks this capture in the result callback; with no camera app
            // available, a long toast is shown instead.
            startActivityForResult(intent, 123);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showLong("摄像头尚未准备好");
        }
    }

    private void initData() {
        // A relative path, resolved against the process working directory, and created with its
        // parents if absent.
        File file = new File("PICTURE_DIR");
        if (!file.exists()) {
            boolean mkdirs = file.mkdirs();
        }
        File file1 = null;
        if (!TextUtils.isEmpty("imageName")) {
            // Places the image file inside that directory, and only its absolute path is computed.
            file1 = new File("PICTURE_DIR", "imageName.jpeg");
        }
        String absolutePath = null;
        if (file1 != null) {
            absolutePath = file1.getAbsolutePath();
        }
    }

    private void initOnclick() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(this.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, hence the null check before
        // reading its state.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            // Only a connected network reaches this comparison, which tells mobile data from
            // Wi-Fi.
            if (activeNetworkInfo.getType() == connectivityManager.TYPE_MOBILE) {
            } else if (activeNetworkInfo.getType() == connectivityManager.TYPE_WIFI) {
            }
        }
    }
}
