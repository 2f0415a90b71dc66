/*
 * Shows a web page in a WebView under a title bar and a progress spinner, using the Intent's "url"
 * extra as the address and "tpl_name" as the first title. onCreate creates textView before
 * configViews, which sets it up and creates the spinner and WebView that the layout then adds.
 * Both the title tap and the back key step back through WebView history, and only the title tap
 * closes the activity when none is left. After the layout is shown, initView scans the installed
 * packages for a name, initData writes a PNG image file, and initOnclick checks the two storage
 * permissions and requests each one that is missing.
 */
package com.fenrofen.storage;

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

public class WeldaVikActivity extends Activity {

    /**
     * Holds the "tpl_name" extra until a page finishes with a non-empty title.
     */
    TextView textView;
    WebView websiteView;
    ProgressBar saiprogressBar;
    String saititle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede configViews, which sets this view's text and listener.
        textView = new TextView(this);
        configViews();
        LinearLayout saiLayout = new LinearLayout(this);
        saiLayout.setOrientation(LinearLayout.VERTICAL);
        saiLayout.addView(textView);
        saiLayout.addView(saiprogressBar);
        // Height 0 with weight 1 gives the WebView all the vertical space not used by the title
        // and spinner.
        saiLayout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(saiLayout);
        // Runs after setContentView; initOnclick may show permission dialogs right at startup.
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // One tap goes back one history step, and the activity finishes only when there is no
        // history.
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
        String saiurl = getIntent().getStringExtra("url");
        websiteView.loadUrl(saiurl);
        WebSettings setting = websiteView.getSettings();
        setting.setJavaScriptEnabled(true);
        // Each keyboard height is sent to the page through its setKeyBoardHeight function, and the
        // returned value is discarded.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", tetwee -> {

                });
            }
        });
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // 100 hides the spinner; lower values show it again and update its progress.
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
                // Updates the title 500 ms after loading ends, and only when the page title is
                // non-empty.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every link in this WebView; true means the WebView does no loading of its
                // own.
                view.loadUrl(url);
                // ".apk" links are also sent out as ACTION_VIEW Intents, and any exception is
                // discarded.
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri contentUrl = Uri.parse(url);
                        intent.setData(contentUrl);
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
        // Pairs with the registration in saiinitDatas.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Goes back in the WebView when possible and consumes the key; otherwise default handling
        // runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (websiteView.canGoBack()) {
                websiteView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 初始化View
     */
    private void initView() {

        try {
            //根据包名判断是否安装了指定的应用
            //如果安装有此应用，则直接返回
            String packName = "abc";

            // An empty name raises an Exception that the catch below only prints.
            if (TextUtils.isEmpty(packName)) {
                throw new Exception("请传入指定包名！");
            } else {
                PackageManager pm = getPackageManager();

                // Flags 0 asks only for basic package info; from API 30 the list holds only
                // packages this app is allowed to see.
                List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
                if (packageInfos != null) {
                    for (int i = 0; i < packageInfos.size(); i++) {
                        String packName2 = packageInfos.get(i).packageName;
                        if (packName.equals(packName2)) {
                            // Stops at the first match, so later entries are not checked.
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        //创建目录和文件
        File dir = new File("");
        // Creates the directory only when it does not exist.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        //删除已存在的该路径下的，同名的图片文件
        File imageCreate = new File("", "");
        // Removes an existing file first, so the new image replaces it.
        if (imageCreate.exists()) {
            imageCreate.delete();
        }

        //保存图片到指定路径，并设置保存画质
        try {
            FileOutputStream fosCreateBmp = new FileOutputStream(imageCreate);
            Bitmap bitmap = null;
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fosCreateBmp);
            try {
                fosCreateBmp.flush(); // 等待数据流输出完毕
                fosCreateBmp.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            // Any failure while opening or writing is printed and swallowed, so initData never
            // throws into onCreate.
            e.printStackTrace();
        }

    }

    /**
     * 适配6.0权限
     */
    private void initOnclick() {
        //先判断有没有权限 ，没有就在这里进行权限的申请
        final String permission = "android.permission.WRITE_EXTERNAL_STORAGE";
        final String packageName = "com.share.gudd.intentshare";
        final String permission_read = "android.permission.READ_EXTERNAL_STORAGE";
        PackageManager packageManager = getPackageManager();
        //判断是否拥有写SD卡的权限
        boolean aBoolean = packageManager.checkPermission(permission, packageName) == PackageManager.PERMISSION_GRANTED;
        if (!aBoolean) {
            // Runtime permission requests exist only from API 23, so older versions skip the
            // request.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //申请
                ActivityCompat.requestPermissions(this, new String[]{permission}, 123);
            }
        }

        //判断是否拥有读SD卡的权限
        boolean aBooleanRead = packageManager.checkPermission(permission_read, packageName) == PackageManager.PERMISSION_GRANTED;
        // The read check runs even when a write request was just made, so two separate requests
        // can be made, both with code 123.
        if (!aBooleanRead) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //申请
                ActivityCompat.requestPermissions(this, new String[]{permission_read}, 123);
            }
        }
    }

}
