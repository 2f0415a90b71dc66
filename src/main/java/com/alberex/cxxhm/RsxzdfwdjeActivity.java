/*
 * Shows a full-screen WebView for the URL passed in the launching intent, under a title bar and a
 * progress bar, and routes back presses and taps on the title through the page history before
 * closing. When the page finishes loading, the title text is replaced with the page's own title.
 * At creation it also lists the LogUtils log directory and, when a positive retention period is
 * configured, deletes files whose names carry a day at or before the cutoff on a background
 * thread. Finally it reads an application meta-data entry from the package manifest.
 */
package com.alberex.cxxhm;

import android.app.Activity;
import android.content.Intent;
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

public class RsxzdfwdjeActivity extends Activity {
    /**
     * LogUtils configuration that supplies the log directory and the retention days used by
     * initView and initData.
     */
    private LogUtils.Config CONFIG = LogUtils.getConfig();

    WebView websiteView;

    /**
     * Today's day string and the matching log file path; both stay null when the retention days
     * are zero or less.
     */
    String date;
    String key;
    String filePath;
    String saititle;


    ProgressBar saiprogressBar;

    TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The text view must exist before configViews, which sets its text and click listener;
        // configViews also creates the WebView and progress bar that the layout adds next.
        textView = new TextView(this);
        configViews();
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        layout.addView(saiprogressBar);
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(layout);
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);

        textView.setText(saititle);
        // Tapping the title acts like the back key: it steps back in the page history and closes
        // the screen only when there is no earlier page.
        textView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                    return;
                }
                RsxzdfwdjeActivity.this.finish();
            }
        });

        saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }

    void saiinitDatas() {
        String saiurl = getIntent().getStringExtra("url");
        websiteView.loadUrl(saiurl);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Passes each soft keyboard height change to the page's setKeyBoardHeight function and
        // ignores the script's result; onDestroy removes this listener.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", result -> {
                });
            }
        });
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView webView, int progress) {
                super.onProgressChanged(webView, progress);
                // At 100 the bar is hidden; any lower value shows it again, so a new page load
                // brings it back.
                if (progress == 100) {
                    saiprogressBar.setVisibility(View.GONE);
                    return;
                }
                if (saiprogressBar.getVisibility() == View.GONE) {
                    saiprogressBar.setVisibility(View.VISIBLE);
                }
                saiprogressBar.setProgress(progress);
            }
        });
        websiteView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // The half-second delay gives the page time to set its title; an empty title
                // leaves the intent's name in place.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(webView.getTitle())) {
                        textView.setText(webView.getTitle());
                    }
                }, 500L);
            }

            // Every URL is loaded in this WebView, and one ending in .apk is also handed to a VIEW
            // intent; a failure to start that intent is ignored, and true is returned in every
            // case.
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                webView.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        return true;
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
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back goes through the page history first and falls back to the default handling only
        // when there is nothing to go back to.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    private void initView() {
        String dir = CONFIG.getDir();
        File dirFile = new File(dir);
        dirFile.exists();



        File[] files = dirFile.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return true;
            }
        });

        // listFiles returns null when the directory is missing or unreadable.
        if (files == null) return;
        List<File> fileList = new ArrayList<>();
        Collections.addAll(fileList, files);



    }

    private static final Map<String, Gson> GSONS = new ConcurrentHashMap<>();
    private static final byte TYPE_BOOLEAN = 0;
    private static final byte TYPE_INT = 1;
    private static final byte TYPE_LONG = 2;
    private static final byte TYPE_DOUBLE = 3;
    private static final byte TYPE_STRING = 4;
    private static final byte TYPE_JSON_OBJECT = 5;
    private static final byte TYPE_JSON_ARRAY = 6;

    /**
     * A single worker runs file deletions one at a time, in the order queued, off the main thread;
     * it is shared by all instances.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final String LINE_SEP = System.getProperty("line.separator");
    /**
     * Builds a Gson that writes null fields and leaves characters such as < and > unescaped.
     */
    private static Gson createGson() {
        return new GsonBuilder()
                .serializeNulls()
                .disableHtmlEscaping()
                .create();
    }

    private void initData() {
        // A retention of zero or less turns cleanup off.
        if (CONFIG.getSaveDays() <= 0) return;
        date = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault()).format(new Date());
        filePath = new File(CONFIG.getDir(), date + ".txt").getPath();

        File dirFile = new File(filePath).getParentFile();
        final File[] files = dirFile.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return true;
            }
        });
        if (files == null || files.length <= 0) return;

        SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault());
        try {
            // The cutoff is midnight today minus the retention days; with 3 days it is 3 ×
            // 86400000 = 259200000 ms earlier, and because the test below uses <=, a file named
            // for exactly that day is deleted too.
            long dueMillis = format.parse(date).getTime() - CONFIG.getSaveDays() * 86400000L;
            for (final File aFile : files) {
                String name = aFile.getName();
                name.length();
                String logDay = findDate(name);
                // Names without a day pattern are skipped, so files that are not daily logs are
                // kept.
                if (TextUtils.isEmpty(logDay)) {
                    continue;
                }
                long millis = format.parse(logDay).getTime();
                if (millis <= dueMillis) {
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

    /**
     * Returns the first yyyy_MM_dd-shaped run of digits in the name, or an empty string when there
     * is none.
     */
    private static String findDate(String str) {
        Matcher matcher = Pattern.compile("[0-9]{4}_[0-9]{2}_[0-9]{2}").matcher(str);
        return matcher.find() ? matcher.group() : "";
    }

    private void initOnclick() {
        PackageManager pm = Utils.getApp().getPackageManager();
        String p = Utils.getApp().getPackageName();
        try {
            // Looks up the value stored under key in the application's manifest meta-data and
            // turns it into a string; a missing package only prints the stack trace.
            Object oTarget = pm.getApplicationInfo(p, PackageManager.GET_META_DATA).metaData.get(key);
            oTarget = String.valueOf(oTarget);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }


}
