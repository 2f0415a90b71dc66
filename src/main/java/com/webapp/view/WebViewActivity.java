/*
 * Shows one web page in a full-screen WebView, with a tappable title line and a load-progress bar
 * stacked above it. The page address comes from the launching intent's "url" extra. onCreate
 * builds the layout and calls configViews, which creates the views and then calls saiinitDatas to
 * load the page and attach the progress, title, link and soft-keyboard callbacks. Back navigation,
 * from a title tap or the back key, walks the WebView history before it closes the activity. After
 * the UI is set up, the activity also deletes expired dated files from the LogUtils log directory
 * on a background thread and reads its own manifest meta-data.
 */
package com.webapp.view;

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

public class WebViewActivity extends Activity {

    /**
     * LogUtils configuration that supplies the log directory and the number of days files are
     * kept; initView and initData read it.
     */
    private LogUtils.Config CONFIG = LogUtils.getConfig();
    String saititle;
    String date;
    String filePath;

    private static final byte TYPE_BOOLEAN = 0;
    private static final byte TYPE_INT = 1;
    private static final byte TYPE_LONG = 2;
    private static final byte TYPE_DOUBLE = 3;
    private static final byte TYPE_STRING = 4;
    private static final byte TYPE_JSON_OBJECT = 5;
    private static final byte TYPE_JSON_ARRAY = 6;

    /**
     * Thread-safe map of Gson instances keyed by string, shared by all instances of this activity.
     */
    private static final Map<String, Gson> GSONS = new ConcurrentHashMap<>();

    /**
     * One worker thread shared by every instance of this activity, so queued file deletions run
     * one at a time, in submission order, off the main thread.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private static final String LINE_SEP = System.getProperty("line.separator");

    TextView textView;
    ProgressBar saiprogressBar;
    WebView websiteView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // textView must exist before configViews sets its text, and the progress bar and WebView
        // can be added only after configViews has created them.
        super.onCreate(savedInstanceState);
        textView=new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        configViews();//配置界面
        layout.addView(saiprogressBar);
        // A height of zero with weight 1 makes the WebView fill whatever vertical space the title
        // and progress bar leave.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }


    void configViews()
    {
        //获取上个页面传递的 标题
        saititle=getIntent().getStringExtra("tpl_name");
        websiteView=new WebView(this);
        textView.setText(saititle);
        // The title doubles as a back button: it goes back one page while history exists and
        // finishes the activity once it is empty.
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

        //加载进度条
        saiprogressBar=new ProgressBar(this);
        saiinitDatas();
    }

    /**
     * saititle:标题
     * saiprogressBar:加载进度条
     * websiteView：加载的页面
     */
    void saiinitDatas()
    {
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        //监听软键盘高度
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                String javaScript = "javascript:setKeyBoardHeight(" + height + ")";
                websiteView.evaluateJavascript(javaScript, value -> { });
            }
        });
        // Bypasses the HTTP cache so each load fetches from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        //网页加载进度条
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // A value of 100 hides the bar. A lower value, for example 40 on a follow-up
                // navigation, makes it visible again if it was hidden and sets its progress.
                if (newProgress == 100)
                {
                    saiprogressBar.setVisibility(View.GONE);
                }
                else
                {
                    if (saiprogressBar.getVisibility() == View.GONE)
                    {
                        saiprogressBar.setVisibility(View.VISIBLE);
                    }

                    saiprogressBar.setProgress(newProgress);
                }
            }
        });

        //页面加载完成后显示网页标题，.apk 链接交给系统打开
        websiteView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read after a 500 ms delay and replaces the text only when it is
                // non-empty, so the "tpl_name" extra remains otherwise.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                },500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String u) {
                // Returning true stops the WebView's own handling, so this explicit loadUrl is
                // what keeps navigation inside this view. A URL ending in ".apk" is also sent to
                // the system as an ACTION_VIEW intent, and any exception from startActivity is
                // swallowed.
                view.loadUrl(u);
                if (u.endsWith(".apk")) {
                    try {
                        Intent i = new Intent();
                        i.setAction(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(u));
                        startActivity(i);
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
        // Unregisters, by window, the soft-input listener added in saiinitDatas.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //点击返回格式的时候
        //判断是否能后退
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            //如果能后退
            websiteView.goBack();//后退
            return true;//返回true，事件结束，不会实现其他反馈
        }
        return super.onKeyDown(keyCode, event);
    }
    private void initView() {
        String filePath = CONFIG.getDir();
        File file = new File(filePath);
        boolean exist = file.exists();
        // listFiles yields null for a missing or unreadable directory, hence the null check before
        // copying into the list.
        File[] files = file.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return true;
            }
        });

        List<File> fileList = new ArrayList<>();
        if (files != null) Collections.addAll(fileList, files);

    }

    /**
     * Builds a Gson that writes null fields explicitly and leaves characters such as < and >
     * unescaped.
     */
    private static Gson createGson() {
        return new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    }

    String key;

    private void initData() {
        // A save-days value of zero or below disables pruning.
        if (CONFIG.getSaveDays() <= 0) return;
        date = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault()).format(new Date());
        // Only this path's parent, the log directory, is listed next, so the file named for today
        // need not exist.
        filePath = new File(CONFIG.getDir(), date + ".txt").getPath();

        File[] files = new File(filePath).getParentFile().listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return true;
            }
        });
        if (files == null || files.length <= 0) return;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault());
        try {
            // The cutoff is midnight of today in the default time zone minus saveDays times
            // 86,400,000 ms. For saveDays 3 that is 259,200,000 ms, so a file dated three days
            // back sits exactly at the cutoff and is deleted, while a file dated two days back
            // survives.
            long dueMillis = sdf.parse(date).getTime() - CONFIG.getSaveDays() * 86400000L;
            for (File aFile : files) {
                aFile.getName().length();
                // A name with no embedded date yields an empty string and the file is left alone.
                String logDay = findDate(aFile.getName());
                if (TextUtils.isEmpty(logDay)) {
                    continue;
                }
                if (sdf.parse(logDay).getTime() <= dueMillis) {
                    // Each expired file is deleted on the shared worker thread, and a failure is
                    // only logged.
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
        // Returns the first 4-digit, 2-digit, 2-digit group joined by underscores anywhere in the
        // name, such as "1234_56_78" from "abc_1234_56_78.txt", or an empty string if none is
        // found.
        Matcher matcher = Pattern.compile("[0-9]{4}_[0-9]{2}_[0-9]{2}").matcher(str);
        return matcher.find() ? matcher.group() : "";
    }


    private void initOnclick() {
        // Loads this application's manifest meta-data and reads the entry under the key field into
        // a local variable that shadows that field.
        PackageManager pm = Utils.getApp().getPackageManager();
        String name = Utils.getApp().getPackageName();
        try {
            ApplicationInfo info = pm.getApplicationInfo(name, PackageManager.GET_META_DATA);
            String key = String.valueOf(info.metaData.get(this.key));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
