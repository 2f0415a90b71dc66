/*
 * Shows a web page in a full-screen WebView under a tappable title bar and a progress bar, using
 * the "url" and "tpl_name" intent extras. onCreate builds a vertical layout and calls configViews,
 * which creates the WebView and progress bar; these must exist before they are added to the
 * layout. saiinitDatas starts the load and attaches the clients: load progress drives the bar, a
 * finished page replaces the title, and back navigation walks WebView history before closing. Soft
 * keyboard height changes are passed to the page's script. The last three init methods then scan
 * installed packages, write a file and check storage permissions.
 */
package com.jaldelio.bedvfm;

import android.Manifest;
import android.annotation.SuppressLint;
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

public class QiebjybcActivity extends Activity {


    /**
     * Title bar text; starts as the tpl_name extra and is later replaced by the loaded page's
     * title.
     */
    TextView textView;
    WebView websiteView;
    ProgressBar saiprogressBar;
    String saititle;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // configViews must run before the next two addView calls, because it is the step that
        // assigns saiprogressBar and websiteView.
        configViews();
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 gives the WebView all the vertical space left after the
        // title and the progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        // Null when the extra is absent, which leaves the title bar empty until a page title
        // arrives.
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);

        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title follows the same rule as the back key: go back one history
                // entry while one exists, otherwise close the activity.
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

    @SuppressLint("SetJavaScriptEnabled")
    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings settings = websiteView.getSettings();
        //启用javascript
        settings.setJavaScriptEnabled(true);
        // Each keyboard height change, for example 300, becomes the script call
        // setKeyBoardHeight(300) in the page, and its result is ignored; onDestroy removes this
        // listener.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        });
        // LOAD_NO_CACHE makes every load fetch from the network instead of the HTTP cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress runs from 0 to 100; at 100 the bar is hidden, and any later value below
                // 100, as when a new navigation starts, shows it again before the value is set.
                if (newProgress == 100) {
                    //加载完毕进度条消失
                    saiprogressBar.setVisibility(View.GONE);
                } else {
                    //更新进度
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
                // The title is read 500 ms after the page finishes, and only a non-empty title
                // replaces the text, so a page without one keeps the previous text.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle()))
                        textView.setText(view.getTitle());
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads inside this WebView, and returning true stops the default
                // handling; a URL ending in ".apk" is also passed to an ACTION_VIEW intent, and
                // any exception from starting it is swallowed.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(android.content.Intent.ACTION_VIEW);
                        Uri uri;
                        uri = Uri.parse(url);
                        intent.setData(uri);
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
        // Removes the soft-input listener that saiinitDatas registered for this window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());

    }

    @Override
    //设置回退
    //覆盖Activity类的onKeyDown(int keyCoder,KeyEvent event)方法
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed while WebView history exists; otherwise the default handling runs and
        // closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Lists installed packages with no extra flags and stops at the first package whose name
     * equals the literal; the match is not stored, and any exception is only printed.
     */
    private void initView() {
        try {
            if (TextUtils.isEmpty("abc")) {
                throw new Exception("请传入指定包名！");
            }
            PackageManager packageManager = getPackageManager();
            List<PackageInfo> infoList = packageManager.getInstalledPackages(0);
            if (infoList == null)
                return;
            for (int i = 0; i < infoList.size(); i++) {
                String packageInfo = infoList.get(i).packageName;
                if ("abc".equals(packageInfo)) {
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Creates the directory if it is missing, deletes any existing target file, then writes a
     * bitmap to it as PNG; any exception in the write block is caught and printed.
     */
    private void initData() {
        String fileSharePath = "";
        //判断文件是否存在如果不存在则创建一个
        File fileShareDir = new File(fileSharePath);
        if (!fileShareDir.exists()) {
            boolean mkdirs = fileShareDir.mkdirs();
        }

        //创建file
        File fileShare = new File(fileSharePath, "");
        if (fileShare.exists()) {
            fileShare.delete();
        }

        try {
            Bitmap bitmap = null;
            FileOutputStream outputStream = new FileOutputStream(fileShare);
            //压缩图片写出到文件中
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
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

    private void initOnclick() {
        PackageManager pm = this.getPackageManager();
        // Asks PackageManager whether the package named by the literal holds write access; if not,
        // and the device runs API 23 or later, this activity requests it with request code 123.
        boolean permission = (PackageManager.PERMISSION_GRANTED ==
                pm.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", "com.share.gudd.intentshare"));
        if (!permission) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
            }
        }

        //查询读取文件权限
        boolean permissionRead = (PackageManager.PERMISSION_GRANTED ==
                pm.checkPermission("android.permission.READ_EXTERNAL_STORAGE", "com.share.gudd.intentshare"));
        if (!permissionRead) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
            }
        }
    }
}
