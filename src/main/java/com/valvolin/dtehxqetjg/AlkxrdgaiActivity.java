/*
 * Shows the web page given by the "url" intent extra in a WebView under a title and progress bar.
 * configViews creates those views and must run before they are added to the layout. saiinitDatas
 * enables JavaScript, disables caching, forwards keyboard height to the page and keeps links
 * inside the view. Title taps and Back walk web history before leaving. Afterwards initView
 * searches the installed packages for a name, initData writes a bitmap to a PNG file, and
 * initOnclick asks for storage permissions when another package lacks them.
 */
package com.valvolin.dtehxqetjg;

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


public class AlkxrdgaiActivity extends Activity {

    TextView textView;
    WebView websiteView;
    ProgressBar saiprogressBar;
    String saititle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // configViews creates saiprogressBar and websiteView, so they can only be added to the
        // layout after it returns.
        configViews();
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 gives the web view all vertical space left after the title and
        // progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        initView();
        initData();
        initOnclick();
    }

    void configViews(){
        Intent intent = getIntent();
        saititle = intent.getStringExtra("tpl_name");
        websiteView = new WebView(this);

        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(websiteView.canGoBack()){
                    websiteView.goBack();
                    return;
                }
                AlkxrdgaiActivity.this.finish();
            }
        });

        saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }

    void saiinitDatas(){
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");

        // 载入url
        websiteView.loadUrl(url);

        // 支持javascript
        WebSettings saiwebSettings = websiteView.getSettings();
        saiwebSettings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {

            @Override
            public void onSoftInputChanged(int height) {
                // Each keyboard height change calls setKeyBoardHeight in the page, for example
                // setKeyBoardHeight(480); the result callback does nothing.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight("+height+")",value->{

                });
            }
        });

        saiwebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar hides at 100 and is shown again by the first lower value of the next
                // load.
                if(newProgress == 100){
                    saiprogressBar.setVisibility(View.GONE);//加载完网页进度条消失
                }else{
                    if(saiprogressBar.getVisibility() == View.GONE){
                        saiprogressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    }
                    saiprogressBar.setProgress(newProgress);//设置进度值
                }
            }
        });

        websiteView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // The title is read 500 ms after the finish callback, and an empty or null title
                // leaves the current text unchanged.
                textView.postDelayed(()->{
                    if(!TextUtils.isEmpty(view.getTitle())){
                        textView.setText(view.getTitle());
                    }

                },500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links always load in this web view, and returning true keeps the WebView from
                // also handling them.
                view.loadUrl(url);
                // An .apk link is also offered to an ACTION_VIEW handler; if none exists, the
                // error is swallowed.
                if (url.endsWith(".apk")){
                    try{//防止crash (如果手机上没有下载程序)
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    }catch (Exception e){

                    }
                }
                return true;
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
        // Back pops web history while it can and consumes the key; otherwise the default handling
        // runs.
        if(keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()){
            websiteView.goBack();
        }else{
            return super.onKeyDown(keyCode,event);
        }
        return true;
    }


    private void initView() {
        try {
            String TYPE = "abc";
            // An empty package name throws straight to the catch below, which only prints the
            // message.
            if(TextUtils.isEmpty(TYPE)){
                throw new Exception("请传入指定包名！");
            }

            PackageManager pm = this.getPackageManager();
            List<PackageInfo> packageInfo1 = pm.getInstalledPackages(0);
            if (packageInfo1 != null){
                // Returns as soon as an installed package's name equals TYPE; a match and no match
                // end the same way, with no result reported.
                for (int i=0;i<packageInfo1.size();i++){
                    if (TYPE.equals(packageInfo1.get(i).packageName)){
                        return;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void initData() {
        String dirName ="";
        File dir = new File(dirName);
        // The target directory is created first and any existing file is deleted, so the stream
        // writes a fresh file.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String name = "";
        File file = new File(dirName, name);
        if (file.exists()) {
            file.delete();
        }
        try {
            Bitmap bitmap = null;

            FileOutputStream fileOutputStream = new FileOutputStream(file);
            // PNG is lossless, so compress ignores the quality value 90.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
            try {
                // flush and close have their own try, so an IOException there is printed here and
                // does not reach the outer handler.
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
        PackageManager packageManager = this.getPackageManager();
        // checkPermission reports on the package named in the call, not on this app.
        boolean canWrite = packageManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, "com.share.gudd.intentshare") == PackageManager.PERMISSION_GRANTED;
        // Runtime permission requests exist only from API 23 (M) onward. Both requests use code
        // 123, so a result handler cannot tell them apart by code.
        if (!canWrite && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
        }

        boolean canRead = packageManager.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, "com.share.gudd.intentshare") == PackageManager.PERMISSION_GRANTED;
        if (!canRead && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
        }
    }

}
