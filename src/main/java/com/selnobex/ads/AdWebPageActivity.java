/*
 * Web page screen built in code: a vertical layout holding a clickable title, a progress bar and a
 * WebView that takes the remaining height. configViews creates the WebView and progress bar and,
 * through initWebData, configures them and starts loading, so onCreate must call it before adding
 * those views to the layout. After each load the title switches to the page's own title, and both
 * the title tap and the back key step back through WebView history before closing. A soft-keyboard
 * listener forwards the keyboard height to the page and is removed in onDestroy, and three further
 * startup steps follow.
 */
package com.selnobex.ads;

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


/**
 * Shows the page from the "url" extra, titled by the "tpl_name" extra. The title text view is
 * set as content above the page.
 */
public class AdWebPageActivity extends Activity {
    /**
     * Created in configViews; the title click handler, the back key handler and the keyboard
     * listener all read it.
     */
    WebView websiteView;
    /**
     * Starts with the tpl_name extra and is replaced by the page's own title after a load.
     */
    TextView textView;
    String title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // Must run before the two addView calls below because it creates progressBar and
        // websiteView; the resulting order is title, progress bar, then page.
        configViews();
        layout.addView(progressBar);
        // Height 0 with weight 1 makes the WebView fill whatever vertical space the title and
        // progress bar leave.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }
    ProgressBar progressBar;
    void configViews(){
        title=getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);

        textView.setText(title);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title tap works as a back button: one history step if there is one,
                // otherwise the screen closes.
                if(websiteView.canGoBack()){
                    websiteView.goBack();
                }else{
                    finish();
                }
            }
        });
        progressBar = new ProgressBar(this);
        initWebData();
    }


    void initWebData(){
        String url = getIntent().getStringExtra("url");

        WebSettings webSettings = websiteView.getSettings();
        // File access for the page and for file URLs is switched off before the first load starts.
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        websiteView.loadUrl(url);
        webSettings.setJavaScriptEnabled(true);

        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Each keyboard height change is passed to a page-side setKeyBoardHeight function,
                // and whatever it returns is ignored.
                websiteView.evaluateJavascript( "javascript:setKeyBoardHeight("+height+")",new ValueCallback<String>(){
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
            }
        });


        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden; any lower value, e.g. 30 when a new link starts
                // loading, shows it again and sets its progress.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);//加载完网页进度条消失

                } else {
                    if (progressBar.getVisibility() == View.GONE)
                        progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);//开始加载网页时显示进度条

                }
            }
        });

        websiteView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // The title is read half a second after the page finishes; an empty or null title
                // leaves the previous text, so the tpl_name text stays until a page supplies one.
                textView.postDelayed(() ->{
                    if(TextUtils.isEmpty( webView.getTitle())){
                    }else{
                        textView.setText( webView.getTitle());
                    }
                },500);
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Every navigation is loaded inside this WebView, and returning true below keeps
                // the system from handling it as well.
                webView.loadUrl(s);

                // Links ending in ".apk" (case-sensitive) are also handed to any app that handles
                // ACTION_VIEW for that URI; if startActivity throws, the exception is swallowed
                // and the page stays open.
                if(s.endsWith(".apk")){
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(s));
                        AdWebPageActivity.this.startActivity(intent);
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
        // Pairs with the registration in initWebData so the keyboard listener does not outlive the
        // activity.
        KeyboardUtils.unregisterSoftInputChangedListener(this.getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks WebView history; only when none is left does the default handling run
        // and close the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Scans the installed packages for a fixed package name and returns on a match; no result is
     * kept either way, and any exception is printed.
     */
    private void initView() {
        try {
            String packageName = "abc";
            if (TextUtils.isEmpty(packageName)) {
                throw new Exception("请传入指定包名！");
            }
            PackageManager pm = getPackageManager();
            List<PackageInfo> infos = pm.getInstalledPackages(0);
            if (infos != null) {
                for (int i = 0; i < infos.size(); i++) {
                    String pn = infos.get(i).packageName;
                    if (packageName.equals(pn)) {
                        //是否安装
                        return;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works with a directory and a file from fixed paths and writes a PNG into the file; any
     * exception from creating the stream or compressing is printed and startup continues.
     */
    private void initData() {
        File file = new File("");
        if (!file.exists()) {
            file.mkdirs();// 创建文件夹
        }
        File f = new File("", "");
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream fos = new FileOutputStream(f);
            Bitmap bitmap= null;
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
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
        //权限
        PackageManager pkgMag = getPackageManager();
        // Both permissions are checked through PackageManager for the package name given here.
        boolean writePer = (pkgMag.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, "com.share.gudd.intentshare") == PackageManager.PERMISSION_GRANTED);
        boolean readPer = (pkgMag.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, "com.share.gudd.intentshare") == PackageManager.PERMISSION_GRANTED);
        // Below Android 6.0 no runtime request is made; write and read are requested in two
        // separate calls that share request code 123, so a result handler cannot tell them apart
        // by code.
        if (!writePer && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(AdWebPageActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, 123);
        }
        if (!readPer && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(AdWebPageActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE
            }, 123);
        }

    }



}
