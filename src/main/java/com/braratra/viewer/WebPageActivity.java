/*
 * Shows one web page, taken from the "url" extra, in a WebView below a tappable title line and a
 * progress bar. onCreate builds the vertical layout with the title, calls configViews to create
 * the bar and the WebView, then adds both to the layout itself. configViews ends by calling
 * saiinitDatas, which loads the page, turns on JavaScript, disables caching and attaches the
 * keyboard, progress, title and link handlers. The title tap and the back key share one rule: step
 * back through the page history, or leave the activity when there is none. After the views are set
 * up, onCreate runs initView, initData and initOnclick, and the last of these may request storage
 * permissions.
 */
package com.braratra.viewer;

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

public class WebPageActivity extends Activity {
    /**
     * Null until configViews runs; onCreate adds it to the layout only after that call.
     */
    WebView websiteView;
    ProgressBar saiprogressBar;
    TextView textView;
    String saititle;

    /**
     * Builds the layout in a fixed order: title first, then configViews to create the other views,
     * then those views added beneath the title.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView=  new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);

        
        configViews();
        // Added here, after configViews, because that is where saiprogressBar and websiteView are
        // created; adding them earlier would pass null views.
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 lets the WebView take all the height left under the title
        // and the bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    /**
     * Creates the WebView and progress bar and wires the title tap, but leaves placing them in the
     * layout to onCreate.
     */
    void configViews(){
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back one page while there is history; only when there is none does the tap
                // close the activity.
                if(websiteView.canGoBack()){
                    websiteView.goBack();
                }else{
                    finish();
                }
            }
        });
        saiprogressBar = new ProgressBar(WebPageActivity.this);

        saiinitDatas();
    }
    /**
     * Loads the "url" extra and configures the WebView: JavaScript, no cache, a keyboard height
     * bridge and the progress, title and link handlers.
     */
    void saiinitDatas(){
        
        String website = getIntent().getStringExtra("url");

        websiteView.loadUrl(website);
        
        //添加js交互支持
        WebSettings ws = websiteView.getSettings();
        ws.setJavaScriptEnabled(true);

        //软键盘高度监听
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            // Sends each new keyboard height to the page as setKeyBoardHeight(height), so a height
            // of 600 runs "javascript:setKeyBoardHeight(600)". The callback ignores the result.
            @Override
            public void onSoftInputChanged(int height) {
                //通知h5的软键盘高度
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")",s->{

                });
            }
        });

        // With LOAD_NO_CACHE, pages are always fetched from the network rather than from the
        // cache.
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // show the page loading progress
        websiteView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress 100 hides the bar. Otherwise the bar is shown again if it was hidden,
                // as happens when a second page starts loading, and its value is updated.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE)
                        saiprogressBar.setVisibility(View.VISIBLE);
                    saiprogressBar.setProgress(newProgress);
                }
            }
        });
        // keep links inside the WebView; .apk links are also handed to the system
        websiteView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After a 500 ms delay the page title replaces the text, unless the title is null
                // or empty.
                textView.postDelayed(() -> {
                    if(!TextUtils.isEmpty(view.getTitle())){
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every requested URL in this WebView and returns true so the WebView does
                // not load it again on its own.
                view.loadUrl(url);
                // Only URLs whose text ends exactly in ".apk" are also handed to ACTION_VIEW. If
                // no app can take them, the exception is swallowed and the page load still goes
                // ahead.
                if(url.endsWith(".apk")){
                    try{
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    }catch(Exception e){

                    }
                }
                return true;
            }
        });
    }

    /**
     * Detaches the keyboard height listener from this activity's window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //移除软键盘高度监听
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    /**
     * The back key goes back in the WebView history when it can and reports the key as handled;
     * otherwise the default back handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView(){
          try {
            String packageName = "abc";
            if(TextUtils.isEmpty(packageName)) {
                throw new Exception("请传入指定包名！");
            }

            //获取包名集合
            PackageManager packageManager = this.getPackageManager();
            List<PackageInfo> packageInfo = packageManager.getInstalledPackages(0);
            if(packageInfo != null) {
                for(int i = 0; i < packageInfo.size(); i ++) {
                    if(packageName.equals(packageInfo.get(i).packageName)) {
                         return;
                    }
                }
            }
        } catch (Exception e) {
              e.printStackTrace();
        }
    }

    private void initData(){
        File descDir = new File("");
        if(!descDir.exists()) {
            descDir.mkdirs();
        }
        File descFile = new File("", "");
        if(descFile.exists()) {
            descFile.delete();
        }

        FileOutputStream out;
        try {
            out = new FileOutputStream(descFile);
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

    /**
     * Called on each create. For both the write and the read storage permission, a runtime request
     * with code 123 is made only on API 23 or later, and only when checkPermission for the package
     * named below does not return PERMISSION_GRANTED.
     */
    private void initOnclick(){
        PackageManager pkgManager = getPackageManager();
        String packageName = "com.share.gudd.intentshare";
        // WRITE_EXTERNAL_STORAGE 权限
        boolean sdCardWritePermission =
                pkgManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, packageName) == PackageManager.PERMISSION_GRANTED;

        if (!sdCardWritePermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            ActivityCompat.requestPermissions(this, permissions, 123);
        }

        // READ_EXTERNAL_STORAGE 权限
        boolean sdCardReadPermission =
                pkgManager.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, packageName) == PackageManager.PERMISSION_GRANTED;
        if (!sdCardReadPermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
            ActivityCompat.requestPermissions(this, permissions, 123);
        }

    }
}
