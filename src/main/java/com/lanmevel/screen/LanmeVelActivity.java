/*
 * Shows the page named by the "url" extra in a code-built vertical layout of title, progress bar
 * and WebView. Back steps through WebView history and leaves only when history is empty. After the
 * layout is built, onCreate runs three extra steps in order: initView searches installed packages
 * for a fixed package name, initData tries to write a bitmap to a file as PNG, and initOnclick
 * checks and requests external-storage permissions. Each step prints its exceptions instead of
 * letting them end the activity.
 */
package com.lanmevel.screen;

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

public class LanmeVelActivity extends Activity {
    TextView textView;
    ProgressBar saiprogressBar;
    WebView websiteView;
    /**
     * Comes from the "tpl_name" extra; it is shown only until a loaded page reports a non-empty
     * title.
     */
    String saititle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before configViews, which sets its text and click listener.
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // Creates saiprogressBar and websiteView, so they can only be added to the layout after
        // this call.
        configViews();
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 gives the WebView all the space left over; for example, a
        // 1000 px layout with a 60 px title and a 48 px bar leaves it 892 px.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews(){
        Intent data = getIntent();
        saititle = data.getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // Tapping the title goes back one page, or closes the activity once history is empty.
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
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);

        WebSettings settings = websiteView.getSettings();

        settings.setJavaScriptEnabled(true);
        // Each keyboard height change is sent to the page's setKeyBoardHeight function, for
        // example setKeyBoardHeight(0) when the keyboard hides; the result is ignored.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                String script = "javascript:setKeyBoardHeight(" + height + ")";
                websiteView.evaluateJavascript(script, (s)->{

                });
            }
        });

        // Every load bypasses the WebView cache and goes to the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //设置进度变化
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden. A later value below 100, from the next navigation,
                // makes it visible again before setting its progress.
                if (newProgress == 100){
                    saiprogressBar.setVisibility(View.GONE);
                }else {
                    if(saiprogressBar.getVisibility() == View.GONE){
                        saiprogressBar.setVisibility(View.VISIBLE);
                    }
                    saiprogressBar.setProgress(newProgress);
                }
            }
        });
        websiteView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(final WebView view, String url) {
                super.onPageFinished(view, url);
                // Waits 500 ms before reading the title and keeps the current text if the page
                // title is empty.
                textView.postDelayed(()->{
                    if(!TextUtils.isEmpty(view.getTitle())){
                        textView.setText(view.getTitle());
                    }
                },500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // All links stay in this WebView because the method always returns true; URLs
                // ending exactly in ".apk" are also handed to ACTION_VIEW, and any launch failure
                // is silently dropped.
                view.loadUrl(url);
                if(url.endsWith(".apk")){
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    }catch(Exception ignored) {
                    }
                }
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the keyboard listener that saiinitDatas bound to this window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is consumed only when there is history to go back to; otherwise default back
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    // 检查指定包名的应用是否已安装
    private void initView(){
        // The package name to search for; an empty value would throw below and be printed by the
        // catch.
        final String tag = "abc";
        try{
            if(TextUtils.isEmpty(tag)){
                throw new Exception("请传入指定包名！");
            }

            PackageManager packageManager = getPackageManager();
            // Flag 0 asks for basic package info only. The loop stops at the first entry whose
            // packageName equals tag.
            List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
            if (installedPackages != null) {
                for (int i = 0; i < installedPackages.size(); i++) {
                    if(tag.equals(installedPackages.get(i).packageName)) {
                        break;
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void initData(){
        File cameraSavePath = new File("");

        if (!cameraSavePath.exists()) {
            // mkdirs also creates any missing parent directories, and its boolean result is not
            // checked.
            cameraSavePath.mkdirs();
        }
        File f = new File("","");
        if (f.exists()) {
            // Any existing file is deleted before the stream opens a new one at the same path.
            f.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            Bitmap bmp = null;
            // PNG is lossless, so the quality value 90 has no effect on the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            try {
                // Flush and close errors get their own catch, so they are printed without reaching
                // the outer handler.
                out.flush();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initOnclick(){
        // Both permission requests below use this same request code.
        final int REQUEST_CODE_ASK_PERMISSIONS = 123;
        PackageManager packageManager = getPackageManager();
        // checkPermission tests the grant for the package named in the second argument, not
        // necessarily this app.
        boolean hasPermissionSDCardWrite = (PackageManager.PERMISSION_GRANTED == packageManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, "com.share.gudd.intentshare")) ;
        // Runtime requests apply only from API 23, where permissions are granted at run time;
        // write and read are requested separately and may trigger two dialogs in a row.
        if(!hasPermissionSDCardWrite && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_PERMISSIONS);
        }
        boolean hasPermissionSDCardRead = (PackageManager.PERMISSION_GRANTED == packageManager.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, "com.share.gudd.intentshare")) ;
        if(!hasPermissionSDCardRead && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_PERMISSIONS);
        }
    }
}
