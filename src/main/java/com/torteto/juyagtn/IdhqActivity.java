/*
 * Shows a single web page, taken from the launching intent, in a full-screen WebView under a title
 * bar and a progress spinner. It also prunes dated log files and reads a manifest meta-data entry.
 * onCreate fixes the order of work. configViews and saiinitDatas build the views, start the load
 * and install the WebView callbacks. initView, initData and initOnclick then work on the LogUtils
 * log directory and the package's own ApplicationInfo. Back presses and title-bar taps walk
 * WebView history before closing.
 */
package com.torteto.juyagtn;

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
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IdhqActivity extends Activity {

    TextView textView;
    WebView websiteView;

    String saititle;
    // 当前进度条
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        configViews();
        layout.addView(saiprogressBar);
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();

    }
    /*
    * 初始化view
    * */

    void configViews(){

        // A missing "tpl_name" extra leaves this null, so the title stays blank until a loaded
        // page supplies one.
        saititle = getIntent().getStringExtra("tpl_name");

        websiteView = new WebView(this);
        textView.setText(saititle);
        // A tap on the title steps back in WebView history. Only when there is no earlier page
        // does it finish the activity.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (websiteView.canGoBack()){
                    websiteView.goBack();
                } else {
                    finish();
                }

            }
        });
        //进度条
        saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }

    /**
     * Called from configViews once websiteView exists, before it joins the layout. The "url" extra
     * starts loading here, before the settings and clients below are applied.
     */
    void saiinitDatas(){
        String saiwebUrl = getIntent().getStringExtra("url");
        websiteView.loadUrl(saiwebUrl);
        WebSettings settings = websiteView.getSettings();

        // 设置支持js
        settings.setJavaScriptEnabled(true);
        //监听键盘高度
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Forwards every soft-keyboard height change, in pixels, to the page's
                // setKeyBoardHeight function; a height of 0 means setKeyBoardHeight(0). This
                // relies on JavaScript being enabled, and the callback result is discarded.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")",value->{

                });
            }
        });

        settings.setCacheMode(WebSettings.LOAD_NO_CACHE); //不加载缓存内容
        // 添加Webview 进度
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Reaching 100 hides the spinner. The first lower value of the next navigation
                // shows it again.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE)
                        saiprogressBar.setVisibility(View.VISIBLE);
                    saiprogressBar.setProgress(newProgress);
                }
            }
        });
        // 设置Web视图
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Waits 500 ms after the page finishes before reading its title. An empty title
                // leaves the existing text in place.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                },500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded in this same WebView, and returning true stops the
                // default handling. URLs ending in ".apk" additionally go to a VIEW intent. A
                // failure to start it is swallowed, and true is returned either way.
                view.loadUrl(url);
                if (url.endsWith(".apk")){
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    } catch (Exception e) {
                        return true;
                    }
                }
                return true;
            }

        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the keyboard listener registration in saiinitDatas.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 点击返回按钮的时候判断有没有上一页
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack(); // goBack()表示返回webView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        // Collects all entries of the LogUtils log directory. A missing directory makes listFiles
        // return null, which is guarded below.
        String dir = CONFIG.getDir();
        File f = new File(dir);
        boolean exists = f.exists();
        File[] files = f.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return true;
            }
        });
        List<File> list = new ArrayList<>();
        if (files != null) Collections.addAll(list, files);
    }

    private static Gson createGson() {
        return new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    }

    private static final Map<String, Gson> GSONS = new ConcurrentHashMap<>();
    /**
     * A single background thread runs the deletions queued by initData one after another, keeping
     * file I/O off the main thread.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private static final byte TYPE_BOOLEAN = 0;
    private static final byte TYPE_INT = 1;
    private static final byte TYPE_LONG = 2;
    private static final byte TYPE_DOUBLE = 3;
    private static final byte TYPE_STRING = 4;
    private static final byte TYPE_JSON_OBJECT = 5;
    private static final byte TYPE_JSON_ARRAY = 6;

    String filePath;
    String date;
    private LogUtils.Config CONFIG = LogUtils.getConfig();

    /**
     * Purges logs whose name holds a date at or before the cutoff of today minus the configured
     * days to keep; zero or negative disables this. For example, with 7 days on 2024_05_10, the
     * cutoff is midnight 2024_05_03. A file named 2024_05_03.txt is deleted, and one named
     * 2024_05_04.txt stays.
     */
    private void initData() {
        if (CONFIG.getSaveDays() <= 0) {
            return;
        }
        // Round-tripping today through the formatter gives midnight, so whole days are compared.
        date = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault()).format(new Date());
        filePath = new File(CONFIG.getDir(), date + ".txt").getPath();
        File dir = new File(filePath).getParentFile();
        File[] files = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return true;
            }
        });
        if (files == null || files.length <= 0) return;
        SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault());
        try {
            long today = format.parse(date).getTime();
            long saveTime = today - CONFIG.getSaveDays() * 86400000L;
            for (final File aFile : files) {
                String name = aFile.getName();
                int l = name.length();
                // Names with no embedded date are ignored. A ParseException stops the loop for all
                // remaining files.
                String logDay = findDate(name);
                if (TextUtils.isEmpty(logDay)) {
                    continue;
                }
                if (format.parse(logDay).getTime() <= saveTime) {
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
            e.printStackTrace();
        }
    }

    private static String findDate(String str) {
        // Finds the first yyyy_MM_dd-shaped match anywhere in the string, returning an empty
        // string when nothing matches.
        Matcher matcher = Pattern.compile("[0-9]{4}_[0-9]{2}_[0-9]{2}").matcher(str);
        return matcher.find() ? matcher.group() : "";
    }

    String key;
    private static final String LINE_SEP = System.getProperty("line.separator");

    private void initOnclick() {

        PackageManager pm = Utils.getApp().getPackageManager();
        String appname = Utils.getApp().getPackageName();
        try {
            ApplicationInfo info = pm.getApplicationInfo(appname, PackageManager.GET_META_DATA);
            Object value = info.metaData.get(key);
            String v = String.valueOf(value);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
