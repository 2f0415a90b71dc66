/*
 * Shows a web page in a one-screen WebView, with a title bar and a progress bar. Back navigation
 * goes through the page history first, and the title follows the loaded page. Once the views are
 * built, onCreate reads a JSON array of strings stored under "key" twice: once from the default
 * SharedPreferences and once through SPUtils. It then works out the free space on external
 * storage.
 */
package com.fenrofen.preferences;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 站点详情Activity
 */
public class WebViewActivity extends Activity {

    /**
     * Created in configViews, so every method that uses it depends on onCreate calling configViews
     * first.
     */
    WebView websiteView;
    TextView textView;
    String saititle;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // configViews writes to this TextView, so it must be created before that call.
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);

        // Creates the progress bar and WebView that the next two lines add to the layout.
        configViews();
        layout.addView(saiprogressBar);
        // A zero height with weight 1 gives the WebView all the space left below the title and the
        // progress bar.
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
            public void onClick(View view) {
                // A tap on the title goes back one page, or finishes the activity when the WebView
                // has no history.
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
        // The page starts loading before JavaScript, the cache mode and the clients below are set.
        websiteView.loadUrl(url);
        WebSettings settings = websiteView.getSettings();
        // 启用支持 Javascript
        settings.setJavaScriptEnabled(true);
        // Passes each keyboard height change to the page's setKeyBoardHeight function. onDestroy
        // undoes this registration.
        KeyboardUtils.registerSoftInputChangedListener(this, height -> {
            websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
            });
        });
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Hides the bar at 100 and otherwise shows it with the current percentage, so each
                // new navigation re-shows it.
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
                // After a 500 ms delay, a non-empty page title replaces the "tpl_name" text.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }

                }, 500L);
            }

            //在跳转链接时强制在当前webview中加载
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keeps navigation inside this WebView. The true returned below tells the WebView
                // not to load the URL itself.
                view.loadUrl(url);
                // Only URLs ending exactly in lowercase ".apk" are also handed to another app
                // through ACTION_VIEW.
                if (url.endsWith(".apk")) {
                    try {
                        Intent i = new Intent();
                        i.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(url);
                        i.setData(uri);//Url 就是你要打开的网址
                        // Errors from starting that activity are caught and ignored.
                        WebViewActivity.this.startActivity(i);
                    } catch (Exception ex) {
                    }
                }
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in saiinitDatas through this activity's window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key goes back in page history while there is any, and otherwise gets the
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();   //后退
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void initView() {

        List<String> datas = new ArrayList<>();
        // Null when nothing is stored under "key".
        String string = PreferenceManager.getDefaultSharedPreferences(this).getString("key", null);

        //获取数据
        try {
            Gson gson = new Gson();
            // Parse failures are caught below, including text that is not a JSON array, and the
            // list keeps the elements added before the failure.
            JsonArray jsonElements = new JsonParser().parse(string).getAsJsonArray();
            for (JsonElement jsonElement : jsonElements) {
                //解析Bean并添加到list
                datas.add(gson.fromJson(jsonElement, String.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        List<String> datas = new ArrayList<>();
        String string = SPUtils.getInstance().getString("key");
        // Missing or blank values end the method here. A non-array value makes getAsJsonArray
        // throw, and nothing in this method catches it.
        if (TextUtils.isEmpty(string)) return;
        //获取数据
        Gson gson = new Gson();
        JsonArray jsonElements = JsonParser.parseString(string).getAsJsonArray();
        for (JsonElement jsonElement : jsonElements) {
            //解析Bean并添加到list
            datas.add(gson.fromJson(jsonElement, String.class));
        }
    }

    private void initOnclick() {
        // Free space is computed only while external storage is mounted. Otherwise the method does
        // nothing.
        String memStatus = android.os.Environment.getExternalStorageState();

        // 判断是否插入SD卡
        if (memStatus.equals(android.os.Environment.MEDIA_MOUNTED)) {
            File pathFile = android.os.Environment.getExternalStorageDirectory();
            StatFs statfs = new StatFs(pathFile.getPath());
            // 获取SDCard上每个block的SIZE
            long nBlocSize = statfs.getBlockSizeLong();
            // 获取可供程序使用的Block的数量
            long nAvailaBlock = statfs.getAvailableBlocksLong();
            // 计算 SDCard 剩余大小
            long nSDFreeSize = nAvailaBlock * nBlocSize;
            // Free bytes are available blocks times block size, so 250000 blocks of 4096 bytes
            // give 1024000000 bytes. formatFileSize turns that into a readable size string.
            Formatter.formatFileSize(this, nSDFreeSize);
        }

    }
}
