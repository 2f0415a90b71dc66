/*
 * Shows a web page in a full-screen WebView below a title bar and a progress bar. The URL comes
 * from the launching Intent's "url" extra and the first title from its "tpl_name" extra. onCreate
 * makes the text view first, then configViews creates the WebView and progress bar and wires their
 * clients, and only after that are the three views stacked in a vertical layout. A tap on the
 * title and the Back key both step back through the WebView history, and they leave the activity
 * once no history remains. Soft-keyboard height changes are pushed into the page through
 * JavaScript until onDestroy removes the listener.
 */
package com.brironia.zefr;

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

public class XzkpActivity extends Activity {
    TextView textView  ;
    WebView websiteView;
    ProgressBar saiprogressBar;
    String saititle;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // textView has to exist before configViews runs, because configViews sets its text and
        // click listener.
        textView = new TextView(this);
        configViews();
        LinearLayout saiLayout = new LinearLayout(this);
        saiLayout.setOrientation(LinearLayout.VERTICAL);
        saiLayout.addView(textView);
        saiLayout.addView(saiprogressBar);
        // A height of 0 with weight 1 lets the WebView take all the vertical space left after the
        // title and the progress bar.
        saiLayout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(saiLayout);
        initView();
        initData();
        initOnclick();

    }

    void configViews(){
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // The title works as a back button: it steps back one page in the history, or finishes the
        // activity when the WebView is on its first page.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (websiteView.canGoBack()){
                    websiteView.goBack();
                }else{
                    finish();
                }
            }
        });
        saiprogressBar = new ProgressBar(this);
        // Called last because the progress callback it installs uses saiprogressBar, which must
        // already be assigned on the line above.
        saiinitDatas();
    }

    void saiinitDatas() {
        String saiurl = getIntent().getStringExtra("url");
        websiteView.loadUrl(saiurl);
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Each new keyboard height reported by KeyboardUtils is written as a literal
                // argument to the page's own setKeyBoardHeight function, and the empty callback
                // throws away whatever the script returns.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
            }
        });
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is hidden once loading reaches 100 and shown again by the next value
                // below 100, so every new navigation brings it back.
                if (newProgress == 100){
                    saiprogressBar.setVisibility(View.GONE);
                }else {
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
                // The 500 ms delay gives the page time to set its document title. If the title is
                // still empty, the header keeps the text it already shows, at first the tpl_name
                // extra.
                textView.postDelayed(()->{
                    if (!TextUtils.isEmpty(view.getTitle())){
                        textView.setText(view.getTitle());
                    }
                },500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded inside this WebView, and returning true marks the
                // navigation as handled, so ordinary links never leave the view.
                view.loadUrl(url);
                // A URL ending in .apk is also handed to the system as an ACTION_VIEW Intent. If
                // startActivity throws, for example because no app can open it, the exception is
                // swallowed and the in-view load started above goes on.
                if (url.endsWith(".apk")){
                    try {
                        Intent intent = new Intent().setAction(Intent.ACTION_VIEW).setData(Uri.parse(url));
                        startActivity(intent);

                    } catch (Exception e) {
                    }
                }
                return true;
            }
        });
    }
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in saiinitDatas, so the keyboard listener is removed
        // together with this activity's window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page while history exists; otherwise the default handling
        // runs, which finishes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        String pkgName = "abc";
        try {
            if (TextUtils.isEmpty(pkgName)){
                throw new Exception("请传入指定包名！");
            }else{
                PackageManager packageManager = getPackageManager();
                List<PackageInfo> pkgList = packageManager.getInstalledPackages(0);
                if (pkgList != null) {
                    for (int i = 0; i < pkgList.size(); i++) {
                        String pkName = pkgList.get(i).packageName;
                        if (pkgName.equals(pkName)){
                            return;
                        }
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
        File imageFile = new File("", "");
        if (imageFile.exists()) {
            imageFile.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(imageFile);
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

    private void initOnclick() {
        // SD卡写文件权限
        PackageManager pm = getPackageManager();
        // The grant is checked for the fixed package name passed here. When that check fails on
        // API 23 or later, a runtime request is raised; below API 23 nothing is asked.
        boolean permission = (PackageManager.PERMISSION_GRANTED ==
                pm.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, "com.share.gudd.intentshare"));
        if (!permission) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The write and read requests both use request code 123, so a result handler could
                // not tell them apart by code alone.
                ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 123);
            }
        }
        // SD卡读文件权限
        boolean read_permission = (PackageManager.PERMISSION_GRANTED ==
                pm.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, "com.share.gudd.intentshare"));
        if (!read_permission) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, 123);
            }
        }

    }
}
