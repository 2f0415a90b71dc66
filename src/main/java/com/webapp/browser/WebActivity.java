/*
 * Hosts one web page whose address comes from the launching Intent's "url" extra and whose
 * starting title comes from "tpl_name". The screen is a vertical stack of a title bar, a progress
 * spinner and the page, which fills the remaining space. onCreate builds the layout, and
 * configViews creates the WebView and spinner before handing off to saiinitDatas, which starts the
 * load and connects progress, title updates and soft-keyboard height reporting. Back navigation,
 * from a title tap or the hardware key, walks WebView history before it closes the activity. After
 * layout, onCreate runs three more startup steps, the last of which asks for external storage
 * permissions.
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

public class WebActivity extends Activity {


    WebView websiteView;
    TextView textView;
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
        // configViews is what creates saiprogressBar and websiteView, so it has to run before the
        // two addView calls below, which would otherwise receive null views.
        configViews();
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 gives the WebView all vertical space left over after the
        // title and the spinner.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView(); //检查是否安装指定应用
        initData(); //保存图片
        initOnclick();
    }

    void configViews() {
        // If the extra is missing, the title is null and the bar stays blank until onPageFinished
        // can put in a page title.
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);

        textView.setText(saititle);
        // The title doubles as a back button: it steps back one page while WebView history exists
        // and finishes the activity only once none is left.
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
        // Every soft-keyboard height change is pushed into the page by calling its global
        // setKeyBoardHeight function, so a height of 600 runs setKeyBoardHeight(600). The script's
        // return value is ignored.
        KeyboardUtils.registerSoftInputChangedListener(WebActivity.this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        });
        // LOAD_NO_CACHE makes every load go to the network instead of reusing HTTP-cached
        // responses.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The spinner hides at 100 and shows again on the first lower value, so each new
                // navigation brings it back.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);
                } else {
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
                // The title is read 500 ms after the load finishes. An empty title leaves the
                // current text, so an untitled page keeps the Intent's title or the previous
                // page's.
                textView.postDelayed(() -> {
                    if (TextUtils.isEmpty(view.getTitle())) {
                        return;
                    }
                    textView.setText(view.getTitle());
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded inside this WebView, and returning true stops WebView from
                // handling it a second time. Links ending in ".apk" are also handed to any app
                // that views that URI, and a failure such as no matching activity is swallowed.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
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
        // Removes the keyboard listener set up in saiinitDatas so it stops calling into a WebView
        // whose activity has ended.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is given to the WebView only while it has history; otherwise the default
        // handling runs and finishes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        try {
            if (TextUtils.isEmpty("abc")) {
                throw new Exception("请传入指定包名！");
            } else {
                PackageManager packageManager = getPackageManager();
                List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
                if (null != pinfo) {
                    for (int i = 0; i < pinfo.size(); i++) {
                        PackageInfo pinfos = pinfo.get(i);
                        String pkName = pinfos.packageName;
                        //是否安装应用
                        if ("abc".equals(pkName)) {
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        //创建圖片并且储存、
        File apkFile = new File("");
        if (!apkFile.exists()) {
            apkFile.mkdirs();//建立资料夹
        }

        File file = new File("", "");
        if (file.exists()) {
            file.delete();//如果以存在就删除重新建立
        }

        Bitmap bitmap = null;
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);//将保存的图片储存

            try {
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
        PackageManager packageManager = getPackageManager();

        // Permission state is checked for the named package rather than for this app. On Android
        // 6.0 (API 23) and later, write access and then read access are each requested on their
        // own under request code 123, and this class does not override the result callback.
        boolean haspermission = (PackageManager.PERMISSION_GRANTED == packageManager.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", "com.share.gudd.intentshare"));

        if (!haspermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(WebActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
        }

        haspermission = (PackageManager.PERMISSION_GRANTED == packageManager.checkPermission("android.permission.READ_EXTERNAL_STORAGE", "com.share.gudd.intentshare"));

        if (!haspermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(WebActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
        }

    }
}
