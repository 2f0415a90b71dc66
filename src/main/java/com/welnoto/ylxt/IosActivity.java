/*
 * Shows a web page in a WebView under a tappable title and a progress bar, taking the address and
 * first title from the launching intent's "url" and "tpl_name" extras. onCreate builds the layout,
 * and configViews creates the views and, through saiinitDatas, starts loading and sets up the
 * JavaScript, keyboard, progress and navigation handlers. The back key and taps on the title step
 * back through page history before closing the activity. initData then removes, on a single
 * background thread, log files whose names carry a yyyy_MM_dd date at or past the configured
 * retention age. Application meta-data is read last.
 */
package com.welnoto.ylxt;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FilenameFilter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IosActivity extends Activity {

    WebView websiteView;
    String saititle;
    TextView textView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        this.setContentView(layout);
        // configViews creates saiprogressBar and websiteView, so it has to run before the two
        // addView calls below, which would otherwise receive null.
        configViews();
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 gives the WebView all vertical space left under the title
        // and progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    // 初始化页面
    void configViews() {
        // Null when the extra is absent, leaving the title blank until a page title arrives after
        // loading.
        saititle = getIntent().getStringExtra("tpl_name");
        // 1. 初始化WebView
        websiteView = new WebView(this);
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the title behaves like the back key: step back in history first, finish
                // only when there is none.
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

    //ProgressBar
    ProgressBar saiprogressBar;

    //初始化数据
    void saiinitDatas() {

        //1.WebView
        String nowurl = getIntent().getStringExtra("url");
        websiteView.loadUrl(nowurl);

        WebSettings webSettings = websiteView.getSettings();//可对webview进行设置
        webSettings.setJavaScriptEnabled(true);//是否允许运行网页js代码

        //软键盘弹起输入处理监听
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Sends the new soft keyboard height to a page function setKeyBoardHeight, for
                // example setKeyBoardHeight(0) when the keyboard hides; the returned value is
                // ignored.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" +height+")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
            }
        });


        // Every load skips the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        //2.加载进度条
        websiteView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden; any lower value, say 40, makes it visible again if
                // hidden and sets it to 40, so each new navigation brings the bar back.
                if(newProgress==100){
                    saiprogressBar.setVisibility(View.GONE);//加载完网页进度条消失
                }
                else{
                    if(saiprogressBar.getVisibility()==View.GONE)
                        saiprogressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    saiprogressBar.setProgress(newProgress);//设置进度值
                }
            }
        });

        //3.设置Web视图
        websiteView.setWebViewClient (new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded inside this WebView and true is returned so nothing else
                // handles it; URLs ending in ".apk" are also offered to ACTION_VIEW, and an
                // exception such as no matching app is swallowed.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri data = Uri.parse(url);
                        intent.setData(data);
                        startActivity(intent);
                    } catch (Exception e) {
                        // ignore
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The 500 ms delay gives the page time to set its title; an empty title keeps the
                // current text.
                textView.postDelayed(() -> {
                    if(!TextUtils.isEmpty(view.getTitle())){
                        textView.setText(view.getTitle());
                    }
                },500);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the keyboard listener registered in saiinitDatas.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    // 返回键处理
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a back press with history left is consumed here; otherwise the default handling
        // runs, which finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    String date;
    String filePath;
    String key;
    /**
     * Shared LogUtils settings; its directory and save-days values drive initView and initData.
     */
    private LogUtils.Config CONFIG = LogUtils.getConfig();

    private void initView() {
        String dir2 = CONFIG.getDir();
        File file = new File(dir2);
        file.exists();
        // The filter accepts every entry, so files holds all entries of the log directory, or null
        // when it cannot be listed.
        File[] files = file.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return true;
            }
        });
        if (files != null) Collections.addAll(new ArrayList<File>(), files);
    }

    private static final String LINE_SEP = System.getProperty("line.separator");
    private static final Map<String, Gson> GSONS = new ConcurrentHashMap<>();
    private static final byte TYPE_BOOLEAN = 0;
    private static final byte TYPE_INT = 1;
    private static final byte TYPE_LONG = 2;
    private static final byte TYPE_DOUBLE = 3;
    private static final byte TYPE_STRING = 4;
    private static final byte TYPE_JSON_OBJECT = 5;
    private static final byte TYPE_JSON_ARRAY = 6;
    /**
     * One worker thread, so file deletions run one at a time and off the main thread.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private static Gson createGson() {
        // serializeNulls writes null fields out, and disableHtmlEscaping keeps characters like <
        // and & unescaped.
        return new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    }

    private void initData() {
        // Zero or negative save days means logs are kept, so nothing is deleted.
        if (CONFIG.getSaveDays() <= 0) return;
        date = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault()).format(new Date());
        // Today's log path is the config directory plus the date and ".txt"; only its parent
        // directory is listed below.
        filePath = new File(CONFIG.getDir(), date + ".txt").getPath();
        File[] files = new File(filePath).getParentFile().listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return true;
            }
        });
        if (files != null && files.length > 0) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault());
            try {
                // Parsing the date-only string yields local midnight today; with 3 save days the
                // cutoff is midnight three days earlier, and a file dated exactly that day also
                // qualifies because the check is <=.
                long dueMillis = format.parse(date).getTime() - CONFIG.getSaveDays() * 86400000L;
                for (final File aFile : files) {
                    final String name = aFile.getName();
                    int l = name.length();
                    String logDay = findDate(name);
                    // Files without a date in their names are left alone.
                    if (TextUtils.isEmpty(logDay)) {
                        continue;
                    }
                    if (format.parse(logDay).getTime() <= dueMillis) {
                        // Each old file gets its own deletion task; a failed delete is only
                        // logged.
                        EXECUTOR.execute(new Runnable() {
                            @Override
                            public void run() {
                                if (!aFile.delete()) {
                                    Log.e("LogUtils", "delete " + aFile + " failed!");
                                }
                            }
                        });
                    }
                }
            } catch (ParseException e) {
                // A ParseException stops the loop, so files after the bad name are not checked in
                // this run.
                e.printStackTrace();
            }
        }
    }

    private static String findDate(String str) {
        // Returns the first run of four digits, underscore, two digits, underscore, two digits
        // found anywhere in the name, or an empty string when none is present.
        Matcher matcher = Pattern.compile("[0-9]{4}_[0-9]{2}_[0-9]{2}").matcher(str);
        return matcher.find() ? matcher.group() : "";
    }

    /**
     * 读取 meta-data 中 key 对应的值
     */
    private void initOnclick() {
        PackageManager pm = Utils.getApp().getPackageManager();
        String pkgName = Utils.getApp().getPackageName();
        try {
            // GET_META_DATA is needed for metaData to be filled in; a missing package is only
            // printed.
            ApplicationInfo appInfo = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            Object value = appInfo.metaData.get(key);
            String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

}
