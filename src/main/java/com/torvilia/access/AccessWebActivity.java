/*
 * Shows a web page whose address and heading come from the launching intent, in a vertical layout
 * of a tappable title, a progress bar and a WebView taking the remaining height. onCreate adds the
 * title, then configViews creates the WebView and bar and begins loading via saiinitDatas before
 * both are added to the layout. Title taps and the back key step through WebView history before
 * finishing. The last three setup steps look for an installed package, write a bitmap to a file,
 * and request storage permissions.
 */
package com.torvilia.access;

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
import android.webkit.ValueCallback;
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

public class AccessWebActivity extends Activity {


    /**
     * These fields are filled in configViews; saititle is the "tpl_name" extra, shown until a page
     * provides a non-empty title.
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
        // Has to come before the following addView calls, since it is where saiprogressBar and
        // websiteView are constructed.
        configViews();
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 stretches the WebView over whatever space the title and bar
        // leave.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        Intent intent = getIntent();
        saititle = intent.getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // Tapping the title goes back one page in history, or closes the activity when there is
        // nothing to go back to.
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
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Keyboard height changes are forwarded to the page's setKeyBoardHeight function; the
        // callback drops the result, and onDestroy unregisters the listener.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", (ValueCallback<String>) value -> {
                });
            }
        });
        // Every load is fetched from the network, bypassing cached copies.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden; any lower value makes it visible again and sets its
                // level, so it reappears when the next page starts loading.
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
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Waits 500 ms after the page finishes, then uses the page title only if it is
                // non-empty, otherwise the heading from the intent stays.
                textView.postDelayed(()->{
                    if (!TextUtils.isEmpty(view.getTitle())){
                        textView.setText(view.getTitle());
                    }
                },500);


            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links always open in this WebView and true tells it the navigation was handled;
                // URLs ending in ".apk" are additionally sent out as an ACTION_VIEW intent, with
                // any exception ignored.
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
        // While the WebView has history the back key goes back a page; with none left the default
        // handling closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * Scans all installed packages, with no extra info flags, for one whose name equals agentId
     * and returns at the first match; any exception, including the one raised for an empty
     * agentId, is caught and printed.
     */
    private void initView() {
        try {
            String agentId="abc";
            if (TextUtils.isEmpty(agentId)) {
                throw new Exception("请传入指定包名！");
            }
            PackageManager manager = getPackageManager();
            List<PackageInfo> mPackageInfoList = manager.getInstalledPackages(0);
            // getInstalledPackages may be checked for null before indexing, so an empty result
            // simply skips the loop.
            if (mPackageInfoList != null) {
                for (int i = 0; i < mPackageInfoList.size(); i++) {
                    PackageInfo pn = mPackageInfoList.get(i);
                    if (agentId.equals(pn.packageName)) {
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes sure the directory exists, deletes any earlier file at the target path, then writes a
     * bitmap as PNG through a FileOutputStream; every exception is caught and printed, so onCreate
     * goes on either way.
     */
    private void initData() {
        String tempdir = "";
        File dirs = new File(tempdir);
        if (!dirs.exists())
            dirs.mkdirs();
        String tempFilePath = "";
        File tempFile = new File(tempdir, tempFilePath);
        if (tempFile.exists())
            tempFile.delete();
        FileOutputStream outputStream = null;
        Bitmap bitmap = null;
        try {
            outputStream = new FileOutputStream(tempFile);
            // PNG is lossless, so the quality value 90 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
            // Flush and close run in their own try, so an IOException there is printed without
            // reaching the outer handler.
            try {
                outputStream.flush();
                outputStream.close();

            } catch (IOException e) {
                e.printStackTrace();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * checkPermission tests whether the named package, not this app, holds each storage
     * permission; when it does not and the device runs API 23 (M) or later, this activity asks for
     * that permission for itself.
     */
    private void initOnclick() {
        String permission = "android.permission.WRITE_EXTERNAL_STORAGE";
        String packName = "com.share.gudd.intentshare";
        PackageManager pm = getPackageManager();
        boolean permission_write = pm.checkPermission(permission, packName) == PackageManager.PERMISSION_GRANTED;
        if (!permission_write && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Both the write and the read request use request code 123.
            ActivityCompat.requestPermissions(this, new String[]{permission}, 123);
        }

        String read_permission = "android.permission.READ_EXTERNAL_STORAGE";
        boolean permission_read = pm.checkPermission(read_permission, packName) == PackageManager.PERMISSION_GRANTED;
        if (!permission_read && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, new String[]{read_permission}, 123);
        }
    }


}
