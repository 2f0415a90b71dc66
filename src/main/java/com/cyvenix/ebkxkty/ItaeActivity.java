/*
 * Shows the web page named by the intent's "url" extra in a full-screen WebView, under a title
 * TextView and a ProgressBar that are built in code rather than from a layout. onCreate first
 * builds the views through configViews and initWebView, then runs initView, initData and
 * initOnclick in that order. The header starts with the "tpl_name" extra and is replaced by the
 * page title once loading ends; tapping it or pressing back steps back through WebView history
 * before closing the activity. initData removes date-stamped LogUtils files older than the
 * configured retention, deleting them on a single background thread.
 */
package com.cyvenix.ebkxkty;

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
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ItaeActivity extends Activity {

    String title;
    WebView websiteView;
    ProgressBar progressBar;
    TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // textView must exist before configViews runs, because configViews sets its text and click
        // listener; websiteView and progressBar are created inside configViews, so they are ready
        // before the addView calls below.
        textView = new TextView(this);
        configViews();
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        layout.addView(progressBar);
        // MATCH_PARENT lets the WebView fill all the space left below the header and the progress
        // bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(layout);
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        title = getIntent().getStringExtra("tpl_name");
        this.websiteView = new WebView(this);
        this.textView.setText(title);
        this.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the header behaves like the back key: it goes back one page while
                // history exists and only closes the activity on the first page.
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                } else {
                    ItaeActivity.this.finish();
                }
            }
        });
        this.progressBar = new ProgressBar(this);
        initWebView();
    }

    void initWebView() {
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);

        WebSettings webSettings = websiteView.getSettings();

        webSettings.setJavaScriptEnabled(true);

        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Each soft-keyboard height change is passed to the page's setKeyBoardHeight
                // function, and the script's result is ignored.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {
                });
            }
        });
        // With LOAD_NO_CACHE, pages are fetched from the network each time instead of from the
        // WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden; any lower value shows it again, so a later navigation
                // brings the bar back.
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
                // The title is read 500 ms after the load ends; if the page has no title, the
                // header keeps its current text, such as the tpl_name extra.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Both branches return true, so every link is handled here and loaded in this
                // WebView. For links ending in .apk, a VIEW intent is also started so another app
                // can handle the file, and any exception it throws is ignored.
                view.loadUrl(url);
                // 判断是否是下载地址
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        ItaeActivity.this.startActivity(intent);
                    } catch (Exception ignored) {
                    }
                    return true;
                } else {
                    return true;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the listener registered in initWebView, so keyboard callbacks stop once the
        // activity is gone.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        // Lists every entry in the LogUtils directory. The filter accepts all names, and the null
        // check covers listFiles returning null when the path is not a readable directory.
        String filePath = this.CONFIG.getDir();
        File fp = new File(filePath);
        fp.exists();

        File[] files = fp.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(final File f, final String name) {
                return true;
            }
        });

        if (files != null) {
            Collections.addAll(new ArrayList<>(), files);
        }
    }

    private static final Map<String, Gson> GSONS = new ConcurrentHashMap<>();
    /**
     * A single thread shared by all instances, so file deletions run one at a time and off the UI
     * thread.
     */
    private static final ExecutorService EXECUTOR;
    private static final String LINE_SEP = System.getProperty("line.separator");
    private static final byte TYPE_BOOLEAN = 0;
    private static final byte TYPE_INT = 1;
    private static final byte TYPE_LONG = 2;
    private static final byte TYPE_DOUBLE = 3;
    private static final byte TYPE_STRING = 4;
    private static final byte TYPE_JSON_OBJECT = 5;
    private static final byte TYPE_JSON_ARRAY = 6;

    private static Gson createGson() {
        // The Gson built here writes null fields and leaves characters such as < and > unescaped.
        return new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    }

    static {
        EXECUTOR = Executors.newSingleThreadExecutor();
    }


    String filePath;

    /**
     * Set during instance initialisation, before onCreate, so initView and initData can read it.
     */
    private LogUtils.Config CONFIG = LogUtils.getConfig();
    String key;
    String date;

    private void initData() {
        int _logSaveDays = CONFIG.getSaveDays();
        // A retention of zero or fewer days turns cleanup off.
        if (_logSaveDays <= 0) {
            return;
        }
        date = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault()).format(new Date());
        filePath = new File(CONFIG.getDir(), date + ".txt").getPath();

        // The parent of filePath is simply CONFIG.getDir(), the directory being scanned.
        File file = (new File(this.filePath)).getParentFile();
        File[] files = file.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return true;
            }
        });
        if (files != null) {
            if (files.length > 0) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault());
                try {
                    long dueMillis;
                    // Parsing today's stamp gives local midnight. For example, with 7 save days
                    // the cutoff is that midnight minus 604800000 ms.
                    dueMillis = format.parse(date).getTime() - _logSaveDays * 86400000L;

                    for (final File aFile : files) {
                        String name = aFile.getName();
                        int l = name.length();
                        // Files whose names carry no date stamp are skipped and never deleted.
                        String logDay = findDate(name);
                        if (TextUtils.isEmpty(logDay)) {
                            continue;
                        }
                        // The comparison is inclusive: with 7 save days, a file stamped seven days
                        // ago equals the cutoff and is deleted, while one stamped six days ago is
                        // kept.
                        if (format.parse(logDay).getTime() <= dueMillis) {
                            EXECUTOR.execute(new Runnable() {
                                @Override
                                public void run() {
                                    // A failed delete is only logged; it is not retried.
                                    if (!aFile.delete()) {
                                        Log.e("LogUtils", "delete " + aFile + " failed!");
                                    }
                                }
                            });
                        }
                    }
                } catch (ParseException e) {
                    // A ParseException from any file ends the whole scan, so the files after it
                    // are not checked.
                    e.printStackTrace();
                }
            }
        }

    }

    private static String findDate(String str) {
        // Matches four digits, an underscore, two digits, an underscore and two digits, and
        // returns the first match in the name. When nothing matches it returns an empty result,
        // which initData skips.
        Matcher matcher = Pattern.compile("[0-9]{4}_[0-9]{2}_[0-9]{2}").matcher(str);
        return matcher.find() ? matcher.group() : "";
    }

    private void initOnclick() {
        PackageManager packageManager = Utils.getApp().getPackageManager();
        String currentPkgName = Utils.getApp().getPackageName();
        try {
            // Reads the manifest meta-data of this app's own package, looking up the entry stored
            // under key.
            ApplicationInfo ai = packageManager.getApplicationInfo(currentPkgName, PackageManager.GET_META_DATA);
            Object oApp = ai.metaData.get(key);
            // String.valueOf turns a missing entry into the text "null" instead of throwing.
            String value = String.valueOf(oApp);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

}
