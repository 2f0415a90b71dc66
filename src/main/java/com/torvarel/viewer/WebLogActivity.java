/*
 * Shows a web page named by the intent in a WebView, beneath a title TextView and a ProgressBar,
 * and also deletes old dated log files from the LogUtils log directory. onCreate builds the
 * layout. configViews creates the views and sets up the title tap. saiinitDatas configures the
 * WebView and loads the page. initView, initData and initOnclick then run in that order. The
 * WebView and title fields are shared with the callbacks, and both the title tap and the back key
 * walk WebView history before leaving. Old log files are deleted on one background thread.
 */
package com.torvarel.viewer;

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

public class WebLogActivity extends Activity  {

    TextView textView;
    WebView websiteView;
    String saititle;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView = new TextView(this));
        setContentView(layout);
        // configViews must run before the two addView calls below, because it creates the progress
        // bar and WebView they add; the WebView gets zero height with weight 1 so it fills the
        // space under the title and bar.
        configViews();
        layout.addView(saiprogressBar);
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews(){
        // A missing "tpl_name" extra leaves the title empty until a loaded page supplies its own
        // title.
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // Tapping the title works as a back button: it steps back in WebView history and finishes
        // the activity only when no history is left.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                }else {
                    finish();
                }
            }
        });

        saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }

    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");
        WebSettings webSetting = websiteView.getSettings();
        webSetting.setAllowFileAccess(false);
        webSetting.setAllowFileAccessFromFileURLs(false);
        webSetting.setAllowUniversalAccessFromFileURLs(false);
        websiteView.loadUrl(url);
        // 如果页面包含js，必须设置此项
        webSetting.setJavaScriptEnabled(true);
        // Each soft keyboard height change is passed to a setKeyBoardHeight function expected on
        // the page; the returned value is ignored.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" +height+")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        });
        //不使用缓存
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Any value below 100 shows the bar again, so a later navigation brings it back
                // after it was hidden.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE) {
                        saiprogressBar.setVisibility(View.VISIBLE);
                    }
                    saiprogressBar.setProgress(newProgress);//设置进度值
                }
            }
        });

        websiteView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read 500 ms after the page finishes and used only if non-empty, so
                // the intent title stays for untitled pages.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())){
                        textView.setText(view.getTitle());
                    }
                },500);
            }

            // 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);// 当打开新链接时，使用当前的 WebView，不会使用系统其他浏览器
                // Besides loading in this WebView, URLs ending in ".apk" are also sent to the
                // system as a VIEW intent; any exception from startActivity is caught and ignored.
                if (url.endsWith(".apk")){
                    //下载apk直接打开
                    try {
                        Intent intent=new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url=Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    }catch (Exception e){

                    }
                }
                // Returning true tells the WebView this method has handled the navigation itself.
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the keyboard listener registered in saiinitDatas.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key also goes through WebView history first; default handling runs only when
        // there is nothing to go back to.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();// 返回前一个页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private LogUtils.Config CONFIG = LogUtils.getConfig();
    private void initView() {
        final String dirPath = CONFIG.getDir();
        final File dir = new File(dirPath);
        dir.exists();
        // The filter accepts every name; a null listing, as for a missing or unreadable directory,
        // leaves the local list empty.
        final File[] files = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return true;
            }
        });
        final List<File> fileList = new ArrayList<>();
        if (files != null) Collections.addAll(fileList, files);
    }



    private static final byte TYPE_BOOLEAN   = 0;
    private static final byte TYPE_INT       = 1;
    private static final byte TYPE_LONG      = 2;
    private static final byte TYPE_DOUBLE    = 3;
    private static final byte TYPE_STRING    = 4;
    private static final byte TYPE_JSON_OBJECT = 5;
    private static final byte TYPE_JSON_ARRAY = 6;
    private static final Map<String, Gson> GSONS = new ConcurrentHashMap<>();
    /**
     * Builds a Gson that writes null fields and leaves characters such as < and & unescaped.
     */
    private static Gson createGson() {
        return new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    }
    /**
     * One worker thread runs the file deletions in order, off the UI thread.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final String LINE_SEP = System.getProperty("line.separator");


    String date;
    String filePath;
    private void initData() {
        // Zero or negative save days turns pruning off.
        if (CONFIG.getSaveDays() <= 0) {
            return;
        }
        date = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault()).format(new Date());
        // Names today's log file; only its parent directory is actually listed below.
        filePath = new File(CONFIG.getDir(), date + ".txt").getPath();
        File parentFile = new File(filePath).getParentFile();
        final File[] files = parentFile.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return true;
            }
        });
        if (files != null && files.length > 0) {
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault());
            try {
                // Cutoff is today's midnight minus saveDays whole days; with saveDays 3 that is
                // 259,200,000 ms earlier, so a file dated three days back parses to exactly
                // dueMillis and is deleted, while one from two days back is kept.
                final long dueMillis = sdf.parse(date).getTime() - CONFIG.getSaveDays()
                        * 86400000L;
                for (final File aFile : files) {
                    final String name = aFile.getName();
                    final int length = name.length();
                    String logDay = findDate(name);
                    // Files with no date in their name are left alone.
                    if (TextUtils.isEmpty(logDay)) {
                        continue;
                    }
                    // A ParseException here exits the loop, so later files in the listing are not
                    // checked in that run.
                    final long millis = sdf.parse(logDay).getTime();
                    if (millis <= dueMillis) {
                        EXECUTOR.execute(new Runnable() {
                            @Override
                            public void run() {
                                // A failed delete is only logged; the file stays and is checked
                                // again on the next run.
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
        // Returns the first run of four digits, underscore, two digits, underscore, two digits
        // found anywhere in the name, or an empty string if there is none.
        Matcher matcher = Pattern.compile("[0-9]{4}_[0-9]{2}_[0-9]{2}").matcher(str);
        return matcher.find() ? matcher.group() : "";
    }

    String key;
    private void initOnclick() {
        PackageManager pm = Utils.getApp().getPackageManager();
        String pkg = Utils.getApp().getPackageName();
        try {
            ApplicationInfo applicationInfo = pm.getApplicationInfo(pkg, PackageManager.GET_META_DATA);
            // Reads the application meta-data entry under key; String.valueOf turns a missing
            // entry into the text "null", and a NameNotFoundException is only printed.
            Object json = applicationInfo.metaData.get(key);
            String ret = String.valueOf(json);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
