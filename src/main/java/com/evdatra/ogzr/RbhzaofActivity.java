/*
 * Shows a web page in a WebView, taking the URL and starting title from the launching intent.
 * Above it sit a tappable title bar and a progress bar, and the page is told the soft-keyboard
 * height. onCreate builds and loads the web view first through configViews and saiinitDatas. It
 * then prunes LogUtils log files whose name date is older than the configured save days, deleting
 * them one at a time on a static background thread. The title bar and the Back key share one rule:
 * step back in the WebView history while possible, otherwise finish.
 */
package com.evdatra.ogzr;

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

public class RbhzaofActivity extends Activity {

    /**
     * Read once when the activity is built; its log directory and save-day count drive the log
     * listing and pruning below.
     */
    private LogUtils.Config CONFIG = LogUtils.getConfig();

    private static final Map<String, Gson> GSONS = new ConcurrentHashMap<>();
    /**
     * Static and single-threaded, so deletions queued by any instance run one after another off
     * the UI thread.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private static final String LINE_SEP = System.getProperty("line.separator");

    private static final byte TYPE_BOOLEAN = 0;
    private static final byte TYPE_INT = 1;
    private static final byte TYPE_LONG = 2;
    private static final byte TYPE_DOUBLE = 3;
    private static final byte TYPE_STRING = 4;
    private static final byte TYPE_JSON_OBJECT = 5;
    private static final byte TYPE_JSON_ARRAY = 6;

    /**
     * Today's date as yyyy_MM_dd, set by initData and parsed back there to get today's midnight.
     */
    String date;
    String filePath;
    String key;
    String saititle;
    WebView websiteView;
    TextView textView;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before configViews because configViews sets its text and click listener.
        textView = new TextView(this);

        // Also loads the URL through saiinitDatas, so the page starts loading before the log
        // pruning in initData runs.
        configViews();

        initView();
        initData();
        initOnclick();

    }

    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");

        websiteView = new WebView(this);

        textView.setText(saititle);
        // Tapping the title behaves like Back: it goes back one page if history allows, otherwise
        // it closes the activity.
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
        LinearLayout rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.addView(textView);
        rootLayout.addView(saiprogressBar);
        // Height 0 with weight 1 gives the WebView all vertical space left after the title and
        // progress bar.
        rootLayout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(rootLayout);
        saiinitDatas();
    }

    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);

        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Each keyboard height change calls setKeyBoardHeight in the page with the height
                // in pixels; the returned value is ignored.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {

                });
            }
        });
        //cache
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar hides at 100 and reappears on any later report below 100; for example, a
                // new navigation reporting 30 shows it again at 30.
                if (newProgress == 100) {//网页加载完成
                    saiprogressBar.setVisibility(View.GONE);
                } else {//加载中
                    if (saiprogressBar.getVisibility() == View.GONE) {
                        saiprogressBar.setVisibility(View.VISIBLE);
                    }
                    saiprogressBar.setProgress(newProgress);
                }
            }
        };
        websiteView.setWebChromeClient(webChromeClient);

        //WebViewClient
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The page title is read 500 ms after the load finishes and replaces the text only
                // when non-empty, so otherwise the intent's title stays.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in this same WebView, and returning true keeps it from leaving
                // the app; URLs ending in .apk are also offered to an ACTION_VIEW intent, and any
                // exception from starting it is ignored.
                view.loadUrl(url);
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
                return true;
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the keyboard listener registered in saiinitDatas, so it no longer calls into
        // this WebView after destruction.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 拦截返回事件, 使返回事件改为让WebView返回, WebView加载下一个页面
        // 避免Back时退出程序
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        String logPath = CONFIG.getDir();
        File logDirFile = new File(logPath);
        logDirFile.exists();
        File[] files = logDirFile.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return true;
            }
        });
        if (files != null) {
            Collections.addAll(new ArrayList<>(), files);
        }
    }

    private static Gson createGson() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder
                .serializeNulls()
                .disableHtmlEscaping();
        return gsonBuilder.create();
    }

    private void initData() {

        int saveDays = CONFIG.getSaveDays();
        // A save-day count of zero or less turns pruning off entirely.
        if (saveDays <= 0) {
            return;
        }
        date = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault()).format(new Date());
        filePath = new File(CONFIG.getDir(), date + ".txt").getPath();
        // Accepts every file in the log directory; names without a date are skipped in the loop
        // instead.
        File[] files = new File(filePath).getParentFile().listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return true;
            }
        });
        if (files == null || files.length <= 0) return;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault());
        try {
            Date dateFormat = sdf.parse(date);
            long dateMillis = dateFormat.getTime();
            // For example, 7 save days give 7 × 86400000 = 604800000 ms.
            long saveDaysMillis = saveDays * 86400000L;
            for (final File aFile : files) {
                String name = aFile.getName();
                int noteLen = name.length();
                String logDay = findDate(name);
                if (TextUtils.isEmpty(logDay)) {
                    continue;
                }
                Date nameDateFormat = sdf.parse(logDay);
                long nameDateMillis = nameDateFormat.getTime();
                // Uses <=, so with 7 save days a file dated exactly 7 days before today is deleted
                // while one dated 6 days before is kept.
                if (nameDateMillis <= dateMillis - saveDaysMillis) {
                    // Deletion is queued, not done inline; a failed delete is only logged and not
                    // retried.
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

    /**
     * Returns the first run of four digits, underscore, two digits, underscore, two digits in the
     * name, or "" when none exists, which initData treats as "skip".
     */
    private static String findDate(String str) {
        Matcher matcher = Pattern.compile("[0-9]{4}_[0-9]{2}_[0-9]{2}").matcher(str);
        return matcher.find() ? matcher.group() : "";
    }

    private void initOnclick() {
        // Goes through the Utils application context, not this activity, to read the app's
        // manifest meta-data.
        PackageManager packageManager = Utils.getApp().getPackageManager();
        String packageName = Utils.getApp().getPackageName();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            // The entry under key is turned into text with String.valueOf, so a missing entry
            // becomes the string "null".
            Object metaValue = metaData.get(key);
            String chanelMetaData = String.valueOf(metaValue);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

}
