/*
 * Hosts a WebView that opens the intent's "url" extra under a title bar that starts with the
 * "tpl_name" extra and is later replaced by the loaded page's title. Tapping the title or pressing
 * back steps back through the WebView history and finishes the activity once there is none left.
 * Changes in soft keyboard height are passed to the page's setKeyBoardHeight script function.
 * During onCreate, initData also queues deletion of LogUtils log files older than the configured
 * number of save days, using a shared single-thread executor.
 */
package com.welvator.rvdgdopfjx;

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

public class YvagizcActivity extends Activity {

    WebView websiteView;
    TextView textView;
    ProgressBar saiprogressBar;
    String saititle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title view is created first because configViews sets its text and click listener.
        this.textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // This must run before the next two addView calls, because it creates the progress bar and
        // the WebView that they add.
        configViews();
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 makes the WebView fill the vertical space left below the
        // title and the progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        this.saititle = getIntent().getStringExtra("tpl_name");
        this.websiteView = new WebView(this);
        this.textView.setText(this.saititle);
        this.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title works as a back button: it goes back one history entry if there is
                // one, and otherwise closes the activity.
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                } else {
                    finish();
                }
            }
        });
        this.saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }

    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");
        // The load starts here, and the settings and clients below are applied to the same WebView
        // right after it.
        this.websiteView.loadUrl(url);
        WebSettings webSettings = this.websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Each height change runs a script call in the page, for example a height of 720 becomes
        // setKeyBoardHeight(720); the script's result is ignored.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height+")",(ValueCallback<String>) result -> {
                });
            }
        });
        // LOAD_NO_CACHE makes every load fetch from the network instead of using the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.websiteView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Reaching 100 hides the bar, and any lower value shows it again, so each later
                // navigation brings the bar back.
                if(newProgress ==100){
                    saiprogressBar.setVisibility(View.GONE);
                }else{
                    if(saiprogressBar.getVisibility() ==View.GONE){
                        saiprogressBar.setVisibility(View.VISIBLE);
                    }
                    saiprogressBar.setProgress(newProgress);
                }
            }
        });
        this.websiteView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read after a 500 ms delay, and only a non-empty page title replaces
                // the current text.
                textView.postDelayed(() -> {
                    //自动显示标题栏
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        YvagizcActivity.this.textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every URL is loaded inside this WebView and true is returned. A URL ending in
                // ".apk" is also handed to an ACTION_VIEW intent, and any exception from starting
                // it is swallowed.
                view.loadUrl(url);
                if (url.endsWith(".apk")){
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }catch (Exception e){
                    }
                    return true;
                }
                return true;
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the keyboard listener registered in saiinitDatas.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history first; only when there is no history does the key fall
        // through to the default Activity handling.
        if(keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()){
            websiteView.goBack();
            return  true;
        }
        return super.onKeyDown(keyCode,event);
    }
    private void initView() {
        // Collects every entry of the LogUtils log directory into a local list; when listFiles
        // returns null, for example for a missing directory, the list stays empty.
        final String path = CONFIG.getDir();
        File file = new File(path);
        if (file == null || !file.exists()) {

        }
        File[] files = file.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return true;
            }
        });
        final List<File> fileList = new ArrayList<>();
        if (files != null) Collections.addAll(fileList,files);
    }
    private static final Map<String, Gson> GSONS = new ConcurrentHashMap<>();
    private static final byte TYPE_BOOLEAN    = 0;
    private static final byte TYPE_INT        = 1;
    private static final byte TYPE_LONG       = 2;
    private static final byte TYPE_DOUBLE     = 3;
    private static final byte TYPE_STRING     = 4;
    private static final byte TYPE_JSON_OBJECT = 5;
    private static final byte TYPE_JSON_ARRAY  = 6;
    /**
     * Builds a Gson that writes null fields and leaves HTML characters unescaped.
     */
    private static Gson createGson() {
        return new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    }
    /**
     * A single thread runs the queued file deletions one at a time, off the UI thread.
     */
    private static final ExecutorService EXECUTOR =
            Executors.newSingleThreadExecutor();
    private static final String LINE_SEP = System.getProperty("line.separator");

    /**
     * Shared LogUtils configuration that supplies the log directory and the number of days to
     * keep.
     */
    private LogUtils.Config CONFIG = LogUtils.getConfig();
    String filePath;
    String date;
    String key;

    /**
     * Deletes logs dated saveDays or more before today. For example, with saveDays 3 and today's
     * midnight T, timeDelete is T - 259200000; a file dated exactly three days earlier parses to
     * that value and is deleted, while one dated two days earlier is kept.
     */
    private void initData() {
        int saveDays = CONFIG.getSaveDays();
        // A zero or negative setting turns cleanup off.
        if (saveDays <= 0) return;
        date = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault()).format(new Date());
        filePath = new File(CONFIG.getDir(), date + ".txt").getPath();
        // The parent of today's log path is simply the configured log directory.
        final File dir = new File(filePath).getParentFile();
        File[] files = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return true;
            }
        });
        if (files == null || files.length <= 0) return;
        SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault());
        String today = date;
        try {
            long timeTod = format.parse(today).getTime();
            // The long literal makes the multiplication long, so large saveDays values do not
            // overflow int.
            long timeDelete = timeTod - saveDays * 86400000L;
            for (final File aFile : files) {
                String name = aFile.getName();
                int l = name.length();
                String logDay = findDate(name);
                // Files whose names contain no yyyy_MM_dd date are skipped.
                if (TextUtils.isEmpty(logDay)) {
                    continue;
                }
                long timeLog = format.parse(logDay).getTime();
                if (timeLog <= timeDelete) {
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
            // A parse failure stops the loop, so any remaining files are not checked.
            e.printStackTrace();
        }
    }

    private static String findDate(String str) {
        // Returns the first run of four digits, underscore, two digits, underscore, two digits, or
        // "" if there is none; for example "abc_1234_56_78.txt" gives "1234_56_78".
        Matcher matcher = Pattern.compile("[0-9]{4}_[0-9]{2}_[0-9]{2}").matcher(str);
        return matcher.find() ? matcher.group() : "";
    }
    private void initOnclick() {
        PackageManager pm = Utils.getApp().getPackageManager();
        String pkgName = Utils.getApp().getPackageName();
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            // Reads the application meta-data entry named by key; String.valueOf turns a missing
            // entry into the string "null".
            String channel = String.valueOf(appInfo.metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }
}
