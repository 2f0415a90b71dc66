/*
 * Shows a web page, whose address comes from the intent extra "url", in a WebView placed under a
 * title TextView. It handles back navigation, replaces the title with the page title, forwards
 * soft keyboard height to the page's script, and hands ".apk" links to a VIEW intent. onCreate
 * builds the layout, then calls configViews, initView, initData and initOnclick in that order.
 * configViews must run first because it creates websiteView, which the handlers and onKeyDown use.
 * initData queues deletion of dated files in the LogUtils log directory once they are older than
 * the configured number of days.
 */
package com.calratra.kvuzka;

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

public class FwvnibjthActivity extends Activity {
    TextView textView;
    WebView websiteView;
    ProgressBar saiprogressBar;
    /**
     * Holds the "tpl_name" extra; it is shown in the header until a loaded page supplies a
     * non-empty title.
     */
    String saititle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // The assignment happens inside addView so that configViews can reach the root layout
        // later through textView.getParent().
        root.addView(textView = new TextView(this));
        setContentView(root);
        // Must come before the other init calls, since it creates websiteView and loads the page.
        configViews();
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        ((LinearLayout) textView.getParent()).addView(websiteView,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        textView.setText(saititle);
        // Tapping the title works as a back button: it steps back in WebView history, and closes
        // the activity only when there is no history.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (websiteView.canGoBack()) {
                    websiteView.goBack(); // goBack()表示返回WebView的上一页面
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

        WebSettings webSettings = websiteView.getSettings();
        //支持 JavaScript
        webSettings.setJavaScriptEnabled(true);
        // Each change in soft keyboard height is passed to the page's setKeyBoardHeight function,
        // and the script result is ignored; onDestroy removes this listener.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", (value) -> {
                });
            }
        });
        // 设置缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 设置一个WebChromeClient类
        websiteView.setWebChromeClient(new WebChromeClient() {
            // 设置网页加载的进度条
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden; any lower value shows it again and updates the
                // progress.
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
        // 不使用系统浏览器打开网页的核心
        websiteView.setWebViewClient(new WebViewClient() {
            // 防止加载网页时调起系统浏览器
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded in this same WebView, and returning true stops the
                // WebView from handling the URL on its own.
                view.loadUrl(url);
                // URLs ending in ".apk" are also sent as a VIEW intent so another app can open
                // them; any exception from startActivity, such as no matching app, is swallowed.
                if (url.endsWith(".apk")) {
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

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read 500 ms after the page finishes, and an empty title leaves the
                // current header text unchanged.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle()))
                        textView.setText(view.getTitle());
                }, 500);

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the keyboard listener registered in saiinitDatas, so it no longer calls into
        // this activity's WebView.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    /**
     * 设置回退
     * 覆盖Activity类的onKeyDown(int keyCoder,KeyEvent event)方法
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks WebView history; only with no history left does the default handling
        // run, which finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack(); //goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private static final byte TYPE_BOOLEAN = 0;
    private static final byte TYPE_INT = 1;
    private static final byte TYPE_LONG = 2;
    private static final byte TYPE_DOUBLE = 3;
    private static final byte TYPE_STRING = 4;
    private static final byte TYPE_JSON_OBJECT = 5;
    private static final byte TYPE_JSON_ARRAY = 6;

    private static final Map<String, Gson> GSONS = new ConcurrentHashMap<>();
    /**
     * One shared worker thread runs file deletions one at a time, off the UI thread, for every
     * instance of this activity.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final String LINE_SEP = System.getProperty("line.separator");

    private LogUtils.Config CONFIG = LogUtils.getConfig();

    private void initView() {
        String CONFIG_FILE_DIR = CONFIG.getDir();
        File cacheDir = new File(CONFIG_FILE_DIR);
        cacheDir.exists();
        // The filter accepts every entry, and listFiles returns null when the directory is
        // missing, so fileList then stays empty.
        final File[] files = cacheDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return true;
            }
        });
        final List<File> fileList = new ArrayList<>();
        if (files != null) Collections.addAll(fileList, files);


    }

    String date;
    String filePath;
    String key;
    private static Gson createGson() {
        // The Gson built here writes null fields and leaves characters such as < and > unescaped.
        return new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    }

    private void initData() {
        final int saveDays = CONFIG.getSaveDays();
        // A retention of zero or fewer days turns cleanup off completely.
        if (saveDays <= 0) return;
        date = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault()).format(new Date());
        // Only the parent directory of today's file path is used, as the folder whose entries are
        // checked.
        filePath = new File(CONFIG.getDir(), date + ".txt").getPath();
        File[] files = new File(filePath).getParentFile().listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return true;
            }
        });
        if (files == null || files.length <= 0) return;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault());
        try {
            // Today is parsed back from its formatted string, so it counts from local midnight,
            // just like each file's date.
            long dateMillis = sdf.parse(date).getTime();
            // For example, with saveDays 7 the limit is 604,800,000 ms: a file dated seven days
            // before today meets it and is deleted, while one dated six days before is kept.
            long saveMillis = saveDays * 86400000L;
            for (final File aFile : files) {
                String name = aFile.getName();
                int l = name.length();
                String logDay = findDate(name);
                // Names without a yyyy_MM_dd pattern are skipped, so undated files are never
                // deleted.
                if (TextUtils.isEmpty(logDay)) {
                    continue;
                }
                long millis = sdf.parse(logDay).getTime();
                if (dateMillis - millis >= saveMillis) {
                    // The deletion is queued, not done inline, and a failed delete is only logged.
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
        // Returns the first run of four, two and two digits joined by underscores found anywhere
        // in the name, or "" when there is none.
        Matcher matcher = Pattern.compile("[0-9]{4}_[0-9]{2}_[0-9]{2}").matcher(str);
        return matcher.find() ? matcher.group() : "";
    }

    private void initOnclick() {
        PackageManager pm = Utils.getApp().getPackageManager();
        String packageName = Utils.getApp().getPackageName();
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            // Looks up the manifest meta-data entry named by key; String.valueOf turns a null
            // value into the text "null".
            Object value = info.metaData.get(key);
            String flag = String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
