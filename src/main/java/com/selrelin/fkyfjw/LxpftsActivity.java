/*
 * Shows one web page in a full-screen WebView, taking its address from the launching Intent's
 * "url" extra and its first header text from "tpl_name". onCreate builds a vertical layout of
 * header text, progress bar and WebView. configViews creates the views and then calls
 * saiinitDatas, which loads the page and attaches the clients, so both must run before those views
 * are added to the layout. Back navigation steps through the WebView history first, from either a
 * header tap or the back key, and closes the activity only when no history is left. A
 * soft-keyboard listener passes the keyboard height to the page's script and is removed in
 * onDestroy.
 */
package com.selrelin.fkyfjw;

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

public class LxpftsActivity extends Activity {
    /**
     * Created in configViews, so it stays null until that call; it is hidden when loading reaches
     * 100 and shown again for any lower value.
     */
    ProgressBar saiprogressBar;

    /**
     * Only the first header text; after each load the header may be replaced by the page title,
     * but this field is not updated.
     */
    String saititle;

    WebView websiteView;
    /**
     * Header at the top of the layout; tapping it works like a back button.
     */
    TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The header must exist before configViews, which sets its text and click listener.
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);

        // Creates saiprogressBar and websiteView; adding them to the layout before this call would
        // pass null views to addView.
        configViews();
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 lets the WebView take all vertical space left below the
        // header and progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    /**
     * Creates the progress bar before calling saiinitDatas, so the progress callback attached
     * there always finds it set.
     */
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
        String website = getIntent().getStringExtra("url");

        websiteView.loadUrl(website);
        WebSettings webSettings = websiteView.getSettings();

        // JavaScript must be on for the setKeyBoardHeight call below to reach the page.
        webSettings.setJavaScriptEnabled(true);

        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Calls the page's own setKeyBoardHeight function with the height the listener
                // reports; the value returned by the script is ignored.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
                });
            }
        });

        // Every request goes to the network instead of the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // A later navigation that reports, e.g., 30 after a finished page shows the bar
                // again and sets it to 30.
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
                // The title is read half a second after the page finishes, and only a non-empty
                // title replaces the header, so a page without a title keeps the previous text.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView, and returning true keeps the system
                // from also handling it.
                view.loadUrl(url);
                // Links ending in .apk are also passed to another app through ACTION_VIEW; a
                // failure to start it, such as no app handling the URI, is silently ignored.
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri uri = Uri.parse(url);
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
        // Removes the listener registered in saiinitDatas so keyboard callbacks stop once the
        // activity is destroyed.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only when the WebView has history; otherwise default handling runs,
        // which finishes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (websiteView.canGoBack()) {
                websiteView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        try {
            String str = "abc";
            if (TextUtils.isEmpty(str)) {
                throw new Exception("请传入指定包名！");
            }
            //获取包管理者
            PackageManager pm = getPackageManager();
            List<PackageInfo> installedPackages = pm.getInstalledPackages(0);
            if (installedPackages != null) {
                // Returns as soon as an installed package has exactly this name; if none matches,
                // the method falls through without any effect.
                for (int i = 0; i < installedPackages.size(); i++) {
                    String installPackName = installedPackages.get(i).packageName;
                    if (str.equals(installPackName)) {
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        File file = new File("");
        if (!file.exists()) {
            file.mkdirs();
        }

        File file2 = new File("", "");
        if (file2.exists()) {
            file2.delete();
        }

        try {
            FileOutputStream out = new FileOutputStream(file2);
            Bitmap bitmap = null;
            //bitmap 为用来写入的Bitmap对象
            boolean isCompressed = bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            try {
                //操作完记得调用 flush() 和 close()
                out.flush();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initOnclick() {
        PackageManager pm = getPackageManager();
        // checkPermission reports whether the named package holds the permission, which is not
        // necessarily this app.
        boolean permission = (PackageManager.PERMISSION_GRANTED == pm.checkPermission(
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "com.share.gudd.intentshare"));
        if (!permission) {
            // 版本判断。当手机系统不低于 23 时，才有必要去判断权限是否获取
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(this,
                        new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                        123);        // 自定义请求码
            }
        }
        boolean permission2 = (PackageManager.PERMISSION_GRANTED == pm.checkPermission(
                "android.permission.READ_EXTERNAL_STORAGE",
                "com.share.gudd.intentshare"));
        if (!permission2) {
            // 版本判断。当手机系统不低于 23 时，才有必要去判断权限是否获取
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(this,
                        new String[]{"android.permission.READ_EXTERNAL_STORAGE"},
                        123);        // 自定义请求码
            }
        }
    }
}
