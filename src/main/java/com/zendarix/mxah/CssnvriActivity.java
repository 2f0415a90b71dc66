/*
 * Hosts a page from the "url" extra in a code-built screen: a title, a progress bar and a WebView.
 * onCreate adds the title, and configViews then creates the WebView and progress bar and starts
 * loading through saiinitDatas. Only after that are both views attached to the layout. The title
 * tap and the back key share one rule, step back in history or else close. onCreate then looks for
 * a named package among installed apps, writes an image file into a directory it creates on
 * demand, and requests storage permissions on Android 6.0 and later.
 */
package com.zendarix.mxah;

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

public class CssnvriActivity extends Activity {
    /**
     * Shows tpl_name first and then the loaded page's title, half a second after each page
     * finishes, when that title is not empty.
     */
    TextView textView;

    String saititle;
    /**
     * Built in configViews; every later use, including addView in onCreate, depends on that call
     * coming first.
     */
    WebView websiteView;
    ProgressBar saiprogressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // Must come before the addView calls below because it creates both views they attach.
        configViews();
        layout.addView(saiprogressBar);
        // Zero height plus weight 1 stretches the WebView over whatever space the title and
        // progress bar leave.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }
    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // The title doubles as a back button: one history step while the WebView can go back,
        // otherwise finish.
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
        // The page starts loading here, before JavaScript, caching and the clients below are set
        // and before the view joins the layout.
        websiteView.loadUrl(url);
       WebSettings  settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Each keyboard height change is forwarded as a call to setKeyBoardHeight in the page,
        // with the result discarded; the listener lives until onDestroy.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
               websiteView.evaluateJavascript("javascript:setKeyBoardHeight("+height+")",value ->{});
            }
        });
        // No cache: every load goes to the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Any progress below 100 makes the bar visible again, so a later navigation shows
                // it after an earlier one hid it.
                if (newProgress == 100) {

                    //加载完毕进度条消失
                    saiprogressBar.setVisibility(View.GONE);

                } else {

                    //开始加载
                    if (saiprogressBar.getVisibility() == View.GONE)

                        //设置进度条可现实
                        saiprogressBar.setVisibility(View.VISIBLE);

                    //设置进度条
                    saiprogressBar.setProgress(newProgress);

                }
            }
        });

        websiteView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Reads the title 500 ms after loading ends, posted on the UI thread; if it is
                // empty the old text stays.
                textView.postDelayed(()->{
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());//obtain web page title here
                    }
                },500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same view, and returning true stops WebView from
                // handling it itself. A URL ending in ".apk" additionally fires an ACTION_VIEW
                // intent for another app, and any exception from that is ignored.
                view.loadUrl(url);//重写此方法表明点击网页里面的链接还是在当前的webView里跳转，不跳到浏览器那边
                if (url.endsWith(".apk")) {//判断是否是下载
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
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
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // History first: Back goes to the previous page while there is one, and only then does the
        // default handling finish the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Compares each installed package's name with mPackageName and returns at the first match;
     * every path returns the same way, and any exception is printed. On Android 11 and later the
     * list holds only the packages visible to this app.
     */
    private void initView() {
        try {
// 必需 指定包名
            String mPackageName = "abc";
            if(TextUtils.isEmpty(mPackageName)) {

                throw new Exception("请传入指定包名！");
            }
//获取所有已安装程序的包信息
            List<PackageInfo> packages = getPackageManager()
                    .getInstalledPackages(0);
            if(packages != null) {

                // Linear scan of all installed packages, so the cost grows with the number of
                // installed apps.
                for(int i = 0; i < packages.size(); i++) {

                    String packName = packages.get(i).packageName;
                    if(mPackageName.equals(packName)) {

                        return;
                    }
                }
                return;
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes sure the target directory exists, removes any old file of the same name, then opens a
     * stream to write PNG data into the file. Any exception is printed.
     */
    private void initData() {
        //定义文件保存的路径
        String dirPath = "";
        File dirFile = new File(dirPath);
        // mkdirs also creates missing parent directories; its result is not checked.
        if(!dirFile.exists()){
            dirFile.mkdirs();
        }
        File myCaptureFile = new File(dirPath, "");
        // Deleting first means the stream below always starts with a new file instead of writing
        // over an old one.
        if (myCaptureFile.exists()) {
            myCaptureFile.delete();
        }
        // 创建输出文件流
        try {
            // 创建输出文件流
            FileOutputStream out = new FileOutputStream(myCaptureFile);

            Bitmap bm = null;
            // 将采集到的图片输出到文件流
            bm.compress(Bitmap.CompressFormat.PNG, 90, out);
            try {
                // Flush and close sit in their own try, so an IOException here is printed without
                // reaching the outer handler.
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
     * Checks two storage permissions one at a time, and for each one not granted on Android 6.0 or
     * later asks the user at runtime with request code 123.
     */
    private void initOnclick() {
        PackageManager pm= this.getPackageManager();
        // checkPermission is asked about the package named in the string, not about this app.
        boolean permission = (PackageManager.PERMISSION_GRANTED ==
                pm.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", "com.share.gudd.intentshare"));
        if (!permission&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                    123);
        }

        // Read access is checked separately, so two permission dialogs can be requested back to
        // back.
        permission = (PackageManager.PERMISSION_GRANTED ==
                pm.checkPermission("android.permission.READ_EXTERNAL_STORAGE", "com.share.gudd.intentshare"));
        if (!permission&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"},
                    123);
        }
    }

}
