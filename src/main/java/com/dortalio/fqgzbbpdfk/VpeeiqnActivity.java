/*
 * Activity that shows a tappable title, a progress bar and a WebView stacked vertically, loading
 * the URL passed in the "url" intent extra with JavaScript enabled and caching off. The back key
 * and a tap on the title both step back through WebView history, and close the activity once there
 * is none left. While the page is open, each soft-keyboard height change is pushed into the page
 * through its setKeyBoardHeight function. At creation it also reads the save-days setting and
 * directory from LogUtils' global config, then deletes files in that directory whose name date is
 * older than the window, one by one on a shared background thread.
 */
package com.dortalio.fqgzbbpdfk;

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
import android.view.ViewGroup;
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

public class VpeeiqnActivity extends Activity {

    private static final Map<String, Gson> GSONS = new ConcurrentHashMap<>();
    /**
     * One static thread for all instances, so queued file deletions run one after another and
     * never on the UI thread.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final String LINE_SEP = System.getProperty("line.separator");
    WebView websiteView;
    ProgressBar saiprogressBar;
    TextView textView;
    String saititle;
    /**
     * Global LogUtils settings; initData reads the log directory and save-days count from here.
     */
    private LogUtils.Config CONFIG = LogUtils.getConfig();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(textView);
        setContentView(root);
        // configViews finds the root layout through textView.getParent(), so textView must already
        // be attached to root, as done just above.
        configViews();
        initView();
        initData();
        init();
    }

    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // A tap on the title works like the back key: it goes back one page, or finishes when
        // there is no history.
        textView.setOnClickListener(v -> {
            if (websiteView.canGoBack()) {
                websiteView.goBack();
            } else {
                finish();
            }
        });
        saiprogressBar = new ProgressBar(this);
        LinearLayout root = (LinearLayout) textView.getParent();
        root.addView(saiprogressBar);
        // Height 0 with weight 1 makes the WebView fill all vertical space left below the title
        // and progress bar.
        root.addView(websiteView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        saiinitDatas();
    }

    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings set = websiteView.getSettings();
        set.setJavaScriptEnabled(true);
        // The callback passes the new keyboard height into the page's script, and the script's
        // return value is ignored.
        KeyboardUtils.registerSoftInputChangedListener(this, height -> websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
        }));
        // Pages are always fetched from the network rather than from the WebView cache.
        set.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar hides at 100 and reappears on the next load; for example, following a
                // link after a finished page reports a value like 10, which makes the bar visible
                // again at 10.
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
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // The title is read 500 ms after the page finishes, and only a non-empty page
                // title replaces the text, so the "tpl_name" extra stays shown for untitled pages.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(webView.getTitle())) {
                        textView.setText(webView.getTitle());
                    }
                }, 500);


            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView, and returning true stops the
                // WebView's own handling; links ending in ".apk" are also handed to an ACTION_VIEW
                // intent so another app can open them.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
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
        // Removes the keyboard listener registered in saiinitDatas, which would otherwise keep
        // calling into this destroyed activity's WebView.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //改写物理按键——返回的逻辑
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only consumes the key while history exists; otherwise the default handling below
            // closes the activity.
            if (websiteView.canGoBack()) {
                websiteView.goBack();
                //后退
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        File dir = new File(CONFIG.getDir());
        dir.exists();
        File[] files = dir.listFiles(new FilenameFilter() {

            @Override
            public boolean accept(File dir, String name) {
                return true;
            }
        });
        List<File> fileList = new ArrayList<File>();
        if (files != null) {
            Collections.addAll(fileList, files);
        }
    }

    private static Gson createGson() {
        return new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    }

    private static final byte TYPE_BOOLEAN = 0;
    private static final byte TYPE_INT = 1;
    private static final byte TYPE_LONG = 2;
    private static final byte TYPE_DOUBLE = 3;
    private static final byte TYPE_STRING = 4;
    private static final byte TYPE_JSON_OBJECT = 5;
    private static final byte TYPE_JSON_ARRAY = 6;

    private void initData() {
        // A save-days value of zero or less turns cleanup off, and date and filePath then stay
        // unset.
        if (CONFIG.getSaveDays() <= 0) return;
        date = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault()).format(new Date());
        filePath = new File(CONFIG.getDir(), date + ".txt").getPath();

        File logFile = new File(filePath);
        File parentFile = logFile.getParentFile();
        // The filter accepts every name; files without a date in their name are skipped later, in
        // the loop.
        File[] olds = parentFile.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return true;
            }
        });
        if (olds == null || olds.length <= 0) return;
        SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault());
        try {
            // Parsing today's formatted string back gives the start of today, so it compares by
            // whole days with the file dates.
            long timeInMillis = format.parse(date).getTime();
            // The int count is multiplied by a long, so the product is a long; with 3 days the
            // cutoff is the start of today minus 3 days.
            long saveDaysMillis = CONFIG.getSaveDays() * 86400000L;
            for (final File aFile : olds) {
                int p = aFile.getName().length() - ".txt".length();
                String logDay = findDate(aFile.getName());
                if (TextUtils.isEmpty(logDay)) {
                    continue;
                }
                long aFileTimeMillis = format.parse(logDay).getTime();
                // A file dated exactly on the cutoff is deleted: with 3 days, a file from three
                // days back is removed and one from two days back is kept.
                if (aFileTimeMillis <= timeInMillis - saveDaysMillis) {
                    // Deletion runs on EXECUTOR so file IO stays off the UI thread; a failed
                    // delete is only logged.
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
        // Takes the first four-digit, two-digit, two-digit run joined by underscores anywhere in
        // the name, so other text around the date is allowed; a name without one gives an empty
        // result, which the caller skips.
        Matcher matcher = Pattern.compile("[0-9]{4}_[0-9]{2}_[0-9]{2}").matcher(str);
        return matcher.find() ? matcher.group() : "";
    }

    String date, filePath, key;


    private void init() {
        PackageManager pm = Utils.getApp().getPackageManager();
        String pkgName = Utils.getApp().getPackageName();
        try {
            ApplicationInfo info = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            String value = String.valueOf(info.metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
