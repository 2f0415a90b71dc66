/*
 * Shows a web page from the intent extra "url" in a WebView, under a title TextView and a
 * ProgressBar, all created in code in a vertical LinearLayout. configViews creates the WebView and
 * progress bar and starts the load before onCreate adds them to the layout, so that order must
 * hold. Back navigation, through a title tap or the back key, walks WebView history before
 * finishing. Keyboard height changes reach the page through a JavaScript call until onDestroy
 * unregisters the listener. After layout, initView scans installed packages, initData tries to
 * write an image file, and initOnclick requests storage permissions when another package lacks
 * them.
 */
package com.caltefen.mjzqia;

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

public class VjafmActivity extends Activity {


    String saititle;
    WebView websiteView;
    TextView textView;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView  = new TextView(this);
        LinearLayout saiLayout = new LinearLayout(this);
        saiLayout.setOrientation(LinearLayout.VERTICAL);
        saiLayout.addView(textView);
        setContentView(saiLayout);
        // Creates the WebView and progress bar; the addView calls after it depend on both being
        // non-null.
        configViews();
        saiLayout.addView(saiprogressBar);
        // Height 0 with weight 1 gives the WebView all vertical space left after the title and
        // progress bar.
        saiLayout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews(){
        // May be null when the extra is missing; the TextView then shows empty text until a page
        // title arrives.
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
       
        textView.setText(saititle);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title tap acts as back: it goes one page back in the WebView, or closes the
                // activity at the first page.
                if(websiteView.canGoBack()){
                    websiteView.goBack();
                }else{
                    finish();
                }
            }
        });

        saiprogressBar = new ProgressBar(this);
       
        saiinitDatas();
    }
    
    void saiinitDatas(){
        String url = getIntent().getStringExtra("url");
        // Loading begins before the settings and clients below are attached to the WebView.
        websiteView.loadUrl(url);
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // For a keyboard height of 500, the page receives
                // "javascript:setKeyBoardHeight(500)". The callback discards whatever the function
                // returns.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
                });
            }
        });
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Any value below 100 shows the bar if it was hidden and sets its level. For
                // example, 70 sets 70, and 100 hides the bar.
                if (newProgress == 100) {
                    
                    saiprogressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE){
                        saiprogressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    }
                    saiprogressBar.setProgress(newProgress);//设置进度值
                }
            }

        });
        
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read after a 500 ms delay and applied only when non-empty, so pages
                // without a title keep the previous text.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }


                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // All links stay in this WebView, and returning true tells the WebView the app
                // handled the URL. ".apk" URLs are also sent to an ACTION_VIEW intent, and any
                // exception from that is ignored.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    }catch (Exception ignored){

                    }

                }
                return true;
            }
        });

    }


    

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in saiinitDatas so keyboard callbacks stop with the activity.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first pops WebView history. With none left, default handling closes the activity.
        if(keyCode==KeyEvent.KEYCODE_BACK&&websiteView.canGoBack()){
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



    /**检测初始化信息*/
    private void initView() {
        try {
            // The name is a non-empty literal, so the exception below is never thrown from here.
            String packageName = "abc";
            if (TextUtils.isEmpty(packageName)){
                throw new Exception("请传入指定包名！");
            }
            PackageManager pm = getPackageManager();
            //获取手机内所有应用
            List<PackageInfo> paklist = pm.getInstalledPackages(0);
            if(paklist!=null){
                for (int i = 0; i < paklist.size(); i++) {
                    PackageInfo pak = paklist.get(i);
                    // Stops at the first package whose name matches; with no match, the loop
                    // visits every entry.
                    if(packageName.equals(pak.packageName)){
                        break;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }



    /**初始化数据*/
    private void initData() {
        File path = new File("");
        if (!path.exists()) {
            path.mkdirs();
        }
        File fo = new File("","");
        if (fo.exists()) {
            fo.delete();
        }
        Bitmap bmp  = null;
        //图片生成图片文件
        try {
            // Any exception from opening the stream or compressing is caught by the outer catch
            // and only printed; the inner catch covers only flush and close.
            FileOutputStream out = new FileOutputStream(fo);
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            try {
                out.flush();
                out.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**设置点击事件*/
    private void initOnclick() {

        PackageManager pm = getPackageManager();
        //获得写入权限 -> 检测当前是否拥有指定权限 -> 如果有则返回0 -> 如果没有则返回-1 -> 与0比较，相等说明有写入权限，不等说明没有写入权限
        int writePermission = pm.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", "com.share.gudd.intentshare");
        // Runtime requests below are made only from API 23, where dangerous permissions must be
        // granted at run time. Each missing permission gets its own request, both with request
        // code 123.
        int readPermission = pm.checkPermission("android.permission.READ_EXTERNAL_STORAGE", "com.share.gudd.intentshare");

        // 没有写入权限
        if (!(writePermission == 0) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //动态获取写入权限
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 123);
        }
        // 没有读取权限
        if (!(readPermission == 0) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //动态获取读取权限
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 123);
        } 

    }

}
