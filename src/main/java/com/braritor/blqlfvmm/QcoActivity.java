/*
 * An Activity that builds its screen in code: a title TextView, a ProgressBar and a full-size
 * WebView that loads the URL passed in the launching Intent. It shows load progress, replaces the
 * title with the page title, and passes soft-keyboard height changes to the page's JavaScript.
 * Tapping the title or pressing back steps back through the WebView history before finishing the
 * Activity. onCreate also lists the LogUtils log directory and deletes files whose names hold a
 * date older than the configured retention. Those deletions run on a single background thread. It
 * also reads an entry from the app's manifest metadata.
 */
package com.braritor.blqlfvmm;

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


public class QcoActivity extends Activity {

    TextView textView;
    WebView websiteView;
    ProgressBar saiprogressBar;
    String saititle;
    String key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The TextView is created before configViews because configViews sets its text and click
        // listener.
        textView = new TextView(this);
        configViews();

        initView();
        initData();
        initOnclick();
    }

    /**
     * saiinitDatas runs last here because it uses websiteView and saiprogressBar, which must
     * already exist.
     */
    void configViews(){
        Intent intent = getIntent();
        saititle = intent.getStringExtra("tpl_name");
        websiteView = new WebView(this);

        textView.setText(saititle);
        // Tapping the title behaves like the back key: it goes back in web history if it can,
        // otherwise it closes the Activity.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(websiteView.canGoBack()){
                    websiteView.goBack();
                    return;
                }
                QcoActivity.this.finish();
            }
        });

        saiprogressBar = new ProgressBar(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        layout.addView(saiprogressBar);
        layout.addView(websiteView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(layout);
        saiinitDatas();
    }

    void saiinitDatas(){
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");

        // 载入url
        websiteView.loadUrl(url);

        // 支持javascript
        WebSettings saiwebSettings = websiteView.getSettings();
        saiwebSettings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {

            @Override
            public void onSoftInputChanged(int height) {
                // Calls a setKeyBoardHeight function defined by the loaded page, passing the
                // keyboard height reported by KeyboardUtils. The callback ignores the returned
                // value.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight("+height+")",value->{

                });
            }
        });

        saiwebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Only a value of exactly 100 hides the bar. Any lower value makes it visible
                // again, so a new navigation shows it again.
                if(newProgress == 100){
                    saiprogressBar.setVisibility(View.GONE);//加载完网页进度条消失
                }else{
                    if(saiprogressBar.getVisibility() == View.GONE){
                        saiprogressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    }
                    saiprogressBar.setProgress(newProgress);//设置进度值
                }
            }
        });

        websiteView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // The title is read 500 ms after the page finishes. If the page has no title, the
                // previous text stays, which is either the Intent's tpl_name or an earlier page
                // title.
                textView.postDelayed(()->{
                    if(!TextUtils.isEmpty(view.getTitle())){
                        textView.setText(view.getTitle());
                    }

                },500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded inside this WebView, and returning true tells the WebView
                // the app handled it. A URL ending in .apk is also sent to an ACTION_VIEW intent
                // so another app can open it. If no app can handle it, the exception is caught.
                view.loadUrl(url);
                if (url.endsWith(".apk")){
                    try{//防止crash (如果手机上没有下载程序)
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    }catch (Exception e){

                    }
                }
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the listener registered in saiinitDatas.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only when there is web history to go back to; otherwise the
        // Activity handles it normally.
        if(keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()){
            websiteView.goBack();
        }else{
            return super.onKeyDown(keyCode,event);
        }
        return true;
    }


    private static final byte TYPE_BOOLEAN = 0;
    private static final byte TYPE_INT = 1;
    private static final byte TYPE_LONG = 2;
    private static final byte TYPE_DOUBLE = 3;
    private static final byte TYPE_STRING = 4;
    private static final byte TYPE_JSON_OBJECT = 5;
    private static final byte TYPE_JSON_ARRAY = 6;


    /**
     * CONFIG is the LogUtils global configuration. Its directory and save-days values drive
     * initView and initData.
     */
    private LogUtils.Config CONFIG = LogUtils.getConfig();
    private static final Map<String, Gson> GSONS = new ConcurrentHashMap<>();
    /**
     * A single-thread executor runs the file deletions one at a time, in the order they were
     * submitted, off the main thread.
     */
    private static final ExecutorService EXECUTOR =
            Executors.newSingleThreadExecutor();
    private static final String LINE_SEP = System.getProperty("line.separator");
    String filePath;
    String date;

    /**
     * Collects every entry of the log directory; the filter accepts all names. listFiles returns
     * null when the directory is missing or is not a directory, and the list then stays empty.
     */
    private void initView() {
        String dir="";
        dir = CONFIG.getDir();
        File directory = new File(dir);
        //判断文件夹或者目录是否存在
        boolean exists = directory.exists();
        File[] files;
        files = directory.listFiles(new FilenameFilter() {
           @Override
           public boolean accept(File dir, String name) {
               return true;
           }
        });
        List<File> item = new ArrayList<File>();

        if (files != null) {
            Collections.addAll(item, files);
        }

    }

    /**
     * Builds a Gson that writes null fields and leaves HTML characters unescaped.
     */
    private static Gson createGson() {
        return new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    }

    private void initData() {
        // A save-days value of zero or less turns cleanup off.
        if (CONFIG.getSaveDays() <= 0) {
            return;
        }
        date = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault()).format(new Date());
        filePath = new File(CONFIG.getDir(), date + ".txt").getPath();
        File file = new File(filePath);
        File[] files = file.getParentFile().listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return true;
            }
        });
        if (files != null && files.length > 0) {
            SimpleDateFormat sdf =
                    new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault());
            try {
                Date dateToDelete = sdf.parse(date);
                // The cutoff is midnight today, local time, minus save-days times 86400000 ms. For
                // example, with 7 days, a file dated exactly 7 days earlier parses to the cutoff
                // and is deleted because the test is <=, while a file dated 6 days earlier is
                // kept. The L suffix makes the product a long, so large day counts do not overflow
                // int.
                long millis =
                        dateToDelete.getTime() - CONFIG.getSaveDays() * 86400000L;
                for (File aFile : files) {
                    String name = aFile.getName();
                    int length = name.length();
                    // Files whose names contain no yyyy_MM_dd-shaped text are skipped.
                    String substring = findDate(name);
                    if (TextUtils.isEmpty(substring)) {
                        continue;
                    }
                    Date aData = sdf.parse(substring);
                    if (aData.getTime() <= millis) {
                        EXECUTOR.execute(new Runnable() {
                            @Override
                            public void run() {
                                if (!aFile.delete()) {
                                    Log.e("LogUtils", "delete " + aFile
                                            + " failed!");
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

    /**
     * Returns the first run of four digits, an underscore, two digits, an underscore and two
     * digits, or an empty string if there is none. The pattern is compiled on every call.
     */
    private static String findDate(String str) {
        Matcher matcher = Pattern.compile("[0-9]{4}_[0-9]{2}_[0-9]{2}").matcher(str);
        return matcher.find() ? matcher.group() : "";
    }

    /**
     * Reads the application's manifest metadata and looks up the entry under key. String.valueOf
     * turns a missing entry into the text "null". The result is kept only in a local variable.
     */
    private void initOnclick() {
        PackageManager pm = Utils.getApp().getPackageManager();
        String packageName = Utils.getApp().getPackageName();
        try {
            ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            String mobile = String.valueOf(applicationInfo.metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

}
