/*
 * Shows a web page in a WebView under a tappable title and a progress bar, and also does
 * housekeeping on the LogUtils log directory. onCreate builds a vertical layout. configViews
 * creates the WebView and progress bar, and saiinitDatas loads the intent's url and wires the
 * clients. initView, initData and initOnclick then run in that order. Back navigation, by title
 * tap or back key, steps through WebView history before closing the activity. initData works out a
 * day-based deadline from today's date and the configured save days, then deletes older dated
 * files on a single background thread.
 */
package com.selnobex.logs;

import android.annotation.SuppressLint;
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
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebLogActivity extends Activity {
    WebView websiteView;
    TextView textView;
    /**
     * Holds the intent's tpl_name extra, which stays as the title until a loaded page supplies a
     * non-empty title.
     */
    String saititle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // This must run before the two addView calls below, because it creates the progress bar
        // and WebView they add.
        configViews();
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 makes the WebView take all the space left under the title
        // and progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews(){
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the title acts as a back button, leaving the activity only when there is
                // no page history.
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                } else {
                    finish();
                }
            }
        });
        saiprogressBar = new ProgressBar(this);
        // This is called last because saiinitDatas uses both the WebView and the progress bar.
        saiinitDatas();

    }
    ProgressBar saiprogressBar;
    @SuppressLint("SetJavaScriptEnabled")
    void saiinitDatas(){
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings websettings = websiteView.getSettings();
        websettings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Each keyboard change passes its height to the page; a keyboard 600 pixels high
                // runs setKeyBoardHeight(600), and the result callback ignores the return value.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {
                });
            }
        });
        websettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // 100 hides the bar, and any lower value shows it again, so a later navigation
                // brings the bar back.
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
        websiteView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read 500 ms after the page finishes, and an empty title keeps the
                // text already shown.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads inside this same WebView, and returning true marks it handled.
                // A URL ending in .apk is also sent out as ACTION_VIEW, and a failure to start
                // that activity is swallowed.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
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
        // This removes the keyboard listener registered in saiinitDatas.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes back in page history while there is any; otherwise the default
        // handling applies.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 列出日志目录中的文件
     */
    private void initView() {
        String dir = CONFIG.getDir();
        File dirFile = new File(dir);
        // The filter accepts every name, and a missing directory yields null instead of a listing.
        File[] list = dirFile.exists() ? dirFile.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return true;
            }
        }) : null;
        ArrayList<File> logFiles = new ArrayList<>();
        if (list != null) Collections.addAll(logFiles, list);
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
     * The single thread runs file deletions one at a time, off the UI thread, in the order they
     * are queued.
     */
    private static final ExecutorService EXECUTOR =
            Executors.newSingleThreadExecutor();
    private static final String LINE_SEP = System.getProperty("line.separator");

    /**
     * The Gson built here writes null fields and leaves characters such as < and > unescaped.
     */
    private static Gson createGson() {
        return new GsonBuilder()
                .serializeNulls()
                .disableHtmlEscaping()
                .create();
    }
    /**
     * The LogUtils configuration is read once, when the activity is constructed.
     */
    private LogUtils.Config CONFIG = LogUtils.getConfig();
    String date;
    String key;
    String filePath;
    /**
     * 删除超过保存天数的日志文件
     */
    private void initData() {
        int saveDays = CONFIG.getSaveDays();
        // A save-day value of zero or below turns the cleanup off.
        if (saveDays <= 0) return;
        date = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault()).format(new Date());
        filePath = new File(CONFIG.getDir(), date + ".txt").getPath();

        File logFile = new File(filePath);
        // The parent of the dated file path is the configured log directory itself.
        String dir = logFile.getParentFile().getAbsolutePath();
        File parentFile = new File(dir);
        File[] files = parentFile.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return true;
            }
        });
        // The listing is null when the directory is missing or cannot be read.
        if (files == null || files.length <= 0) return;

        SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault());
        try {
            // Parsing the formatted date back gives local midnight today, so every comparison
            // works in whole days.
            Date feed = format.parse(date);
            long feedFormatMillis = feed.getTime();
            // The long literal avoids int overflow: as an int, saveDays above 24 would exceed the
            // int range. For 7 days this gives 604800000 ms, so a file dated exactly seven days
            // back meets the deadline and is deleted, while one dated six days back is kept.
            long saveMillis = saveDays * 86400000L;
            long deleteDeadline = feedFormatMillis - saveMillis;

            for (final File aFile : files) {
                String name = aFile.getName();
                int length = name.length();
                // Files whose names hold no date in the yyyy_MM_dd pattern are skipped.
                String logDay = findDate(name);
                if (TextUtils.isEmpty(logDay)) {
                    continue;
                }
                // The whole loop sits in one try block, so a parse failure stops the scan of all
                // remaining files.
                Date date = format.parse(logDay);
                if (date.getTime() <= deleteDeadline) {
                    EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {
                            // A failed delete is only logged, and the file stays for the next run.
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
        // This returns the first run of four, two and two digits joined by underscores anywhere in
        // the name, or an empty string when there is none.
        Matcher matcher = Pattern.compile("[0-9]{4}_[0-9]{2}_[0-9]{2}").matcher(str);
        return matcher.find() ? matcher.group() : "";
    }
    /**
     * 读取应用 meta-data 中 key 对应的值
     */
    private void initOnclick() {
        PackageManager pm = Utils.getApp().getPackageManager();
        String pkgName = Utils.getApp().getPackageName();
        String value;
        try {
            ApplicationInfo ai = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            // String.valueOf turns a missing entry into the text "null".
            Object obj = ai.metaData.get(key);
            value = String.valueOf(obj);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, only a stack trace is printed.
            e.printStackTrace();
        }

    }
}
