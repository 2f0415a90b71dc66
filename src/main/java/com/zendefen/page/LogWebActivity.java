/*
 * Shows a web page inside a vertical layout of a title text, a progress bar and a WebView that
 * fills the rest of the screen, then prunes old log files. The page address comes from the intent
 * extra "url" and the first title from "tpl_name". When loading finishes, the page's own title
 * replaces that first title. onCreate must call configViews before adding the progress bar and
 * WebView, because configViews creates both. The soft keyboard height is passed into the page as
 * it changes. Log files whose names carry a date older than the LogUtils save-days setting are
 * deleted on a background thread.
 */
package com.zendefen.page;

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

public class LogWebActivity extends Activity {
    TextView textView;
    String saititle;
    WebView websiteView;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // This creates websiteView and saiprogressBar, so it has to run before the two addView
        // calls below, which would otherwise add null views.
        configViews();
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 gives the WebView all vertical space left under the title
        // and progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        this.saititle = getIntent().getStringExtra("tpl_name");
        this.websiteView = new WebView(this);
        textView.setText(this.saititle);
        // Tapping the title steps back through the WebView history and closes the activity only
        // when there is no page to go back to.
        textView.setOnClickListener(view -> {
            if (websiteView.canGoBack()) {
                websiteView.goBack();// 返回前一个页面
            } else {
                finish();
            }
        });
        saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }

    void saiinitDatas() {
        Intent intent = getIntent();
        String rtvOpenFilePath = intent.getStringExtra("url");
        websiteView.loadUrl(rtvOpenFilePath);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // On each soft input height change, the page's global setKeyBoardHeight function is called
        // with the new height; the JavaScript result is ignored.
        KeyboardUtils.registerSoftInputChangedListener(this, height -> websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
        }));
        // 设置 缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden; any lower value shows it again and updates its
                // progress, so a new navigation brings it back.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE) {//开始加载网页时显示进度条
                        saiprogressBar.setVisibility(View.VISIBLE);
                    }
                    saiprogressBar.setProgress(newProgress);//设置进度值
                }
            }
        });
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read 500 ms after the page finishes loading; an empty or null title
                // leaves the current text unchanged.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle()))
                        textView.setText(view.getTitle());
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView, and returning true tells the WebView
                // the navigation was handled here.
                view.loadUrl(url);
                // A URL ending in ".apk" is also handed to any app that handles ACTION_VIEW; if no
                // handler exists, the exception is swallowed.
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
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This removes the listener registered in saiinitDatas.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //在webview中返回时网页也后退
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();//返回前一个页面
            return true;
        }
        // Other keys, and Back with no page history, get the default handling, which finishes the
        // activity for Back.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * initView and initData both read the log directory and retention days from this shared
     * LogUtils configuration.
     */
    private LogUtils.Config CONFIG = LogUtils.getConfig();
    private void initView() {
        String destDirStr = CONFIG.getDir();
        File destDir = new File(destDirStr);
        destDir.exists();
        // The filter accepts every name, so the result equals a plain listing; it is null when the
        // directory is missing or unreadable.
        File[] fileArr = destDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return true;
            }
        });
        List<File> fileSort = new ArrayList<>();
        if (fileArr != null) Collections.addAll(fileSort, fileArr);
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
     * With a single thread, queued file deletions run one after another, off the UI thread.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final String LINE_SEP = System.getProperty("line.separator");
    private static Gson createGson() {
        // The Gson built here writes null fields and leaves characters such as < and & unescaped.
        return new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    }

    private void initData() {
        // A save-days value of zero or less turns cleanup off entirely.
        if (CONFIG.getSaveDays() <= 0) return;
        date = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault()).format(new Date());
        // Only the parent of this path is used, which is the configured log directory itself.
        filePath = new File(CONFIG.getDir(), date + ".txt").getPath();
        File logFile = new File(filePath);
        File parentFile = logFile.getParentFile();
        File[] files = parentFile.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return true;
            }
        });
        if (files == null || files.length <= 0) return;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault());
        try {
            // 86400000 ms = one day
            long dueMillis = dateFormat.parse(date).getTime()
                    - CONFIG.getSaveDays() * 86400000L;
            for (File aFile : files) {
                String name = aFile.getName();
                int length = name.length();
                String logDay = findDate(name);
                // Files whose names contain no yyyy_MM_dd date are never deleted.
                if (TextUtils.isEmpty(logDay)) {
                    continue;
                }
                // A ParseException here ends the whole loop, so the files after it are not
                // checked.
                long fileTime = dateFormat.parse(logDay).getTime();
                if (fileTime <= dueMillis) {
                    EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {
                            // A failed delete only writes an error under the "LogUtils" tag; the
                            // file stays for the next run.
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

    /**
     * Returns the first run of four digits, underscore, two digits, underscore, two digits in the
     * name, as in app-yyyy_MM_dd.txt, or an empty string when there is none.
     */
    private static String findDate(String str) {
        Matcher matcher = Pattern.compile("[0-9]{4}_[0-9]{2}_[0-9]{2}").matcher(str);
        return matcher.find() ? matcher.group() : "";
    }
    String key;
    String date, filePath;
    /**
     * Reads the manifest meta-data entry named by key for the running application and converts it
     * with String.valueOf, which gives the text "null" for a missing entry.
     */
    private void initOnclick() {
        String value = "";
        PackageManager packageManager = Utils.getApp().getPackageManager();
        String packageName = Utils.getApp().getPackageName();
        try {
            ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            value = String.valueOf(appInfo.metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            // If the package cannot be found, value stays an empty string.
            e.printStackTrace();
        }
    }
}
