/*
 * Shows a web page in a WebView under a tappable title and a progress spinner, taking the address
 * from the "url" intent extra and the first title from "tpl_name". onCreate builds the views, then
 * saiinitDatas starts the load and attaches the clients. The chrome client drives the progress
 * bar, the view client keeps link navigation inside the WebView and puts the page title in the
 * header, and a keyboard listener passes the soft-input height to page script. Back, from the key
 * or a tap on the title, walks WebView history before closing the activity.
 */
package com.selnobex.browser;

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

public class WebPageActivity extends Activity {
    WebView websiteView;
    TextView textView;
    /**
     * Starts as the "tpl_name" extra and is shown in the header until a page title replaces it.
     */
    String saititle;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before configViews because configViews adds it to the layout and sets its text
        // and click listener.
        textView = new TextView(this);
        configViews();
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");

        websiteView = new WebView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        // Zero height with weight 1 lets the WebView take all the vertical space the title and
        // progress bar leave over.
        layout.addView(websiteView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(layout);
        textView.setText(saititle);
        // Acts like Back: it steps one page back in WebView history, and finishes the activity
        // only when there is no history.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (websiteView.canGoBack()) websiteView.goBack();
                else finish();
            }
        });
        saiprogressBar = new ProgressBar(this);
        // Index 1 puts the bar between the title at index 0 and the WebView, which was added
        // earlier and moves to index 2.
        layout.addView(saiprogressBar, 1);

        saiinitDatas();
    }

    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        // On each soft keyboard height change, calls a page-side setKeyBoardHeight with that
        // height, e.g. setKeyBoardHeight(600); the result is ignored.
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
        // Loads always go to the network rather than the WebView cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden; any lower value, such as 40 on a later navigation,
                // shows it again and sets its progress to 40.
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
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView's default handling, so this call is what keeps
                // every link inside this WebView.
                view.loadUrl(url);
                // Links ending in .apk are also offered to other apps through ACTION_VIEW; if no
                // app takes them, the exception is swallowed.
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
                        startActivity(intent);
                    } catch (Exception ignored) {
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read 500 ms after the page finishes, and the header keeps its old
                // text when the title is empty.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) textView.setText(view.getTitle());
                }, 500);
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
        // Back walks WebView history first; with no history left, default handling closes the
        // activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        /*
         * 判断指定包名的应用是否已安装
         */
        try {
            String packageName = "abc";
            if (TextUtils.isEmpty(packageName)) {
                throw new Exception("请传入指定包名！");
            }
            PackageManager pm = getPackageManager();
            List<PackageInfo> packages = pm.getInstalledPackages(0);
            if (packages != null && packages.size() > 0) {
                for (int i = 0; i < packages.size(); i++) {
                    if (packageName.equals(packages.get(i).packageName)) {
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        /*
         * 保存图片
         */
        File appDir = new File("");
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        String fileName = "";
        File file = new File("", fileName);
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream fos = new FileOutputStream(file);
            Bitmap bm = null;
            bm.compress(Bitmap.CompressFormat.PNG, 90, fos);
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

    private void initOnclick() {
        /*
         * 请求权限。
         */
        PackageManager pkgManager = getPackageManager();
        boolean sdCardWritePermission =
                pkgManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, "com.share.gudd.intentshare") == PackageManager.PERMISSION_GRANTED;

        // Runtime permission requests exist only from API 23, and both requests share request code
        // 123.
        if (!sdCardWritePermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
        }

        boolean sdCardReadPermission =
                pkgManager.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, "com.share.gudd.intentshare") == PackageManager.PERMISSION_GRANTED;

        if (!sdCardReadPermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
        }
    }
}
