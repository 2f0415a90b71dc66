/*
 * Shows one web page in a vertical stack: a title TextView, a ProgressBar and a WebView. The URL
 * and the first title come from the Intent's "url" and "tpl_name" extras. The layout is set as
 * content first, and the progress bar and WebView are appended after configViews creates them.
 * Tapping the title or pressing back moves back through WebView history before the activity
 * closes. The other startup steps search the installed packages for a name, write a PNG bitmap to
 * a file, and request storage read and write permissions at runtime.
 */
package com.selnobex.permission;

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

public class PermissionActivity extends Activity {

    TextView textView;

    ProgressBar saiprogressBar;

    String saititle;

    WebView websiteView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        // The layout is already the content view; children added below still appear because the
        // view tree is live.
        setContentView(layout);
        configViews();
        // These addView calls must follow configViews, which creates both views.
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 makes the WebView take all vertical space left after the title
        // and progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        // Null when the extra is absent, which leaves the title blank until a page title is read.
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                } else {
                    finish();
                }
            }
        });
        saiprogressBar = new ProgressBar(this);
        // Called after saiprogressBar exists, because the chrome client set up there updates it
        // during loading.
        saiinitDatas();
    }


    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // The page must define setKeyBoardHeight to react; the evaluation result is
                // ignored.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {
                });
            }
        });
        // LOAD_NO_CACHE always fetches from the network rather than reusing cached content.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar hides at 100 and reappears when a later load reports less than 100.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE)
                        saiprogressBar.setVisibility(View.VISIBLE);
                    saiprogressBar.setProgress(newProgress);
                }
            }
        });
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Waits 500 ms before reading the page title; an empty title keeps the current
                // text.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle()))
                        textView.setText(view.getTitle());
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // All links load in this WebView, and returning true stops default handling. A URL
                // ending exactly in ".apk" is also offered to an ACTION_VIEW intent, and errors
                // starting it are swallowed.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
                        startActivity(intent);
                    } catch (Exception ignored) {
                    }
                }
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the keyboard listener added in saiinitDatas.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while the WebView has history to return to.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        try {
            String packageName = "abc";
            // An empty name throws; the catch below prints the exception and the method ends.
            if (TextUtils.isEmpty(packageName)) {
                throw new Exception("请传入指定包名！");
            }
            PackageManager pManager = getPackageManager();
            // Flag 0 asks for basic package data only. On newer Android versions the list contains
            // only packages visible to this app.
            List<PackageInfo> packageInfo_list = pManager.getInstalledPackages(0);
            if(packageInfo_list==null){
                return;
            }
            for (int i = 0; i < packageInfo_list.size(); i++){
                PackageInfo pinfo = packageInfo_list.get(i);
                String pName = pinfo.packageName;
                // Returns on the first installed package whose name matches; with no match the
                // loop ends without a result.
                if(packageName.equals(pName)){
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        File dir=new File("");
        //判断目录是否存在，若无则创建
        if(!dir.exists())
            dir.mkdirs();
        File file=new File("", "");
        //判断当前目录下，这个文件是否存在，若存在删除，再写入
        if(file.exists()){
            boolean delete = file.delete();
        }
        try {
            //利用IO流，将这个bitmap写入对应的目录列中
            FileOutputStream out=new FileOutputStream(file);
            Bitmap bitmap = null;
            //利用Bitmap包下的compress方法。第一个参数是压缩的格式，因为是PNG格式，
            // 则压缩为Bitmap.CompressFormat.PNG，如果是JPEG格式，压缩的格式为
            // Bitmap.CompressFormat.JPEG。
            // 第二个参数是说明图片的质量，0为最低质量，100为最高质量。
            // 第三个参数就是压缩的数据流了。
            bitmap.compress(Bitmap.CompressFormat.PNG,90,out);
            // Flush and close errors are caught here, so the outer catch sees only failures from
            // opening the stream or compressing.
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
        PackageManager packageManager = getPackageManager();
        // checkPermission reports the grant state for the named package, which need not be this
        // app.
        boolean hasWritePermission = (packageManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, "com.share.gudd.intentshare") == PackageManager.PERMISSION_GRANTED);
        // Runtime requests apply only from API 23 (M). Below that, permissions are granted at
        // install time, so no request is made.
        if(!hasWritePermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){//android6.0以后的权限申请写法
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
        }
        // Read and write are checked and requested separately, and both requests use code 123, so
        // their results arrive under the same code.
        boolean hasReadPermission = (packageManager.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, "com.share.gudd.intentshare") == PackageManager.PERMISSION_GRANTED);
        if(!hasReadPermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){//android6.0以后的权限申请写法
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
        }
    }
}
