/*
 * Shows a web page in a full-screen WebView under a tappable title bar and a progress spinner, all
 * built in code without a layout resource. onCreate adds only the title TextView, and configViews
 * then finds that view's parent to append the spinner and the WebView. saiinitDatas loads the
 * "url" extra and wires up the page clients. The title text starts as the "tpl_name" extra and is
 * replaced by the page title. Both the back key and a tap on the title step back through WebView
 * history before closing the activity.
 */
package com.bellalia.browser;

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

/**
 * The fields are filled once in configViews and are then shared by the click, keyboard, progress
 * and page callbacks.
 */
public class BrowserActivity extends Activity {

    TextView textView;
    ProgressBar saiprogressBar;
    String saititle;
    WebView websiteView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);

        // configViews must run after the title has been added to the layout, because it reaches
        // the layout through textView.getParent().
        configViews();
        initView();
        initData();
        initOnclick();

    }
    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the title acts like the back key: it goes back one page while there is
                // history, and otherwise closes the activity.
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                } else {
                    finish();
                }
            }
        });
        saiprogressBar = new ProgressBar(this);
        // The cast holds only because onCreate puts textView straight into a LinearLayout; any
        // other parent throws ClassCastException here.
        LinearLayout layout = (LinearLayout) textView.getParent();
        layout.addView(saiprogressBar);
        // The WebView is added last, so it sits below the title and spinner in the vertical
        // layout.
        layout.addView(websiteView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        saiinitDatas();
    }

    void saiinitDatas() {

        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings settings = websiteView.getSettings();

        settings.setJavaScriptEnabled(true);
        // Report the soft keyboard height to the page
        KeyboardUtils.registerSoftInputChangedListener(this,
                new KeyboardUtils.OnSoftInputChangedListener() {
                    @Override
                    public void onSoftInputChanged(int height) {
                        // The page must define a global setKeyBoardHeight function. The height is
                        // joined into the script as a plain integer, so 300 becomes
                        // setKeyBoardHeight(300). The callback ignores whatever the script
                        // returns.
                        websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
                        });
                    }
                });
        // LOAD_NO_CACHE makes every load go to the network instead of using cached copies.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the spinner is hidden. Any lower value shows it again, so a new
                // navigation that reports 10 brings it back.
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
                // The title is read 500 ms after the page finishes. An empty title leaves the
                // current text in place, which may still be the tpl_name extra.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle()))
                        textView.setText(view.getTitle());
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView _webView, String _url) {
                // Every link is loaded in this same WebView, and returning true tells WebView not
                // to load it a second time.
                _webView.loadUrl(_url);
                // Hand .apk links to the system as well
                if (_url.endsWith(".apk")) {
                    // A link ending in .apk also goes out as an ACTION_VIEW intent. Any failure,
                    // such as no app to handle it, is swallowed.
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri u = Uri.parse(_url);
                        intent.setData(u);
                        startActivity(intent);
                    } catch (Exception _e) {

                    }
                }
                return true;
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the soft-keyboard listener that saiinitDatas registered, using this activity's
        // window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean result;
        // Back walks WebView history first; only when there is no history does the default
        // handling run, which finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    private void initView() {
        // Walks the installed packages and stops at the first one whose name equals packageName.
        // An empty name throws before the lookup, and any exception is only printed.
        try {
            String packageName = "abc";
            if (TextUtils.isEmpty(packageName)) {
                throw (new Exception("请传入指定包名！"));
            }
            PackageManager pckManager = getPackageManager();
            List<PackageInfo> packageInfoList = pckManager.getInstalledPackages(0);

            if (packageInfoList != null) {
                for (int i = 0; i < packageInfoList.size(); i++) {
                    String pn = packageInfoList.get(i).packageName;
                    if (packageName.equals(pn)) {//判断包名
                        break;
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

        File file1 = new File("", "");
        if (file1.exists()) {
            file1.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file1);
            ((Bitmap) null).compress(Bitmap.CompressFormat.PNG, 90, out);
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

    private void initOnclick() {
        PackageManager pm = getPackageManager();
        // The permission is checked for the package named in this literal, not for this app's own
        // package.
        boolean permission = (PackageManager.PERMISSION_GRANTED ==
                pm.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", "com.share.gudd.intentshare"));
        if (!permission) {
            // Runtime permission requests exist only from API 23 (M), so older devices skip the
            // request. Both requests use request code 123.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions( this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 123);
            }
        }
        boolean readExternalStorage = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.READ_EXTERNAL_STORAGE", "com.share.gudd.intentshare"));
        if (!readExternalStorage) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 123);
            }
        }
    }
}
