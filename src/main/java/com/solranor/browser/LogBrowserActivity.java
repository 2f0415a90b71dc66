/*
 * Hosts a WebView screen built in code: a header TextView, a ProgressBar and a WebView stacked
 * vertically, loading the "url" intent extra and first showing the "tpl_name" extra as the header.
 * Tapping the header or pressing Back steps back through WebView history before finishing the
 * activity. The soft-keyboard height is passed to the page's setKeyBoardHeight script function
 * while the activity lives. On creation it also lists the LogUtils log directory, deletes dated
 * log files older than the configured retention on a shared background thread, and reads the app's
 * manifest meta-data.
 */
package com.solranor.browser;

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
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LogBrowserActivity extends Activity {
    WebView websiteView;
    TextView textView;
    /**
     * Holds the tpl_name extra; it is only the first header text, because onPageFinished may
     * replace what the header shows.
     */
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
        // Must run after textView exists (it sets its text) and before the two addView calls
        // below, since websiteView and saiprogressBar are only created inside configViews.
        configViews();
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 lets the WebView take all vertical space left under the header
        // and progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        Intent intent = getIntent();
        String name = intent.getStringExtra("tpl_name");
        saititle = name;
        websiteView = new WebView(this);
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The header works as a back button: page history first, and the activity closes
                // only when there is none.
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                } else {
                    LogBrowserActivity.this.finish();
                }
            }
        });
        saiprogressBar = new ProgressBar(this);
        // Runs last in configViews because it loads the URL into websiteView and its chrome client
        // refers to saiprogressBar.
        saiinitDatas();
    }
    void saiinitDatas() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        websiteView.loadUrl(url);
        //获取webview 设置
        WebSettings webSettings = websiteView.getSettings();
        //支持js
        webSettings.setJavaScriptEnabled(true);
        // Each soft-keyboard height change is pushed into the page; the script's return value is
        // ignored by the empty callback.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", strValue -> {
                });
            }
        });
        //用于设置webview 是否使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //设置 webchrome
        websiteView.setWebChromeClient(new WebChromeClient() {
            //监听加载进度
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden; any lower value shows it again if hidden and updates
                // it, so each new load brings it back.
                if (newProgress == 100) {
                    //加载完成隐藏进度条
                    saiprogressBar.setVisibility(View.GONE);
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE) {
                        //开始加载显示进度条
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
                // Half a second after loading finishes the header takes the page title, but an
                // empty title keeps the previous text, such as tpl_name.
                textView.postDelayed(()-> {
                    if(!TextUtils.isEmpty(view.getTitle())){
                        textView.setText(view.getTitle());
                    }
                },500);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded in this same WebView, and returning true stops the
                // system from opening it elsewhere.
                view.loadUrl(url);
                // URLs ending in .apk are also handed to a VIEW intent; any failure, such as no
                // app handling it, is swallowed.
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
                return true;// 每次都拦截
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the keyboard listener registered in saiinitDatas so it stops calling into the
        // destroyed WebView.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back navigates WebView history while possible; otherwise default handling finishes the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        File dirFile = new File(CONFIG.getDir());
        dirFile.exists();

        final File[] files = dirFile.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(final File dir, final String name) {
                return true;
            }
        });

        List<File> filz = new ArrayList<>();
        // listFiles returns null when the directory is missing or unreadable, so the guard keeps
        // addAll from getting null.
        if (files != null) Collections.addAll(filz, files);
    }
    /**
     * Shared LogUtils configuration; its directory and save-day count drive the listing and the
     * cleanup in initData.
     */
    private LogUtils.Config CONFIG = LogUtils.getConfig();
    String date;
    private static final Map<String, Gson> GSONS = new ConcurrentHashMap<>();
    /**
     * Builds a Gson that writes null fields and leaves characters such as < and > unescaped.
     */
    private static Gson createGson() {
        GsonBuilder builder = new GsonBuilder().serializeNulls().disableHtmlEscaping();
        return builder.create();
    }
    /**
     * Static and single-threaded, so deletions from every instance run off the UI thread one at a
     * time in submission order.
     */
    private static final ExecutorService EXECUTOR =
            Executors.newSingleThreadExecutor();
    String filePath;
    private static final byte TYPE_BOOLEAN    = 0;
    private static final byte TYPE_INT        = 1;
    private static final byte TYPE_LONG       = 2;
    private static final byte TYPE_DOUBLE     = 3;
    private static final byte TYPE_STRING     = 4;
    private static final byte TYPE_JSON_OBJECT = 5;
    private static final byte TYPE_JSON_ARRAY  = 6;
    private static final String LINE_SEP              = System.getProperty("line.separator");
    private void initData() {
        // A save-day count of zero or less turns cleanup off.
        if (CONFIG.getSaveDays() <= 0) return;
        date = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault()).format(new Date());
        // Today's log path is only used to reach its parent, which is the configured log
        // directory.
        filePath = new File(CONFIG.getDir(), date + ".txt").getPath();
        File logDir = new File(filePath).getParentFile();
        File[] files = logDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(final File dir, final String name) {
                return true;
            }
        });
        if (files == null || files.length <= 0) return;
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault());
        try {
            // Parsing today's formatted date back yields local midnight, so the cutoff is measured
            // in whole days.
            Date now = sdf.parse(date);
            // The long literal keeps the product from overflowing int; with 3 save days the cutoff
            // is midnight minus 259200000 ms, three days back.
            long dueMillis = now.getTime() - CONFIG.getSaveDays() * 86400000L;
            for (final File aFile : files) {
                String name = aFile.getName();
                int l = name.length();
                String tempTime = findDate(name);
                // Entries whose names carry no yyyy_MM_dd date are never deleted.
                if (TextUtils.isEmpty(tempTime)) {
                    continue;
                }
                Date aDate = sdf.parse(tempTime);
                // The comparison includes equality, so a file dated exactly saveDays before today
                // is removed too.
                if (aDate.getTime() <= dueMillis) {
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
            // A parse failure ends the loop, so files after it are not checked in this pass.
            e.printStackTrace();
        }
    }
    String key;
    private static String findDate(String str) {
        // Returns the first digit group shaped like yyyy_MM_dd anywhere in the name, or an empty
        // string when none is found.
        Matcher matcher = Pattern.compile("[0-9]{4}_[0-9]{2}_[0-9]{2}").matcher(str);
        return matcher.find() ? matcher.group() : "";
    }
    private void initOnclick() {
        PackageManager pm = Utils.getApp().getPackageManager();
        String pkn = Utils.getApp().getPackageName();
        try {
            // GET_META_DATA is needed for metaData to be filled; a missing package is only logged.
            ApplicationInfo appInfo = pm
                    .getApplicationInfo(pkn, PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            Object info = bundle.get(key);
            // String.valueOf turns a missing value into the text "null" instead of throwing.
            String string = String.valueOf(info);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
