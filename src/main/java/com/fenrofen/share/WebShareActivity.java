/*
 * Opens a URL from the launching Intent in a WebView under a title line and a progress bar, with
 * the same back, keyboard-height and title-refresh handling as the reader activity. Here the
 * layout is set as the content view before configViews creates the WebView, and the WebView is
 * weighted to fill the space left below the other two views. After setup, initView searches the
 * installed packages for a fixed package name, and initData tries to write a Bitmap as a PNG file.
 * initOnclick checks the two external storage permissions and asks for each one that is missing.
 */
package com.fenrofen.share;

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

public class WebShareActivity extends Activity {
    WebView websiteView;
    TextView textView;
    String saititle;
    ProgressBar saiprogressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before configViews, which sets its text and click listener.
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        // Only the title is attached at this point; the bar and WebView are appended once
        // configViews has created them.
        setContentView(layout);

        configViews();
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 gives the WebView all the vertical space left after the
        // title and progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));


        initView();		//初始化一些东西

        initData();			//初始化一些东西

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

        String url=getIntent().getStringExtra("url");
        // The page starts loading before JavaScript is enabled and before the clients are
        // attached, all inside this method.
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true); //支持js
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(final int height) {
                // The height reaches the page as a numeric argument to setKeyBoardHeight; the
                // ValueCallback discards the result.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
            }
        });
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // A full 100 hides the bar; any smaller value makes it visible again and updates
                // it.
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

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // 重新设置标题
                textView.postDelayed(new Runnable() {
                    public void run() {
                        if (!TextUtils.isEmpty(view.getTitle()))

                            textView.setText(view.getTitle());
                    }
                }, 500);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);//这里的返回值表示要不要继续在自己这个webview中载入这个url的内容
                //如果相关的url需要拉起其他app，可以在这里去判断
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    } catch (Exception e) {
                        //没有能处理该链接的应用时忽略
                    }

                }
                // The URL has already been passed to view.loadUrl, so true stops WebView from
                // loading it a second time.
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
        // Back moves through WebView history first and falls through to the default handling only
        // on the first page.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * The search stops at the first installed package whose name matches; no match simply ends the
     * loop. The empty-name check throws into the catch below, so either way the method returns
     * normally.
     */
    private void initView() {

        try {
            String packageName= "abc";
            if (TextUtils.isEmpty(packageName))
                throw new Exception("请传入指定包名！");
            PackageManager pManager = getPackageManager();
            // Flags 0 asks for basic PackageInfo only, which is enough because just packageName is
            // compared.
            List<PackageInfo> allApp = pManager.getInstalledPackages(0);
            if (null != allApp) {
                for (int j = 0; j < allApp.size(); j++) {
                    PackageInfo item = allApp.get(j);
                    if (packageName.equals(item.packageName)) {
                        //检测到可用应用
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        Bitmap bitmap = null;

        File photoDir = new File("");
        if (!photoDir.exists()) {
            photoDir.mkdirs();
        }
        // Any existing file is deleted first so the compressed image replaces it rather than
        // mixing with old content.
        File photoFile = new File("", "");
        if (photoFile.exists()) {
            photoFile.delete();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(photoFile);
            // PNG is lossless, so the quality value 90 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            try {
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            // Any exception from opening the stream or compressing is printed and ignored, so
            // onCreate always continues to initOnclick.
            e.printStackTrace();
        }
    }

    private void initOnclick() {
        PackageManager packageManager = getPackageManager();
        // checkPermission reports the grant for the package named in the call, not necessarily for
        // this app.
        boolean hasWriteSDPermission = PackageManager.PERMISSION_GRANTED == packageManager.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", "com.share.gudd.intentshare");
        if (!hasWriteSDPermission) {
            // Runtime permission requests exist only from API 23 (M); on older versions nothing is
            // requested.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 123);
        }

        // Read permission is checked and requested separately, with the same request code 123 as
        // the write request.
        boolean hasReadSDPermission = PackageManager.PERMISSION_GRANTED == packageManager.checkPermission("android.permission.READ_EXTERNAL_STORAGE", "com.share.gudd.intentshare");
        if (!hasReadSDPermission) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 123);
        }
    }
}
