/*
 * Shows one web page inside a vertical screen made of a title text, a progress bar and a WebView
 * that fills the remaining height. onCreate builds the views and starts loading the "url" extra
 * through configViews and saiinitDatas, then runs initView, initData and initOnclick in that
 * order. The title tap and the back key both walk the WebView's page history before closing the
 * activity. Tapped links stay inside the WebView, and a link ending in ".apk" is also handed to
 * the system as a view intent.
 */
package com.aldaro.hst;

import android.Manifest.permission;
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

public class JwfActivity extends Activity {

    /**
     * Starts as the "tpl_name" extra; it is null when the launching intent omits it, which leaves
     * the header empty until a page title arrives.
     */
    String saititle;
    TextView textView;
    WebView websiteView;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before configViews because configViews sets its text and click listener right
        // away.
        textView = new TextView(this);
        configViews();

        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // Tapping the title works as a back button: it steps back one page in the WebView history,
        // or closes the activity once no history is left.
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
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        setContentView(layout);
        layout.addView(textView);
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 gives the WebView all the vertical space left after the title and
        // the progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        // Runs only after websiteView exists, since it loads the URL into it and attaches its
        // clients.
        saiinitDatas();
    }

    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings settings = websiteView.getSettings();
        // JavaScript must be on for the keyboard-height calls below to run in the page.
        settings.setJavaScriptEnabled(true);
        // Every soft keyboard height change is passed to the page's setKeyBoardHeight function, so
        // the page must define it; the script result is ignored. The listener stays registered
        // until onDestroy.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
                });
            }
        });
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress 100 hides the bar, and any lower value shows it again if hidden, so a
                // later navigation brings it back: 100 then 30 moves it from GONE to VISIBLE at
                // 30.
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
                // The page title is read half a second after loading ends and replaces the header
                // only when it is non-empty, so a page without a title keeps the previous text.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500L);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in this WebView and true is returned, so no other app takes
                // over normal navigation. A URL ending in ".apk" also starts a view intent; if no
                // app can handle it, the exception is swallowed.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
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
        // Pairs with the registration in saiinitDatas so the listener does not outlive this
        // window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only while the WebView has history; otherwise default handling
        // closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView(){
        try {
            String packageName = "abc";//通过package判断应用是否已安装
            if (TextUtils.isEmpty(packageName)) {
                throw new Exception("请传入指定包名！");
            }
            PackageManager pm = getPackageManager();//获取包管理器
            List<PackageInfo> packages = pm.getInstalledPackages(0);//获取所有应用程序包的信息
            if (packages != null) {
                // Compares each installed package name with packageName and returns at the first
                // match; any exception is printed, not rethrown.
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

    private void initOnclick(){
        PackageManager pkm = getPackageManager();
        boolean hasExternalStoragePermission = (PackageManager.PERMISSION_GRANTED ==
                pkm.checkPermission(permission.WRITE_EXTERNAL_STORAGE, "com.share.gudd.intentshare"));
        // Runtime permission requests apply only from API 23 on, and the write and read requests
        // share request code 123.
        if (!hasExternalStoragePermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, new String[]{permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_EXTERNAL_STORAGE);
        }

        boolean hasReadExternalStoragePermission = (PackageManager.PERMISSION_GRANTED ==
                pkm.checkPermission(permission.READ_EXTERNAL_STORAGE, "com.share.gudd.intentshare"));
        if (!hasReadExternalStoragePermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, new String[]{permission.READ_EXTERNAL_STORAGE},
                    REQUEST_EXTERNAL_STORAGE);
        }
    }
    private static final int REQUEST_EXTERNAL_STORAGE = 123;

    private void initData(){
        File file = new File("");

        if(!file.exists()) {
            file.mkdirs();
        }
        File imageFile = new File("","");

        if(imageFile.exists()){
            imageFile.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(imageFile);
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

}
