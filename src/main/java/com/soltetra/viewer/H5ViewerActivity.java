/*
 * Shows the web page named by the "url" intent extra in a full-height WebView, under a header that
 * starts with the "tpl_name" extra and is replaced by the page's own title once loading ends. A
 * progress bar tracks loading, and back navigation goes through the page history first, from
 * either the header tap or the back key. Soft keyboard height changes are passed into the page as
 * a JavaScript call. On creation it also scans the LogUtils log directory, schedules deletion of
 * dated files past the retention period on a background thread, and reads the app's manifest
 * meta-data.
 */
package com.soltetra.viewer;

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
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class H5ViewerActivity extends Activity {

    /**
     * Created in configViews and reused by the click, key and keyboard handlers.
     */
    WebView websiteView;
    /**
     * Header that doubles as a back button; its text starts as saititle.
     */
    TextView textView;
    String saititle;
    String filePath;
    /**
     * Set by initData to today's yyyy_MM_dd string; it is the reference day for the retention
     * cutoff.
     */
    String date;
    /**
     * Lookup key for the manifest meta-data read in initOnclick.
     */
    String key;

    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // Must run before the addView calls below, because it creates saiprogressBar and
        // websiteView, which would otherwise still be null.
        configViews();
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 lets the WebView take all vertical space left below the header
        // and progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }
    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // Tapping the header steps back through the WebView history and closes the activity only
        // when there is no page to return to.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重写点击事件
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                } else {
                    //退出H5界面
                    H5ViewerActivity.this.finish();
                }
            }
        });
        saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }


    /**
     * Starts loading the url and installs JavaScript, no-cache mode, the keyboard listener and
     * both clients on the same WebView.
     */
    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        //设置
        WebSettings ws = websiteView.getSettings();
        ws.setJavaScriptEnabled(true);//支持网页javascript
        //监听软键盘
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Height comes from KeyboardUtils and is passed as the argument to the page's
                // setKeyBoardHeight function; the returned value is ignored.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")",
                        new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {

                            }
                        });
            }
        });
        //不缓存
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //获取H5的进度
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // Any value below 100 makes the bar visible again, so it reappears for every new
                // load and hides when that load completes.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE) {
                        saiprogressBar.setVisibility(View.VISIBLE);//开始加载时进度条出现
                    }
                    saiprogressBar.setProgress(newProgress);//设置进度值
                }
            }

        });

		//重写网页加载完成事件
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Reads the title 500 ms after the finish callback; an empty title leaves the
                // current header text unchanged.
                textView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(view.getTitle())) {
                            textView.setText(view.getTitle());
                        }
                    }
                }, 500);
            }
            // Returning true means the WebView never handles navigation itself: every link is
            // loaded here explicitly, and .apk links are also handed to the system.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //加载H5地址
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    //下载H5的软件
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        // Any failure to start the view intent, such as no app able to handle it,
                        // is swallowed.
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
        //解绑软键盘
        KeyboardUtils.unregisterSoftInputChangedListener(this.getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page while history exists; otherwise the default handling
        // applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();//退回到H5上一个界面
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }



    /**
     * Shared LogUtils settings supply the log directory and the retention day count used below.
     */
    private LogUtils.Config CONFIG = LogUtils.getConfig();

    /**
     * Collects every entry of the log directory into a local list; if listFiles returns null, for
     * example because the directory is missing, the list stays empty.
     */
    private void initView() {
        String dir = CONFIG.getDir();
        File src = new File(dir);
        src.exists();
        File[] files = src.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return true;
            }
        });
        ArrayList<File> dirs = new ArrayList<>();
        if (files != null) Collections.addAll(dirs, files);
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
    private static final Map<String, Gson> GSONS = new ConcurrentHashMap<>();


    /**
     * Removes log files whose name date is saveDays or more days before today. For example, with
     * saveDays 3 the cutoff is today minus 259200000 ms, so a file dated three days back matches
     * the cutoff and is deleted while one dated two days back is kept.
     */
    private void initData() {
        // Zero or a negative count turns cleanup off.
        if (CONFIG.getSaveDays() <= 0) return;
        date = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault()).format(new Date());
        // Only the parent directory of this path is listed below.
        filePath = new File(CONFIG.getDir(), date + ".txt").getPath();
        File logFile = new File(filePath);
        File parentFile = logFile.getParentFile();
        File[] files = parentFile.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return true;
            }
        });
        // Nothing to do when the directory is missing or empty.
        if (files == null || files.length <= 0) return;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault());
        try {
            // The L suffix makes the day product a long, so large day counts do not overflow int.
            long dueMillis = sdf.parse(this.date).getTime() - CONFIG.getSaveDays() * 86400000L;
            for (final File aFile : files) {
                String name = aFile.getName();
                int length = name.length();
                // Files without a yyyy_MM_dd date in their name are skipped.
                String logDay = findDate(name);
                if (TextUtils.isEmpty(logDay)) {
                    continue;
                }
                long millis = sdf.parse(logDay).getTime();
                if (millis <= dueMillis) {
                    // Deletion happens on the background executor; a failed delete is only logged.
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
     * Returns the first yyyy_MM_dd match anywhere in the name, or an empty string when there is
     * none.
     */
    private static String findDate(String str) {
        Matcher matcher = Pattern.compile("[0-9]{4}_[0-9]{2}_[0-9]{2}").matcher(str);
        return matcher.find() ? matcher.group() : "";
    }
    /**
     * One static worker thread shared by all instances runs deletions in submission order.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final String LINE_SEP = System.getProperty("line.separator");



    private static final byte TYPE_JSON_ARRAY = 6;
    private static final byte TYPE_JSON_OBJECT = 5;
    private static final byte TYPE_BOOLEAN = 0;
    private static final byte TYPE_INT = TYPE_BOOLEAN + 1;
    private static final byte TYPE_LONG = TYPE_INT + 1;
    private static final byte TYPE_DOUBLE = TYPE_LONG + 1;
    private static final byte TYPE_STRING = TYPE_DOUBLE + 1;




    /**
     * Reads the application's meta-data Bundle through the package manager and converts the entry
     * stored under key to a string; a missing package name only prints the stack trace.
     */
    private void initOnclick() {
        PackageManager pm = Utils.getApp().getPackageManager();
        String name = Utils.getApp().getPackageName();
        ApplicationInfo ai = null;
        try {
            ai = pm.getApplicationInfo(name, PackageManager.GET_META_DATA);
            Bundle aBundle = ai.metaData;
            String.valueOf(aBundle.get(key));

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
