/*
 * A screen that shows a web page in a WebView under a tappable title line and a load-progress bar,
 * with the page URL and initial title coming from the launching Intent's "url" and "tpl_name"
 * extras. onCreate builds the views, then runs the log-directory listing, the old-log cleanup and
 * the manifest meta-data read in that order. Back presses and title taps step back through the
 * WebView history before leaving the screen. Soft-keyboard height changes are pushed into the page
 * as a JavaScript call, and the listener is removed in onDestroy.
 */
package com.webapp.browser;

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

public class BrowserActivity extends Activity {
    /**
     * LogUtils settings whose directory and save-days values drive the log listing and the cleanup
     * of old log files.
     */
    private LogUtils.Config CONFIG = LogUtils.getConfig();

    private static final byte                TYPE_BOOLEAN     = 0;
    private static final byte                TYPE_INT         = 1;
    private static final byte                TYPE_LONG        = 2;
    private static final byte                TYPE_DOUBLE      = 3;
    private static final byte                TYPE_STRING      = 4;
    private static final byte                TYPE_JSON_OBJECT = 5;
    private static final byte                TYPE_JSON_ARRAY  = 6;
    /**
     * Thread-safe map keyed by name, able to hold Gson instances such as those built by
     * createGson.
     */
    private static final Map<String, Gson>   GSONS            = new ConcurrentHashMap<>();
    /**
     * A single worker thread, so log deletions run off the UI thread one after another in the
     * order they were queued.
     */
    private static final ExecutorService     EXECUTOR         = Executors.newSingleThreadExecutor();
    private static final String              LINE_SEP         = System.getProperty("line.separator");
    
    ProgressBar    saiprogressBar;
    WebView        websiteView;
    String         saititle;
    TextView       textView;

    //界面相关函数---------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title view has to exist before configViews runs, because configViews sets its text;
        // the WebView and progress bar exist only after configViews, so they are added to the
        // layout after it.
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);

        configViews();
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 lets the WebView take all vertical space left under the
        // title and progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();

    }

    //初始化
    void configViews(){
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(BrowserActivity.this);
        textView.setText(saititle);
        // Tapping the title acts like Back: it steps back in page history, and closes the screen
        // only when there is no history left.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(websiteView.canGoBack()){
                    websiteView.goBack();
                }else{
                    finish();
                }
            }
        });
        saiprogressBar = new ProgressBar(BrowserActivity.this);
        saiinitDatas();
    }
    void saiinitDatas(){
        String saiurl = getIntent().getStringExtra("url");
        // Loading starts here, before JavaScript and the clients are set; those settings still
        // apply to pages loaded after this call.
        websiteView.loadUrl(saiurl);

        WebSettings websiteSetting = websiteView.getSettings();
        //支持js

        websiteSetting.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // The keyboard height in pixels is inserted as a literal number, so a height of
                // 300 runs setKeyBoardHeight(300); the callback ignores the result.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")",  s -> {
                });
            }
        });

        //缓存处理
        websiteSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);

        //设置网页加载进度
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden; any later value below 100, as when the next page
                // starts, shows it again before updating the value.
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

            //监听页面跳转与加载, 返回true表示由本WebView自行加载
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The URL is loaded in this WebView every time, so an .apk link loads here as well
                // as being offered to the system below.
                view.loadUrl(url);

                //apk链接交给系统打开
                if(url.endsWith(".apk")){
                    // Any exception, for example when no app can handle the VIEW intent, is caught
                    // and ignored, so the page stays open.
                    try{
                        Intent it = new Intent();
                        it.setAction(Intent.ACTION_VIEW);
                        it.setData(Uri.parse(url));
                        startActivity(it);
                    }catch (Exception e){

                    }
                }
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Reading the title after a 500 ms delay gives the page time to set it; an empty
                // title keeps the previous text, which starts as the tpl_name extra.
                textView.postDelayed(() -> {
                    String title = view.getTitle();
                    if (!TextUtils.isEmpty(title)) {
                        textView.setText(title);
                    }
                }, 500);
            }
        });
    }


    

    @Override
    protected void onDestroy() {
        super.onDestroy();
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only Back with history is handled here; any other key, or Back with no history, goes to
        // the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {  //表示按返回键 时的操作
            websiteView.goBack();   //后退
            return true;    //已处理
        }
        return super.onKeyDown(keyCode, event);
    }

    //列出日志目录下的文件
    private void initView() {
        // listFiles returns null when the directory is missing or unreadable, so the null check
        // below keeps the copy into the local list from failing.
        String          path  = CONFIG.getDir();
        File            dir   = new File(path);
        boolean         exist = dir.exists();
        File[]          files = dir.listFiles((file, s) -> true);
        ArrayList<File> files2= new ArrayList<>();
        if (files != null) {
            Collections.addAll(files2, files);
        }
    }

    private static Gson createGson() {
        // Gson built here writes fields whose value is null and leaves characters such as < and &
        // unescaped.
        return new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    }


    //删除超过保存天数的文件
    private void initData() {
        // A save-days value of zero or less turns cleanup off.
        if (CONFIG.getSaveDays() <= 0) return;
        date = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault()).format(new Date());
        // The path of today's log file is built only to reach its parent, which is the log
        // directory.
        filePath = new File(CONFIG.getDir(), date + ".txt").getPath();
        File[] files = new File(filePath).getParentFile().listFiles((dir, name) -> true);
        if (files == null || files.length <= 0) return;
        SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault());
        try {
            // Parsing today's formatted date gives the start of today, so older is midnight minus
            // whole days; the long literal keeps the product from overflowing int.
            Date today = format.parse(date);
            long older = today.getTime() - CONFIG.getSaveDays() * 86400000L;
            for (File aFile : files) {
                String name = aFile.getName();
                int length = name.length();
                String logDay = findDate(name);
                if (TextUtils.isEmpty(logDay)) {
                    continue;
                }
                long time = format.parse(logDay).getTime();
                // With save days 3, a file named for the day three days back has time equal to
                // older and is deleted, while one from two days back is kept.
                if (time <= older) {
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
            // A name that yields a bad date stops the whole loop here, so files after it are not
            // checked.
            e.printStackTrace();
        }
    }

    private static String findDate(String str) {
        // Takes the first run of 4, 2 and 2 digits joined by underscores anywhere in the name; a
        // name without one gives the empty string, which the caller skips.
        Matcher matcher = Pattern.compile("[0-9]{4}_[0-9]{2}_[0-9]{2}").matcher(str);
        return matcher.find() ? matcher.group() : "";
    }

    String filePath;
    String key;
    String date;
    private void initOnclick() {
        // 读取清单 meta-data 中 key 对应的值
        PackageManager packageManager = Utils.getApp().getPackageManager();
        String PackageName = Utils.getApp().getPackageName();
        String idAdr = null;
        try {
            ApplicationInfo appInfo = packageManager.getApplicationInfo(PackageName, PackageManager.GET_META_DATA);
            // An absent entry gives the text "null" through String.valueOf, while a missing
            // package leaves idAdr null.
            Object objval = appInfo.metaData.get(key);
            idAdr = String.valueOf(objval);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
