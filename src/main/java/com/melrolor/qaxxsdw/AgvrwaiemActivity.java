/*
 * Shows a web page inside a vertical layout made of a title TextView, a ProgressBar and a WebView
 * that fills the rest of the screen. The launching Intent supplies the page address in the "url"
 * extra and the starting title in the "tpl_name" extra. onCreate calls configViews, which builds
 * the views and then calls saiinitDatas to load the page and attach the WebView clients. Both the
 * title tap and the hardware back key walk back through the WebView history before closing. After
 * setup, three helper steps scan the installed packages, write a file and ask for storage
 * permissions.
 */
package com.melrolor.qaxxsdw;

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

public class AgvrwaiemActivity extends Activity {
    /**
     * Holds the "tpl_name" extra; it is shown until a loaded page reports a non-empty title.
     */
    String saititle;
    TextView textView;
    WebView websiteView;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        textView = new TextView(AgvrwaiemActivity.this);
        LinearLayout layout = new LinearLayout(AgvrwaiemActivity.this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // configViews creates saiprogressBar and websiteView, so it must run before they are added
        // below, or addView would receive null.
        configViews();
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 gives the WebView all the vertical space left after the
        // title and the progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();

    }


    /**
     * The WebView must exist before the title's click listener and saiinitDatas use it, so it is
     * created right after the title extra is read.
     */
    void configViews() {
        Intent bwgBundleExtra = getIntent();
        saititle = bwgBundleExtra.getStringExtra("tpl_name");

        websiteView = new WebView(AgvrwaiemActivity.this);

        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vi) {
                // Tapping the title works as a back button: it steps back one page while history
                // exists, and closes the activity when there is none.
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                } else {
                    finish();
                }
            }
        });

        saiprogressBar = new ProgressBar(AgvrwaiemActivity.this);
        saiinitDatas();
    }

    void saiinitDatas() {
        Intent urlIntent = getIntent();
        String bwawebsiteTogo = urlIntent.getStringExtra("url");
        websiteView.loadUrl(bwawebsiteTogo);
        WebSettings mwebsiteSet = websiteView.getSettings();
        mwebsiteSet.setJavaScriptEnabled(true);

        // KeyboardUtils reports the new keyboard height each time it changes, and the page
        // receives it through its own setKeyBoardHeight function; a height of 840 becomes
        // "javascript:setKeyBoardHeight(840)". The empty callback discards whatever the script
        // returns.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                String bwaheightStr = "javascript:setKeyBoardHeight(" + height + ")";
                websiteView.evaluateJavascript(bwaheightStr, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        });

        // LOAD_NO_CACHE makes every load fetch from the network and never from the cache.
        mwebsiteSet.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress runs from 0 to 100. Reaching 100 hides the bar, and any lower value
                // shows it again, so a later navigation brings it back.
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
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every clicked link is loaded in this same WebView, and returning true stops the
                // WebView from handling it a second time. A link ending in ".apk" is also sent out
                // as a VIEW intent. Any exception from startActivity, such as when no app can
                // handle the Uri, is swallowed.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent huianintet = new Intent();
                        huianintet.setAction("android.intent.action.VIEW");
                        Uri huianContentUrl = Uri.parse(url);
                        huianintet.setData(huianContentUrl);
                        AgvrwaiemActivity.this.startActivity(huianintet);
                    } catch (Exception e) {
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The page title is read 500 ms after the load finishes. A null or empty title
                // keeps the text already shown.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500L);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the keyboard listener registered in saiinitDatas, so it no longer calls into
        // this activity's WebView after it is destroyed.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int bwakeyCode, KeyEvent bwaevent) {
        // The back key is consumed only while the WebView has history; otherwise the default
        // handling runs and closes the activity.
        if ((bwakeyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(bwakeyCode, bwaevent);
    }

    /**
     * Walks the installed package list and compares each packageName with a fixed name, returning
     * at the first match or at the end of the list. Neither outcome changes any state. An
     * exception is thrown only when the name is empty, and any exception is printed and not
     * rethrown.
     */
    private void initView() {
        try {
            String bwafilecha = "abc";
            if (TextUtils.isEmpty(bwafilecha)) throw new Exception("请传入指定包名！");
            PackageManager pm = getPackageManager();
            List<PackageInfo> bwaSaiList = pm.getInstalledPackages(0);
            int bwasaicount = 0;
            if (bwaSaiList == null) return;

            while (bwasaicount < bwaSaiList.size()) {
                if (bwafilecha.equals(bwaSaiList.get(bwasaicount).packageName)) return;
                bwasaicount++;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initOnclick() {
        PackageManager packageManager = getPackageManager();
        // The grant is checked for the package named here, not for this app.
        int bwageequestInteger = packageManager.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", "com.share.gudd.intentshare");
        boolean bwaPermissionInt = bwageequestInteger == PackageManager.PERMISSION_GRANTED;  //授权则返回 0
        if (!bwaPermissionInt) {
            // Runtime requests exist only from API 23; on older versions nothing is requested.
            // Both requests use code 123, and this class does not override
            // onRequestPermissionsResult.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ActivityCompat.requestPermissions(this, new String[]{
                    "android.permission.WRITE_EXTERNAL_STORAGE"}, 123);
        }
        int bwageequestInteger1 = packageManager.checkPermission("android.permission.READ_EXTERNAL_STORAGE", "com.share.gudd.intentshare");
        boolean bwaPermissionQia = bwageequestInteger1 == PackageManager.PERMISSION_GRANTED;  //授权则返回 0
        if (!bwaPermissionQia) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 123);
            }
        }
    }

    /**
     * Creates a directory, deletes any old file of the same name, then opens a stream and writes a
     * bitmap to it as PNG.
     */
    private void initData() {
        File bwameDirect = new File("");
        if (!bwameDirect.exists()) {       //判断文件目录是否存在
            bwameDirect.mkdirs();
        }

        File file = new File("", "");
        if (file.exists()) file.delete();


        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            Bitmap bwabmp = null;
            // PNG is lossless, so the quality value of 90 is ignored by compress.
            bwabmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
            try {
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
