/*
 * Shows a web page in a WebView below a title bar and a progress bar, taking the start URL and
 * initial title from the launching Intent. onCreate then runs three helpers in order: initView
 * looks for an installed package, initData writes a PNG to a file path, and initOnclick checks
 * storage permissions and requests any that are missing. The title view, the back key and the
 * WebViewClient share the websiteView field, and the keyboard listener registered during setup is
 * removed in onDestroy.
 */
package com.norrolin.webpage;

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

public class WebPageActivity extends Activity {

    WebView websiteView;
    TextView textView;
    ProgressBar progressBar;
    String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // configViews creates progressBar and websiteView, so it must run before they are added to
        // the layout below the title.
        configViews();
        layout.addView(progressBar);
        // A height of 0 with weight 1 gives the WebView all the vertical space left after the
        // title and progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        Intent intent = getIntent();
        title = intent.getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(title);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title steps back in the WebView history and closes the activity only
                // when no history is left.
                if (websiteView.canGoBack())
                    websiteView.goBack();
                else
                    finish();
            }
        });
        progressBar = new ProgressBar(this);
        initWebSettings();
    }

    void initWebSettings() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(final int height) {
                // Passes the keyboard height in pixels to the page's setKeyBoardHeight function on
                // each soft-input change; the result is ignored.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight("+ height +")", s -> {});
            }
        });
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Hidden at 100 and shown again when a later load reports less, so the bar
                // reappears for each navigation.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
            }
        });
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read 500 ms after loading ends; an empty page title leaves the
                // Intent's title in place.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // All links load in this WebView, and returning true keeps the WebView from
                // handling them a second time; ".apk" links are also sent to ACTION_VIEW, and any
                // failure is ignored.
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
        // Back walks the WebView history before the default handling, which finishes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Scans the installed packages for the name "abc" and returns on the first match; an empty
     * name throws instead, and that exception is caught and printed at once.
     */
    private void initView() {
        try {
            String packageName = "abc";
            if (!TextUtils.isEmpty(packageName)) {
                PackageManager packageManager = this.getPackageManager();
                List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
                if (packageInfos != null) {
                    for (int i = 0; i < packageInfos.size(); i++) {
                        PackageInfo packageInfo = packageInfos.get(i);
                        if (packageName.equals(packageInfo.packageName)) {
                            return;
                        }
                    }
                }
            } else {
                throw new Exception("请传入指定包名！");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes sure the directory for videoPath exists, removes any existing file at thumbFile, then
     * writes bitmap there as PNG; PNG is lossless, so the quality value 90 has no effect.
     */
    private void initData() {
        String videoPath = "";

        File file = new File(videoPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        String thumbName = "";

        File thumbFile = new File(videoPath, thumbName);
        if (thumbFile.exists()) {
            thumbFile.delete();
        }
        try {
            Bitmap bitmap = null;
            FileOutputStream out = new FileOutputStream(thumbFile);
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

    /**
     * Asks PackageManager whether the named package holds each external-storage permission and, on
     * API 23 or later, requests any that is not granted from this activity, with request code 123
     * for both requests.
     */
    private void initOnclick() {
        PackageManager pm = this.getPackageManager();
        String writePermission = "android.permission.WRITE_EXTERNAL_STORAGE";
        String packageName = "com.share.gudd.intentshare";
        boolean isHasPermission = pm.checkPermission(writePermission, packageName) == PackageManager.PERMISSION_GRANTED;
        if (!isHasPermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, new String[]{writePermission}, 123);
        }
        String readPermission = "android.permission.READ_EXTERNAL_STORAGE";
        isHasPermission = pm.checkPermission(readPermission, packageName) == PackageManager.PERMISSION_GRANTED;
        if (!isHasPermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, new String[]{readPermission}, 123);
        }
    }
}
