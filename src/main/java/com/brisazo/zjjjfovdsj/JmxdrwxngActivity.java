/*
 * Wraps a single WebView that loads the "url" intent extra, under a header first showing the
 * "tpl_name" extra. onCreate builds the views through configViews and saiinitDatas, then gives the
 * WebView the full width and height under the header. Load progress is tracked on a ProgressBar
 * field, finished pages put their title in the header, and back navigation goes through WebView
 * history first. A keyboard-height listener registered at setup feeds the page and is removed in
 * onDestroy.
 */
package com.brisazo.zjjjfovdsj;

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

public class JmxdrwxngActivity extends Activity {

    /**
     * Initial header text; it is null if the launching intent has no "tpl_name" extra.
     */
    String saititle;
    TextView textView;
    ProgressBar saiprogressBar;
    WebView websiteView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);

        // Creates the WebView that the next line adds, so it must come first or addView would
        // receive null.
        this.configViews();
        layout.addView(this.websiteView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        this.initView();
        this.initData();
        this.initOnclick();
    }

    void configViews()
    {
        this.saititle = this.getIntent().getStringExtra("tpl_name");
        this.websiteView = new WebView(this);
        this.textView.setText(this.saititle);
        // Header tap means back: go back one WebView page if possible, otherwise close the
        // activity.
        this.textView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (JmxdrwxngActivity.this.websiteView.canGoBack()) {
                    JmxdrwxngActivity.this.websiteView.goBack();
                    return;
                }
                JmxdrwxngActivity.this.finish();
            }
        });
        this.saiprogressBar = new ProgressBar(this);
        this.saiinitDatas();
    }

    void saiinitDatas()
    {
        String url = this.getIntent().getStringExtra("url");
        // The load starts here and runs asynchronously, so the JavaScript, cache and client
        // settings that follow in the same call are already set when the page starts.
        this.websiteView.loadUrl(url);
        WebSettings webSettings = this.websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            public void onSoftInputChanged(int height) {
                // Each keyboard height change is sent to the page's global setKeyBoardHeight
                // function; the result callback ignores the returned value.
                JmxdrwxngActivity.this.websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", new ValueCallback<String>() {
                    public void onReceiveValue(String value) {}
                });
            }
        });
        // LOAD_NO_CACHE makes every load go to the network instead of reusing cached responses.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.websiteView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress 100 hides the bar; any value below it shows the bar again if it was
                // hidden and sets the value.
                if (newProgress == 100) {
                    JmxdrwxngActivity.this.saiprogressBar.setVisibility(View.GONE);
                    return;
                }
                if (JmxdrwxngActivity.this.saiprogressBar.getVisibility() == View.GONE)
                    JmxdrwxngActivity.this.saiprogressBar.setVisibility(View.VISIBLE); 
                JmxdrwxngActivity.this.saiprogressBar.setProgress(newProgress);
            }
        });
        this.websiteView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After a 500 ms delay the page title replaces the header text, unless the title
                // is null or empty.
                JmxdrwxngActivity.this.textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        JmxdrwxngActivity.this.textView.setText(view.getTitle());
                    }
                }, 500L);
            }

            // Loads every requested URL in this WebView and returns true so WebView does not
            // handle it itself. A URL ending in ".apk" also sends a VIEW intent; if no activity
            // can take it, the exception is dropped.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                if (url.endsWith(".apk"))
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.setData(Uri.parse(url));
                        JmxdrwxngActivity.this.startActivity(intent);
                    } catch (Exception exception) {} 
                return true;
            }
        });
    }

    protected void onDestroy() {
        super.onDestroy();
        // Undoes the keyboard listener registration made in saiinitDatas.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)
            if (this.websiteView.canGoBack()) {
                this.websiteView.goBack();
                return true;
            }  
        return super.onKeyDown(keyCode, event);
    }

    // Looks for an installed package with the given name
    private void initView() {

        // Compares each installed package name with the fixed string and stops at the first match;
        // a null list ends the scan early, and exceptions are printed.
        try {
            String packageName = "abc";
            if (TextUtils.isEmpty(packageName)) {
                throw new Exception("请传入指定包名！");
            }

            PackageManager pm = getPackageManager();
            List<PackageInfo> packs = pm.getInstalledPackages(0);
            if(packs==null){
                return;
            }
            for(int i=0; i< packs.size(); i++){
                PackageInfo p = packs.get(i);
                if(packageName.equals(p.packageName)){
                    return;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Creates the directory if missing and removes any old file before writing; both the outer and
     * inner catch only print the stack trace.
     */
    private void initData() {


        String mHeadImageDirName = "";
        String mHeadImageFileName = "";
        File mHeadImageDir = new File(mHeadImageDirName);
        if (!mHeadImageDir.exists()) {
            mHeadImageDir.mkdirs();
        }
        File imageFile = new File(mHeadImageDirName, mHeadImageFileName);
        if (imageFile.exists()) {
            imageFile.delete();
        }
        // 像素压缩
        Bitmap bitmap = null;
        try {
            FileOutputStream fos = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);//PNG类型这里虽然设成90，但是实际上不是，因为PNG图是无损的。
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

        PackageManager pck = getPackageManager();
        String app = "com.share.gudd.intentshare";
        // checkPermission reports whether the named package holds the permission; the request that
        // follows applies to this activity and only on API 23 and above.
        boolean sdCanWrite = pck.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", app) == android.content.pm.PackageManager.PERMISSION_GRANTED;
        if (!sdCanWrite && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //检查存储卡权限
            ActivityCompat.requestPermissions(this, new String[]{
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, 123); //申请存储卡权限, onRequestPermissionsResult() 会回调结果
        }
        // Same check and request for read access, with the same request code 123.
        boolean sdCanRead = pck.checkPermission("android.permission.READ_EXTERNAL_STORAGE", app) == android.content.pm.PackageManager.PERMISSION_GRANTED;
        if ((!sdCanRead) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //检查读取卡权限
            ActivityCompat.requestPermissions(this, new String[]{
                    android.Manifest.permission.READ_EXTERNAL_STORAGE
            }, 123); //申请读取卡权限, onRequestPermissionsResult() 会回调结果
        }


    }

}
