/*
 * Shows a web page in a WebView under a title bar and a progress bar, and also trims old log
 * files. The "url" extra is loaded into the WebView and the "tpl_name" extra is the first title,
 * which is later replaced by the page's own title. Back presses and taps on the title step back
 * through web history before closing. Each soft-keyboard height change is sent to the page through
 * the JavaScript function setKeyBoardHeight. On creation, log files in the LogUtils directory
 * whose names carry a date at or before the retention cutoff are deleted on a background thread.
 */
package com.braratra.log;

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

public class WebLogActivity extends Activity {
    private static final Map<String, Gson> GSONS = new ConcurrentHashMap<>();

    /**
     * Static and single-threaded, so every instance of this activity shares it, and file deletions
     * run one after another off the main thread.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final String LINE_SEP = System.getProperty("line.separator");
    /**
     * Captured once per instance; its directory and save-day count drive both the file listing and
     * the pruning.
     */
    private LogUtils.Config CONFIG = LogUtils.getConfig();

    String filePath;
    String date, key;
    WebView websiteView;
    TextView textView;
    String title;
    private final static byte TYPE_BOOLEAN = 0;
    private final static byte TYPE_INT = 1;
    private final static byte TYPE_LONG = 2;
    private final static byte TYPE_DOUBLE = 3;
    private final static byte TYPE_STRING = 4;
    private final static byte TYPE_JSON_OBJECT = 5;
    private final static byte TYPE_JSON_ARRAY = 6;

    ProgressBar progressBar;
    /**
     * Order matters: textView must exist before configViews sets its text, and configViews must
     * create progressBar and websiteView before they are added to the layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView = new TextView(this));
        setContentView(layout);
        configViews();
        layout.addView(progressBar);
        // A height of zero with weight 1 makes the WebView fill whatever vertical space the title
        // and progress bar leave.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        title = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(title);
        // Acts like the back key: it steps back through web history and finishes the activity only
        // when there is no history left.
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
        progressBar = new ProgressBar(this);
        initWebData();


    }

    void initWebData() {
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Each time the keyboard height changes, the new height is passed to the page; the result
        // of the script is ignored.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                String js = "javascript:setKeyBoardHeight(" + height + ")";
                ValueCallback<String> callback = (value) -> {
                };
                websiteView.evaluateJavascript(js, callback);//把软键盘高度传给网页

            }

        });
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);//禁用本地cache ；

        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // The bar is hidden at 100 and shown again on the next load, when progress drops
                // below 100.
                if (progress == 100) {//进度条进度到100隐藏
                    progressBar.setVisibility(View.GONE);
                } else {
                    //进度条隐藏时重新设置为可见
                    if (progressBar.getVisibility() ==  View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(progress);

                }
            }
        });
        websiteView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //会延迟一小段时间哟
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);

            }

            // Returning true means the WebView does not navigate on its own; the URL is loaded
            // here instead, so links stay in this view.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);

                // URLs ending in ".apk" are also handed to an ACTION_VIEW intent; any exception,
                // such as no app being able to handle it, is swallowed.
                if (url.endsWith(".apk"))
                    try {//调起下载
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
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
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    /**
     * The back key goes back through web history first; only with no history left does default
     * handling run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 收集Config中日志目录下的所有文件。
     */
    private void initView() {
        String dir = CONFIG.getDir();
        File dirFile = new File(dir);
        dirFile.exists();
        // The filter accepts every name; listFiles returns null when the directory is missing or
        // unreadable, which the null check below covers.
        File[] files = dirFile.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File d, String name) {
                return true;
            }
        });
        List<File> filesList = new ArrayList<>();
        if (files != null) Collections.addAll(filesList, files);//是将对象放到一个对象，并不是重新创建对象
    }
    private static Gson createGson() {
        return new GsonBuilder()
                .serializeNulls()
                .disableHtmlEscaping()
                .create();
    }

    private void initData() {
        // A save-day count of zero or less turns pruning off.
        if (CONFIG.getSaveDays() <= 0) return;
        date = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault()).format(new Date());
        filePath = new File(CONFIG.getDir(), date + ".txt").getPath();
        File logDir = new File(filePath).getParentFile();
        File[] files = logDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return true;//完成过滤
            }
        });
        // Stops when the directory could not be listed or holds no files.
        if (files == null || files.length <= 0)
            return;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault());
        try {
            // Parsing the formatted date drops the time of day, so the cutoff is midnight minus
            // saveDays days; the long literal keeps the product from overflowing int. For example,
            // saveDays 3 gives 3 × 86,400,000 = 259,200,000 ms.
            long l = sdf.parse(date).getTime() - CONFIG.getSaveDays() * 86400000L;
            for (File file : files) {
                String name = file.getName();
                int i = name.length();
                String logDay = findDate(name);
                // Files whose names carry no date are never deleted.
                if (TextUtils.isEmpty(logDay)) {
                    continue;
                }
                long timeInMillis = sdf.parse(logDay).getTime();
                // The comparison uses <=, so with saveDays 3 a file dated exactly three days
                // before today is deleted and one dated two days before is kept.
                if (timeInMillis <= l) {
                    EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {
                            // A failed delete is only logged; the file stays until a later run.
                            if (!file.delete()) {
                                Log.e("LogUtils", "delete " + file + " failed!");
                            }
                        }
                    });
                }
            }
        } catch (ParseException e) {
            // A name date that cannot be parsed ends the whole loop, so later files are not
            // checked this time.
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
        String value = null;
        PackageManager packageManager = Utils.getApp().getPackageManager();
        String appPackageName = Utils.getApp().getPackageName();
        // Gets this app's own ApplicationInfo with its meta-data bundle; String.valueOf turns a
        // missing entry into the text "null".
        try {
            //这里的128是PackageManager.GET_META_DATA属性
            ApplicationInfo info = packageManager.getApplicationInfo(appPackageName, PackageManager.GET_META_DATA);

            //读取key对应的meta-data值
            value = String.valueOf(info.metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

}
