/*
 * Shows the page named by the intent's "url" extra in a WebView under a tappable title and a
 * progress bar, with keyboard-height forwarding, link handling and back navigation through
 * history. configViews runs before any layout exists because it builds saiprogressBar and
 * websiteView, which the layout then adds, and setContentView is called only once all three views
 * are in place. Three helpers then run in order: a scan for an installed package name, an attempt
 * to write a PNG file, and a storage permission check that may show the system permission prompt.
 */
package com.weldavik.browser;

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

public class WeldaVikActivity extends Activity {

    String saititle;
    TextView textView;
    WebView websiteView;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        // Must run before the addView calls below, which need the views this creates.
        configViews();
        LinearLayout saiLayout = new LinearLayout(this);
        saiLayout.setOrientation(LinearLayout.VERTICAL);
        saiLayout.addView(textView);
        saiLayout.addView(saiprogressBar);
        // A height of 0 with weight 1 lets the WebView fill the space left below the title and the
        // progress bar.
        saiLayout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(saiLayout);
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

        // Sends each soft keyboard height to the page's setKeyBoardHeight function, which needs
        // JavaScript enabled just above; onDestroy unregisters the listener.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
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
                // Waits 500 ms and then keeps the old title text when the page title is empty.
                textView.postDelayed(() -> {
                    String saititle = view.getTitle();
                    if (!TextUtils.isEmpty(saititle)) {
                        textView.setText(saititle);
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in this WebView, and returning true stops the WebView from also
                // handling it.
                view.loadUrl(url);

                // .apk links are also offered to other apps through ACTION_VIEW; failures such as
                // no matching app are ignored.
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


    /**
     * Scans installed packages for one whose name equals saisendId and returns at the first match;
     * an empty name throws and is caught, and a null list ends the scan early.
     */
    private void initView() {
        try {
            String saisendId = "abc";
            if (TextUtils.isEmpty(saisendId)) {
                throw new Exception("请传入指定包名！");
            }

            PackageManager saipackageManager = getPackageManager();
            // Flag 0 asks for basic PackageInfo only; on recent Android versions the list holds
            // only the packages visible to this app.
            List<PackageInfo> saipackinfos = saipackageManager.getInstalledPackages(0);
            if (saipackinfos == null) {
                return;
            }

            for (int i = 0; i < saipackinfos.size(); i++) {
                String saipackName = saipackinfos.get(i).packageName;
                if (saisendId.equals(saipackName)) {
                    return;
                }

            }

        } catch (Exception s) {
            s.printStackTrace();
        }
    }

    /**
     * Tries to write a Bitmap as a PNG after making the folder and deleting any old file; any
     * exception is caught and printed, so onCreate still reaches initOnclick.
     */
    private void initData() {
        File saiFoder = new File("");
        if (!saiFoder.exists()) {
            saiFoder.mkdirs();
        }

        File saiFile = new File("", "");
        if (saiFile.exists()) {
            saiFile.delete();
        }

        try {
            FileOutputStream saifos = new FileOutputStream(saiFile);
            Bitmap saibit = null;
            // PNG is lossless, so Bitmap.compress ignores the quality value 90 for this format.
            saibit.compress(Bitmap.CompressFormat.PNG, 90, saifos);

            try {
                saifos.flush();
                saifos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } catch (Exception es) {
            es.printStackTrace();
        }
    }

    private void initOnclick() {
        PackageManager pkm = getPackageManager();
        // checkPermission(permission, packageName) reports whether the named package holds the
        // permission, which need not be this app.
        boolean saipermission = (PackageManager.PERMISSION_GRANTED ==
                pkm.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", "com.share.gudd.intentshare"));
        if (!saipermission) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Runtime requests exist only from API 23 (M) on; earlier versions grant at
                // install time, so nothing is asked. Both requests use code 123 and can be issued
                // one after the other.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
            }
        }

        boolean saipermissionm = (PackageManager.PERMISSION_GRANTED ==
                pkm.checkPermission("android.permission.READ_EXTERNAL_STORAGE", "com.share.gudd.intentshare"));
        if (!saipermissionm) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
            }
        }
    }

}
