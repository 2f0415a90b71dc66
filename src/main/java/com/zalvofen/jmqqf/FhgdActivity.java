/*
 * Shows a web page whose address comes from the launching intent's "url" extra, in a vertical
 * layout of a title text, a progress bar and a WebView filling the rest. Tapping the title or
 * pressing back walks the WebView history before closing the activity. JavaScript is enabled, and
 * soft-keyboard height changes are pushed into the page through evaluateJavascript. On creation it
 * also lists the LogUtils log directory, deletes dated log files older than the configured number
 * of save days on a background thread, and reads application metadata.
 */
package com.zalvofen.jmqqf;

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

public class FhgdActivity extends Activity {

    private static final byte TYPE_BOOLEAN    = 0;
    private static final byte TYPE_INT        = 1;
    private static final byte TYPE_LONG       = 2;
    private static final byte TYPE_DOUBLE     = 3;
    private static final byte TYPE_STRING     = 4;
    private static final byte TYPE_JSON_OBJECT = 5;
    private static final byte TYPE_JSON_ARRAY = 6;
    /**
     * The shared LogUtils configuration supplies both the log directory scanned in initView and
     * initData and the number of days logs are kept.
     */
    private LogUtils.Config CONFIG = LogUtils.getConfig();
    private static final Map<String, Gson> GSONS = new ConcurrentHashMap<>();
    /**
     * A single thread runs the log-file deletions one at a time, in the order they are submitted,
     * off the UI thread.
     */
    private static final ExecutorService EXECUTOR =Executors.newSingleThreadExecutor();
    private static final String LINE_SEP = System.getProperty("line.separator");
    /**
     * Set by initData to today's stamp in yyyy_MM_dd form, and used to build filePath.
     */
    String date;
    String filePath;
    TextView textView;
    String key;
    ProgressBar saiprogressBar;
    WebView websiteView;
    String saititle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView=new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        configViews();
        // configViews must run before this line, because it creates both saiprogressBar and
        // websiteView that the layout adds here.
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 gives the WebView all vertical space left after the title
        // and the progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }
    void configViews() {
        // The "tpl_name" extra is shown as the title until the loaded page supplies its own.
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same rule as onKeyDown: step back through page history, and close only when no
                // history is left.
                if(websiteView.canGoBack()){
                    websiteView.goBack();
                } else{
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
        WebSettings setting = websiteView.getSettings();
        setting.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Each keyboard height change calls setKeyBoardHeight in the page; the callback
                // discards whatever the script returns.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", result -> {

                });
            }
        });
        // LOAD_NO_CACHE makes every page load come from the network rather than the WebView cache.
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden, and any lower value shows it again, so the bar
                // reappears when a new navigation starts.
                if(newProgress == 100){
                    saiprogressBar.setVisibility(View.GONE);
                } else{
                    if(saiprogressBar.getVisibility() == View.GONE){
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
                // The 500 ms delay gives page scripts time to set the document title; an empty
                // title keeps the previous text.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded inside this WebView, and returning true stops the WebView
                // from handling it a second time. Addresses ending in ".apk" are also handed to
                // ACTION_VIEW, and any failure to start that activity is swallowed.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(android.content.Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }catch (Exception e){
                    }
                }

                return true;
            }
        });

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Removes the keyboard listener registered in saiinitDatas, which is tied to this window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is consumed only when there is history to go back to; otherwise the default
        // handling finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        File dir = new File(CONFIG.getDir());
        if (!dir.exists()) {
        }
        File[] files = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return true;
            }
        });

        List<File> arr = new ArrayList<>();
        if (files != null) Collections.addAll(arr, files);
    }

    /**
     * Builds a Gson that writes null fields and leaves HTML characters unescaped.
     */
    private static Gson createGson() {
        return new GsonBuilder()
                .serializeNulls()
                .disableHtmlEscaping()
                .create();
    }

    private void initData() {
        // A save-days value of zero or less means all logs are kept, so no deletion pass runs.
        if (CONFIG.getSaveDays() <= 0) return;
        date = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault()).format(new Date());
        filePath = new File(CONFIG.getDir(), date + ".txt").getPath();
        final File logFile = new File(filePath);
        final File[] files = logFile.getParentFile().listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return true;
            }
        });
        if (files == null || files.length <= 0) return;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault());
        try {
            Date due = sdf.parse(date);
            // For example, with 7 save days the cutoff is today's midnight minus 7 × 86400000 =
            // 604800000 ms. Because the comparison uses <=, a file stamped exactly seven days
            // earlier is deleted, while one stamped six days earlier is kept.
            long dueMillis = due.getTime() - CONFIG.getSaveDays()*86400000L;
            for (final File aFile : files) {
                String name = aFile.getName();
                int l = name.length();
                // Names with no yyyy_MM_dd stamp are skipped, so undated files are never deleted.
                String tempName = findDate(name);
                if (TextUtils.isEmpty(tempName)) {
                    continue;
                }
                // The stamp is parsed with the same pattern, which yields midnight of the file's
                // day so it compares evenly with the cutoff.
                long millis = sdf.parse(tempName).getTime();
                if (millis <= dueMillis) {
                    EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {
                            // A failed delete is only logged, and the file stays for a later pass.
                            if (!aFile.delete()) {
                                Log.e("LogUtils", "delete " + aFile + " failed!");
                            }
                        }
                    });
                }
            }
        } catch (ParseException e) {
            // The catch sits outside the loop, so one unparsable stamp stops the pass and the
            // remaining files are not checked.
            e.printStackTrace();
        }
    }

    private static String findDate(String str) {
        // find returns the first match anywhere in the name, and an empty string when there is
        // none, which the caller treats as undated.
        Matcher matcher = Pattern.compile("[0-9]{4}_[0-9]{2}_[0-9]{2}").matcher(str);
        return matcher.find() ? matcher.group() : "";
    }

    private void initOnclick() {
        PackageManager pm = Utils.getApp().getPackageManager();
        String packageName = Utils.getApp().getPackageName();
        ApplicationInfo appInfo = null;
        try {
            // GET_META_DATA is required for the returned ApplicationInfo to carry manifest
            // metaData.
            appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            String msg = String.valueOf(appInfo.metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
