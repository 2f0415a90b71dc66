/*
 * Shows the web page named by the "url" intent extra in a WebView, below a tappable title bar and
 * a progress bar. onCreate builds the views through configViews, which reads the "tpl_name" and
 * "url" extras, loads the page and attaches the page clients. The title text and the back key both
 * step back through the WebView history before they finish the activity. The soft-keyboard height
 * is pushed into the page through JavaScript, and that listener is removed in onDestroy. Once the
 * layout is set, onCreate runs three helper steps: a package lookup, a file step and storage
 * permission requests.
 */
package com.belbenex.hkr;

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

public class OzrActivity extends Activity {

    TextView textView;
    WebView websiteView;
    ProgressBar saiprogressBar;
    String saititle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // textView must exist before configViews runs, because configViews sets its text and click
        // listener.
        textView = new TextView(this);
        configViews();
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        layout.addView(saiprogressBar);
        // The WebView is added last with MATCH_PARENT height, so it takes the space left below the
        // title and the progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(layout);
        initView();
        initData();
        initOnclick();
    }

    void configViews() {

        // If the extra is missing this is null, and the title starts out empty.
        saititle = getIntent().getStringExtra("tpl_name");

        websiteView = new WebView(this);
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title works as a back button: it goes to the previous page, or
                // closes the activity when there is no history.
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                } else {
                    finish();
                }
            }
        });
        saiprogressBar = new ProgressBar(this);


        // This must run after websiteView and saiprogressBar are created, because the callbacks it
        // installs use both.
        saiinitDatas();
    }

    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);

        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // The height is put into the script as a number literal, so 720 gives
                // "javascript:setKeyBoardHeight(720)". The page must define setKeyBoardHeight, and
                // the result callback ignores what it returns.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {

                });
            }
        });
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient() {


            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // At 100 the bar is hidden. Any lower value, such as 40, shows the bar again if it
                // was hidden and sets it to 40, so a later navigation brings the bar back.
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
                // The title is read 500 ms after the page finishes. A null or empty page title
                // leaves the earlier text, such as tpl_name, in place.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())){
                        textView.setText(view.getTitle());
                    }
                },500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                 // Every link is loaded into this same WebView, and returning true tells the
                 // WebView the app handled it. Links ending in ".apk" are also offered to other
                 // apps through ACTION_VIEW, and any exception from that launch, such as no
                 // matching handler, is swallowed.
                 view.loadUrl(url);
                if (url.endsWith(".apk")) {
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
        // This removes the keyboard listener that saiinitDatas registered for this window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through page history and consumes the key. Only when there is no
        // history does the default handling, which closes the activity, run.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }
 /**
  * Walks the installed-package list looking for an exact package-name match. The found and
  * not-found paths both just return, and any exception, including the empty-name one, is only
  * printed.
  */
 private void initView() {
        // 检测APP是否已安装
        try {
            String PACKAGE_NAME="abc";
            if (TextUtils.isEmpty(PACKAGE_NAME)){
                throw new Exception("请传入指定包名！");
            }
            PackageManager packageManager = this.getPackageManager();
            List<PackageInfo> appInfos = packageManager.getInstalledPackages(0);
            if(appInfos == null){ // 没安装
                return;
            }
            for (int i=0 ; i<appInfos.size();i++){
                if (PACKAGE_NAME.equals(appInfos.get(i).packageName)){ // 安装了
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        File file = new File("");
        if (!file.exists()){
            file.mkdirs();
        }
        File nfile = new File("","");
        if (nfile.exists()){
            nfile.delete();
        }
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(nfile);
            Bitmap bitmap = null;
            bitmap .compress(Bitmap.CompressFormat.PNG,90,fileOutputStream);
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
        PackageManager pm = this.getPackageManager();
        // checkPermission tests the package named in the call, not this app. A request for this
        // activity is made only on API 23 and above.
        boolean permission0 = pm.checkPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                "com.share.gudd.intentshare") == pm.PERMISSION_GRANTED;
        if (!permission0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
            }
        }
        boolean permission1 = pm.checkPermission(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                "com.share.gudd.intentshare") == pm.PERMISSION_GRANTED;
        if (!permission1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // This second request also uses code 123, so a result handler could not tell the
                // two requests apart by code.
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
            }
        }
    }



}
