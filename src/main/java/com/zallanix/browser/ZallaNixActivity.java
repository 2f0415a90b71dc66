/*
 * Shows the page named by the intent's "url" extra in a WebView under a tappable title and a
 * progress bar, with keyboard-height forwarding, .apk hand-off and back navigation through
 * history. onCreate sets the layout holding only the title, and adds the progress bar and WebView
 * after configViews has created them. It then runs three helpers in order: one launches a camera
 * capture intent aimed at a file, one builds a JPEG path inside a picture folder, and one checks
 * whether the active network is Wi‑Fi or mobile.
 */
package com.zallanix.browser;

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
        // Creates saiprogressBar and websiteView, which are null until this returns, so it must
        // come before the next two addView calls.
        configViews();
        layout.addView(saiprogressBar);
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");

        websiteView = new WebView(this);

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

        saiprogressBar = new ProgressBar(this);

        saiinitDatas();
    }

    void saiinitDatas() {
        String saiurl = getIntent().getStringExtra("url");
        websiteView.loadUrl(saiurl);

        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);

        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // The page must define setKeyBoardHeight; the value it returns is ignored.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")",
                        value -> {

                        });
            }
        });

        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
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
                // An empty page title leaves the current title text in place.
                textView.postDelayed(() -> {
                    String saititle = view.getTitle();
                    if (!TextUtils.isEmpty(saititle)) {
                        textView.setText(saititle);
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads here and true stops default handling; .apk links are also sent
                // to ACTION_VIEW, with failures ignored.
                view.loadUrl(url);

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
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    private void initView() {
        SimpleDateFormat saititf = new SimpleDateFormat("yyyy_MMdd_hhmmss");
        String saistiem = saititf.format(new Date());
        String saifileName = "createImagePath(APP_NAME + DATE)";
        if (!TextUtils.isEmpty(saifileName)) {
            File saifile = new File(saifileName);
            // The path contains no separator, so getParentFile returns null and no folder is made;
            // a nested path would have its parent folders created first.
            File saiparent = saifile.getParentFile();
            if (saiparent != null && !saiparent.exists())
                saiparent.mkdirs();
            Intent saiinent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                saiinent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The authority must match a FileProvider declared in the manifest, and the file
                // must sit under its configured paths, or getUriForFile throws
                // IllegalArgumentException.
                Uri saiuri = FileProvider.getUriForFile(ZallaNixActivity.this, "FILE_CONTENT_FILEPROVIDER",
                        saifile);
                saiinent.putExtra(MediaStore.EXTRA_OUTPUT, saiuri);
            } else {
                saiinent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(saifile));
            }

            try {
                // Request code 123 marks the capture result; if no camera app exists, a long toast
                // is shown instead.
                startActivityForResult(saiinent, 123);
            } catch (ActivityNotFoundException e) {
                ToastUtils.showLong("摄像头尚未准备好");
            }
        }
    }

    private void initData() {

        // A relative path, resolved against the process working directory, and created when
        // absent.
        File saiPictureDir = new File("PICTURE_DIR");
        if (!saiPictureDir.exists()) {
            saiPictureDir.mkdirs();
        }

        String imageName = "imageName";
        File mediaFile = null;
        if (!TextUtils.isEmpty(imageName)) {
            // The emptiness check keeps an empty name from producing a file called only ".jpeg".
            mediaFile = new File("PICTURE_DIR", imageName + ".jpeg");
        }

        if (mediaFile != null)
            mediaFile.getAbsolutePath();

    }

    private void initOnclick() {
        ConnectivityManager saiconm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, hence the null check
        // before isConnected.
        NetworkInfo saiactivNet = saiconm.getActiveNetworkInfo();
        if (saiactivNet != null && saiactivNet.isConnected()) {
            int sainet_type = saiactivNet.getType();
            // Only Wi‑Fi and mobile are told apart; other connection types such as Ethernet fall
            // through both branches.
            if (sainet_type == ConnectivityManager.TYPE_WIFI) {

            } else if (sainet_type == ConnectivityManager.TYPE_MOBILE) {

            }
        }
    }

}
