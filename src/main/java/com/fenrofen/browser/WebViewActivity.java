/*
 * Shows one web page, named by the launching Intent, under a tappable title line and a progress
 * bar. onCreate builds a vertical layout, then configViews creates the WebView and progress bar
 * and, through saiinitDatas, starts the load of the "url" extra and installs the progress, title
 * and navigation callbacks. The views are added to the layout only after that, because those
 * fields stay null until configViews runs. Both the title tap and the back key step back through
 * WebView history before closing the activity. initView, initData and initOnclick then run once,
 * in that order.
 */
package com.fenrofen.browser;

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

public class WebViewActivity extends Activity {
    /**
     * Shared by the title click listener, the back-key handler and the soft-keyboard listener, so
     * it must exist before any of them fire.
     */
    WebView websiteView;

    ProgressBar saiprogressBar;
    /**
     * Holds the "tpl_name" extra; the title text starts with it until a loaded page supplies a
     * non-empty title.
     */
    String saititle;
    TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);

        // Must come before the addView calls below, since it is what creates saiprogressBar and
        // websiteView.
        configViews();
        layout.addView(saiprogressBar);
        // Zero height with weight 1 gives the WebView all vertical space left after the title and
        // progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // The title doubles as a back button: go back one page if history allows, otherwise close
        // the activity.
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
        // The page load starts here, while the WebView is not yet attached to the layout.
        saiinitDatas();

    }

    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Each soft-keyboard height change is passed to a page-defined setKeyBoardHeight
                // function; the callback ignores whatever the script returns.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {

                });
            }
        });
        // LOAD_NO_CACHE makes the WebView fetch from the network rather than the HTTP cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // 100 hides the bar; any lower value shows it again, so a later navigation
                // reporting 10 makes the bar visible and sets it to 10.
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
                // The page title is read 500 ms after the page finishes; a null or empty title
                // leaves the previous text in place.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded inside this WebView and true is returned, so the system
                // never handles navigation itself; ".apk" links are additionally handed to any
                // ACTION_VIEW handler, and exceptions from startActivity are ignored.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    //说明该连接是下载文件
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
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
        // Pairs with the registration in saiinitDatas so the listener does not outlive the
        // activity.
        KeyboardUtils.unregisterSoftInputChangedListener(this.getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks WebView history first; only with no history left does the default handling
        // close the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();   //后退
            return true;    //已处理
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Scans the installed package list for the name held in appNmae and returns on the first
     * match; neither outcome is recorded, and any exception is only printed.
     */
    private void initView() {
        try {
            String appNmae ="abc";
            if (TextUtils.isEmpty(appNmae)) {
                throw new Exception("请传入指定包名！");
            }
            PackageManager packageManager = getPackageManager();
            // Flags 0 asks only for basic PackageInfo, which is all the packageName comparison
            // needs.
            List<PackageInfo> pInfo = packageManager.getInstalledPackages(0);
            if(pInfo != null){
                for(int i=0; i<pInfo.size(); i++){
                    String pn = pInfo.get(i).packageName;
                    //如果该包名存在 则直接返回
                    if (appNmae.equals(pn)) {

                        return;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Prepares a directory and target file, then tries to write a PNG through a FileOutputStream
     * into file2.
     */
    private void initData() {
        File file = new File("");
        if (!file.exists()) {
            file.mkdirs();
        }
        File file2 = new File("", "");
        if (file2.exists()) {
            file2.delete();
        }
        // Any exception from opening the stream or compressing is caught and printed, so onCreate
        // goes on to initOnclick.
        try {
            FileOutputStream outputStream = new FileOutputStream(file2);
            Bitmap qrCode = null;
            qrCode.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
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
     * Checks the write and read storage permissions for the package named in the calls; on API 23
     * and later each one found missing is requested separately, both with request code 123.
     */
    private void initOnclick() {
        PackageManager pm = getPackageManager();
        int permission1 = pm.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", "com.share.gudd.intentshare");
        // PERMISSION_GRANTED is a static constant, reached here through the instance.
        boolean writeGranted = permission1 == pm.PERMISSION_GRANTED;
        //判断是否有权限
        if (!writeGranted && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //第二个参数是需要申请的权限
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
        }

        int permission2 = pm.checkPermission("android.permission.READ_EXTERNAL_STORAGE", "com.share.gudd.intentshare");
        boolean readGranted = (permission2 == pm.PERMISSION_GRANTED);
        if (!readGranted && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //第二个参数是需要申请的权限
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
        }
    }
}
