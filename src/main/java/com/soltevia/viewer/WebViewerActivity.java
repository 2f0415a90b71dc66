/*
 * Hosts a single WebView, built in code, that opens the URL passed in the launching Intent below a
 * title bar. onCreate first creates the header TextView. configViews then builds the WebView and
 * progress bar, and through saiinitDatas it loads the page and installs settings, clients and a
 * soft-keyboard listener before those views join the vertical layout. The header tap and the
 * hardware back key share one back behaviour that walks WebView history first. The remaining setup
 * scans installed packages, writes a PNG and asks for storage permissions.
 */
package com.soltevia.viewer;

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

public class WebViewerActivity extends Activity {


    TextView textView;
    WebView websiteView;
    ProgressBar saiprogressBar;
    /**
     * Header text taken from the "tpl_name" extra; it stays on screen until a non-empty page title
     * replaces it in onPageFinished.
     */
    String saititle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The header is created and assigned here because configViews sets its text and click
        // listener, so it must exist before that call.
        layout.addView(this.textView = new TextView(this));
        this.setContentView(layout);
        // configViews creates saiprogressBar and websiteView, so it has to run before the two
        // addView calls below, which need those fields set.
        configViews();
        layout.addView(this.saiprogressBar);
        // Zero height with weight 1 makes the WebView fill all the vertical space left below the
        // header and the progress bar.
        layout.addView(this.websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }
    void configViews() {
        saititle = this.getIntent().getStringExtra("tpl_name");


        websiteView = new WebView(this);
        textView.setText(saititle);

        // Tapping the header works as a back button: it steps back one page in WebView history and
        // closes the activity only when no history is left.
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


        // Loads the page and installs the settings and clients; it uses websiteView, so it has to
        // follow the WebView construction above.
        saiinitDatas();

    }

    void saiinitDatas() {
        String url = this.getIntent().getStringExtra("url");
        // The URL comes straight from the "url" extra of the launching Intent.
        websiteView.loadUrl(url);

        WebSettings websiteViewSettings = websiteView.getSettings();
        //启用js
        websiteViewSettings.setJavaScriptEnabled(true);

        // Each time the soft keyboard height changes, the new height is passed to a page-defined
        // JavaScript function, for example setKeyBoardHeight(840), and the result is discarded.
        // This relies on JavaScript being enabled above, and the listener is removed in onDestroy.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
                    @Override
                    public void onSoftInputChanged(int height) {
                        websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", (s) -> {
                        });
                    }
                });
        websiteViewSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//使网页禁用缓存
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden. Any lower value shows it again if an earlier load hid
                // it, then updates it, so every new navigation brings the bar back.
                if (newProgress == 100) {
                    //加载完毕后进度条消失
                    saiprogressBar.setVisibility(View.GONE);
                } else {
                    //更新进度
                    if (saiprogressBar.getVisibility() == View.GONE)
                        saiprogressBar.setVisibility(View.VISIBLE);
                    saiprogressBar.setProgress(newProgress);
                }
            }});
        websiteView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The header update waits 500 ms and is skipped when the title is empty, so a page
                // without a title keeps the tpl_name text.
                textView.postDelayed(()->{
                    if (!TextUtils.isEmpty(view.getTitle()))
                        textView.setText(view.getTitle());
                },500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView, and returning true below stops
                // WebView from handling it again itself.
                view.loadUrl(url);

                // URLs ending in .apk are also handed to the system as an ACTION_VIEW intent. Any
                // exception from startActivity, such as no app able to handle the link, is
                // swallowed.
                if(url.endsWith(".apk")){
                    try{
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);

                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    }catch(Exception ignore){
                    }
                }
                return true;
            }});
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the keyboard listener registered in saiinitDatas so it does not outlive the
        // window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks WebView history first; only when there is none does the default handling run,
        // which finishes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    private void initView() {
        try {
            String packageName ="abc";
            if(TextUtils.isEmpty(packageName)){
                throw  new Exception("请传入指定包名！");
            }
            PackageManager packageManager = getPackageManager();
            List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
            if (packageInfos != null) {
                for (int j = 0; j < packageInfos.size(); j++) {
                    if (packageName.equals(packageInfos.get(j).packageName)) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        File sai_dir = new File( "" );
        if(!sai_dir.exists()) {
            sai_dir.mkdirs();
        }
        File file = new File( "" , "" );
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            Bitmap portraitImage = null;
            portraitImage.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
            try {
                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initOnclick() {
        PackageManager pkgManager = getPackageManager();
        // Checks the permission for the fixed package name given, not necessarily for this app. On
        // API 23 and above it asks the user for the permission when that check fails.
        boolean sdCardWritePermission =
                pkgManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, "com.share.gudd.intentshare") == PackageManager.PERMISSION_GRANTED;
        if (!sdCardWritePermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},  123);
        }
        boolean sdCardReadPermission =
                pkgManager.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, "com.share.gudd.intentshare") == PackageManager.PERMISSION_GRANTED;
        // Same check for read access; both requests use request code 123.
        if (!sdCardReadPermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},  123);
        }
    }
}
