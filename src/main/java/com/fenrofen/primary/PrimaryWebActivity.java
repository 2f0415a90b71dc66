/*
 * Shows a web page named by the launching Intent in a screen built in code: a title TextView, a
 * ProgressBar and a WebView under them. onCreate adds the title, then configViews creates the
 * other two views and saiinitDatas loads and configures the WebView, and only then are both added
 * to the layout. The fields let the WebView callbacks, the title tap and the back key share the
 * page title, the load progress and the history. After the layout is built, three helpers run: an
 * installed-package check, a PNG save routine and storage permission requests.
 */
package com.fenrofen.primary;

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

public class PrimaryWebActivity extends Activity {

    String saititle;

    WebView websiteView;

    TextView textView;

    /**
     * Shown while a page loads and hidden at 100 percent by the WebChromeClient in saiinitDatas.
     */
    ProgressBar saiprogressBar;

    protected void onCreate(Bundle saveInstanceState) {

        super.onCreate(saveInstanceState);

        textView = new TextView(this);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);

        //initialize views

        configViews();
        // Must come after configViews, which creates saiprogressBar and websiteView; before that
        // call both fields are null and addView would throw.
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 lets the WebView take all the vertical space left below the title
        // and the progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        initView();


        initData();

        //request storage permissions

        initOnclick();


    }


    // Initialise views

    void configViews() {

// getting the title from intent

        saititle = getIntent().getStringExtra("tpl_name");

        websiteView = new WebView(this);

        // A missing "tpl_name" extra gives null here, so the title stays blank until
        // onPageFinished copies in the page's own title.
        textView.setText(saititle);

        textView.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {


                // Tapping the title acts as a back button: it steps back through the WebView
                // history and closes the activity only when there is no earlier page.
                if (websiteView.canGoBack()) {

                    websiteView.goBack();

                } else {

                    finish();

                }

            }

        });

        saiprogressBar = new ProgressBar(this);


        // Runs last, so the WebView already exists when it is loaded and configured.
        saiinitDatas();

    }


    void saiinitDatas() {

// getting url from intent

        String vurl = getIntent().getStringExtra("url");

//  loading the url in a webview

        websiteView.loadUrl(vurl);

// getting the settings of the webview

        WebSettings webSettings = websiteView.getSettings();

// set the JavaScript to true.

        webSettings.setJavaScriptEnabled(true);
        // Passes each soft keyboard height change to the page by calling setKeyBoardHeight, a
        // function the page must define; the call needs the JavaScript enabled above, and the
        // result callback ignores the returned value.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
                });
            }
        });


// disable the webview cache

        websiteView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient() {

            public void onProgressChanged(WebView view, int progress) {

                super.onProgressChanged(view, progress);

                // Example: progress 40 makes the bar visible again if a prior load hid it and sets
                // it to 40; progress 100 hides it.
                if (progress == 100) {

                    saiprogressBar.setVisibility(View.GONE);

                } else {

                    if (saiprogressBar.getVisibility() == View.GONE) {

                        saiprogressBar.setVisibility(View.VISIBLE);

                    }

                    saiprogressBar.setProgress(progress);

                }

            }

        });

        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read 500 ms after the page finishes and is used only if it is
                // non-empty, so a page without a title keeps the previous text.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override

            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Every link is loaded in this WebView, and returning true keeps the system from
                // handling it as well. A URL ending in ".apk" also starts an ACTION_VIEW intent so
                // another app can take the file; if starting it throws, for example because no
                // activity matches, the exception is swallowed.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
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
        // Pairs with the registration in saiinitDatas, so the listener stops calling into this
        // WebView once the activity is gone.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }


    @Override

// the back key goes back in the web history when possible

    public boolean onKeyDown(int saikeyCode, KeyEvent saievent) {

        // Consumes the back key only when there is web history; otherwise default handling
        // finishes the activity.
        if ((saikeyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {

            websiteView.goBack();

            return true;

        }

        return super.onKeyDown(saikeyCode, saievent);

    }

    /**
     * Scans the installed packages for one whose name equals targetPackageName and returns early
     * on a match. No result is stored or returned, and any exception, including the one thrown for
     * an empty name, is only printed.
     */
    private void initView() {
        try {
            String targetPackageName = "abc";
            if (TextUtils.isEmpty(targetPackageName)) {
                throw new Exception("请传入指定包名！");
            }

            // 判断手机上是否安装应用
            PackageManager pm = this.getPackageManager();
            //获取手机上所有已安装的应用程序
            List<PackageInfo> packages = pm.getInstalledPackages(0);
            if (packages != null) {
                //循环遍历说有已安装的应用包名跟指定的包名是否匹配
                for (int i = 0; i < packages.size(); i++) {
                    PackageInfo packageInfo = packages.get(i);
                    if (targetPackageName.equals(packageInfo.packageName)) {
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a File from path and fileName, creates the directory when it is absent, deletes any
     * earlier file, then compresses body into it as PNG. PNG is lossless, so the quality value 90
     * has no effect. Every exception is caught and printed, so onCreate continues whatever
     * happens.
     */
    private void initData() {

        String path = "";
        File appDir = new File(path);
        // 创建文件夹
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        String fileName = "";
        File file = new File(path, fileName);
        //检查上一个文件是否存在，存在则删除
        if (file.exists()) {
            file.delete();
        }
        Bitmap body = null;
        // 保存图片
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            body.compress(Bitmap.CompressFormat.PNG, 90, fos);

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


    /**
     * 申请外置SD卡的读写权限
     */
    private void initOnclick() {

        //获取外置SD卡的权限---------------------
        PackageManager pm =this.getPackageManager();
        // Each storage permission is checked on its own through PackageManager.checkPermission for
        // the named package. On API 23 and above each one not granted is requested with request
        // code 123; below API 23 no request is made.
        boolean permission_a = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", "com.share.gudd.intentshare"));
        if(!permission_a){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //没有权限则申请
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
            }
        }
        //获取外置SD卡的权限---------------------
        boolean permission_b = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.READ_EXTERNAL_STORAGE", "com.share.gudd.intentshare"));
        if(!permission_b){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //没有权限则申请
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
            }
        }

    }


}
