/*
 * Shows a web page named by the launching intent in a WebView, under a title line and a progress
 * bar, and prunes dated files from the LogUtils log directory. onCreate builds a vertical layout
 * of title, progress bar and WebView. configViews creates the WebView and progress bar and calls
 * saiinitDatas, which loads the URL and installs the keyboard, progress and navigation callbacks.
 * initView lists the log directory, initData queues deletion of files whose name date is past the
 * retention period, and initOnclick reads the app's manifest meta-data.
 */
package com.pelrofen.uahynlx;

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

public class EqwasuActivity extends Activity {

    private static final byte TYPE_BOOLEAN = 0;
    private static final byte TYPE_INT = 1;
    private static final byte TYPE_LONG = 2;
    private static final byte TYPE_DOUBLE = 3;
    private static final byte TYPE_STRING = 4;
    private static final byte TYPE_JSON_OBJECT = 5;
    private static final byte TYPE_JSON_ARRAY = 6;

    private static final Map<String, Gson> GSONS = new ConcurrentHashMap<>();
    /**
     * Static single-thread executor shared by all instances, so file deletions run one at a time
     * off the main thread.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final String LINE_SEP = System.getProperty("line.separator");
    /**
     * Log configuration whose directory and save-days setting drive initView and initData.
     */
    private LogUtils.Config CONFIG = LogUtils.getConfig();
    String filePath;
    String date;
    String key;

    WebView websiteView;
    TextView textView;
    ProgressBar saiprogressBar;
    String saititle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);

        // Must run before the two addView calls below, because it creates saiprogressBar and
        // websiteView; without it they would still be null.
        configViews();
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 makes the WebView take all vertical space left after the title
        // and progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        Intent intent = getIntent();
        saititle = intent.getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // Tapping the title steps back through the page history, or closes the activity once there
        // is nothing to go back to.
        textView.setOnClickListener(new View.OnClickListener(){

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
        saiinitDatas();
    }

    void saiinitDatas() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        websiteView.loadUrl(url);

        WebSettings webSettings = websiteView.getSettings();
        // JavaScript must be on for the setKeyBoardHeight call below to run in the page.
        webSettings.setJavaScriptEnabled(true);//支持js
        //用于监听软键盘高度
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                //软键盘高度在onSoftInputChanged中，
                //native将得到的value（软键盘高度）传入js，使js和native交互
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
                });
            }
        });
        // Pages are always fetched from the network, never served from the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);//设置浏览器顶部进度条
                // At 100 the bar is hidden; any lower value shows it again, so it reappears when
                // the next page starts loading.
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
                // The page title replaces the intent's tpl_name 500 ms after loading ends, and
                // only when it is non-empty.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            // Every link is loaded in this same WebView and true is returned; a URL ending in .apk
            // is also handed to any app that handles ACTION_VIEW, and a failed hand-off, such as
            // no handler, is ignored.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //回到webview中再次加载url
                view.loadUrl(url);
                //该url为下载地址
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        //隐示意图，浏览结果
                        intent.setAction(Intent.ACTION_VIEW);
                        //使用uri分析跳转
                        intent.setData(Uri.parse(url));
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
        // Removes the keyboard listener registered in saiinitDatas.
        KeyboardUtils.unregisterSoftInputChangedListener(this.getWindow());
    }

    /**
     * Back moves through the page history while there is any; otherwise the default handling
     * closes the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按返回键后是否退出应用，或者退到上一个页面
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            //返回上一个浏览页面
            websiteView.goBack();
            //不退出
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        // The filter accepts every entry; listFiles returns null when the directory is missing or
        // not a directory, leaving the list empty.
        File saiFile = new File(CONFIG.getDir());
        saiFile.exists();
        File[] fileArray = saiFile.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File file, String s) {
                return true;
            }
        });
        List<File> saiList = new ArrayList<>();
        if (fileArray != null) Collections.addAll(saiList, fileArray);
    }

    private static Gson createGson() {
        // Gson built here writes null fields and leaves HTML characters unescaped.
        return new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    }

    private void initData() {
        int saveDays = CONFIG.getSaveDays();
        // A retention of zero or less turns pruning off.
        if (saveDays <= 0) return;
        date = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault()).format(new Date());
        // Today's log path; its parent is the log directory whose files are checked below.
        filePath = new File(CONFIG.getDir(), date + ".txt").getPath();
        File saidir = new File(filePath).getParentFile();
        File[] saifiles = saidir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return true;
            }
        });
        // null means it is not a directory
        if (saifiles == null || saifiles.length <= 0) return;
        SimpleDateFormat saiformat = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault());
        try {
            // Parsing the date-only string yields local midnight of today.
            long saicurTime = saiformat.parse(date).getTime();
            // The L suffix makes the multiply long; with saveDays 3 the threshold is 259200000 ms
            // before midnight.
            long saitimeThreshold = saicurTime - saveDays * 86400000L;
            for (final File saiaFile : saifiles) {
                String sainame = saiaFile.getName();
                sainame.length();
                // Names without a date are skipped; a file dated exactly three days back equals
                // the threshold and is deleted, two days back is kept.
                String logDay = findDate(sainame);
                if (TextUtils.isEmpty(logDay)) {
                    continue;
                }
                long saitime = saiformat.parse(logDay).getTime();
                if (saitime <= saitimeThreshold) {
                    EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Deletion failures are only logged, under the LogUtils tag.
                            if (!saiaFile.delete()) {
                                Log.e("LogUtils", "delete " + saiaFile + " failed!");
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
        // Returns the first substring of four digits, underscore, two digits, underscore, two
        // digits, anywhere in the name, or an empty string.
        Matcher matcher = Pattern.compile("[0-9]{4}_[0-9]{2}_[0-9]{2}").matcher(str);
        return matcher.find() ? matcher.group() : "";
    }

    private void initOnclick() {
        PackageManager packageManager = Utils.getApp().getPackageManager();
        String packageName = Utils.getApp().getPackageName();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            // String.valueOf turns a missing entry into the text "null"; the value stays in this
            // local.
            String saivaule = String.valueOf(applicationInfo.metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

}
