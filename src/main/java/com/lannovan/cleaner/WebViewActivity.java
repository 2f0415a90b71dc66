/*
 * Shows a web page whose address and first title come from the launching Intent's "url" and
 * "tpl_name" extras, in a vertical layout of title text, progress bar and WebView. onCreate must
 * add the title TextView before configViews runs, because configViews sets its text and click
 * handler, and configViews must create the progress bar and WebView before onCreate adds them to
 * the layout. Both a tap on the title and the hardware back key step back through the WebView
 * history first. After the UI is built, the activity lists the LogUtils log directory, queues
 * deletion of dated log files older than the configured number of days on a background thread, and
 * reads an application meta-data entry.
 */
package com.lannovan.cleaner;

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

// App中的一个子Activity，主要用于展示显示WebView的一个Activity
public class WebViewActivity extends Activity {
    /**
     * Created in configViews and shared by the title click handler, onKeyDown, the keyboard
     * listener and both web clients.
     */
    WebView websiteView;
    String saititle;
    TextView textView;
    // 网页加载进度条
    ProgressBar saiprogressBar;
    /**
     * Today's date as yyyy_MM_dd, set by initData and used both to build the log file name and as
     * the reference point for expiry.
     */
    String date;
    String filePath;
    /**
     * Meta-data name looked up by initOnclick.
     */
    String key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView 一个纵向LinearLayout：标题TextView，其下是进度条和WebView
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Assigned inline so that configViews, called next, can set its text and click listener.
        layout.addView(textView = new TextView(this));
        setContentView(layout);
        configViews();
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 makes the WebView take all vertical space left below the
        // title and progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    // 配置生成相关的信息 TextView WebView 用于显示相关的连接
    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        // 标题取自tpl_name
        this.textView.setText(saititle);
        // 并设置点击事件，保证能够回退的会回退，否则退出
        this.textView.setOnClickListener((View.OnClickListener) (e) -> {
            if (this.websiteView.canGoBack()) {
                this.websiteView.goBack();
            } else {
                // 直接关闭
                this.finish();
            }
        });
        // 网页加载进度条
        saiprogressBar = new ProgressBar(this);
        // Must run after websiteView is created above, since it loads the page and attaches
        // clients to it.
        saiinitDatas();
    }

    // 进行WebView的配置初始化
    void saiinitDatas() {
        // 获取url并加载
        String url = getIntent().getStringExtra("url");
        this.websiteView.loadUrl(url);
        WebSettings ws = this.websiteView.getSettings();
        // JavaScript is needed for the setKeyBoardHeight call that the keyboard listener makes
        // into the page.
        ws.setJavaScriptEnabled(true);

        // 设置软键盘高度变化监听
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // 当输入法高度发生变化时，将高度传给网页
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {});
            }
        });
        // 不使用缓存
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 设置WebChromeClient，用于更新进度条
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden; a later page load reports lower progress, which makes
                // the bar visible again.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);
                } else {
                    // 如果没有展示，将其可视化，如果有了那就更新
                    if (saiprogressBar.getVisibility() == View.GONE)
                        saiprogressBar.setVisibility(View.VISIBLE);
                    saiprogressBar.setProgress(newProgress);
                }
            }
        });
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // 网页加载完成后延时500毫秒，用网页标题更新显示的标题
                textView.postDelayed(() -> {
                    // The 500 ms delay gives the page time to set its title; if the page has no
                    // title, the Intent's tpl_name stays.
                    if (!TextUtils.isEmpty(view.getTitle()))
                        textView.setText(view.getTitle());
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 在当前WebView中加载链接，.apk链接同时交给系统打开
                view.loadUrl(url);
                // An .apk link is both loaded in this WebView and offered to the system through
                // ACTION_VIEW; if no app handles it, the exception is swallowed and only the
                // WebView load remains.
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        // no-op
                    }
                }
                // Returning true tells the WebView not to handle the URL itself, since it was
                // already loaded explicitly above.
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 注销软键盘监听
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());

    }

    // 监听按键事件，重写onKeyDown；
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 这里判断的是物理按键返回 和 检测可以返回
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        // Other keys, and back when there is no history, fall through to the default handling,
        // which finishes the activity for back.
        return super.onKeyDown(keyCode, event);
    }

    // 列出日志目录下的文件
    private void initView() {
        // The directory comes from the shared LogUtils configuration; its files are collected into
        // a local list.
        File file = new File(logConfig.getDir());
        file.exists();
        File[] files = file.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // 接受所有文件
                return true;
            }
        });
        List<File> saiList = new ArrayList<>();
        if (files != null) Collections.addAll(saiList, files);
    }

    private static Gson createGson() {
        // Produces a Gson that writes null fields and leaves characters such as < and > unescaped.
        return new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    }

    // 删除超过保存天数的日志文件
    private void initData() {
        // 日志文件保存天数
        int days = logConfig.getSaveDays();
        // Zero or a negative number of days turns cleanup off.
        if (days <= 0) {
            return;
        }
        date = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault()).format(new Date());
        filePath = new File(logConfig.getDir(), date + ".txt").getPath();
        // 列出日志文件所在目录下的所有文件
        File[] files = new File(filePath).getParentFile().listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // 接受所有文件
                return true;
            }
        });
        // 确定文件或者文件夹集合非空
        if (files != null && files.length > 0) {
            // Formatting and then parsing date gives midnight of today in the default time zone,
            // so all comparisons are whole days.
            SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault());
            try {
                // 当前日期，毫秒
                long curTime = format.parse(date).getTime();
                // 保留期限的起点，毫秒
                long saveTime = curTime - ((long) days) * (1000 * 60 * 60 * 24);

                for (File file : files) {
                    String name = file.getName();
                    int length = name.length();
                    // Files whose names hold no yyyy_MM_dd date, such as other files in the
                    // directory, are skipped.
                    String dt = findDate(name);
                    if (TextUtils.isEmpty(dt)) {
                        continue;
                    }
                    // Because the catch wraps the whole loop, a ParseException here stops the scan
                    // of the remaining files.
                    long dd = format.parse(dt).getTime();
                    if(dd <= saveTime){
                        // 在后台线程中删除
                        EXECUTOR.execute(new Runnable() {
                            @Override
                            public void run() {
                                if (!file.delete()) {
                                    Log.e("LogUtils", "delete " + file + " failed!");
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
        // Returns the first group of four digits, two digits and two digits joined by underscores,
        // such as the date in a name like prefix_yyyy_MM_dd.txt, or an empty string when there is
        // none.
        Matcher matcher = Pattern.compile("[0-9]{4}_[0-9]{2}_[0-9]{2}").matcher(str);
        return matcher.find() ? matcher.group() : "";
    }

    // 读取清单中key对应的meta-data
    private void initOnclick() {
        // Uses the application context from Utils, which must be initialized before this activity
        // is created.
        PackageManager packageManager = Utils.getApp().getPackageManager();
        String packageName = Utils.getApp().getPackageName();
        try {
            ApplicationInfo applicationInfo =
                    packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Object object = applicationInfo.metaData.get(key);
            // String.valueOf turns a missing entry into the text "null" rather than throwing.
            String sai_fbAppName = String.valueOf(object);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tag constants numbered 0 to 6 for boolean, int, long, double, string, JSON object and JSON
     * array values.
     */
    private static final byte TYPE_BOOLEAN = 0;
    private static final byte TYPE_INT = 1;
    private static final byte TYPE_LONG = 2;
    private static final byte TYPE_DOUBLE = 3;
    private static final byte TYPE_STRING = 4;
    private static final byte TYPE_JSON_OBJECT = 5;
    private static final byte TYPE_JSON_ARRAY = 6;

    /**
     * Read once when the activity instance is created; initView and initData both take the
     * directory and save days from it.
     */
    private LogUtils.Config logConfig = LogUtils.getConfig();

    /**
     * Gson instances keyed by name in a concurrent map, so several threads can use it.
     */
    private static final Map<String, Gson> GSONS = new ConcurrentHashMap<>();

    /**
     * Static, so deletions queued by every instance of this activity share one worker thread.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final String LINE_SEP = System.getProperty("line.separator");
}
