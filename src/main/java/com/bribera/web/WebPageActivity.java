/*
 * Hosts a web page in a screen built in code: a title text, a progress bar and a WebView that
 * fills the rest, opened on the "url" extra with the "tpl_name" extra as the first title. Tapping
 * the title or pressing back steps back through the WebView history and finishes the activity once
 * there is none. Each soft-keyboard height change is passed to the page's setKeyBoardHeight
 * function. On creation it also lists the LogUtils log directory and queues deletion, on a single
 * background thread, of every file whose name carries a date at or before the configured retention
 * cutoff.
 */
package com.bribera.web;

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
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebPageActivity extends Activity {
    /**
     * LogUtils' shared configuration; initView and initData read the log directory and the number
     * of days to keep from it.
     */
    private LogUtils.Config CONFIG = LogUtils.getConfig();
    ProgressBar saiprogressBar;
    WebView websiteView;
    TextView textView;
    private static final byte TYPE_BOOLEAN = 0;
    private static final byte TYPE_INT     = 1;
    private static final byte TYPE_LONG    = 2;
    private static final byte TYPE_DOUBLE  = 3;
    private static final byte TYPE_STRING  = 4;
    private static final byte TYPE_JSON_OBJECT = 5;
    private static final byte TYPE_JSON_ARRAY  = 6;
    private static final Map<String, Gson> GSONS = new ConcurrentHashMap<>();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // configViews creates saiprogressBar and websiteView, so it has to run before the two
        // addView calls below, which would otherwise receive null. textView is created first
        // because configViews sets its text and click listener.
        configViews();
        layout.addView(saiprogressBar);
        // With MATCH_PARENT height inside the vertical layout, the WebView takes the space left
        // under the title and the progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // These three run after the views exist and do not touch them: log listing, old-log
        // cleanup, then the meta-data read.
        initView();
        initData();
        initOnclick();


    }
    /**
     * Title from the "tpl_name" extra; it stays on screen until a finished page supplies a
     * non-empty title of its own.
     */
    String saititle;


    /**
     * Reads the title, creates the WebView and progress bar, and makes the title text act as a
     * back button before saiinitDatas starts loading.
     */
    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(WebPageActivity.this);

        textView.setText(saititle);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //webView控件返回上一个页面
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                } else {
                    //返回上一个activity页面
                    finish();
                }
            }
        });

        saiprogressBar = new ProgressBar(this);

        // Called only after websiteView has been created, because saiinitDatas loads into it and
        // configures it.
        saiinitDatas();
    }

    /**
     * Starts loading the "url" extra, then turns on JavaScript and no-cache loading, and installs
     * the keyboard listener, the progress handler and the navigation handler.
     */
    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");


        websiteView.loadUrl(url);

        WebSettings webSetting = websiteView.getSettings();
        //java打开js
        webSetting.setJavaScriptEnabled(true);
        // The keyboard height is sent into the page as a JavaScript call, so a height of 600
        // evaluates "javascript:setKeyBoardHeight(600)". The value returned by the page is
        // ignored.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                String js = "javascript:setKeyBoardHeight(" + height + ")";
                websiteView.evaluateJavascript(js, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });

            }
        });

        // LOAD_NO_CACHE makes the WebView fetch each resource from the network rather than its
        // cache.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);//不加载缓存内容

        //进度条
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // At 100 the bar is hidden. Any lower value shows it again if it was hidden, so
                // the next navigation brings it back. A report of 40 makes it visible with
                // progress 40, and a later 100 hides it.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);//加载完毕
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE)
                        saiprogressBar.setVisibility(View.VISIBLE);//开始加载
                    saiprogressBar.setProgress(newProgress);//设置进度值
                }
            }

        });


        websiteView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                //設置標題
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(webView.getTitle())) {
                        textView.setText(webView.getTitle());
                    }

                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                //检测到apk直接通过系统下载
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                }
                return true; // 返回值是true 的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器
            }

        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in saiinitDatas, so the keyboard listener does not outlive
        // the activity.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    //WebView点返回键键返回上一次映射到Activity键盘事件

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves through the WebView history while there is one and consumes the key.
        // Otherwise the key goes to the default Activity handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) { //表示按返回键
            // 时的操作
            websiteView.goBack();   //后退
            return true;    //已处理
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Collects the entries of the LogUtils log directory into a local list.
     */
    private void initView() {
        // CONFIG is assigned LogUtils' config where it is declared, so it is set before onCreate
        // reaches here.
        String dir = CONFIG.getDir();
        File file = new File(dir);
        if (!file.exists()) {

        }
        // The filter accepts every name; listFiles gives null when the directory is absent, and
        // nothing is added then.
        File[] fs = file.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return true;
            }
        });
        List<File> logFiles = new ArrayList<>();
        if (fs != null) Collections.addAll(logFiles, fs);


    }

    /**
     * Builds a Gson that writes fields whose value is null and leaves HTML characters such as <
     * and & unescaped.
     */
    private static Gson createGson() {
        return new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    }

    /**
     * A single thread runs the queued file deletions one at a time, in queue order, off the main
     * thread.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private static final String LINE_SEP = System.getProperty("line.separator");
    /**
     * Set by initData: today's date as yyyy_MM_dd, and the path of a file with that name in the
     * log directory.
     */
    String date;
    String filePath;

    /**
     * Removes log files older than the retention period. A file qualifies when the first
     * yyyy_MM_dd pattern in its name parses to a day at or before today's midnight minus the kept
     * days.
     */
    private void initData() {
        int utvLogDays = CONFIG.getSaveDays();
        // A retention of zero or fewer days turns cleanup off.
        if (utvLogDays <= 0) return;
        date = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault()).format(new Date());
        filePath = new File(CONFIG.getDir(), date + ".txt").getPath();
        File file = new File(filePath);
        // The parent of filePath is the log directory itself, so every entry of that directory is
        // checked.
        File parentFile = file.getParentFile();
        File[] files = parentFile.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return true;
            }
        });
        // listFiles returns null when the directory is missing or cannot be read; either that or
        // an empty directory ends the method.
        if (files == null || files.length <= 0) return;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault());
        try {
            // Today is parsed back from its own formatted string, so it is midnight local time,
            // the same base the dates in file names parse to.
            long today = simpleDateFormat.parse(date).getTime();
            // The 1000L keeps the product in long arithmetic. With 30 days it is 30 × 86,400,000 =
            // 2,592,000,000 ms, which would overflow an int. With 3 days the cutoff is today minus
            // 259,200,000 ms.
            long tl = today - utvLogDays * (24 * 60 * 60 * 1000L);
            for (final File aFile : files) {
                String name = aFile.getName();
                int l = name.length();

                // Names without a yyyy_MM_dd sequence give an empty string and are left alone.
                String tempDateTime = findDate(name);
                if (TextUtils.isEmpty(tempDateTime)) {
                    continue;
                }
                long time = simpleDateFormat.parse(tempDateTime).getTime();
                // Because of <=, a file dated exactly utvLogDays days ago is deleted. With 3 days
                // kept, a file dated three days back is removed and one dated two days back stays.
                if (time <= tl) {
                    EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {
                            boolean delete = aFile.delete();
                            if (!delete) {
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

    String key;

    /**
     * Returns the first run of four digits, underscore, two digits, underscore, two digits found
     * anywhere in the name, or an empty string when there is none. For example, "a_1234_56_78.txt"
     * yields "1234_56_78".
     */
    private static String findDate(String str) {
        Matcher matcher = Pattern.compile("[0-9]{4}_[0-9]{2}_[0-9]{2}").matcher(str);
        return matcher.find() ? matcher.group() : "";
    }

    /**
     * Looks up the application's manifest meta-data value stored under key and turns it into a
     * local string. A NameNotFoundException is only printed.
     */
    private void initOnclick() {
        PackageManager packageManager = Utils.getApp().getPackageManager();
        String packageName = Utils.getApp().getPackageName();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            String value = String.valueOf(applicationInfo.metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


    }
}
