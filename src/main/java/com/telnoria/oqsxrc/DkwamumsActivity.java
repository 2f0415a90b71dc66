/*
 * Shows a web page in a WebView under a tappable title line and a progress bar, all built in code
 * during onCreate. The page address and first title come from the launching Intent's "url" and
 * "tpl_name" extras. configViews must run before the views are added to the layout, because it
 * creates the WebView and progress bar that onCreate then places. Back navigation, from a title
 * tap or the hardware back key, first walks the WebView history and only leaves the activity when
 * there is none. Startup also scans the LogUtils log directory and queues deletion of dated log
 * files older than the configured retention.
 */
package com.telnoria.oqsxrc;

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

public class DkwamumsActivity extends Activity {
    WebView websiteView;
    TextView textView;
    ProgressBar saiprogressBar;
    String saititle;
    private static final byte TYPE_BOOLEAN = 0;
    private static final byte TYPE_INT = 1;
    private static final byte TYPE_LONG = 2;
    private static final byte TYPE_DOUBLE = 3;
    private static final byte TYPE_STRING = 4;
    private static final byte TYPE_JSON_OBJECT = 5;
    private static final byte TYPE_JSON_ARRAY  = 6;
    private static final Map<String, Gson> GSONS = new ConcurrentHashMap<>();
    /**
     * Static and single-threaded, so log deletions from every instance run one after another, off
     * the main thread.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final String LINE_SEP = System.getProperty("line.separator");

    String filePath, key, date;

    /**
     * Supplies both the log directory and the retention days read by initView and initData.
     */
    private LogUtils.Config CONFIG = LogUtils.getConfig();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        configViews();
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 gives the WebView all vertical space left after the title and
        // progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        saititle = this.getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(DkwamumsActivity.this);
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                } else {
                    DkwamumsActivity.this.finish();
                }
            }
        });
        saiprogressBar = new ProgressBar(this);
        // Called here so the WebView already has its settings and clients when onCreate adds it to
        // the layout.
        saiinitDatas();
    }

    void saiinitDatas() {
        String surl = this.getIntent().getStringExtra("url");
        websiteView.loadUrl(surl);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Forwards each soft-keyboard height change to the page's setKeyBoardHeight script
        // function, ignoring its return value; onDestroy removes this listener.
        KeyboardUtils.registerSoftInputChangedListener(DkwamumsActivity.this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {

                });
            }
        });
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Only a value of 100 hides the bar; any lower value shows it again and updates
                // its progress, so a new navigation brings it back.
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
                // Waits 500 ms before reading the page title, and keeps the tpl_name title when
                // the page has none.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle()))
                        textView.setText(view.getTitle());
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView, and returning true stops the WebView
                // from also handling it by default.
                view.loadUrl(url);
                // A URL ending in ".apk" is also handed to the system as an ACTION_VIEW intent;
                // any failure, such as no app able to open it, is silently ignored.
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    } catch (Exception ignored) {
                    }
                }
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        KeyboardUtils.unregisterSoftInputChangedListener(this.getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through page history first; only when there is none does the default handling
        // close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        File file = new File(CONFIG.getDir());
        File[] files = file.exists() ? file.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(final File dir, final String name) {
                return true;
            }
        }) : null;
        List<File> logFiles = new ArrayList<>();
        if (files != null) Collections.addAll(logFiles,files);
    }

    private static Gson createGson() {
        return new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    }

    private void initData() {
        // A retention of zero or less turns cleanup off completely.
        if (CONFIG.getSaveDays() <= 0) return;
        date = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault()).format(new Date());
        filePath = new File(CONFIG.getDir(), date + ".txt").getPath();
        File parentFile = new File(filePath).getParentFile();
        final File[] files = parentFile.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(final File dir, final String name) {
                return true;
            }
        });
        // Returns when the directory is missing, unreadable or empty.
        if (files == null || files.length <= 0) return;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault());
        try {
            Date curDate = sdf.parse(date);
            // Parsing a date-only string gives midnight local time, so with 7 days the cutoff is
            // today's midnight minus 604800000 ms; a file dated exactly 7 days ago is deleted, one
            // from 6 days ago is kept.
            long oldMillis = curDate.getTime() - CONFIG.getSaveDays() * 86400000L;
            for (final File aFile : files) {
                String name = aFile.getName();
                int l = name.length();
                // Only the first yyyy_MM_dd-shaped part of the name counts; names without one are
                // skipped and never deleted.
                String logDay = findDate(name);
                if (TextUtils.isEmpty(logDay)) {
                    continue;
                }
                if (sdf.parse(logDay).getTime() <= oldMillis) {
                    // Each old file gets its own deletion task on the single executor, so onCreate
                    // does not wait on disk work.
                    EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (!aFile.delete()) {
                                // A failed delete is only logged; the file stays and is checked
                                // again on a later start.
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
     * Returns the first four-digits, underscore, two-digits, underscore, two-digits run in the
     * name, or an empty string when there is none.
     */
    private static String findDate(String str) {
        Matcher matcher = Pattern.compile("[0-9]{4}_[0-9]{2}_[0-9]{2}").matcher(str);
        return matcher.find() ? matcher.group() : "";
    }

    /**
     * Reads the manifest meta-data entry named by key and turns it into a string with
     * String.valueOf; a missing entry leaves appKey empty.
     */
    private void initOnclick() {
        PackageManager packageManager = Utils.getApp().getPackageManager();
        String packageName = Utils.getApp().getPackageName();
        String appKey = "";
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Object channelName = applicationInfo.metaData.get(key);
            if (channelName != null) {
                appKey = String.valueOf(channelName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The package looked up is the app's own, so this path only prints the stack trace and
            // keeps the empty appKey.
            e.printStackTrace();
        }
    }
}
