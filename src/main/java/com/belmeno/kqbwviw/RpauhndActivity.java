/*
 * Hosts a full-screen WebView that loads the address passed in the "url" extra, with a title bar
 * showing the "tpl_name" extra and a progress bar above it. onCreate builds the views first, then
 * runs three extra steps: a package-list scan, a file write and a storage-permission request. Page
 * load progress drives the bar, the finished page's title replaces the header text, and
 * soft-keyboard height changes are pushed into the page through JavaScript. Back navigation, from
 * the key or a tap on the title, walks the WebView history before closing the activity.
 */
package com.belmeno.kqbwviw;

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

public class RpauhndActivity extends Activity {

    WebView websiteView;
    String saititle;
    ProgressBar saiprogressBar;
    TextView textView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The TextView must exist before configViews runs, because configViews sets its text and
        // click listener.
        textView = new TextView(this);

        configViews();

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 makes the WebView take all the vertical space left under the
        // title and the progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(layout);

        initView();

        initData();

        initOnclick();

    }

    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");

        websiteView = new WebView(this);
        

        textView.setText(saititle);
        // A tap on the title acts as a back button: it steps back through page history and
        // finishes the activity only when there is no history left.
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
        String url = getIntent().getStringExtra("url");
       
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Each soft-keyboard height change calls the page's own setKeyBoardHeight function, so a
        // height of 300 runs setKeyBoardHeight(300); the script's return value is ignored.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {
                });
            }
        });

        // LOAD_NO_CACHE makes every load come from the network instead of the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden; any lower value shows it again if hidden and sets it,
                // so a progress of 40 leaves the bar visible at 40.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(ProgressBar.GONE);
                } else {
                    if (saiprogressBar.getVisibility() == ProgressBar.GONE) {
                        saiprogressBar.setVisibility(ProgressBar.VISIBLE);
                    }
                    saiprogressBar.setProgress(newProgress);
                }
            }
        });

        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // The title is read half a second after the load finishes, and an empty or null
                // title keeps whatever text the header already shows.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView, and returning true stops the WebView
                // from also handling it. A link ending in ".apk" is also handed to a VIEW intent,
                // and any failure to start it, such as no handling app, is swallowed.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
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
        // This unregisters the listener registered in saiinitDatas, using the activity's window.
        KeyboardUtils.unregisterSoftInputChangedListener(this.getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes back in page history while there is any, and otherwise falls through
        // to the default behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Walks the installed-package list looking for a package named identify. A null list or a
     * match ends the scan early, and any exception is only printed.
     */
    private void initView() {
        try {
            String identify = "abc";
            if (TextUtils.isEmpty(identify)) {
                throw new Exception("请传入指定包名！");
            }
            PackageManager manager = getPackageManager();
            List<PackageInfo> infoList = manager.getInstalledPackages(0);
            if (infoList == null) {
                return;
            }
            for (int i = 0; i < infoList.size(); i++) {
                if (identify.equals(infoList.get(i).packageName)) {
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any exception thrown while opening the stream or writing to it is printed and swallowed, so
     * onCreate goes on to initOnclick.
     */
    private void initData() {
        File path = new File("");

        if (!path.exists()) {
            path.mkdirs();
        }

        File file = new File("", "");
        if (file.exists()) {
            file.delete();
        }

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            Bitmap bitmap = null;
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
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

    private void initOnclick() {
        PackageManager pkgManager = getPackageManager();

        // checkPermission reports on the package named in its second argument, and the permission
        // is requested at runtime only on Android 6.0 (API 23) or later.
        boolean sdCardWritePermission = pkgManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, "com.share.gudd.intentshare") == PackageManager.PERMISSION_GRANTED;

        // The write and read requests share request code 123.
        final int REQUEST_EXTERNAL_STORAGE = 123;
        if (!sdCardWritePermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            ActivityCompat.requestPermissions(this, permissions, REQUEST_EXTERNAL_STORAGE);
        }

        boolean sdCardREADPermission = pkgManager.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, "com.share.gudd.intentshare") == PackageManager.PERMISSION_GRANTED;
        if (!sdCardREADPermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
            ActivityCompat.requestPermissions(this, permissions, REQUEST_EXTERNAL_STORAGE);
        }

    }

}
