/*
 * Shows a web page from the launching intent in a WebView below a title line and a progress
 * spinner, and at startup asks for external storage access. configViews builds the views and,
 * through saiinitDatas, loads the "url" extra with JavaScript on, no caching, a keyboard height
 * bridge and clients for progress, title and links. The title tap and the back key walk back
 * through WebView history before the activity finishes. onCreate must call configViews before
 * adding the spinner and WebView, because those fields are created there. initOnclick runs last
 * and checks read and write storage permissions in turn, requesting each one that is not granted.
 */
package com.lorrotor.qeln;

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

public class OtuvActivity extends Activity {
    /**
     * Null until configViews runs; the listeners created here all dereference it.
     */
    WebView websiteView;
    TextView textView;
    /**
     * Holds the "tpl_name" extra used as the initial title text.
     */
    String saititle;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // Creates saiprogressBar and websiteView, which must exist before the next two lines add
        // them to the layout.
        configViews();
        layout.addView(saiprogressBar);
        // A zero height with weight 1 lets the WebView fill exactly the vertical space left after
        // the title and the spinner.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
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
            public void onClick(View v) {
                // Goes back one page per tap and finishes the activity only when the history is
                // empty.
                if (websiteView.canGoBack()){
                    websiteView.goBack();
                    return;
                }
                OtuvActivity.this.finish();
            }
        });
        saiprogressBar = new ProgressBar(this);
        // Needs both websiteView and saiprogressBar assigned, so it is called after they are
        // created.
        saiinitDatas();
    }

    void saiinitDatas() {
        String string = getIntent().getStringExtra("url");
        websiteView.loadUrl(string);
        WebSettings saiset = websiteView.getSettings();
        saiset.setJavaScriptEnabled(true);
        // Forwards each keyboard height change to the page's setKeyBoardHeight function, for
        // example height 0 when the keyboard closes; the returned value is discarded.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {
                });
            }
        });
        // Every load bypasses the cache and goes to the network.
        saiset.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Hidden at 100 and made visible again for any lower value, so each new load shows
                // the spinner again.
                if (newProgress == 100) {
                    //加载完毕进度条消失
                    saiprogressBar.setVisibility(View.GONE);
                } else {
                    //更新进度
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
                // The title is read 500 ms after the load finishes, and it replaces the text only
                // when it is non-empty.
                textView.postDelayed(() -> {
                    // 获取网页标题
                    String webtitle = view.getTitle();
                    if (!TextUtils.isEmpty(webtitle)) {
                        textView.setText(webtitle);
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // All link clicks stay inside this WebView because true is returned. URLs ending
                // in ".apk" are additionally offered to a VIEW intent, and failures to start it
                // are ignored.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        OtuvActivity.this.startActivity(intent);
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
        // Unregisters the keyboard listener added in saiinitDatas.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only consumes back while the WebView has history; otherwise the activity's default back
        // handling applies.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        try {
            if (TextUtils.isEmpty("abc")) {
                throw new Exception("请传入指定包名！");
            }
            PackageManager manager = getPackageManager();
            // 获取手机系统的所有APP包名，然后进行一一比较
            List<PackageInfo> infoList = manager.getInstalledPackages(0);
            if (infoList != null) {
                for (int i = 0; i < infoList.size(); i++) {
                    if ("abc".equals(infoList.get(i).packageName)) {
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        File file = new File("");
        if (!file.exists()) {//如果文件夹不存在
            file.mkdirs();//创建文件夹
        }
        // 生成文件
        File ftemp = new File("", "");
        if (ftemp.exists()) {
            ftemp.delete();
        }
        try {
            // 数据写入到这个文件中
            FileOutputStream fos = new FileOutputStream(ftemp);
            // 将bitmap编码为png格式保存到指定的outputStream中
            Bitmap bitmap = null;
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);

            try {
                //刷新管道的缓存数据到文件
                fos.flush();
                //关闭文件数据写入管道
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initOnclick() {
        // 申请写入权限
        PackageManager pkgManager = getPackageManager();
        // The check is made against the package name given here, not looked up from this app, and
        // only PERMISSION_GRANTED counts as granted.
        boolean writePermission = pkgManager.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", "com.share.gudd.intentshare") == PackageManager.PERMISSION_GRANTED;
        if (!writePermission) {
            // 版本判断，调用系统的权限设置.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] str = {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                };
                // Request code 123 is what the permission result callback will receive for this
                // request.
                ActivityCompat.requestPermissions(this, str, 123);
            }
        }
        // Checked separately, so read access can still be requested even when the write request
        // above was already issued.
        boolean readPermission = pkgManager.checkPermission("android.permission.READ_EXTERNAL_STORAGE", "com.share.gudd.intentshare") == PackageManager.PERMISSION_GRANTED;
        if (!readPermission) {
            // 版本判断，调用系统的权限设置.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] str = {
                        Manifest.permission.READ_EXTERNAL_STORAGE
                };
                // Reuses code 123, so a result callback cannot tell this request apart from the
                // write request by its code.
                ActivityCompat.requestPermissions(this, str, 123);
            }
        }
    }


}
