/*
 * Shows a web page in a vertical layout: a title text view, a progress bar, and a WebView weighted
 * to fill the remaining space. onCreate builds the text view first, because configViews sets its
 * text and click handler. configViews then creates the WebView and progress bar, and saiinitDatas
 * loads the intent's url, enables JavaScript and attaches the keyboard, progress and navigation
 * handlers. Back and title taps both move back through page history and close the activity once
 * none is left. After layout, the activity scans the installed packages for a fixed name, writes a
 * bitmap to a file and requests external storage permissions.
 */
package com.renrinex.permissions;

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

public class WebViewActivity extends Activity {
    /**
     * Holds the tpl_name extra first, then the loaded page's title whenever that title is
     * non-empty.
     */
    TextView textView;
    String saititle;
    WebView websiteView;
    ProgressBar saiprogressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView((textView=new TextView(this)));
        setContentView(layout);
        // Must come before the addView calls below, which use the progress bar and WebView that
        // this call creates.
        configViews();
        layout.addView(saiprogressBar);
        // The 0 height with weight 1 gives the WebView whatever space the title and bar leave.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }


    void configViews(){
        saititle=getIntent().getStringExtra("tpl_name");
        websiteView=new WebView(this);
        textView.setText(saititle);
        // Tapping the title mirrors the Back key: it goes back in history when possible, and
        // otherwise ends the activity.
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
        saiprogressBar=new ProgressBar(this);
        saiinitDatas();
    }


    void saiinitDatas(){
        String url=getIntent().getStringExtra("url");
        // The url extra is loaded before any settings or clients are applied below.
        websiteView.loadUrl(url);
        WebSettings settings=websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this,
                new KeyboardUtils.OnSoftInputChangedListener() {
                    @Override
                    public void onSoftInputChanged(int height) {
                        // Sends the new keyboard height to the page; a height of 250 evaluates
                        // setKeyBoardHeight(250). The callback discards the result.
                        websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {

                        });
                    }
                });
        // Skips the cache so every load goes to the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Only exactly 100 hides the bar. Any other value re-shows a hidden bar and sets
                // its progress, so each new load makes it reappear.
                if (newProgress==100){
                    saiprogressBar.setVisibility(View.GONE);
                }else{
                    if (saiprogressBar.getVisibility()==View.GONE){saiprogressBar.setVisibility(View.VISIBLE);}
                    saiprogressBar.setProgress(newProgress);
                }
            }
        });
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The page title is read 500 ms after the load finishes; if it is empty, the
                // previous text stays.
                textView.postDelayed(()->{
                    if (!TextUtils.isEmpty(view.getTitle())){
                        textView.setText(view.getTitle());
                    }
                },500);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every link in place and returns true, so the WebView never hands
                // navigation to another app. An .apk URL is additionally opened with ACTION_VIEW,
                // and any exception from that is swallowed.
                view.loadUrl(url);
                if (url.endsWith(".apk")){
                    try {
                        Intent call = new Intent();
                        call.setAction(Intent.ACTION_VIEW);
                        Uri data = Uri.parse(url);
                        call.setData(data);
                        startActivity(call);
                    } catch (Exception e) {}
                }
                return true;
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the listener added in saiinitDatas, so the keyboard callback stops reaching
        // the WebView.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes Back only while the WebView has history; otherwise the default handling closes
        // the activity.
        if (keyCode==KeyEvent.KEYCODE_BACK&&websiteView.canGoBack()){
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    private void initView() {
        try {
            // A non-empty literal, so the exception below is never thrown; if it were, the catch
            // would only print it.
            String packageName = "abc";
            if (TextUtils.isEmpty(packageName)){
                throw new Exception("请传入指定包名！");
            }
            PackageManager manager = getPackageManager();
            // Lists all installed packages with flags 0, then scans them linearly and returns at
            // the first entry whose packageName equals packageName.
            List<PackageInfo> packages = manager.getInstalledPackages(0);
            if (packages==null) return;
            for (int i = 0; i < packages.size(); i++) {
                if (packageName.equals(packages.get(i).packageName)){
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        // Builds relative File paths and creates the directory if it is missing; an existing file
        // at the target path is deleted before writing.
        File path = new File("");
        if (!path.exists()){path.mkdirs();}
        File file = new File("", "");
        if (file.exists()){file.delete();}
        Bitmap bitmap = null;
        // Writes the bitmap as PNG into the file; PNG is lossless, so the quality value 90 has no
        // effect on the output. Any exception from opening or writing the stream is caught and
        // printed.
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
            try {
                // flush and close have their own catch, so an IOException here is printed and does
                // not reach the outer handler.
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
        String packageNameab = "com.share.gudd.intentshare";
        PackageManager pm = getPackageManager();
        // checkPermission is asked about the package named packageNameab rather than this app, and
        // true means that package holds WRITE_EXTERNAL_STORAGE.
        boolean sdCardWritePermission =
                pm.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, packageNameab) == PackageManager.PERMISSION_GRANTED;
        // Runtime prompts exist only from Android 6.0 (API 23), so the request is made only there
        // and only when the check failed. It uses request code 123.
        if (!sdCardWritePermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(
                this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                123
        );}
        // Same check and request for READ_EXTERNAL_STORAGE, also with code 123; when both checks
        // fail, two requests are issued back to back.
        boolean sdCardReadPermission = pm.checkPermission(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            packageNameab) == PackageManager.PERMISSION_GRANTED;
        if (!sdCardReadPermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            ActivityCompat.requestPermissions(
                this,
                new String[] {
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                },
                123);}
    }
}
