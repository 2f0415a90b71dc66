/*
 * Shows a web page under a tappable title and a progress bar, and on startup prunes old log files.
 * onCreate builds a vertical layout, and configViews and initWebView create the WebView. They load
 * the "url" extra with JavaScript on and no cache, and wire up title updates, progress, link
 * handling and keyboard-height forwarding to the page. initData then lists the directory from the
 * shared LogUtils config and queues files whose name holds a yyyy_MM_dd date at or before the
 * retention deadline for deletion on one background thread. The back key and a title tap both walk
 * the page history before leaving.
 */
package com.fenrofen.logs;

import android.app.Activity;
import android.content.Intent;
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

/**
 * Hosts a page given by the "url" extra. The title TextView heads the content view and starts
 * out showing the "tpl_name" extra.
 */
public class WebViewActivity extends Activity {
    /**
     * Byte codes 0 to 6, one per kind of value from boolean through JSON array.
     */
    private static final byte TYPE_BOOLEAN = 0,
            TYPE_INT = 1,
            TYPE_LONG = 2,
            TYPE_DOUBLE = 3,
            TYPE_STRING = 4,
            TYPE_JSON_OBJECT = 5,
            TYPE_JSON_ARRAY = 6;
    /**
     * Gson instances keyed by name, kept in a concurrent map so lookups from different threads
     * need no extra locking; createGson builds the configuration used here.
     */
    private static final Map<String, Gson> GSONS = new ConcurrentHashMap<>();
    /**
     * One worker thread, so queued file deletions run one at a time, off the main thread, in the
     * order initData submits them.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * Platform line separator, read once from the system property.
     */
    private static final String LINE_SEP = System.getProperty("line.separator");
    String title;
    WebView websiteView;
    TextView textView;
    ProgressBar progressBar;

    /**
     * Order matters here: textView must exist before configViews sets its text and listener, and
     * progressBar and websiteView can only be added after configViews creates them. The WebView
     * gets height 0 with weight 1, so it fills whatever vertical space the title and progress bar
     * leave.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        configViews();
        layout.addView(progressBar);
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    /**
     * Uses the "tpl_name" extra as the first title and makes a tap on the title act as back: step
     * back in the page history if possible, otherwise close the activity. websiteView is created
     * here before initWebView configures it.
     */
    void configViews() {
        title = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(title);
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
        initWebView();
    }

    void initWebView() {
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Each soft-keyboard height change is pushed into the page by calling its
        // setKeyBoardHeight function, so a height of 600 runs setKeyBoardHeight(600); the returned
        // value is ignored, and onDestroy removes this listener.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
                });
            }
        });
        // Resources are always fetched from the network rather than the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //进度条
        websiteView.setWebChromeClient(new WebChromeClient() {
            // The bar is hidden at 100 percent; any lower value shows it again if hidden and
            // updates it, so a new navigation after a finished one brings it back.
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
            }
        });
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Waits 500 ms before reading the page title, then replaces the title text only
                // when the page has a non-empty one; otherwise the "tpl_name" text stays.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            // Every link is loaded inside this WebView and true is returned, so the system never
            // hands it to another app. A URL ending in ".apk" is also sent out as an ACTION_VIEW
            // intent, and any exception from startActivity is swallowed.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                if (url.endsWith(".apk"))
                {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        WebViewActivity.this.startActivity(intent);
                    } catch (Exception e) {
                        //没有安装第三方的app才会执行这里
                    }

                }
                return true;
            }
        });

    }

    /**
     * Removes the keyboard listener that initWebView registered for this window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    //点击返回上一页面而不是退出浏览器
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Other keys, and back with no history left, go to default handling, which for back
        // finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Lists the log directory from the LogUtils config. The filter accepts every name, so the
     * result equals a plain listFiles. listFiles gives null when the path is missing or not a
     * directory, hence the null check before copying into the list.
     */
    private void initView() {
        String filePath = CONFIG.getDir();
        File fPath = new File(filePath);
        boolean mRes = fPath.exists();
        File[] fileNames = fPath.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return true;
            }
        });
        List<File> files = new ArrayList<>();
        if (fileNames != null) Collections.addAll(files, fileNames);
    }

    /**
     * Builds a Gson that writes null fields out explicitly and leaves characters such as < and >
     * unescaped.
     */
    private static Gson createGson() {
        return new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    }

    /**
     * Today's log file path and date string, both set by initData.
     */
    String filePath;
    String date;

    private void initData() {

        // A retention of 0 or fewer days turns pruning off entirely.
        if (CONFIG.getSaveDays() <= 0) return;
        // Parsing this string back further down gives midnight of today in the default time zone,
        // which is the base for the deadline.
        date = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault()).format(new Date());
        // The parent of this path is the log directory itself, so the listing below covers every
        // entry in that directory.
        filePath = new File(CONFIG.getDir(), date + ".txt").getPath();
        File[] files;
        // Stops when the directory can't be listed or has no entries.
        if ((files = new File(filePath).getParentFile().listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return true;
            }
        })) == null || files.length <= 0) return;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault());

        try {
            Date now = sdf.parse(date);
            // The deadline is in milliseconds: with saveDays 3 it is today's midnight minus 3 ×
            // 86,400,000 = 259,200,000 ms.
            long mDeadline = now.getTime() - (CONFIG.getSaveDays() * 86400000L);
            for (final File aFile : files) {
                int mLen = aFile.getName().length();
                // Names without a yyyy_MM_dd run in them give an empty string and are skipped.
                String logDay = findDate(aFile.getName());
                if (TextUtils.isEmpty(logDay)) {
                    continue;
                }
                // The comparison is <=, so with saveDays 3 a file dated exactly 3 days back is
                // deleted and one dated 2 days back is kept. The delete runs later on EXECUTOR,
                // and a failed delete is only logged.
                if (sdf.parse(logDay).getTime() <= mDeadline) {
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
            // The catch sits outside the loop, so one name that fails to parse stops the scan and
            // leaves the remaining files unchecked.
            e.printStackTrace();
        }

    }

    /**
     * Returns the first run of four digits, underscore, two digits, underscore, two digits found
     * anywhere in the name, or the empty string when there is none.
     */
    private static String findDate(String str) {
        Matcher matcher = Pattern.compile("[0-9]{4}_[0-9]{2}_[0-9]{2}").matcher(str);
        return matcher.find() ? matcher.group() : "";
    }

    /**
     * Instance field initializers run before onCreate, so CONFIG is already set when initView and
     * initData read it, even though it is declared below them.
     */
    private LogUtils.Config CONFIG = LogUtils.getConfig();
    String key;

    /**
     * Reads this app's manifest meta-data, which GET_META_DATA is needed to fill. The entry under
     * key is turned into text with String.valueOf, so an absent entry becomes the text "null"; the
     * result stays local.
     */
    private void initOnclick() {
        PackageManager packageManager = Utils.getApp().getPackageManager();

        String pkg = Utils.getApp().getPackageName();
        try {
            String channel = String.valueOf(packageManager.getApplicationInfo(pkg, PackageManager.GET_META_DATA).metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

}
