/*
 * Builds a browser screen in code: a title line, a progress spinner and a WebView that fills the
 * rest of the height. The WebView opens the "url" extra, and the title starts as the "tpl_name"
 * extra until the loaded page supplies its own title. The back key and a tap on the title step
 * back through the WebView history, or close the screen once there is none. The screen also
 * forwards soft keyboard height changes to the page. At creation it queues deletion of dated log
 * files in the LogUtils directory that are older than the configured number of days.
 */
package com.welveria.logs;

import android.app.Activity;
import android.content.Context;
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

public class LogActivity extends Activity {
    String saititle;
    TextView textView;
    WebView websiteView;
    ProgressBar saiprogressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);

        // configViews creates the spinner and WebView, so it must run before they are added below;
        // adding them first would pass null views.
        configViews();
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 makes the WebView take whatever height the title and spinner
        // leave.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();

        initOnclick();
    }

    void configViews(){
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // A tap acts like the back key: it moves back in page history while there is any, and
        // otherwise closes the activity.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LogActivity.this.websiteView.canGoBack()){
                    LogActivity.this.websiteView.goBack();
                }else {
                    LogActivity.this.finish();
                }
            }
        });
        saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }
    void saiinitDatas(){
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);

        //设置js支持
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //监听软键盘
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Each height change calls the page's own setKeyBoardHeight function with the new
                // height in pixels; the result callback discards the return value.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight("+height+")", s->{});
            }
        });
        //设置默认无缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        WebChromeClient wcc = new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                //进度消失
                if (newProgress == 100){
                    saiprogressBar.setVisibility(View.GONE);
                }else {
                    //如果进度条没加上，则加上
                    if (saiprogressBar.getVisibility() == View.GONE){
                        saiprogressBar.setVisibility(View.VISIBLE);
                    }
                    //设置进度
                    saiprogressBar.setProgress(newProgress);
                }
            }
        };
        websiteView.setWebChromeClient(wcc);
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The 500 ms delay gives the page time to set its title; an empty title leaves the
                // current text in place.
                textView.postDelayed(()->{
                    if (!TextUtils.isEmpty(view.getTitle())){
                        textView.setText(view.getTitle());
                    }
                },500);

            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true with the load done here keeps every link inside this WebView;
                // URLs ending in ".apk" are also handed to any app that views them, and a failed
                // launch is ignored.
                view.loadUrl(url);
                if (url.endsWith(".apk"))
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                return true;
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This undoes the keyboard listener registered in saiinitDatas, which would otherwise keep
        // referring to this activity.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while there is page history; otherwise the default handling closes
        // the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();// 返回前一个页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //列出日志目录下的文件
    private void initView() {
        String DIR = CONFIG.getDir();
        File dir = new File(DIR);

        dir.exists();
        // The filter accepts every name, so the array holds all entries of the log directory; it
        // is null when the directory cannot be listed, and the list then stays empty.
        File[] files =dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return true;
            }
        });
        ArrayList<File> fileArrayList = new ArrayList<>();
        if (files != null) Collections.addAll(fileArrayList, files);
    }

    private static final Map<String, Gson> GSONS    = new ConcurrentHashMap<>();
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private static final String LINE_SEP = System.getProperty("line.separator");

    private static final byte TYPE_BOOLEAN    = 0;
    private static final byte TYPE_INT        = 1;
    private static final byte TYPE_LONG       = 2;
    private static final byte TYPE_DOUBLE     = 3;
    private static final byte TYPE_STRING     = 4;
    private static final byte TYPE_JSON_OBJECT= 5;
    private static final byte TYPE_JSON_ARRAY = 6;

    /**
     * Instance fields are initialised during construction, so this config is ready before onCreate
     * reaches initView and initData.
     */
    private LogUtils.Config CONFIG = LogUtils.getConfig();
    String filePath;
    String date;
    String key;
    private static Gson createGson() {
        // Gson built here writes null fields instead of leaving them out and keeps characters such
        // as < and & unescaped.
        return new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    }

    //删除超过保存天数的日志文件
    private void initData() {
        // A save-days value of zero or less turns cleanup off.
        if (CONFIG.getSaveDays()<=0) return;
        date = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault()).format(new Date());
        // The parent of this path is the log directory itself; the file is only used to reach that
        // directory.
        filePath = new File(CONFIG.getDir(), date + ".txt").getPath();
        File parentFile = new File(filePath).getParentFile();
        final File[] files = parentFile.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return true;
            }
        });
        if (files != null && files.length > 0) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault());
            try {
                // Parsing today's formatted date gives local midnight, so the cutoff is a whole
                // number of days back. With 3 save days it is midnight minus 259200000 ms. A file
                // named for three days ago equals the cutoff and is deleted, while one named for
                // two days ago is kept. The long literal keeps the multiplication from overflowing
                // int.
                long dueMillis = sdf.parse(date).getTime() - CONFIG.getSaveDays() * 86400000L;
                for (final File aFile : files) {
                    String name = aFile.getName();
                    int length = name.length();
                    String logDay = findDate(name);
                    // Names without a date pattern, such as unrelated files, are skipped and never
                    // deleted.
                    if (TextUtils.isEmpty(logDay)) {
                        continue;
                    }
                    if (sdf.parse(logDay).getTime() <= dueMillis) {
                        // Deletions run on the one shared background thread in the order queued,
                        // and a failed delete is only logged.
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
    }

    private static String findDate(String str) {
        // Returns the first run of the form four digits, underscore, two digits, underscore, two
        // digits found anywhere in the name, or an empty string when there is none.
        Matcher matcher = Pattern.compile("[0-9]{4}_[0-9]{2}_[0-9]{2}").matcher(str);
        return matcher.find() ? matcher.group() : "";
    }
    //读取应用meta-data中指定key的值
    private void initOnclick() {
        Context context = Utils.getApp();
        PackageManager pm = context.getPackageManager();
        final String packageName = context.getPackageName();
        try {
            // GET_META_DATA is needed for metaData to be filled; a missing package only prints the
            // stack trace.
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Object value = appInfo.metaData.get(key);
            String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

}
