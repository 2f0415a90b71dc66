/*
 * Shows one web page whose address and starting title come from the launching intent, in a
 * vertical column of title text, progress bar and WebView. onCreate first shows the bare title and
 * then calls configViews, which builds the full layout as the content view and calls saiinitDatas
 * to configure the WebView and start loading it. onCreate then runs the package scan, the icon
 * file write and the storage permission requests, in that order. The title tap and the back key
 * both go back in WebView history while possible and otherwise finish. Every link stays in this
 * WebView, and links ending in .apk are also handed to the system.
 */
package com.webapp.browser;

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

public class WebBrowserActivity extends Activity {

    /**
     * Created in configViews and used by the title click handler, the back key and every WebView
     * callback.
     */
    WebView websiteView;
    /**
     * Starting title from the "tpl_name" extra, shown until a page reports a non-empty title.
     */
    String saititle;

    TextView textView;

    /**
     * Shown during a load and hidden when progress reaches 100.
     */
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        textView = new TextView(WebBrowserActivity.this);
        // The bare title is the content view only until configViews replaces it with the full
        // layout.
        setContentView(textView);

        // Creates the WebView, progress bar and layout, and starts the first page load.
        configViews();
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the title goes back one page while history exists, otherwise it finishes
                // the activity.
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                } else {
                    finish();
                }
            }
        });

        saiprogressBar = new ProgressBar(this);
        LinearLayout saiLayout = new LinearLayout(this);
        saiLayout.setOrientation(LinearLayout.VERTICAL);
        // Replacing the content view detaches textView from it. This has to happen before
        // addView(textView), because a view can have only one parent.
        setContentView(saiLayout);
        saiLayout.addView(textView);
        saiLayout.addView(saiprogressBar);
        // Height 0 with weight 1 lets the WebView fill the height left below the title and
        // progress bar.
        saiLayout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        // Runs after the layout exists, since its callbacks update the progress bar and the title.
        saiinitDatas();
    }

    void saiinitDatas() {
        String saiurl = getIntent().getStringExtra("url");
        // The "url" extra goes straight to the WebView, without a null or scheme check.
        websiteView.loadUrl(saiurl);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        //监听软键盘状态
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            // Forwards each keyboard height to the page's setKeyBoardHeight function; for example,
            // a closed keyboard gives 0 and runs setKeyBoardHeight(0). The returned value is
            // ignored.
            @Override
            public void onSoftInputChanged(int height) {
                //height就是键盘高度，收起height为0.展开height>0
                String js = "javascript:setKeyBoardHeight(" + height + ")";
                websiteView.evaluateJavascript(js, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        });

        // All loads skip the cache and go to the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden. Below 100, e.g. 70, it is made visible if it was
                // hidden and set to 70, so each new load shows it again.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE) {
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
                // The title is read 500 ms after the page finishes, and an empty title leaves the
                // current text in place.
                textView.postDelayed(()->{
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                },500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation loads in this WebView, and returning true keeps the default
                // handling from running too.
                view.loadUrl(url);
                // A URL ending in .apk is also sent to the system with ACTION_VIEW; any exception,
                // such as no app able to handle it, is ignored.
                if(url.endsWith(".apk")){
                    try{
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
        // Removes the keyboard listener that saiinitDatas registered for this window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through WebView history first; only with no history left does the default
        // handling close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /*
            检查指定包名的应用是否已安装
         */
    private void initView() {
        try {
            // Compares each installed package name with this literal and returns at the first
            // match; exceptions are only printed.
            String xml = "abc";

            if (TextUtils.isEmpty(xml)) {
                throw new Exception("请传入指定包名！");
            }

            PackageManager packageManager = this.getPackageManager();

            List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);

            if (packageInfoList != null) {
                //遍历应用集合
                for (int i = 0; i < packageInfoList.size(); i++) {
                    //取到下标为i的应用
                    String packageC = packageInfoList.get(i).packageName;

                    //如果在已安装列表中存在此应用，那就走吧
                    if (xml.equals(packageC)) {
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*
            初始化图标存放目录
         */
    private void initData() {
        String sysIcon = "";
        File file = new File(sysIcon);

        if (!file.exists()) {
            // Creates the directory and any missing parents when the path is absent.
            file.mkdirs();
        }

        //创建文件流，存放图片
        Bitmap b = null;

        File tmpFile = new File(sysIcon, "");
        
        if(tmpFile.exists()){
            tmpFile.delete();
        }
        
        try{
            // Writes the bitmap as PNG, where the quality value 90 is ignored. Errors from opening
            // the stream or compressing are printed, not rethrown.
            FileOutputStream fos = new FileOutputStream(tmpFile);

            b.compress(Bitmap.CompressFormat.PNG, 90, fos);

            try {
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /*
            申请读写权限
         */
    private void initOnclick() {
        //6.0以上需要获取读写权限
        PackageManager pm = this.getPackageManager();//获得PackageManager对象
        //权限写SD
        boolean permission_sd = (PackageManager.PERMISSION_GRANTED ==
                pm.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", "com.share.gudd.intentshare"));
        // Each storage permission is checked for the named package and requested on its own on
        // Android 6.0 and later, both with request code 123. Earlier versions grant these at
        // install time.
        if (!permission_sd && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
        }
        //权限读SD
        boolean permission_sdr = (PackageManager.PERMISSION_GRANTED ==
                pm.checkPermission("android.permission.READ_EXTERNAL_STORAGE", "com.share.gudd.intentshare"));
        if (!permission_sdr && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
        }
    }
}
