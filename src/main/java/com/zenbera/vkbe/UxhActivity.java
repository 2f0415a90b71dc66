/*
 * Shows a web page inside the app, using the "url" and "tpl_name" values passed in the launching
 * Intent. onCreate stacks the title text, a progress bar and a WebView vertically. configViews
 * must run before those views are added, because it creates the WebView and the progress bar and
 * starts loading the page. Both the title text and the hardware Back key step back through WebView
 * history before closing the activity. The class also deletes files in the LogUtils log directory
 * whose names carry a day older than the configured number of save days, doing each deletion on a
 * single background thread. It also reads the app's own manifest meta-data.
 */
package com.zenbera.vkbe;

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

public class UxhActivity extends Activity{
    TextView textView;
    String saititle;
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

        //初始化布局
        this.configViews();
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 makes the WebView take all vertical space left after the
        // title and the progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        this.initView();
        this.initData();

        this.initOnclick();
    }
    /******************************************************************************
     **************************************初始化布局方法**************************************
     *******************************************************************************/
    void configViews() {
        // If the caller omits this extra, the value is null and the title shows nothing until a
        // page title arrives.
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // Tapping the title works like Back: it goes back in WebView history and closes the
        // activity only when there is no history left.
        textView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                } else {
                    finish();
                }
            }
        });
        saiprogressBar = new ProgressBar(this);

        // The page starts loading as soon as the WebView exists, before onCreate attaches it to
        // the layout.
        saiinitDatas();
    }

    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);//链接地址，该方法接受一个url参数，加载该地址的内容。
        WebSettings settings = websiteView.getSettings();//获得webView当前配置的所有设置，现在返回的是一个实例

        settings.setJavaScriptEnabled(true);//设置是否支持js
        // 如果在应用内点击键盘的话，通知 Web 去刷新键盘高度
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Passes the new soft keyboard height to the page by calling its global
                // setKeyBoardHeight function; the empty callback ignores whatever the script
                // returns.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {
                });
            }
        });
        // LOAD_NO_CACHE makes each load fetch from the network instead of the HTTP cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);//控制 WebView 是否使用缓存

        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden. Any lower value shows the bar again if it was hidden
                // and updates it, so a new navigation after a finished one brings the bar back.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE) {
                        saiprogressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    }

                    saiprogressBar.setProgress(newProgress);//设置进度值
                }
            }
        });
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Waits 500 ms after the load finishes before reading the title, and keeps the
                // current text when the page title is empty.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);//使用当前WebView处理跳转
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                }
                return true;//true表示此事件在此处被处理，不需要再广播
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the keyboard listener registered in saiinitDatas, so it no longer calls into
        // this activity's WebView after destruction.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only when the WebView has history; otherwise the default handling runs,
        // which closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack() ) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



    /**
     * Shared LogUtils settings that supply the log directory and retention period read by initView
     * and initData.
     */
    private LogUtils.Config CONFIG = LogUtils.getConfig();

    private static final Map<String, Gson> GSONS = new ConcurrentHashMap<>();
    private static final byte TYPE_BOOLEAN = 0;
    private static final byte TYPE_INT     = 1;
    private static final byte TYPE_LONG    = 2;
    private static final byte TYPE_DOUBLE  = 3;
    private static final byte TYPE_STRING  = 4;
    private static final byte TYPE_JSON_OBJECT = 5;
    private static final byte TYPE_JSON_ARRAY  = 6;
    /**
     * One worker thread runs the file deletions one after another, off the main thread.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private static final String LINE_SEP = System.getProperty("line.separator");
    String date;
    String key;
    String filePath;
    private void initView() {
        String scanPath = CONFIG.getDir();
        File file = new File(scanPath);
        file.exists();
        File[] files = file.listFiles((dir, name) -> true);
        if (files != null) Collections.addAll(new ArrayList<>(), files);

    }


    /**
     * Builds a Gson that writes null fields and leaves characters such as < and > unescaped.
     */
    private static Gson createGson() {
        return new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    }
    private void initData() {
        // A retention of zero or fewer days means nothing is ever deleted.
        if (CONFIG.getSaveDays() <= 0) return;
        date = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault()).format(new Date());
        // Today's file name has the form yyyy_MM_dd.txt, and its parent directory is the one
        // scanned below.
        filePath = new File(CONFIG.getDir(), date + ".txt").getPath();
        final File[] files = new File(filePath).getParentFile().listFiles((dir, name) -> true);
        if (files == null || files.length <= 0) return;
        java.text.SimpleDateFormat sdf =
                new java.text.SimpleDateFormat("yyyy_MM_dd", Locale.getDefault());
        try {
            // The cutoff is midnight today minus saveDays whole days. With saveDays 3, a file
            // named for the day three days ago lands exactly on the cutoff and is deleted, so
            // today and the two days before it are kept.
            long millis = sdf.parse(date).getTime() - CONFIG.getSaveDays() * 86400000L;
            for (File aFile : files) {
                String name = aFile.getName();
                name.length();
                String logDay = findDate(name);
                // Files whose names contain no yyyy_MM_dd part are skipped.
                if (TextUtils.isEmpty(logDay)) {
                    continue;
                }
                // A ParseException on any name jumps to the catch, so the files after it are not
                // checked in this run.
                if (sdf.parse(logDay).getTime() <= millis) {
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

    private static String findDate(String str) {
        // Returns the first yyyy_MM_dd-shaped group of digits in the name, or an empty string when
        // there is none.
        Matcher matcher = Pattern.compile("[0-9]{4}_[0-9]{2}_[0-9]{2}").matcher(str);
        return matcher.find() ? matcher.group() : "";
    }

    private void initOnclick(){
        PackageManager packageManager = Utils.getApp().getPackageManager();
        ApplicationInfo applicationInfo = null;
        String packageName=Utils.getApp().getPackageName();
        try {
            // Looks up this app's own package with meta-data included; a NameNotFoundException is
            // only printed.
            applicationInfo = packageManager.getApplicationInfo(
                    packageName, PackageManager.GET_META_DATA);
            String channel = String.valueOf(applicationInfo.metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

}
