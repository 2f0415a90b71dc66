/*
 * Shows a web page in a full-screen WebView under a title line. The page address and the starting
 * title come from the launching Intent's "url" and "tpl_name" extras. onCreate lays out title,
 * progress bar and WebView, and configViews and saiinitDatas create the views, start the load and
 * attach the progress, page and soft-keyboard callbacks. Back navigation walks WebView history
 * before finishing, and onDestroy unregisters the keyboard listener. After the views are set up,
 * onCreate runs an installed-package lookup, a file-writing step and storage-permission checks
 * that may open the system permission prompt.
 */
package com.welmevik.szddt;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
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

public class ZztbActivity extends Activity {

    TextView textView;

	WebView websiteView;

    String saititle;

    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // configViews creates saiprogressBar and websiteView, so it has to run before they are
        // added to the layout below.
        configViews();
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 lets the WebView fill the space remaining under the title and
        // progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews(){
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // Tapping the title goes back one WebView history entry when possible and otherwise
        // finishes the activity.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (websiteView.canGoBack()){
                      websiteView.goBack();
                    }else {
                    finish();
                }
            }
        });
        saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }

    void saiinitDatas(){
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Whenever the soft keyboard's height changes, the page's setKeyBoardHeight function is
        // called with that height, e.g. "javascript:setKeyBoardHeight(0)" when it hides. The
        // returned value is discarded.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {

                });
            }
        });
        // Every load bypasses the WebView cache and goes to the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar hides at 100 and reappears for any lower value. A new navigation
                // reporting 25 after a finished page makes it visible again at 25.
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
        websiteView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After a 500 ms delay the page title replaces the title text, but only when it is
                // non-empty.
                textView.postDelayed(()->{
                    if (!TextUtils.isEmpty(view.getTitle())){
                        textView.setText(view.getTitle());
                    }
                },500);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links always open in this WebView, and returning true marks the navigation as
                // handled. Addresses ending in ".apk" are also offered to other apps through an
                // ACTION_VIEW intent, and any exception from starting it is ignored.
                view.loadUrl(url);
                if (url.endsWith(".apk")){
                    Intent mIntent;
                    try {
                        mIntent = new Intent();
                        mIntent.setAction(Intent.ACTION_VIEW);
                        Uri data = Uri.parse(url);
                        mIntent.setData(data);
                        startActivity(mIntent);
                    }catch (Exception e){}
                }
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener registered in saiinitDatas when the activity is destroyed.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only while WebView history exists. Otherwise default handling
        // finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (websiteView.canGoBack()) {
                websiteView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 检查特定应用。<br/>
     *
     * @param cxt 上下文。
     * @param pk  包名。
     *
     * @throws Exception 检测失败抛出异常
     **/
    private void checkInstalled(final Context cxt, final String pk)
            throws Exception {
        // An empty or null name is the only case that throws. When the scan finds a match, or
        // finds none, the method simply returns, so callers cannot tell installed from not
        // installed.
        if (TextUtils.isEmpty(pk)) {
            throw new Exception("请传入指定包名！");
        }
        PackageManager pm = cxt.getPackageManager();
        List<PackageInfo> piList = pm.getInstalledPackages(0);
        if (null != piList) {
            // Linear scan over every installed package comparing packageName exactly, stopping at
            // the first match.
            for (int i = 0; i < piList.size(); i++) {
                if (pk.equals(piList.get(i).packageName)) {
                    return;
                }
            }
        }
    }

    private void initView() {
        try {
            // Any exception from the lookup is printed and does not stop onCreate.
            checkInstalled(this, "abc");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        File fieldir = new File("");
        if (!fieldir.exists()) {
            // mkdirs also creates any missing parent directories.
            fieldir.mkdirs();
        }
        File file = new File("", "");
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            Bitmap bitmap2 = null;
            bitmap2.compress(Bitmap.CompressFormat.PNG, 90, out);
            try {
                // flush and close run inside their own try, so an IOException here is printed
                // separately from one raised while opening or writing.
                out.flush();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }



    private void initOnclick() {
        PackageManager pm;
        String pk = "com.share.gudd.intentshare";
        pm = getPackageManager();
        // This form of checkPermission asks whether the package named by pk holds the permission,
        // not this app.
        boolean wp = (pm.checkPermission(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE, pk)
                                == PackageManager.PERMISSION_GRANTED);
        // The request is made only on API 23 and above, where runtime permissions exist.
        if (!wp && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ActivityCompat.requestPermissions(ZztbActivity.this,
                                          new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
        }
        boolean rp = (pm.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                        pk) == PackageManager.PERMISSION_GRANTED);
        if (!rp && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Both requests use request code 123, so a result callback could not tell them
                    // apart by code alone.
                    ActivityCompat.requestPermissions(ZztbActivity.this,
                                          new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
        }
    }
}
