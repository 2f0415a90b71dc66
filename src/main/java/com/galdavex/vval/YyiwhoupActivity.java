/*
 * Shows a web page inside a WebView, under a text header and a progress bar. onCreate builds a
 * vertical layout, and configViews creates the WebView and progress bar, then calls saiinitDatas
 * to load the "url" extra and attach the keyboard, progress and navigation callbacks. The header
 * starts as the "tpl_name" extra and is replaced by the page title once a page finishes. Back
 * navigation, from a header tap or the back key, walks the WebView history first and only closes
 * the activity when none is left. After setup, onCreate runs a package lookup, a file step and
 * storage-permission requests.
 */
package com.galdavex.vval;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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

import androidx.core.app.ActivityCompat;

import com.blankj.utilcode.util.KeyboardUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class YyiwhoupActivity extends Activity {
    /**
     * Created in onCreate before configViews runs, because configViews writes the title into it
     * and attaches the click listener.
     */
    TextView textView;
    WebView websiteView;
    ProgressBar saiprogressBar;
    String saititle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // Must run before the next two addView calls, since this is where saiprogressBar and
        // websiteView are created; moving it later would hand null views to the layout.
        configViews();
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 gives the WebView all the vertical space left after the header
        // and the progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();

    }

    void configViews() {
        Intent intent = getIntent();
        // Null when the extra is absent, in which case the header starts empty.
        this.saititle = intent.getStringExtra("tpl_name");

        this.websiteView = new WebView(this);
        this.textView.setText(this.saititle);

        this.textView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tapping the header acts as a back button: it goes one page back in history, or
            // closes the activity from the first page.
            if (websiteView.canGoBack()) {
                websiteView.goBack();
            } else {
                finish();
            }
        }
        });
        this.saiprogressBar = new ProgressBar(this);
        this.saiinitDatas();
    }

    void saiinitDatas() {

        String url = getIntent().getStringExtra("url");

        this.websiteView.loadUrl(url);
        WebSettings webSettings = this.websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // Whenever the soft keyboard shows or hides, this calls the page's global
        // setKeyBoardHeight function with the height the listener reports, so the loaded page must
        // define it; the script's result is not used.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
        @Override
        public void onSoftInputChanged(int screenHeight) {
            String js = "javascript:setKeyBoardHeight("+screenHeight+")";
            websiteView.evaluateJavascript(js, value -> {});
        }
        });
        // Every load bypasses the HTTP cache and goes to the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.websiteView.setWebChromeClient(new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
             super.onProgressChanged(view, newProgress);
             // At 100 the bar is hidden; any lower value makes it visible again and sets its
             // level, so after a finished page (100, hidden), a new navigation reporting 10 brings
             // the bar back at 10.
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
        this.websiteView.setWebViewClient(new WebViewClient() {
         @Override
        public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read 500 ms after the page finishes; an empty or null title leaves
                // the current header text.
                textView.postDelayed(() -> {
                        if (!TextUtils.isEmpty(view.getTitle())) {
                            textView.setText(view.getTitle());
                        }
                    },500);

        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link loads in this same WebView, and returning true tells the WebView the app
            // has handled it; a URL ending in ".apk" is also passed to an external ACTION_VIEW
            // activity, and the empty catch swallows the failure when no activity can take it.
            view.loadUrl(url);
            if (url.endsWith(".apk")) {
                try {
                    //调用系统自带的浏览器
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
        // Removes the soft-input listener that saiinitDatas registered, so it does not outlive the
        // window.
        KeyboardUtils.unregisterSoftInputChangedListener(this.getWindow());
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key steps back through WebView history while there is any; otherwise default
        // handling applies, which finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.websiteView.canGoBack()) {
            this.websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Scans getInstalledPackages(0) for a package named "abc" and stops at the first match; any
     * exception is only printed.
     */
    private void initView() {

    try {
            if (TextUtils.isEmpty("abc")) {
                throw new Exception("请传入指定包名！");
            }
            PackageManager mPackageManager = getPackageManager();
            List<PackageInfo> packageInfos = mPackageManager.getInstalledPackages(0);
            boolean isCheckSign = false;

            if (packageInfos != null) {
                for (int i = 0; i < packageInfos.size(); i++) {

                    String pkgName = packageInfos.get(i).packageName;

                if ("abc".equals(pkgName)) {
                        isCheckSign = true;
                    break;
                }
            }
        }
        } catch (Exception e) {
        e.printStackTrace();
    }
}

private void initData() {
    File filePath = new File("");
    if (!filePath.exists()) {
        filePath.mkdirs();
    }
    File file = new File("", "");
    if (file.exists()) {
        file.delete();
    }
    try {
        FileOutputStream out = new FileOutputStream(file);
        Bitmap mBitmap = null;
        mBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
        try {
        out.flush();
        out.close();
        } catch (IOException e) {
        e.printStackTrace();
    }
    } catch (Exception e) {
        e.printStackTrace();
    }
}

/**
 * Checks write and then read external-storage permission for the named package, and on API 23 and
 * above requests each one not granted, both under request code 123.
 */
private void initOnclick() {
    PackageManager pkgManager = getPackageManager();

    boolean sdCardWritePermission =
        pkgManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, "com.share.gudd.intentshare" ) == PackageManager.PERMISSION_GRANTED;

    if (!sdCardWritePermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
    String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
    ActivityCompat.requestPermissions(this, permissions, 123);
}

boolean sdCardReadPermission =
        pkgManager.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, "com.share.gudd.intentshare" ) == PackageManager.PERMISSION_GRANTED;


if (!sdCardReadPermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
    String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE"};
    ActivityCompat.requestPermissions(this, permissions, 123);
}
}

}
